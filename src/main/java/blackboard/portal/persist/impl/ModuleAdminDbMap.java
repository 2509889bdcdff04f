/*
 * Maps ModuleAdmin objects, which link a user id to a module id, onto the module_admin table. MAP
 * is created and filled in one static block.
 */
package blackboard.portal.persist.impl;

import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleAdmin;

public class ModuleAdminDbMap
{
  public static DbBbObjectMap MAP = null;
  static Class moduleAdminClass;

  static
  {
    // moduleAdminClass has no initializer, so it is null on first class initialization and
    // findClass loads and caches the class.
    MAP = new DbBbObjectMap(moduleAdminClass == null ? (moduleAdminClass = findClass("blackboard.portal.data.ModuleAdmin")) : moduleAdminClass, "module_admin");
    MAP.addMapping(new DbIdMapping("Id", ModuleAdmin.DATA_TYPE, "pk1", Use.OUTPUT, Use.NONE, true));
    MAP.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("ModuleId", Module.DATA_TYPE, "module_pk1", Use.INPUT, Use.INPUT, false));
  }

  /**
   * Rethrows as an unchecked Error so it can propagate out of the static block.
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
