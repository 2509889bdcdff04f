package blackboard.persist.content.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of StaffInfo; its loader and persister write the element names as literals.
 */
public interface StaffInfoXmlDef extends CommonXmlDef
{
}
