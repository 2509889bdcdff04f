package blackboard.platform.tracking.persist.impl;

/**
 * Definitions for the XML format of Product. The persister writes the element and attribute names in
 * place; this interface joins them.
 */
public interface ProductXmlDef
{
}
