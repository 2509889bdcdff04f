/*
 * Describes how ThreadArchive properties map to columns of the archive_main table. The mapping is
 * built once in a static initializer and shared through MAP by the thread archive loader and
 * persister. Those classes use the property names registered here, such as Id, ForumId, RowStatus
 * and Position, in their query conditions, ordering and parameters.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.data.discussionboard.Forum;
import blackboard.data.discussionboard.ThreadArchive;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbPositionMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * This is the mapping class for transforming the
 * database table (archive_main) into persistance 'off' of a ThreadArchive object.
 * 
 */
public class ThreadArchiveDbMap {

  public static DbBbObjectMap MAP = null;

  static
  {
    MAP = new DbBbObjectMap(ThreadArchive.class, "archive_main");
    // Id is the only mapping flagged true. It uses OUTPUT then NONE, while most other properties
    // use INPUT for both.
    MAP.addMapping(new DbIdMapping("Id", ThreadArchive.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // Both dates use NONE twice, so this map gives them no input or output role.
    MAP.addMapping(new DbCalendarMapping("CreatedDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    // A forum id spans two columns, a pk1 part and a sos_id_pk2 part.
    MAP.addMapping(new DbIdMapping("ForumId", Forum.DATA_TYPE, "forummain_pk1", "forummain_sos_id_pk2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Title", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbPositionMapping("Position", "order_num", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The loader selects only rows whose RowStatus is 0.
    MAP.addMapping(new DbIntegerMapping("RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Description is stored across three columns: the text itself plus the break_ind and
    // preformat_ind indicators.
    MAP.addMapping(new DbFormattedTextMapping("Description", "description", "break_ind", "preformat_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
}
