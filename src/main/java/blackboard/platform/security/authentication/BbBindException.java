package blackboard.platform.security.authentication;

/**
 * This exception is thrown by modules that do Authentication, when there's a
 * problem in doing a bind().
 */
public class BbBindException
    extends Exception {

  /**
   * Empty constructor.
   */
  public BbBindException() {
  }

  /**
   * Constructor that takes an error message.
   *
   * @param msg
   */
  public BbBindException(String msg) {
    super(msg);
  }
}
