/*
 * Builds, once at class initialization, the shared MAP binding ArchiveEventType to
 * vc_archive_event_type: Id to pk1 and EventClassName to archive_event_class. ArchiveEventDbMap
 * reads EventClassName through this map to choose the class for each event row.
 */
package blackboard.collab.vc.persist.impl;

import blackboard.collab.vc.data.ArchiveEventType;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * ArchiveEventType Db Map
 */
public class ArchiveEventTypeDbMap
{
  /**
   * Map information for ArchiveEventType.
   */
  public static DbBbObjectMap MAP = null;

  /**
   * Initialize the map for ArchiveEventType.
   */
  static {
    MAP = new DbBbObjectMap(classForName("blackboard.collab.vc.data.ArchiveEventType"),
        "vc_archive_event_type");

    MAP.addMapping(new DbIdMapping("Id", ArchiveEventType.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("EventClassName", "archive_event_class", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  /**
   * Raises NoClassDefFoundError, an unchecked Error, since the static initializer cannot throw the
   * checked ClassNotFoundException.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
