package blackboard.data.discussionboard;

import blackboard.data.BbObjectDef;

/**
 * This data definition interface represents user settings for browsing the discussion board.
 */

public interface UserForumSettingsDef extends BbObjectDef
{

  /**
   * The user ID.
   */
  public static final String USER_ID = "UserId";

  /**
   * The message display property. Used to indicate how the messages are to be displayed.
   */
  public static final String MESSAGE_DISPLAY = "MessageDisplay";

  /**
   * The message sort property. Used to indicate the sort order for messages.
   */
  public static final String MESSAGE_SORT = "MsgSort";

  /**
   * The search display limit property. Used to limit the displays of searches.
   */
  public static final String SEARCH_DISPLAY_LIMIT = "SearchDisplayLimit";

  /**
   * The search expression message flag. Used to indicate that an expression message is to be
   * displayed for the search criteria.
   */
  public static final String SEARCH_EXP_MESSAGE = "SearchExpMessage";

  /**
   * The search limit criteria. Used to set the limiting criteria for the search.
   */
  public static final String SEARCH_LIMIT_CONTEXT = "SearchLimitContext";

  /**
   * The search scope property. Used to determine the scope of the search.
   */
  public static final String SEARCH_SCOPE = "SearchScope";

  /**
   * The search sort order.
   */
  public static final String SEARCH_SORT = "SearchSort";

  /**
   * The subject width property. Used to set the width of the subject field.
   */
  public static final String SUBJECT_WIDTH = "SubjectWidth";

  /**
   * The color last viewed background value.
   */
  public static final String COLOR_LAST_VIEWED_BG = "ColorLastViewedBG";

  /**
   * The color last viewed foreground value.
   */
  public static final String COLOR_LAST_VIEWED_FG = "ColorLastViewedFG";

  /**
   * The color message body background value.
   */
  public static final String COLOR_MSG_BODY_BG = "ColorMsgBodyBG";

  /**
   * The color message body foreground value.
   */
  public static final String COLOR_MSG_BODY_FG = "ColorMsgBodyFG";

  /**
   * The color message header background value.
   */
  public static final String COLOR_MSG_HEADER_BG = "ColorMsgHeaderBG";

  /**
   * The color message header foreground value.
   */
  public static final String COLOR_MSG_HEADER_FG = "ColorMsgHeaderFG";

  /**
   * The color message mailto foreground value.
   */
  public static final String COLOR_MSG_MAILTO_FG = "ColorMsgMailToFG";

  /**
   * The color new message values.
   */
  public static final String COLOR_LISTING_NEW_MESSAGE = "ColorListingNewMessage";

  /**
   * The color old message values.
   */
  public static final String COLOR_LISTING_OLD_MESSAGE = "ColorListingOldMessage";

  /**
   * The ID of the forum from which the last message was read.
   */
  public static final String FORUM_ID = "ForumId";

  /**
   * The ID of the last message read.
   */
  public static final String LAST_MSGMAIN_ID = "LastMsgId";

  /**
   * The lockout indicator. Set to indicate whether or not the user is locked out.
   */
  public static final String IS_LOCKED_OUT = "IsLockedOut";

  /**
   * The Administrator Indicator. Set to indicate whether or not the user is an administrator on the
   * discussion board.
   */
  public static final String ADMIN_IND = "AdminInd";

  /**
   * Advanced Navigation Indicator. Set to indicate whether or not the user has indicated advanced
   * navigation.
   */
  public static final String ADVANCED_NAVIGATION_IND = "AdvanceNavigationInd";

  /**
   * The custom settings indicator.
   */
  public static final String CUSTOM_SETTINGS_IND = "CustomSettingsInd";

  /**
   * The extra options indicator.
   */
  public static final String EXT_OPTIONS_IND = "ExtOptionsInd";

  /**
   * This is the key for the row status attribute. UserForumSettings sets it to 0 in its
   * constructor and gives it no accessor. Each string in this interface is the key under which a
   * value is stored and read, so changing a string moves where that value lives. Several keys
   * differ from their constant names: MESSAGE_SORT is "MsgSort", LAST_MSGMAIN_ID is "LastMsgId"
   * and ADVANCED_NAVIGATION_IND is "AdvanceNavigationInd".
   */
  public static final String ROW_STATUS = "RowStatus";
}
