package blackboard.persist.content.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of Link; its loader and persister write the element names as literals.
 */
public interface LinkXmlDef extends CommonXmlDef
{
}
