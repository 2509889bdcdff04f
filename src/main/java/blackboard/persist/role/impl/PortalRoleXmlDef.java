package blackboard.persist.role.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of PortalRole; its loader and persister write the element names as literals.
 */
public interface PortalRoleXmlDef extends CommonXmlDef
{
}
