/*
 * Maps NavigationApplication properties to columns of the "application" table for the loader's
 * selects and the persister's saves and deletes. All work happens during static initialization:
 * MAP is created first, then the static block registers one mapping per property and finishes with
 * the Type enum mapping. The property names registered here are the ones loaders pass to addWhere
 * and addOrderBy.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.navigation.NavigationApplication;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.plugin.PlugIn;

public class NavigationApplicationDbMap
{
  /**
   * Static initializers run in textual order, so navigationApplicationClass is still null here and
   * loadClass is always called; the later declaration has no initializer and keeps the Class
   * stored here.
   */
  public static DbBbObjectMap MAP = new DbBbObjectMap(NavigationApplicationDbMap.navigationApplicationClass == null ? (NavigationApplicationDbMap.navigationApplicationClass = loadClass("blackboard.data.navigation.NavigationApplication")) : NavigationApplicationDbMap.navigationApplicationClass, "application");
  static Class navigationApplicationClass;

  static {
    // Id is the only mapping with OUTPUT and NONE uses and a true final flag; every other mapping
    // below uses INPUT for both.
    MAP.addMapping(new DbIdMapping("Id", NavigationApplication.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // The plug-in reference is stored as an Id of PlugIn.DATA_TYPE in plugins_pk1.
    MAP.addMapping(new DbIdMapping("PlugInId", PlugIn.DATA_TYPE, "plugins_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Guest and observer permissions are held as masks, separate from the can_* boolean flags
    // below.
    MAP.addMapping(new DbMaskMapping("AllowGuestMask", "allow_guest_mask", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbMaskMapping("AllowObserverMask", "allow_observer_mask", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Application", "application", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("CanAllowGuest", "can_allow_guest_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("CanAllowObserver", "can_allow_observer_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("CanRelabel", "can_relabel_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("CanConfigure", "can_configure_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ConfigureUrl", "configure_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbMaskMapping("IsEnabledMask", "enabled_mask", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsRelabeled", "relabel_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Label", "label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("LargeIcon", "large_icon", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Name", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("SmallIcon", "small_icon", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("UseSsl", "ssl_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // Each Type constant is stored as the string it is bound to; for example, Type.COURSE is
        // written as "COURSE".
        DbBbEnumMapping atMap = new DbBbEnumMapping("Type", "type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    atMap.bind(NavigationApplication.Type.DISABLED, "DISABLED");
    atMap.bind(NavigationApplication.Type.COURSE, "COURSE");
    atMap.bind(NavigationApplication.Type.SHARED, "SHARED");
    atMap.bind(NavigationApplication.Type.SYSTEM, "SYSTEM");
    // Type.DEFAULT is registered as this mapping's default value.
    atMap.setDefault(NavigationApplication.Type.DEFAULT);
    // Added only after all bindings and the default are set.
    MAP.addMapping(atMap);
  }
  
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so a missing class aborts
   * static initialization instead of returning null.
   */
  static Class loadClass(String className) { try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
