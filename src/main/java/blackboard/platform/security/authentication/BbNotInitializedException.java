package blackboard.platform.security.authentication;

/**
 * Thrown when a directory search was attempted before a bind was made.
 */
public class BbNotInitializedException
    extends Exception {

  public BbNotInitializedException() {
  }

  public BbNotInitializedException(String msg) {
    super(msg);
  }
}
