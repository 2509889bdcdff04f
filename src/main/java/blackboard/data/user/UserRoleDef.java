package blackboard.data.user;

import blackboard.data.BbObjectDef;

/**
 * Names of the attributes of UserRole.
 */
public interface UserRoleDef extends BbObjectDef
{
  public static final String USER_ID = "UserId";
  public static final String PORTAL_ROLE_ID = "PortalRoleId";
}
