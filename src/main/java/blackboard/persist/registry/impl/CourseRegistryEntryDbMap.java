/*
 * Defines the static mapping between course registry entry properties and columns of the
 * course_registry table. The course loader and persister use it for every query and persist. The
 * static initializer fills it once, when the class loads.
 */
package blackboard.persist.registry.impl;

import blackboard.data.course.Course;
import blackboard.data.registry.CourseRegistryEntry;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseRegistryEntryDbMap
{
  public static DbBbObjectMap MAP = null;

  // Entity class, resolved by name on first use
  @SuppressWarnings("unchecked")
  static Class courseRegistryEntryClass;

  static
  {
    // The class field is still null at this point, so the entity class is always resolved by name;
    // a missing class ends in NoClassDefFoundError.
    MAP = new DbBbObjectMap(courseRegistryEntryClass == null? (courseRegistryEntryClass = classForName("blackboard.data.registry.CourseRegistryEntry")) : courseRegistryEntryClass, "course_registry");
    MAP.addMapping(new DbIdMapping("Id", CourseRegistryEntry.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // CreatedDate and ModifiedDate use NONE for both uses, unlike Key, Value, CourseId and
    // RowStatus, which use INPUT for both.
    MAP.addMapping(new DbCalendarMapping("CreatedDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbStringMapping("Key", "registry_key", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Value", "registry_value", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // CourseId spans two columns, crsmain_pk1 and crsmain_sos_id_pk2, and carries the Course data
    // type.
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", "crsmain_sos_id_pk2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // Converting to an Error allows the call from the static initializer, which cannot throw
      // checked exceptions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
