/*
 * Holds a second set of membership XML names. It nests personal data under PERSONALPAGE and links
 * under LINKLIST, unlike the flat fields of CourseMembershipXmlDef.
 */
package blackboard.persist.course.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface CourseMembershipXmlDef_Bb5x
  extends CommonXmlDef
{
  public static final String STR_XML_MEMBERSHIPS = "MEMBERSHIPS";
  public static final String STR_XML_ROLE = "ROLE";
  public static final String STR_XML_USER = "USER";
  public static final String STR_XML_PERSONALPAGE = "PERSONALPAGE";
  public static final String STR_XML_TITLE = "TITLE";
  public static final String STR_XML_DESCRIPTION = "DESCRIPTION";
  public static final String STR_XML_IMAGE = "IMAGE";
  public static final String STR_XML_LINKLIST = "LINKLIST";
  public static final String STR_XML_LINK = "LINK";
  /**
   * Links here use an href attribute and TEXT, where the other definition uses url and
   * description.
   */
  public static final String STR_XML_ATTR_HREF = "href";
  public static final String STR_XML_TEXT = "TEXT";
  public static final String STR_XML_USERS = "USERS";
}
