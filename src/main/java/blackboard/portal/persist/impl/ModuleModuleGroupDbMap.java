/*
 * Builds, once at class initialization, the static mapping between the ModuleModuleGroup data
 * class and the module_module_group table, which the loader and persister in this package share.
 * Three Id properties are mapped: the primary key pk1 and the foreign keys to the module and the
 * module group.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleGroup;
import blackboard.portal.data.ModuleModuleGroup;

public class ModuleModuleGroupDbMap
{
  public static DbBbObjectMap MAP;
  static Class moduleModuleGroupClass;

  static
  {
    // The class is resolved by name and cached in moduleModuleGroupClass; a failed lookup becomes
    // NoClassDefFoundError, so class initialization fails.
    MAP = new DbBbObjectMap(moduleModuleGroupClass == null ? (moduleModuleGroupClass = loadClass("blackboard.portal.data.ModuleModuleGroup"))
      : moduleModuleGroupClass, "module_module_group");

    MAP.addMapping(new DbIdMapping("Id", ModuleModuleGroup.DATA_TYPE, "pk1",
      DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("ModuleGroupId", ModuleGroup.DATA_TYPE,
      "module_group_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("ModuleId", Module.DATA_TYPE, "module_pk1",
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
