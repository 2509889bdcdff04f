/*
 * Names the elements of the group XML format read by GroupXmlLoaderImpl: GROUPS wraps GROUP
 * elements, each with TITLE, a DESCRIPTION that may hold TEXT, ISHTML and ISNEWLINELITERAL, and
 * availability flags.
 */
package blackboard.persist.course.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface GroupXmlDef extends CommonXmlDef 
{
	// Element names
	public static final String STR_XML_GROUPS = "GROUPS";
  public static final String STR_XML_GROUP = "GROUP";
	public static final String STR_XML_TITLE = "TITLE";
  public static final String STR_XML_DESCRIPTION = "DESCRIPTION";
  public static final String STR_XML_TEXT = "TEXT";
  public static final String STR_XML_ISHTML = "ISHTML";
	public static final String STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL";
  /**
   * GroupXmlLoaderImpl reads this element into the group's email availability flag.
   */
  public static final String STR_XML_ISPUBLIC = "ISPUBLIC";
  public static final String STR_XML_HASCHAT = "HASCHATROOM";
  public static final String STR_XML_HASDBOARD = "HASDISCUSSIONBOARD";
  public static final String STR_XML_HASXFER = "HASTRANSFERAREA";

}
