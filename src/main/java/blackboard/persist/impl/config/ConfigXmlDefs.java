package blackboard.persist.impl.config;

/**
 * Definitions for the persistence bindings XML format. ConfigFileParser names the elements and
 * attributes in place; this interface joins it.
 */
public interface ConfigXmlDefs
{
}
