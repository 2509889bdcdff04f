package blackboard.platform.security.authentication;

/**
 * An exception that gets thrown when the newly entered password is the same as the old password or matches a history of password.
 */

public class OldPasswordException extends RuntimeException
{
}
