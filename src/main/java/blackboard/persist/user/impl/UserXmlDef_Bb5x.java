package blackboard.persist.user.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of User (5.x archives); its loader and persister write the element names as literals.
 */
public interface UserXmlDef_Bb5x extends CommonXmlDef
{
}
