package blackboard.data.course;

/**
 * A course of the COMMUNITY service level (an organization). CourseDbMap loads course_main rows
 * with that service level as this class.
 */
public class Organization extends Course
{
  public Organization()
  {
    super();
    _bbAttributes.setBbEnum("ServiceLevelType", Course.ServiceLevel.COMMUNITY);
  }
}
