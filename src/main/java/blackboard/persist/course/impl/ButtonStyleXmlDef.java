package blackboard.persist.course.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of ButtonStyle; its loader and persister write the element names as literals.
 */
public interface ButtonStyleXmlDef extends CommonXmlDef
{
}
