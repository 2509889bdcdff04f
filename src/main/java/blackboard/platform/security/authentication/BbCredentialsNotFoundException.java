package blackboard.platform.security.authentication;

/**
 * Thrown when a login request carries no user name or password to authenticate.
 */
public class BbCredentialsNotFoundException
    extends Exception {

  public BbCredentialsNotFoundException() {
  }

  public BbCredentialsNotFoundException(String msg) {
    super(msg);
  }
}
