package blackboard.platform.security.authentication;

/**
 * This exception is thrown by modules that are dealing with context.  This can be raised
 * if the context hasn't been properly set up, or the context isn't available for
 * some other reason.
 */
public class BbContextException
    extends Exception {

  /**
   * Empty constructor.
   */
  public BbContextException() {
  }

  /**
   * Constructor that takes an error message.
   *
   * @param msg
   */
  public BbContextException(String msg) {
    super(msg);
  }
}
