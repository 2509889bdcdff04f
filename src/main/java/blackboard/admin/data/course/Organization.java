package blackboard.admin.data.course;

import blackboard.data.course.Course;
import blackboard.persist.DataType;

/**
 * The Organization class defines the Organization object used for the
 * BbAdmin Framework in Blackboard.
 */
public class Organization
    extends AdminCourse
{
  /**
   * The string must stay this class's fully qualified name; a mismatch fails static initialization
   * with NoClassDefFoundError.
   */
  static Class organizationClass;
  /**
   * The DataType of this object.
   */
  public static final DataType DATA_TYPE =
      new DataType(
          (organizationClass == null) ?
          (organizationClass = classForName("blackboard.admin.data.course.Organization")) :
          organizationClass);

  /**
   * This is the default constructor.
   */
  public Organization()
  {
    // COMMUNITY makes AdminCourse.validate label the id with X_ORGANIZATION_ID; reset() keeps this
    // default from counting as a change.
    _bbAttributes.setBbEnum("ServiceLevelType", Course.ServiceLevel.COMMUNITY);
    _bbAttributes.reset();
  }

  /**
   * Returns the data type definition for this object.
   *
   * @return the associated <code>DataType</code>
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * The organization id is stored as the course id.
   */
  public void setOrganizationId(String strOrgId)
  {
    super.setCourseId(strOrgId);
  }

  public String getOrganizationId()
  {
    return super.getCourseId();
  }


  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
