/*
 * Builds, once in a static initializer, the single DbBbObjectMap that ties CalendarEntry
 * properties to columns of the calendar table. The property names registered here, such as Id,
 * Type, CourseId, CreatorUserId, StartDate and EndDate, are the keys the loader passes to
 * addWhere, addOrderBy and getMapping. The same MAP drives saving and deleting in the persister.
 */
package blackboard.persist.calendar.impl;

import blackboard.data.calendar.CalendarEntry;
import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CalendarEntryDbMap
{
  /**
   * Public, static and not final; it is assigned in the static block below, so it is set once the
   * class is initialized.
   */
  public static DbBbObjectMap MAP = null;

  static
  {
    MAP = new DbBbObjectMap(CalendarEntry.class, "calendar");
    MAP.addMapping(new DbIdMapping("Id", CalendarEntry.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbIdMapping("CreatorUserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Entry types are stored as one-letter codes. The loader's hand-written SQL compares
    // event_type with 'P' and 'I' directly, so these letters must stay in step with it.
    DbBbEnumMapping mapping = new DbBbEnumMapping("Type", "event_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    mapping.bind(CalendarEntry.Type.PERSONAL, "P");
    mapping.bind(CalendarEntry.Type.COURSE, "C");
    mapping.bind(CalendarEntry.Type.INSTITUTION, "I");
    // CalendarEntry.Type.DEFAULT is given to the mapping as its default value.
    mapping.setDefault(CalendarEntry.Type.DEFAULT);
    MAP.addMapping(mapping);

    MAP.addMapping(new DbStringMapping("Title", "subject", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Description uses two columns: the text in message and its format in text_format_type.
    MAP.addMapping(new DbFormattedTextMapping("Description", "message", "text_format_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbCalendarMapping("StartDate", "start_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("EndDate", "end_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
}
