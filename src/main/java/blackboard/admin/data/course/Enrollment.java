package blackboard.admin.data.course;

import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.data.course.CourseMembership;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * The Enrollment class defines the course membership for a CourseSite
 */
public class Enrollment
    extends Membership
{
  /**
   * The string must stay this class's fully qualified name; a mismatch fails static initialization
   * with NoClassDefFoundError.
   */
  static Class enrollmentClass;
  /**
   * The DataType of this object.
   */
  public static final DataType DATA_TYPE =
      new DataType(
          (enrollmentClass == null) ?
          (enrollmentClass = classForName("blackboard.admin.data.course.Enrollment")) :
          enrollmentClass);

  /**
   * This is the default constructor.
   */
  public Enrollment()
  {
    // Enrollments default to STUDENT; the reset() below keeps that default from counting as a
    // change.
    _bbAttributes.setBbEnum("Role", CourseMembership.Role.STUDENT);
    // on subsequent reset, this value will be flagged in_dirty
    _bbAttributes.reset();
  }

  public String getCourseSiteBatchUid()
  {
    return super.getGroupBatchUid();
  }

  public void setCourseSiteBatchUid(String batchUid)
  {
    // this does the flagging for in-dirty vs dirty and vice versa
    super.setGroupBatchUid(batchUid);
  }

  public Id getCourseSiteId()
  {
    return super.getGroupId();
  }

  public void setCourseSiteId(Id id)
  {
    super.setGroupId(id);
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
   * Only STUDENT and GUEST are accepted. Null or any other role throws, with the message taken
   * from the global locale configuration, and the stored role stays as it was.
   */
  public void setRole(CourseMembership.Role eRole)
      throws IllegalArgumentException
  {
    if (eRole == null ||
        !(eRole.equals(CourseMembership.Role.STUDENT) || eRole.equals(CourseMembership.Role.GUEST)))
    {
      throw new IllegalArgumentException(
          ConfigurationManager.getGlobalLocaleExceptionMessage(
              "data.validation.enrollment.setrole"));
    }
    _bbAttributes.setBbEnum("Role", eRole);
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
