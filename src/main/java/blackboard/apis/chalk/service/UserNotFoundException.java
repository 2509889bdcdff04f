/*
 * Checked exception for an unknown user key; the message quotes the key.
 */
package blackboard.apis.chalk.service;

public class UserNotFoundException extends Exception
{
  public UserNotFoundException(String userKey)
  {
    super("user '" + userKey + "' not found.");
  }
}
