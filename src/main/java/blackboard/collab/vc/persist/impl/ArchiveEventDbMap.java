/*
 * Describes how rows of vc_archive_event map onto ArchiveEvent properties, and picks the concrete
 * class for a row when it is read. The static initializer builds the single shared MAP, which both
 * the event loader and the event persister pass to their base classes. getObjectClass reads the
 * row's event type key, looks it up in a table built from every ArchiveEventType record, and loads
 * the class named there. That table is rebuilt on each getObjectClass call, so each call reloads
 * all event types.
 */
package blackboard.collab.vc.persist.impl;

import blackboard.base.BbList;
import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.collab.vc.data.ArchiveEvent;
import blackboard.collab.vc.data.ArchiveEventType;
import blackboard.collab.vc.persist.ArchiveEventTypeDbLoader;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbClobMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.platform.BbServiceManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * ArchiveEvent Db Map
 */
public class ArchiveEventDbMap
    extends DbBbObjectMap
{
  /**
   * Map information for ArchiveEvent.
   */
  public static DbBbObjectMap MAP = null;

  /**
   * Initialize the map for ArchiveEvent.
   */
  static
  {
    // Runs once when the class is initialized; every query and persist call for events shares this
    // one map.
    MAP = new ArchiveEventDbMap(classForName("blackboard.collab.vc.data.ArchiveEvent"),
        "vc_archive_event");

    // Id is bound to pk1 with different flags from every other mapping here (OUTPUT then NONE, and
    // true where the rest pass false).
    MAP.addMapping(new DbIdMapping("Id", ArchiveEvent.DATA_TYPE,  "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("ArchiveId", CollabArchiveDescriptor.DATA_TYPE, "collab_archive_descriptor_pk1",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("SourceUserId", User.DATA_TYPE, "source_user_pk1",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("EventId", "event_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("Timestamp", "timestamp", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("TargetUserId", User.DATA_TYPE, "target_user_pk1",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbClobMapping("TextArg", "text_arg", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("ParentEventId", "parent_event_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    
    // EventType is stored in vc_archive_event_type_pk1, the same column getObjectClass reads. Each
    // constant is bound to the string form of a key from 1 to 20, so a row holding 8 reads as
    // CHAT, and getObjectClass looks up key 8 in the type table. These keys must agree with the
    // type rows.
    DbBbEnumMapping mapping = new DbBbEnumMapping("EventType", "vc_archive_event_type_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    mapping.bind(ArchiveEvent.Type.HAND_RAISED, "1");
    mapping.bind(ArchiveEvent.Type.HAND_LOWERED, "2");
    mapping.bind(ArchiveEvent.Type.MODERATOR_JOIN, "3");
    mapping.bind(ArchiveEvent.Type.STUDENT_JOIN, "4");
    mapping.bind(ArchiveEvent.Type.MODERATOR_LEAVE, "5");
    mapping.bind(ArchiveEvent.Type.STUDENT_LEAVE, "6");
    mapping.bind(ArchiveEvent.Type.EXPEL_USER, "7");
    mapping.bind(ArchiveEvent.Type.CHAT, "8");
    mapping.bind(ArchiveEvent.Type.BOOKMARK, "9");
    mapping.bind(ArchiveEvent.Type.PAUSE, "10");
    mapping.bind(ArchiveEvent.Type.RESUME, "11");
    mapping.bind(ArchiveEvent.Type.ASK_QUESTION, "12");
    mapping.bind(ArchiveEvent.Type.QUESTION_RESPONSE, "13");
    mapping.bind(ArchiveEvent.Type.COURSE_MAP, "14");
    mapping.bind(ArchiveEvent.Type.WHITEBOARD, "15");
    mapping.bind(ArchiveEvent.Type.GROUP_BROWSER, "16");
    mapping.bind(ArchiveEvent.Type.STUDENT_ACTIVATED, "17");
    mapping.bind(ArchiveEvent.Type.ALL_STUDENTS_ACTIVATED, "18");
    mapping.bind(ArchiveEvent.Type.STUDENT_DEACTIVATED, "19");
    mapping.bind(ArchiveEvent.Type.ALL_STUDENTS_DEACTIVATED, "20");
    MAP.addMapping(mapping);
  }

  /**
   * The constructor for ArchiveEventDbMap.
   */
  public ArchiveEventDbMap(java.lang.Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  /**
   * Reads vc_archive_event_type_pk1 from the current row and finds the ArchiveEventType with that
   * key. It then loads the class named by that type's EventClassName with Class.forName.
   */
  public Class getObjectClass(ResultSet rst, String strTableAlias) throws java.sql.SQLException, PersistenceException
  {
    // Built afresh for each call, so each call loads the whole event type table.
    Hashtable eventTypes = getEventTypes();
    
    // Get the Id for the correct eventType object
    Integer intId = new Integer(rst.getInt("vc_archive_event_type_pk1"));
    // The key is an Integer object because getEventTypes stores Integer keys and Hashtable matches
    // keys with equals.
    ArchiveEventType type = (ArchiveEventType)eventTypes.get(intId);
    
    // A class name in the type table that cannot be found turns into a PersistenceException, so
    // the read of that row fails.
    try {
      // The event class name is stored in the ArchiveEventType table.
      // It is used here to make the correct ArchiveEvent-type class.
      Class objClass = Class.forName(type.getEventClassName());
      return objClass; 
    } catch (ClassNotFoundException c) {
      throw new PersistenceException("Could not retrieve Object Class.", c);
    }
  }

  /**
   * Maps an integer key to each ArchiveEventType returned by the loader registered as
   * ArchiveEventTypeDbLoader. An empty type table yields an empty map.
   */
  private Hashtable getEventTypes() throws PersistenceException {
      Hashtable eventTypes = new Hashtable();

      // Load a list of all eventTypes.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The lookup string matches ArchiveEventTypeDbLoader.TYPE.
      ArchiveEventTypeDbLoader eventTypeLoader = (ArchiveEventTypeDbLoader)pm.getLoader("ArchiveEventTypeDbLoader");
      BbList eventTypeList = eventTypeLoader.loadAll();

      Integer intId = null;
      for (int i = 0; i < eventTypeList.size(); i++) {

          ArchiveEventType eventType = (ArchiveEventType) eventTypeList.get(i);

          // Extract the Id and convert to an Integer key.
          String strId = eventType.getId().toExternalString();
          // The external id string is split at underscores, and its first token is parsed as the
          // key. A string such as 8_1 gives key 8. A first token that is not a number throws
          // NumberFormatException.
          StringTokenizer st = new StringTokenizer(strId, "_");
          intId = Integer.valueOf(st.nextToken());

          // If two types yield the same key, the later one in the list replaces the earlier.
          eventTypes.put(intId, eventType);
      }
      return eventTypes;
  }

  /**
   * Wraps a missing class in NoClassDefFoundError, an unchecked Error, because the static
   * initializer cannot throw the checked ClassNotFoundException. The map's class initialization
   * then fails.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
