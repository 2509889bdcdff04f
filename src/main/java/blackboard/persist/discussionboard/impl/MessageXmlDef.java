/*
 * Names the XML elements and attributes for discussion board messages, added to those inherited
 * from CommonXmlDef. An implementing class can use every constant unqualified.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface MessageXmlDef extends CommonXmlDef
{
  public static final String STR_XML_MSG = "MSG";
  public static final String STR_XML_IMAGE = "IMAGE";
  public static final String STR_XML_MESSAGETEXT = "MESSAGETEXT";
  public static final String STR_XML_TEXT = "TEXT";
  public static final String STR_XML_TITLE = "TITLE";
  public static final String STR_XML_FILELIST = "FILELIST";
  /**
   * Constants with ATTR in their names hold lower-case attribute names, while the others hold
   * upper-case element names.
   */
  public static final String STR_XML_ATTR_STYLE = "style";
  public static final String STR_XML_USER = "USER";
  public static final String STR_XML_USERNAME = "USERNAME";
  public static final String STR_XML_USERID = "USERID";
  public static final String STR_XML_EMAIL = "EMAIL";
  /**
   * HITCOUNT pairs with the HitCount property mapped in MessageDbMap. READCOUNT has no property
   * mapped there.
   */
  public static final String STR_XML_HITCOUNT = "HITCOUNT";
  public static final String STR_XML_READCOUNT  = "READCOUNT";
  public static final String STR_XML_ISHTML = "ISHTML";
  public static final String STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL";
  public static final String STR_XML_FROMCARTRIDGE = "FROMCARTRIDGE";
  public static final String STR_XML_ISFROMCARTRIDGE = "ISFROMCARTRIDGE";
  public static final String STR_XML_POSTEDEMAIL = "POSTEDEMAIL";
  public static final String STR_XML_POSTEDNAME = "POSTEDNAME";
  public static final String STR_XML_ISTHREADLOCKED = "ISTHREADLOCKED";
  public static final String STR_XML_ISLOCKEDEXPLICITLY = "ISLOCKEDEXPLICITY";
  public static final String STR_XML_ISANONYMOUS = "ISANONYMOUS";
  /**
   * These two are attribute names, like style above.
   */
  public static final String STR_XML_ATTR_VALUE = "value";
  public static final String STR_XML_ATTR_SOURCE = "source";
}
