/*
 * Builds the static DbBbObjectMap for PortalViewer on the portal_viewer table. It includes an enum
 * mapping that stores PortalViewer.Type values as one-letter codes.
 */
package blackboard.portal.persist.impl;

import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.portal.data.PortalViewer;

public class PortalViewerDbMap
{
  /**
   * This null initializer runs first in source order, and the static block below then replaces it
   * with the filled map.
   */
  public static DbBbObjectMap MAP = null;

  static Class portalViewerClass;

  static
  {
    MAP = new DbBbObjectMap(portalViewerClass == null ? (portalViewerClass = classForName("blackboard.portal.data.PortalViewer")) : portalViewerClass, "portal_viewer");
    MAP.addMapping(new DbIdMapping("Id", PortalViewer.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    DbBbEnumMapping pvtMap = new DbBbEnumMapping("PortalViewerType", "portal_viewer_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // COURSE is written as "C" and USER as "U". PortalViewerDbLoaderImpl.loadByUserId depends on
    // the USER binding when it filters on PortalViewerType.
    pvtMap.bind(PortalViewer.Type.COURSE, "C");
    pvtMap.bind(PortalViewer.Type.USER, "U");
    // Type.DEFAULT is passed to setDefault, but no column code is bound for it here.
    pvtMap.setDefault(PortalViewer.Type.DEFAULT);
    MAP.addMapping(pvtMap);
  }

  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
