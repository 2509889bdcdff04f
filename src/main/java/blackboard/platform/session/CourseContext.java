package blackboard.platform.session;

import blackboard.data.course.Course;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

/**
 * The course of a session's request, as the session hands it out.
 */
public interface CourseContext
{
  public Id getCourseId();

  public Course getCourse() throws KeyNotFoundException, PersistenceException;
}
