package blackboard.persist.message.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of course message entry; its loader and persister write the element names as literals.
 */
public interface MessageEntryXmlDef extends CommonXmlDef
{
}
