/*
 * Maps LayoutUIStyle objects to the layout_ui_style table: an id, a label, the style name, colors
 * stored as strings and an integer border size. The static block fills MAP after its field
 * initializer has created it.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.portal.data.LayoutUIStyle;

public class LayoutUIStyleDbMap
{
  /**
   * Text-order initialization leaves layoutUIStyleClass null at this point, so findClass runs here
   * and stores the class.
   */
  public static DbBbObjectMap MAP = new DbBbObjectMap(LayoutUIStyleDbMap.layoutUIStyleClass == null ? (LayoutUIStyleDbMap.layoutUIStyleClass = findClass("blackboard.portal.data.LayoutUIStyle")) : LayoutUIStyleDbMap.layoutUIStyleClass, "layout_ui_style");
  static Class layoutUIStyleClass;

  static
  {
    MAP.addMapping(new DbIdMapping("Id", LayoutUIStyle.DATA_TYPE, "pk1", Use.OUTPUT, Use.NONE, true));
    MAP.addMapping(new DbStringMapping("Label", "label", Use.INPUT, Use.INPUT, false));
    // The UiStyle property is stored in a column that shares the table's name, layout_ui_style.
    MAP.addMapping(new DbStringMapping("UiStyle", "layout_ui_style", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("BackgroundColor", "background_color", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("BorderColor", "border_color", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("BorderSize", "border_size", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("TitleBackgroundColor", "title_background_color", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("TitleColor", "title_color", Use.INPUT, Use.INPUT, false));
  }

  /**
   * An Error can leave a static initializer; ClassNotFoundException, being checked, could not.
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
