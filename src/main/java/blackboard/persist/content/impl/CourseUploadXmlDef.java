/*
 * Element and attribute names for the course upload XML format: a COURSEUPLOADS root holding
 * UPLOAD entries with membership id, comments, status and an UPLOADED date.
 */
package blackboard.persist.content.impl;

public interface CourseUploadXmlDef 
{
  public static final String STR_XML_COURSEUPLOADS      = "COURSEUPLOADS";
  public static final String STR_XML_UPLOAD            = "UPLOAD";
  public static final String STR_XML_COURSEMEMBERSHIPID = "COURSEMEMBERSHIPID";
  public static final String STR_XML_COMMENTS           = "COMMENTS";
  public static final String STR_XML_STATUS             = "STATUS"; 
  public static final String STR_XML_UPLOADED           = "UPLOADED";
  //use common names
  public static final String STR_XML_ATTR_VALUE  = "value"; 
}
