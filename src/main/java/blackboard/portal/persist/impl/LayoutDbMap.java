/*
 * Builds the single shared DbBbObjectMap that ties Layout properties to columns of the layout
 * table; the loader and persister in this package read the static MAP instead of building their
 * own. The static block fills MAP once, at class initialization, in the order the mappings are
 * added, so MAP stays null until that block finishes.
 */
package blackboard.portal.persist.impl;

import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.portal.data.Layout;
import blackboard.portal.data.LayoutFamily;

/**
 * Used by the Layout class to handle its db interactions.
 * 
 */

public class LayoutDbMap
{

  /**
   * Caches the Layout Class object; the conditional in the static block looks it up by name only
   * while this is still null.
   */
  static Class layoutClass;
  public static DbBbObjectMap MAP = null;

  /**
   * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an Error, so a lookup
   * failure inside the static block escapes without a throws clause and makes this class fail to
   * initialize.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static
  {
    MAP = new DbBbObjectMap((layoutClass == null ? (layoutClass = LayoutDbMap.classForName("blackboard.portal.data.Layout")) : layoutClass), "layout");
    // The primary key is an output on insert and unused on update, so the key is read back after
    // an insert and never written by an update.
    MAP.addMapping(new DbIdMapping("Id", Layout.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("LayoutFamilyId", LayoutFamily.DATA_TYPE, "layout_family_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("DefaultInd", "default_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("UIStyle", "layout_ui_style", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("MenuUIStyle", "menu_layout_ui_style", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("MenuColumnWidth", "menu_column_width", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("ContentColumn1", "content_column_1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("ContentColumn2", "content_column_2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Each Layout.Type is stored as a one-letter code, for example USER as "U"; setDefault names
    // Layout.Type.DEFAULT as the fallback value.
    DbBbEnumMapping ltMap = new DbBbEnumMapping("LayoutType", "layout_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    ltMap.bind(Layout.Type.COURSE, "C");
    ltMap.bind(Layout.Type.DEFAULT_LAYOUT, "D");
    ltMap.bind(Layout.Type.USER, "U");
    ltMap.setDefault(Layout.Type.DEFAULT);
    MAP.addMapping(ltMap);
    // Same pattern for the menu width type: "P" for percentage, "X" for pixel, with
    // MenuColumnWidthType.DEFAULT as the fallback value.
    DbBbEnumMapping lmwtMap = new DbBbEnumMapping("MenuColumnWidthType", "menu_column_width_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    lmwtMap.bind(Layout.MenuColumnWidthType.PERCENTAGE, "P");
    lmwtMap.bind(Layout.MenuColumnWidthType.PIXEL, "X");
    lmwtMap.setDefault(Layout.MenuColumnWidthType.DEFAULT);
    MAP.addMapping(lmwtMap);
  }

}
