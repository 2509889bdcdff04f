/*
 * Builds the one static mapping between admin system registry entry properties and columns of the
 * system_info_registry table. The admin loader and persister pass it to their select and delete
 * queries and to doPersist. The static initializer fills it once, when the class loads.
 */
package blackboard.persist.registry.impl;

import blackboard.data.registry.AdminSystemRegistryEntry;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class AdminSystemRegistryEntryDbMap
{
  /**
   * Assigned once in the static block; it is public and not final, so reassigning it would change
   * every query built afterwards.
   */
  public static DbBbObjectMap MAP = null;

  // Entity class, resolved by name on first use
  @SuppressWarnings("unchecked")
  static Class adminSystemRegistryEntryClass;

  static
  {
    // The class field is still null when the static block runs, so the entity class is always
    // resolved by name here; if it cannot be found, classForName throws NoClassDefFoundError.
    MAP = new DbBbObjectMap(adminSystemRegistryEntryClass == null? (adminSystemRegistryEntryClass = classForName("blackboard.data.registry.AdminSystemRegistryEntry")) : adminSystemRegistryEntryClass, "system_info_registry");
    // Id maps to pk1 and is the only mapping flagged true in the last argument; ModifiedDate uses
    // NONE for both uses, while Key, Value and CanBeModified use INPUT for both.
    MAP.addMapping(new DbIdMapping("Id", AdminSystemRegistryEntry.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbStringMapping("Key", "registry_key", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Value", "registry_value", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("CanBeModified", "permission", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // Turning the checked ClassNotFoundException into an Error lets this be called from a static
      // initializer, which cannot throw checked exceptions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
