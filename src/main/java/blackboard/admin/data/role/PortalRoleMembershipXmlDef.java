package blackboard.admin.data.role;

import blackboard.admin.data.AdminObjectXmlDef;

/**
 * An XmlDef interface for the portal role membership objects.
 */
public interface PortalRoleMembershipXmlDef extends AdminObjectXmlDef
{
}
