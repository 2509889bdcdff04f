/*
 * Tag and attribute names shared by the group upload XML loader and persister, so the names each
 * one writes and reads stay identical.
 */
package blackboard.persist.content.impl;

public interface GroupUploadXmlDef
{
  public static final String STR_XML_GROUPUPLOADS = "GROUPUPLOADS";
  public static final String STR_XML_UPLOAD ="UPLOAD";
  public static final String STR_XML_GROUPID = "GROUPID";
  public static final String STR_XML_COURSEMEMBERSHIPID = "COURSEMEMBERSHIPID";
  public static final String STR_XML_UPLOADED = "UPLOADED";
  public static final String STR_XML_ATTR_VALUE = "value";
}
