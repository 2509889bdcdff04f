package blackboard.platform.plugin.impl;

/**
 * Definitions for the XML format of ContentHandler. The loader and persister write the element
 * names in place; this interface joins them.
 */
public interface ContentHandlerXmlDef
{
}
