/*
 * Maps LayoutFamilyRequiredModule objects to the layout_family_req_module table, pairing a layout
 * family id with a module id beside the row's own pk1 id. MAP is built at class initialization and
 * filled by the static block.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.portal.data.LayoutFamily;
import blackboard.portal.data.LayoutFamilyRequiredModule;
import blackboard.portal.data.Module;

public class LayoutFamilyRequiredModuleDbMap
{
  /**
   * Runs before the field below has been assigned, while it is still null, so findClass loads the
   * class and caches it there.
   */
  public static DbBbObjectMap MAP = new DbBbObjectMap(LayoutFamilyRequiredModuleDbMap.layoutFamilyRequiredModuleClass == null ? (LayoutFamilyRequiredModuleDbMap.layoutFamilyRequiredModuleClass = findClass("blackboard.portal.data.LayoutFamilyRequiredModule")) : LayoutFamilyRequiredModuleDbMap.layoutFamilyRequiredModuleClass, "layout_family_req_module");
  static Class layoutFamilyRequiredModuleClass;

  static
  {
    MAP.addMapping(new DbIdMapping("Id", LayoutFamilyRequiredModule.DATA_TYPE, "pk1", Use.OUTPUT, Use.NONE, true));
    MAP.addMapping(new DbIdMapping("LayoutFamilyId", LayoutFamily.DATA_TYPE, "layout_family_pk1", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("ModuleId", Module.DATA_TYPE, "module_pk1", Use.INPUT, Use.INPUT, false));
  }

  /**
   * Wraps the checked exception in an Error so the static field initializer may throw it.
   */
  static Class findClass(String className)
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
