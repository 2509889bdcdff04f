package blackboard.persist.course.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of GroupMembership (5.x archives); its loader and persister write the element names as literals.
 */
public interface GroupMembershipXmlDef_Bb5x extends CommonXmlDef
{
}
