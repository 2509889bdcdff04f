/*
 * Defines the element names that the module XML loader and persister share, so both read and write
 * the same tags; common names come from CommonXmlDef.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface ModuleXmlDef extends CommonXmlDef
{
  public static final String
                    STR_XML_DESCRIPTION = "DESCRIPTION",
                    STR_XML_MODULE = "MODULE",
                    STR_XML_HASCHAT = "HASCHATROOM",
                    STR_XML_HASDBOARD = "HASDISCUSSIONBOARD",
                    STR_XML_HASXFER = "HASTRANSFERAREA",
                    STR_XML_ISHTML = "ISHTML",
                    STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL",
                    STR_XML_TEXT = "TEXT",
                    STR_XML_TITLE = "TITLE";
}
