package blackboard.platform.tracking.persist.impl;

/**
 * Definitions for the XML format of ProductInstance. The persister writes the element and attribute names in
 * place; this interface joins them.
 */
public interface ProductInstanceXmlDef
{
}
