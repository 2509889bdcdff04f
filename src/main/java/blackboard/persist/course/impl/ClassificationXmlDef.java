package blackboard.persist.course.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of Classification; its loader and persister write the element names as literals.
 */
public interface ClassificationXmlDef extends CommonXmlDef
{
}
