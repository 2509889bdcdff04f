/*
 * Checked exception for a course key with no match; message quotes the key.
 */
package blackboard.apis.chalk.service;

public class CourseNotFoundException extends Exception
{
  public CourseNotFoundException(String courseId)
  {
    super("course '" + courseId + "' not found.");
  }
}
