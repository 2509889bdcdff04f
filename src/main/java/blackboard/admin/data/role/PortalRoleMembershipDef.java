package blackboard.admin.data.role;

import blackboard.admin.data.AdminObjectDef;
import blackboard.data.user.UserRoleDef;

/**
 * Definition for user role administration object.
 * 
 * @see UserRoleDef
 */
public interface PortalRoleMembershipDef extends AdminObjectDef, UserRoleDef
{
  /**
   * The person batch id.
   */
  public final static String PERSON_BATCH_UID = "PersonBatchUid";
  /**
   * The portal role batch id.
   */
  public final static String PORTAL_ROLE_BATCH_UID = "PortalRoleBatchUid";
  /**
   * The row status for import action.
   */
  public final static String ROW_STATUS = "RowStatus";
}
