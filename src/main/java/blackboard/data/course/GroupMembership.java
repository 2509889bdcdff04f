package blackboard.data.course;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Links a group to a course membership by id. The attribute names are the same strings as the
 * GroupMembershipDef constants.
 */
public class GroupMembership extends BbObject
{
  /**
   * The DataType object for this class type.
   */
  public static final DataType DATA_TYPE = new DataType(GroupMembership.class);
  /**
   * Constructor
   */
  public GroupMembership()
  {
    // Both ids stay unset until setGroupId and setCourseMembershipId are called.
    _bbAttributes.setId("GroupId", Id.UNSET_ID);
    _bbAttributes.setId("CourseMembershipId", Id.UNSET_ID);
  }

  /**
   * Gets the GroupId attribute of the GroupMembership object.
   *
   * @return blackboard.persist.Id - The GroupId.
   */
  public Id getGroupId()
  {
    return _bbAttributes.getSafeId("GroupId");
  }

  /**
   * Sets the GroupId attribute of the GroupMembership object.
   *
   * @param iGroupId The GroupId.
   */
  public void setGroupId(Id iGroupId)
  {
    _bbAttributes.setId("GroupId", iGroupId);
  }

  /**
   * Gets the CourseMembershipId attribute of the GroupMembership object.
   *
   * @return blackboard.persist.Id - The CourseMembershipId.
   */
  public Id getCourseMembershipId()
  {
    return _bbAttributes.getSafeId("CourseMembershipId");
  }

  /**
   * Sets the CourseMembershipId attribute of the GroupMembership object.
   *
   * @param iCourseMembershipId The CourseMembershipId.
   */
  public void setCourseMembershipId(Id iCourseMembershipId)
  {
    _bbAttributes.setId("CourseMembershipId", iCourseMembershipId);
  }

  /**
   * Gets the DataType attribute of the GroupMembership object.
   *
   * @return blackboard.persist.DataType - The DataType.
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }
}
