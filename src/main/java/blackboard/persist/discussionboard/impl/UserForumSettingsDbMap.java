/*
 * Describes how UserForumSettings properties map to columns of the user_forum_settings table. The
 * mapping is built once in a static initializer and exposed through MAP for the settings loader.
 * Each addMapping pairs a property name with one column, or with two columns for ids that refer to
 * other objects. The property names are the ones the loader uses in its conditions, such as Id and
 * ForumId.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.data.discussionboard.Forum;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * This is the mapping class for transforming the user_forum_settings
 * database table into persistance 'off' of a UserForumSettings object.
 * 
 */
public class UserForumSettingsDbMap {

  /**
   * MAP is null until the static block runs. Java runs that block when the class is first
   * initialised, before any code can read MAP through the class.
   */
  public static DbBbObjectMap MAP = null;

  static
  {
    MAP = new DbBbObjectMap(UserForumSettings.class, "user_forum_settings");
    // Id uses OUTPUT then NONE and is the only mapping flagged true; every other property here
    // uses INPUT for both.
    MAP.addMapping(new DbIdMapping("Id", UserForumSettings.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("SearchScope", "srch_scope", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // UserId, ForumId and LastMsgId each span a pk1 column and a sos_id_pk2 column. Each carries
    // the data type of the object it refers to: User, Forum and Message.
    MAP.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", "users_sos_id_pk2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("ForumId", Forum.DATA_TYPE, "forummain_pk1", "forummain_sos_id_pk2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // RowStatus is mapped, but the settings loader adds no RowStatus condition, so it returns rows
    // of any status.
    MAP.addMapping(new DbIntegerMapping("RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Each boolean maps to a single column, such as lockout or admin; how the value is stored is
    // left to DbBooleanMapping.
    MAP.addMapping(new DbBooleanMapping("IsLockedOut", "lockout", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("AdminInd", "admin", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("CustomSettingsInd", "custom_settings", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("ExtOptionsInd", "ext_options", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("SearchExpMessage", "srch_exp_msg", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("AdvanceNavigationInd", "adv_nvgtn", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("MessageDisplay", "msg_display", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("SearchLimitContext", "srch_limit_ctx", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("SearchSort", "srch_sort", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("MsgSort", "msg_sort", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // SearchDisplayLimit and SubjectWidth are integers. The other display and search options,
    // including the sort keys, are plain strings.
    MAP.addMapping(new DbIntegerMapping("SearchDisplayLimit", "srch_display_limit", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("SubjectWidth", "sbjct_trctn_width", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("LastMsgId", Message.DATA_TYPE, "last_msgmain_pk1", "last_msgmain_sos_id_pk2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The nine color settings that follow are each stored as a string in their own column.
    MAP.addMapping(new DbStringMapping("ColorMsgMailToFG", "color_msg_mailto_foreground", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ColorMsgBodyBG", "color_msg_body_background", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ColorMsgBodyFG", "color_msg_body_foreground", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ColorMsgHeaderBG", "color_msg_header_background", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ColorMsgHeaderFG", "color_msg_header_foreground", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ColorLastViewedBG", "color_last_viewed_background", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ColorLastViewedFG", "color_last_viewed_foreground", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ColorListingNewMessage", "color_listing_new_message", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ColorListingOldMessage", "color_listing_old_message", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
}
