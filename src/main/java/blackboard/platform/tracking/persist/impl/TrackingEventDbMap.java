/*
 * Describes how TrackingEvent objects map to rows of the activity_accumulator table, as one shared
 * MAP built once in the static initializer. The loader's queries filter and sort by the property
 * names registered here (Id, UserId, CourseId, ContentId, EventType, InternalHandle, TimeStamp).
 * The persister writes events through the same MAP, so renaming a property here must be matched in
 * those calls.
 */
package blackboard.platform.tracking.persist.impl;

import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.data.discussionboard.Forum;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.tracking.data.TrackingEvent;

/**
 * Database mapping of {@link TrackingEvent} to the activity_accumulator table.
 *
 * @see TrackingEvent
 */
public class TrackingEventDbMap
{
  /**
   * Stays null until the static block below runs; every mapping is added to this one instance,
   * which all loader and persister calls share.
   */
  public static DbBbObjectMap MAP = null;
  /**
   * Caches the TrackingEvent class; it is null on first use, so the initializer loads it by name
   * through loadClass.
   */
  static Class trackingEventClass;

  static
  {
    MAP = new DbBbObjectMap((trackingEventClass == null) ? (trackingEventClass = loadClass("blackboard.platform.tracking.data.TrackingEvent")) : (trackingEventClass), "activity_accumulator");
    // The id is the only mapping built with OUTPUT and NONE and a true final flag; every other
    // column uses INPUT, INPUT and false.
    MAP.addMapping(new DbIdMapping("Id", TrackingEvent.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("ContentId", Content.DATA_TYPE, "content_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "course_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "user_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("ForumId", Forum.DATA_TYPE, "forum_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("GroupId", Group.DATA_TYPE, "group_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("EventData", "data", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("InternalHandle", "internal_handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Messages", "messages", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("Status", "status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("SessionId", "session_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("TimeStamp", "timestamp", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Each event type constant is stored in event_type as the string matching its own name, for
    // example LOGOUT as "LOGOUT"; the loader's EventType filters go through these bindings.
    DbBbEnumMapping mapping = new DbBbEnumMapping("EventType", "event_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    mapping.bind(TrackingEvent.Type.CONTENT_ACCESS, "CONTENT_ACCESS");
    mapping.bind(TrackingEvent.Type.COURSE_ACCESS, "COURSE_ACCESS");
    mapping.bind(TrackingEvent.Type.LOGIN_ATTEMPT, "LOGIN_ATTEMPT");
    mapping.bind(TrackingEvent.Type.LOGOUT, "LOGOUT");
    mapping.bind(TrackingEvent.Type.MODULE_ACCESS, "MODULE_ACCESS");
    mapping.bind(TrackingEvent.Type.PAGE_ACCESS, "PAGE_ACCESS");
    mapping.bind(TrackingEvent.Type.SESSION_INIT, "SESSION_INIT");
    mapping.bind(TrackingEvent.Type.SESSION_TIMEOUT, "SESSION_TIMEOUT");
    mapping.bind(TrackingEvent.Type.TAB_ACCESS, "TAB_ACCESS");
    mapping.bind(TrackingEvent.Type.STORED_PROCEDURE, "STORED_PROCEDURE");
    mapping.bind(TrackingEvent.Type.SCHEDULED_TASK, "SCHEDULED_TASK");
    mapping.bind(TrackingEvent.Type.COMMAND_LINE_TOOL, "COMMAND_LINE_TOOL");
    // PAGE_ACCESS is registered as this mapping's default.
    mapping.setDefault(TrackingEvent.Type.PAGE_ACCESS);
    MAP.addMapping(mapping);
  }

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError, an unchecked Error, so the static
   * initializer can call it without a try block; a failure then aborts class initialization.
   */
  static Class loadClass(String class_name)
  {
    try
    {
      return Class.forName(class_name);

    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
}
