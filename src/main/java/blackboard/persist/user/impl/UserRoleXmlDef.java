package blackboard.persist.user.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of UserRole; its loader and persister write the element names as literals.
 */
public interface UserRoleXmlDef extends CommonXmlDef
{
}
