/*
 * Builds, once at class initialization, the static mapping from the ModuleType data class to the
 * module_type table, which ModuleTypeDbLoaderImpl and ModuleTypeDbPersisterImpl use for their
 * queries. Each addMapping ties a property name to a column; the loader's addWhere and addOrderBy
 * calls use these property names. The columns are the pk1 key, a plug-in foreign key, strings for
 * title, external reference, class name and JSP paths, two boolean indicators, and the web
 * application context.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.plugin.PlugIn;
import blackboard.portal.data.ModuleType;

/**
 * DbObjectMap will persist module_type
 */
public class ModuleTypeDbMap
{
  public static DbBbObjectMap MAP = null;
  static Class moduleTypeClass;
  static {
    // If Class.forName fails, loadClass throws NoClassDefFoundError, so the class initializer
    // fails and MAP is never built.
    MAP = new DbBbObjectMap(
        (moduleTypeClass == null) ? (moduleTypeClass = ModuleTypeDbMap.loadClass("blackboard.portal.data.ModuleType")) : moduleTypeClass,
            "module_type");
    // Only the Id mapping passes true as its last argument and uses OUTPUT and NONE; every other
    // mapping is INPUT in both positions.
    MAP.addMapping(new DbIdMapping("Id", ModuleType.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("PlugInId", PlugIn.DATA_TYPE, "plugins_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ExtRef", "ext_ref", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ClassName", "class", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("JspDir", "jsp_dir", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ViewJsp", "view_jsp", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("EditJsp", "edit_jsp", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("AdminJsp", "admin_jsp", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("UICreatableInd", "ui_creatable_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("EnabledInd", "enabled_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("WebappContext", "webapp_context", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
