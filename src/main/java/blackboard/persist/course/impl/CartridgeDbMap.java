/*
 * Builds, once when the class loads, the mapping between Cartridge objects and the cartridge table
 * that the loader and persister use for every query. Each mapping pairs a property name, which
 * addWhere calls use, with a column.
 */
package blackboard.persist.course.impl;

import blackboard.data.course.Cartridge;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CartridgeDbMap
{
  public static DbBbObjectMap MAP = null;

  /**
   * Holds the Class for Cartridge once it has been looked up; the check in the static block fills
   * it only while it is still null.
   */
  static Class cartridgeClass;

  static
  {
    MAP = new DbBbObjectMap (cartridgeClass == null ? (cartridgeClass = classForName ("blackboard.data.course.Cartridge")) : cartridgeClass, "cartridge");
    MAP.addMapping (new DbIdMapping ("Id", Cartridge.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // The two timestamp mappings pass Use.NONE in both positions, unlike the string fields, which
    // pass Use.INPUT.
    MAP.addMapping (new DbCalendarMapping ("CreatedDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping (new DbCalendarMapping ("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping (new DbStringMapping ("Identifier", "cartridge_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("PublisherName", "publisher_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class classForName (String className)
  {
    try
    {
      return Class.forName (className);
    }
    catch (ClassNotFoundException e)
    {
      // A lookup failure becomes an Error, which passes out of the static block unwrapped, so the
      // class cannot be initialized.
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }

}
