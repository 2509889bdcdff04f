/*
 * Maps NavigationItem properties to columns of the "navigation_item" table for the item loader and
 * persister. MAP is built during static initialization: plain column mappings are added first,
 * then the ComponentType and NavigationType enum mappings, each fully bound before it is added.
 * The names registered here are the ones queries use in addWhere and addOrderBy.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.navigation.NavigationItem;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class NavigationItemDbMap
{
  /**
   * Static fields initialize in textual order, so navigationItemClass is null here and loadClass
   * runs; the later declaration has no initializer and keeps the stored Class.
   */
  public static DbBbObjectMap MAP = new DbBbObjectMap(NavigationItemDbMap.navigationItemClass == null ? (NavigationItemDbMap.navigationItemClass = loadClass("blackboard.data.navigation.NavigationItem")) : NavigationItemDbMap.navigationItemClass, "navigation_item");
  static Class navigationItemClass;

  static {
    // Only Id uses OUTPUT and NONE with a true final flag; every other mapping here uses INPUT for
    // both.
    MAP.addMapping(new DbIdMapping("Id", NavigationItem.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("Application", "application", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("EntitlementUid", "entitlement_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Family", "family", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Href", "href", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("InternalHandle", "internal_handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbMaskMapping("IsEnabledMask", "enabled_mask", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Label", "label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Position is the only integer mapping; the loader sorts family lists and loadAll by it.
    MAP.addMapping(new DbIntegerMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("RedirectUrl", "redirect_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Src", "src", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("SubGroup", "sub_group", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("UserLabel", "user_label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsVisible", "visible_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // The loader filters on this mapping in both component-type lookups.
        DbBbEnumMapping ctMap = new DbBbEnumMapping("ComponentType", "component_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    ctMap.bind(NavigationItem.ComponentType.ADMIN_ENTRY, "ADMIN_ENTRY");
    ctMap.bind(NavigationItem.ComponentType.CHILD, "CHILD");
    ctMap.bind(NavigationItem.ComponentType.COURSE_ENTRY, "COURSE_ENTRY");
    ctMap.bind(NavigationItem.ComponentType.CP_ENTRY, "CP_ENTRY");
    ctMap.bind(NavigationItem.ComponentType.NONE, "NONE");
    ctMap.bind(NavigationItem.ComponentType.SYSTEM_ENTRY, "SYSTEM_ENTRY");
    // ComponentType.DEFAULT is registered as this mapping's default value.
    ctMap.setDefault(NavigationItem.ComponentType.DEFAULT);
    MAP.addMapping(ctMap);
    // NavigationType binds only COURSE and SYSTEM, plus its own DEFAULT.
    DbBbEnumMapping ntMap = new DbBbEnumMapping("NavigationType", "navigation_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    ntMap.bind(NavigationItem.NavigationType.COURSE, "COURSE");
    ntMap.bind(NavigationItem.NavigationType.SYSTEM, "SYSTEM");
    ntMap.setDefault(NavigationItem.NavigationType.DEFAULT);
    MAP.addMapping(ntMap);
  }
  
  /**
   * A missing class surfaces as NoClassDefFoundError during static initialization, never as a null
   * Class.
   */
  static Class loadClass(String className) { try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
