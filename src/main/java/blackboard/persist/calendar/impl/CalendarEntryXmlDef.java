/*
 * Holds the element names of a calendar entry's XML form, such as CALENDAR, TITLE, START and END,
 * and the value attribute, in addition to the shared names in CommonXmlDef.
 */
package blackboard.persist.calendar.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface CalendarEntryXmlDef extends CommonXmlDef
{
  static final String STR_XML_CALENDAR = "CALENDAR";
  static final String STR_XML_DESCRIPTION = "DESCRIPTION";
  static final String STR_XML_END = "END";
  static final String STR_XML_START = "START";
  static final String STR_XML_TEXT = "TEXT";
  static final String STR_XML_TITLE = "TITLE";
  static final String STR_XML_TYPE = "TYPE";
  static final String STR_XML_USERID = "USERID";
  static final String STR_XML_ATTR_VALUE = "value";
}
