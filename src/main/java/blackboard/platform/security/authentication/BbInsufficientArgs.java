package blackboard.platform.security.authentication;

/**
 * Thrown when the authentication configuration lacks a required setting.
 */
public class BbInsufficientArgs
    extends Exception {

  public BbInsufficientArgs() {
  }

  public BbInsufficientArgs(String msg) {
    super(msg);
  }
}
