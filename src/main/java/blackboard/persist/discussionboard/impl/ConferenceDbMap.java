/*
 * Holds one shared DbBbObjectMap that ties each Conference property to a column of
 * conference_main. The static block fills MAP when the class is first loaded, so the loader and
 * the persister see a complete map whenever they read it. The property names given here, such as
 * "CourseId" and "RowStatus", are the strings that the loaders pass to addWhere and addOrderBy.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.impl.mapping.DbBbFileMapping;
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
 * Database mapping of the Conference data object.
 */
public class ConferenceDbMap
{

  /**
   * The Conference object map
   */
  public static DbBbObjectMap MAP = null;

  static
  {
    // The table name set here is what LoadByCourseIdQuery reads through getTableName.
    MAP = new DbBbObjectMap(Conference.class, "conference_main");
    // Id is the only mapping built with OUTPUT as its first use and true as its final argument.
    MAP.addMapping(new DbIdMapping("Id", Conference.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbCalendarMapping("CreatedDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    // CourseId uses two columns, a pk1 and a sos_id_pk2 part, matching the pair that Bb5Util.setId
    // binds in LoadByCourseIdQuery.
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", "crsmain_sos_id_pk2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("GroupId", Group.DATA_TYPE, "groups_pk1", "groups_sos_id_pk2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Area", "area_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbPositionMapping("Position", "order_num", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Title", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The loaders filter on this property with the value 0.
    MAP.addMapping(new DbIntegerMapping("RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBbFileMapping("Icon", "icon", null, DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // One FormattedText property is stored across three columns: the text in description and two
    // flags in break_ind and html_ind.
    MAP.addMapping(new DbFormattedTextMapping("Description", "description", "break_ind", "html_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

  }

}
