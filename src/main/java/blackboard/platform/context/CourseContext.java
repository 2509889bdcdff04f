package blackboard.platform.context;

import blackboard.data.course.Course;
import blackboard.persist.Id;

/**
 * Current course; ContextUrlHandler prefers it over loading the course from the database.
 */
public interface CourseContext
{
  /**
   * Get the ID attribute of the Course
   *
   * @return Id
   */
  public Id getCourseId();

  /**
   * Get this Course in its entirety.
   *
   * @return Course
   */
  public Course getCourse();



}
