package blackboard.admin.data.course;

import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * The StaffAssignment class defines the course membership for a Course/CourseSite
 */
public class StaffAssignment
    extends Membership
{
  /**
   * The string must stay this class's fully qualified name, or static initialization fails.
   */
  static Class staffAssignmentClass;
  /**
   * The DataType of this object.
   */
  public static final DataType DATA_TYPE =
      new DataType(
          (staffAssignmentClass == null) ?
          (staffAssignmentClass = classForName("blackboard.admin.data.course.StaffAssignment")) :
          staffAssignmentClass);

  /**
   * This is the default constructor.
   */
  public StaffAssignment()
  {
    // No role is set here, unlike Enrollment; reset() only clears the dirty flags left by
    // Membership's constructor.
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

  /**
   * Writes the course site id into the CourseId attribute and clears the dirty flag on the group
   * batch uid.
   */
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
