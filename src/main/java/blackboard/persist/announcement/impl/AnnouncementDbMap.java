/*
 * Declares how Announcement properties map to columns of the announcements table, the mapping the
 * announcement loader and persister build their queries from. The static block fills MAP once when
 * the class initialises, and the property names registered here, such as "Id", "Type" and "Title",
 * are the names the loader passes to its where and order-by clauses.
 */
package blackboard.persist.announcement.impl;

import blackboard.data.announcement.Announcement;
import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFormattedTextClobMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class AnnouncementDbMap
{
  public static DbBbObjectMap MAP = null;

  static
  {
    // announcementClass is declared after this block and has no initializer, so it is still null
    // here and classForName runs when the class initialises.
    MAP = new DbBbObjectMap(AnnouncementDbMap.announcementClass==null?(announcementClass=classForName("blackboard.data.announcement.Announcement")):AnnouncementDbMap.announcementClass, "announcements");
    MAP.addMapping(new DbIdMapping("Id", Announcement.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("CreatorUserId", User.DATA_TYPE, "users_pk1",DbMapping.Use.INPUT, DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false));

    MAP.addMapping(new DbStringMapping("Title", "subject", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("RestrictionStartDate", "start_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("RestrictionEndDate", "end_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsPermanent", "permanent_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Body spans two columns: the text in announcement and its format in text_format_type.
    MAP.addMapping(new DbFormattedTextClobMapping("Body", "announcement", "text_format_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Type is stored as a one-letter code, and the loader's raw SQL relies on 'S' for SYSTEM, so
    // these bindings and those strings must change together.
    DbBbEnumMapping mapping = new DbBbEnumMapping("Type", "announcement_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    mapping.bind(Announcement.Type.COURSE, "C");
    mapping.bind(Announcement.Type.SYSTEM, "S");
    mapping.setDefault(Announcement.Type.DEFAULT);
    MAP.addMapping(mapping);
  }

  static Class announcementClass;
  /**
   * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the static
   * initializer can call this without handling a checked exception.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }



}
