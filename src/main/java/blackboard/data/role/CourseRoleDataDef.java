package blackboard.data.role;

import blackboard.data.BbObjectDef;

/**
 * Data definition for mapping the internal course role ids to human-readable strings.
 */
public interface CourseRoleDataDef
  extends BbObjectDef
{

  /**
   * This is the property that identifies the course role that this object describes.
   */
  public static final String COURSE_ROLE = "CourseRole";

  /**
   * This is the default name of the course role when describing a course.
   */
  public static final String COURSE_DEFAULT_NAME = "CourseDefaultName";

  /**
   * This is the name of the course role when describing a course.
   */
  public static final String COURSE_NAME = "CourseName";

  /**
   * This is the default name of the course role when describing an organization.
   */
  public static final String ORG_DEFAULT_NAME = "OrgDefaultName";

  /**
   * This is the name of the course role when describing an organization.
   */
  public static final String ORG_NAME = "OrgName";

}
