/*
 * Builds the one mapping between Message properties and msg_main columns in a static initializer
 * and exposes it as MAP to the loader and its query classes. The property names registered here
 * are the strings the loader's addWhere, addNullWhere, addOrderBy and FilteredDbObjectMap field
 * lists use, so renaming one means changing those too. The loader's hand-written join SQL uses
 * column names directly, so a column change must also be made there.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.data.discussionboard.Forum;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.ThreadArchive;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFormattedTextClobMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * @persistent.dicotomy table="msg_main"
 */
public class MessageDbMap
{
  public static DbBbObjectMap MAP = null;

  static
  {
    MAP = new DbBbObjectMap(Message.class, "msg_main");

    // Id is the only mapping with OUTPUT as a use. CreatedDate and ModifiedDate use NONE twice,
    // and every other mapping uses INPUT twice.
    MAP.addMapping(new DbIdMapping("Id", Message.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

    MAP.addMapping(new DbCalendarMapping("CreatedDate", "dtcreated", DbCalendarMapping.Use.NONE, DbCalendarMapping.Use.NONE, false));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbCalendarMapping.Use.NONE, DbCalendarMapping.Use.NONE, false));
    // Each of these Id mappings spans two columns, a pk1 and a sos_id_pk2 column, and names the
    // data type of the Id it produces.
    MAP.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", "users_sos_id_pk2", DbIdMapping.Use.INPUT, DbIdMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("ForumId", Forum.DATA_TYPE, "forummain_pk1", "forummain_sos_id_pk2", DbIdMapping.Use.INPUT, DbIdMapping.Use.INPUT, false));
    // A null msgmain_pk1 marks a thread starter. The loader tests it both through this property
    // and by column name in SQL.
    MAP.addMapping(new DbIdMapping("ParentId", Message.DATA_TYPE, "msgmain_pk1", "msgmain_sos_id_pk2", DbIdMapping.Use.INPUT, DbIdMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("ArchiveId", ThreadArchive.DATA_TYPE, "archmain_pk1", "archmain_sos_id_pk2", DbIdMapping.Use.INPUT, DbIdMapping.Use.INPUT, false));

    MAP.addMapping(new DbBooleanMapping("IsFromCartridge", "cartrg_flag", DbBooleanMapping.Use.INPUT, DbBooleanMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("PostAsAnonymous", "post_as_annon_ind", DbBooleanMapping.Use.INPUT, DbBooleanMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsThreadLocked", "thread_locked", DbBooleanMapping.Use.INPUT, DbBooleanMapping.Use.INPUT, false));

    MAP.addMapping(new DbIntegerMapping("HitCount", "hit_count", DbIntegerMapping.Use.INPUT, DbIntegerMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("PostedEmail", "posted_email", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("PostedName", "posted_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Subject", "subject", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The loader's reads keep only rows where this is 0.
    MAP.addMapping(new DbIntegerMapping("RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Body spans three columns: the text in msg_text plus the break_ind and preformat_ind
    // indicators.
    MAP.addMapping(new DbFormattedTextClobMapping("Body", "msg_text", "break_ind", "preformat_ind", DbFormattedTextClobMapping.Use.INPUT, DbFormattedTextClobMapping.Use.INPUT, false));

  }

}
