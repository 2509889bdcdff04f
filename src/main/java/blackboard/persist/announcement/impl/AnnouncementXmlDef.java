/*
 * Names the XML element tags that both the announcement loader and the announcement persister
 * implement, so both sides read and write the same names. The last constant is a lowercase
 * attribute name, not an element tag.
 */
package blackboard.persist.announcement.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * Basic common definitions for Announcement XML import/export.
 * 
 */

public interface AnnouncementXmlDef extends CommonXmlDef
{
  public static final String STR_XML_ANNOUNCEMENT = "ANNOUNCEMENT";
  public static final String STR_XML_DESCRIPTION = "DESCRIPTION";
  public static final String STR_XML_ISHTML = "ISHTML";
  public static final String STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL";
  public static final String STR_XML_ISPERMANENT = "ISPERMANENT";
  public static final String STR_XML_RESTRICTSTART = "RESTRICTSTART";
  public static final String STR_XML_RESTRICTEND = "RESTRICTEND";
  public static final String STR_XML_TEXT = "TEXT";
  public static final String STR_XML_TITLE = "TITLE";
  public static final String STR_XML_USERID = "USERID";

  /**
   * Used by the persister as the attribute of the USERID element that receives the mapped creator
   * id.
   */
  public static final String STR_XML_ATTR_VALUE = "value";
}
