package blackboard.admin.data.course;

import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * The OrganizationMembership class defines the membership for a Organization
 */
public class OrganizationMembership
    extends Membership
{
  /**
   * The string must stay this class's fully qualified name, or static initialization fails.
   */
  static Class organizationMembershipClass;
  /**
   * The DataType of this object.
   */
  public static final DataType DATA_TYPE =
      new DataType(
          (organizationMembershipClass == null) ?
          (organizationMembershipClass = classForName("blackboard.admin.data.course.OrganizationMembership")) :
          organizationMembershipClass);

  /**
   * This is the default constructor.
   */
  public OrganizationMembership()
  {
    // No role is set here, unlike Enrollment; reset() only clears the dirty flags left by
    // Membership's constructor.
    _bbAttributes.reset();
  }

  public String getOrganizationBatchUid()
  {
    return super.getGroupBatchUid();
  }

  public void setOrganizationBatchUid(String batchUid)
  {
    // this does the flagging for in-dirty vs dirty and vice versa
    super.setGroupBatchUid(batchUid);
  }

  public Id getOrganizationId()
  {
    return super.getGroupId();
  }

  /**
   * Writes the organization id into the CourseId attribute and clears the dirty flag on the group
   * batch uid.
   */
  public void setOrganizationIid(Id id)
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
