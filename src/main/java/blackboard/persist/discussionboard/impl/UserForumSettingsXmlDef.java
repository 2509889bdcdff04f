/*
 * Names the XML elements and attributes used when user forum settings are written to and read from
 * XML. A plural wrapper element holds one singular element per record, and that element's children
 * carry the individual settings. The loader and persister in this package implement this interface
 * but spell the same names as literals. A constant renamed here therefore changes neither side
 * unless their literals change too.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.persist.impl.CommonXmlDef;

public interface UserForumSettingsXmlDef extends CommonXmlDef
{
  /**
   * The wrapper element used for lists; each of its children uses the singular name on the next
   * line.
   */
  final String STR_XML_USERFORUMSETTINGS = "USERFORUMSETTINGS";
  final String STR_XML_USERFORUMSETTING = "USERFORUMSETTING";
  final String STR_XML_USER_ID = "USERID";
  final String STR_XML_FORUM_ID = "FORUMID";
  final String STR_XML_LAST_MSGMAIN_ID = "LASTMSGID";
  final String STR_XML_SEARCH_SCOPE = "SEARCHSCOPE";
  final String STR_XML_IS_LOCKED_OUT = "ISLOCKEDOUT";
  final String STR_XML_ADMIN_IND = "ADMININD";
  final String STR_XML_CUSTOM_SETTINGS_IND = "CUSTOMSETTINGSIND";
  final String STR_XML_EXT_OPTIONS_IND = "EXTOPTIONSIND";
  final String STR_XML_SEARCH_EXP_MESSAGE = "SEARCHEXPMESSAGE";
  final String STR_XML_ADVANCED_NAVIGATION_IND = "ADVANCEDNAVIGATIONIND";
  final String STR_XML_MESSAGE_DISPLAY = "MESSAGEDISPLAY";
  final String STR_XML_SEARCH_LIMIT_CONTEXT = "SEARCHLIMITCONTEXT";
  final String STR_XML_SEARCH_SORT = "SEARCHSORT";
  final String STR_XML_MESSAGE_SORT = "MSGSORT";
  final String STR_XML_SEARCH_DISPLAY_LIMIT = "SEARCHDISPLAYLIMIT";
  final String STR_XML_SUBJECT_WIDTH = "SUBJECTWIDTH";
  final String STR_XML_COLOR_MSG_MAILTO_FG = "COLORMSGMAILTOFG";
  final String STR_XML_COLOR_MSG_BODY_BG = "COLORMSGBODYBG";
  final String STR_XML_COLOR_MSG_BODY_FG = "COLORMSGBODYFG";
  final String STR_XML_COLOR_MSG_HEADER_BG = "COLORMSGHEADERBG";
  final String STR_XML_COLOR_MSG_HEADER_FG = "COLORMSGHEADERFG";
  final String STR_XML_COLOR_LAST_VIEWED_BG = "COLORLASTVIEWEDBG";
  final String STR_XML_COLOR_LAST_VIEWED_FG = "COLORLASTVIEWEDFG";
  final String STR_XML_COLOR_LISTING_NEW_MESSAGE = "COLORLISTINGNEWMESSAGE";
  final String STR_XML_COLOR_LISTING_OLD_MESSAGE = "COLORLISTINGOLDMESSAGE";

  /**
   * The persister stores each mapped Id under the value attribute of its USERID, FORUMID or
   * LASTMSGID element.
   */
  final String STR_XML_ATTR_KEY = "key";
  final String STR_XML_ATTR_VALUE = "value";
}
