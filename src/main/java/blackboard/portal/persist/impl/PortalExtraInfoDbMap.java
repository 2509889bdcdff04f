/*
 * Defines the static DbBbObjectMap that links PortalExtraInfo properties to the portal_extra_info
 * table; PortalExtraInfoDbLoaderImpl and PortalExtraInfoDbPersisterImpl both use it. The
 * class-cache field is declared first so it is read by MAP's initializer, and the static block
 * then registers five mappings.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.portal.data.Module;
import blackboard.portal.data.PortalExtraInfo;
import blackboard.portal.data.PortalViewer;

public class PortalExtraInfoDbMap
{
  static Class portalExtraInfoClass;

  public static DbBbObjectMap MAP = new DbBbObjectMap(portalExtraInfoClass == null ? (portalExtraInfoClass = classForName("blackboard.portal.data.PortalExtraInfo")) : portalExtraInfoClass, "portal_extra_info");

  static
  {
    MAP.addMapping(new DbIdMapping("Id", PortalExtraInfo.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // PortalViewerId, ModuleId and FolderName, the three properties that loadByCompositeId filters
    // on, use INPUT and NONE, whereas ExtraInfo uses INPUT for both.
    MAP.addMapping(new DbIdMapping("PortalViewerId", PortalViewer.DATA_TYPE, "portal_viewer_pk1", DbMapping.Use.INPUT, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbIdMapping("ModuleId", Module.DATA_TYPE, "module_pk1", DbMapping.Use.INPUT, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbStringMapping("FolderName", "folder_name", DbMapping.Use.INPUT, DbMapping.Use.NONE, false));
    // ExtraInfo uses DbExtraInfoMapping from this package rather than one of the generic mapping
    // classes.
    MAP.addMapping(new DbExtraInfoMapping("ExtraInfo", "extra_info", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  /**
   * Uses the same lookup as the other maps, so a missing class surfaces as NoClassDefFoundError
   * during class initialization.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
