/*
 * Shared element and attribute names for the Metadata XML format. MetadataXmlPersisterImpl writes
 * with these names and MetadataXmlLoaderImpl reads with them, so renaming a constant changes both
 * sides at once.
 */
package blackboard.persist.content.metadata.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * XML element and attribute names used for Metadata.
 */
public interface MetadataXmlDef extends CommonXmlDef
{
  String STR_XML_CATALOG = "CATALOG";
  String STR_XML_CONTRIBUTOR = "CONTRIBUTOR";
  String STR_XML_CONTRIBUTORS = "CONTRIBUTORS";
  String STR_XML_DATE = "DATE";
  String STR_XML_DESCRIPTION = "DESCRIPTION";
  String STR_XML_ENTRY = "ENTRY";
  String STR_XML_FORMAT = "FORMAT";
  String STR_XML_HASRESTRICTIONS = "HASRESTRICTIONS";
  String STR_XML_ISNOCOST = "ISNOCOST";
  String STR_XML_LANGUAGE = "LANGUAGE";
  String STR_XML_METADATA = "METADATA";
  String STR_XML_NAME = "NAME";
  String STR_XML_ORGANIZATION = "ORGANIZATION";
  String STR_XML_RESTRICTIONDESCRIPTION = "RESTRICTIONDESCRIPTION";
  String STR_XML_ROLE = "ROLE";

  /**
   * Attribute names, lowercase unlike the element names, that are set on each catalog ENTRY
   * element.
   */
  String STR_XML_ATTR_SOURCE = "source";
  String STR_XML_ATTR_VALUE = "value";
}
