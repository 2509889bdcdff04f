/*
 * Checked exception whose message reports the given string as a session not found.
 */
package blackboard.apis.chalk.service;

public class SessionNotFoundException extends Exception
{
  public SessionNotFoundException(String resourceId)
  {
    super("session '" + resourceId + "' not found.");
  }
}
