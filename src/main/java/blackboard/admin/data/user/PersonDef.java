package blackboard.admin.data.user;

import blackboard.admin.data.AdminObjectDef;
import blackboard.data.user.UserDef;

/**
 * PersonDef defines the attribute names of the administration person object.
 * 
 * @see UserDef
 * @see User
 * 
 */
public interface PersonDef extends AdminObjectDef, UserDef
{
  public final static String ROW_STATUS = "RowStatus";
  public final static String REPLACEMENT_BATCH_UID = "ReplacementBatchUid";
  public final static String SZ_PORTAL_ROLE = "StringPortalRole";
}
