package blackboard.data.navigation;

import blackboard.data.BbObject;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Grants an institution (portal) role access to a restricted tab (table tab_institution_roles).
 */
public class TabInstitutionRole extends BbObject
{
  public static final DataType DATA_TYPE = new DataType(TabInstitutionRole.class);

  public TabInstitutionRole()
  {
    super();
    _bbAttributes.setId("TabId", Id.UNSET_ID);
    _bbAttributes.setId("PortalRoleId", Id.UNSET_ID);
  }

  public Id getTabId()
  {
    return _bbAttributes.getSafeId("TabId");
  }

  public void setTabId(Id tabId)
  {
    _bbAttributes.setId("TabId", tabId);
  }

  public Id getPortalRoleId()
  {
    return _bbAttributes.getSafeId("PortalRoleId");
  }

  public void setPortalRoleId(Id portalRoleId)
  {
    _bbAttributes.setId("PortalRoleId", portalRoleId);
  }

  /**
   * @return the institution role of the portal role id, as User.getInstitutionRole derives it
   */
  public User.InstRole getInstitutionRole()
  {
    return User.InstRole.mapToInstRole(getPortalRoleId());
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }
}
