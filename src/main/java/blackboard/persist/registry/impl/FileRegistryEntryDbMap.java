/*
 * Defines the static mapping between file registry entry properties and columns of the
 * files_registries table, used by the file loader and persister for every query and persist. The
 * static initializer fills it once, when the class loads.
 */
package blackboard.persist.registry.impl;

import blackboard.data.registry.FileRegistryEntry;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class FileRegistryEntryDbMap
{
  public static DbBbObjectMap MAP = null;

  // Entity class, resolved by name on first use
  @SuppressWarnings("unchecked")
  static Class fileRegistryEntryClass;

  static
  {
    // The class field is still null here, so the entity class is always resolved by name; a
    // missing class ends in NoClassDefFoundError.
    MAP = new DbBbObjectMap(fileRegistryEntryClass == null? (fileRegistryEntryClass = classForName("blackboard.data.registry.FileRegistryEntry")) : fileRegistryEntryClass, "files_registries");
    MAP.addMapping(new DbIdMapping("Id", FileRegistryEntry.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("Key", "registry_key", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Value", "registry_value", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // FileId carries DataType.NULL_DATA_TYPE rather than an entity data type, unlike Id, which
    // uses FileRegistryEntry.DATA_TYPE.
    MAP.addMapping(new DbIdMapping("FileId", DataType.NULL_DATA_TYPE, "files_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // An Error is thrown because a static initializer cannot throw the checked
      // ClassNotFoundException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
