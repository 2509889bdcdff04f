package blackboard.platform.security.authentication;

/**
 * Thrown when a directory search found no entry for the user.
 */
public class BbNotFoundException
    extends Exception {

  public BbNotFoundException() {
  }

  public BbNotFoundException(String msg) {
    super(msg);
  }
}
