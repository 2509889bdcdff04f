/*
 * Checked exception for a resource key that was not found; message quotes it.
 */
package blackboard.apis.chalk.service;

public class ResourceNotFoundException extends Exception
{
  public ResourceNotFoundException(String resourceId)
  {
    super("resource '" + resourceId + "' not found.");
  }
}
