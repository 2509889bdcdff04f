/*
 * Links a user id to a portal role id, both stored as Id attributes in the inherited attribute
 * store and starting as Id.UNSET_ID. getDataType returns the class's shared DATA_TYPE for the
 * persistence layer.
 */
package blackboard.data.user;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Grants a user a secondary institution (portal) role (table user_roles).
 */
public class UserRole extends BbObject
{
  public static final DataType DATA_TYPE = new DataType(UserRole.class);

  public UserRole()
  {
    super();
    _bbAttributes.setId(UserRoleDef.USER_ID, Id.UNSET_ID);
    _bbAttributes.setId(UserRoleDef.PORTAL_ROLE_ID, Id.UNSET_ID);
    // DataSourceId and RowStatus are set with literal names rather than UserRoleDef constants, and
    // no accessor here reads or writes them.
    _bbAttributes.setId("DataSourceId", Id.UNSET_ID);
    _bbAttributes.setInteger("RowStatus", 0);
  }

  public Id getUserId()
  {
    return _bbAttributes.getSafeId(UserRoleDef.USER_ID);
  }

  public void setUserId(Id userId)
  {
    _bbAttributes.setId(UserRoleDef.USER_ID, userId);
  }

  public Id getPortalRoleId()
  {
    return _bbAttributes.getSafeId(UserRoleDef.PORTAL_ROLE_ID);
  }

  public void setPortalRoleId(Id portalRoleId)
  {
    _bbAttributes.setId(UserRoleDef.PORTAL_ROLE_ID, portalRoleId);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }
}
