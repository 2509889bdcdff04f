package blackboard.persist.discussionboard.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * This interface defines all constants used by the XML loader/persisters of the
 * Conference data object.
 */

public interface ConferenceXmlDef extends CommonXmlDef
{

  // The string constant for the name of the xml element for the
  // Description and its text value. The xml value is the Text field
  public static final String STR_XML_DESCRIPTION = "DESCRIPTION";
  /**
   * TEXT and TYPE are children of DESCRIPTION, not of CONFERENCE, in both the loader and the
   * persister.
   */
  public static final String STR_XML_TEXT = "TEXT";
  public static final String STR_XML_TYPE = "TYPE";

  // The Area, Icon and GroupId elements
  public static final String STR_XML_AREA = "AREA";
  /**
   * The persister always writes ICON, using an empty value when there is no icon.
   */
  public static final String STR_XML_ICON = "ICON";
  /**
   * The persister stores the group Id on this element through STR_XML_ATTR_VALUE.
   */
  public static final String STR_XML_GROUPID = "GROUPID";

  // The string constant for the name of the xml 'conference' element.
  public static final String STR_XML_CONFERENCE = "CONFERENCE";

  // The string constant for the attribute holding the value of id xml elements
  public static final String STR_XML_ATTR_VALUE = "value";

  // The string constant for the name of an xml list of 'conference' elements.
  public static final String STR_XML_CONFERENCES = "CONFERENCES";

  // The Title is a value element also
  public static final String STR_XML_TITLE = "TITLE";

}
