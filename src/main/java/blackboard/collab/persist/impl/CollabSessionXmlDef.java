package blackboard.collab.persist.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Archive XML definitions of CollabSession; its loader and persister write the element names as literals.
 */
public interface CollabSessionXmlDef extends CommonXmlDef
{
}
