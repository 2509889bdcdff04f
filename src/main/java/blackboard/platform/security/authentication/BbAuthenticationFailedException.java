package blackboard.platform.security.authentication;

/**
 * This exception is thrown by modules that do Authentication, when the credentials
 * have been presented, but the user did not pass authentication checks.
 */
public class BbAuthenticationFailedException
    extends Exception {

  /**
   * Default constructor.
   */
  public BbAuthenticationFailedException() {
  }

  /**
   * Constructor that takes an error message.
   *
   * @param strMsg
   */
  public BbAuthenticationFailedException(String strMsg) {
    super(strMsg);
  }
}
