/*
 * Builds one shared, static mapping between CollabArchiveDescriptor properties and the columns of
 * the collab_archive_descriptor table. The map is filled once in a static initializer, and the
 * loader and persister read it through MAP. The loader finds the session column by the property
 * name "CollabSessionId", and the persister keys its deletes on "Id" and "CollabSessionId", so
 * those names must stay as they are.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.collab.data.CollabSession;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Database mapping for CollabArchiveDescriptor objects
 *
 */
public class CollabArchiveDescriptorDbMap
{
  /**
   * Instance of the mapping class
   */
  public static DbBbObjectMap MAP = null;

  /**
   * Cached class reference, null until the static initializer fills it.
   */
  static Class collabArchiveDescriptorClass;

  static
  {
    // Resolves the data class by name only while the cache is still null, then binds the map to it
    // and to the table name.
    MAP = new DbBbObjectMap(collabArchiveDescriptorClass == null ? (collabArchiveDescriptorClass = loadClass("blackboard.collab.data.CollabArchiveDescriptor")) : collabArchiveDescriptorClass, "collab_archive_descriptor");
    MAP.addMapping(new DbIdMapping("Id", CollabArchiveDescriptor.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // The loader takes the first column of this mapping to build its WHERE clause, so it must keep
    // at least one column.
    MAP.addMapping(new DbIdMapping("CollabSessionId", CollabSession.DATA_TYPE, "collab_session_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("CreateDate", "create_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("EndDate", "end_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("FileSizeBytes", "file_size_bytes", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable", "is_available", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      // Rethrowing as an unchecked Error lets a failed name lookup abort class initialization,
      // since a static initializer cannot throw a checked exception. It keeps the original
      // message.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
