/*
 * Builds one static map that ties the PersonalInformationAccess class to the USER_COLUMN_ACCESS
 * table and registers one mapping per column. The class is looked up by name and cached in a
 * static field, then the static block adds each column mapping to MAP in order. The loader builds
 * its select queries from MAP and filters by mapping name, so "Column Name" here must match the
 * loader's where clause.
 */
package blackboard.persist.system.impl;

import blackboard.data.system.PersonalInformationAccess;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * The database map for the USER_COLUMN_ACCESS table.
 *
 * @see blackboard.data.system.PersonalInformationAccess
 */

public class PersonalInformationAccessDbMap
{
  /**
   * Still null when MAP's initializer runs, because it has no initializer of its own, so the name
   * lookup happens during class initialization.
   */
  static Class personalInformationAccessClass;

  /**
   * The object map for PersonalInformationAccess.
   */
  public static DbBbObjectMap MAP = new DbBbObjectMap(
      personalInformationAccessClass != null ? personalInformationAccessClass :
          (personalInformationAccessClass = classForName("blackboard.data.system.PersonalInformationAccess")), "USER_COLUMN_ACCESS");

  /**
   * Must stay below MAP's declaration, because static initializers run in textual order and this
   * block uses MAP.
   */
  static
  {
    // Unlike every other mapping, the id uses OUTPUT and NONE instead of INPUT and INPUT, and it
    // is the only one passed true.
    MAP.addMapping(new DbIdMapping("Id", PersonalInformationAccess.DATA_TYPE,
        "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // The loader passes this exact name to addWhere, so renaming it breaks loadByColumnName.
    MAP.addMapping(new DbStringMapping("Column Name", "column_name",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("DefaultDisplaySequence", "default_display_seq",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("DefaultDisplayTitle", "default_display_title",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("DefaultIsDisplayed", "default_display_ind",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("DefaultIsEditable", "default_edit_ind",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("DisplaySequence", "display_seq",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("DisplayTitle", "display_title",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsDisplayed", "display_ind",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsEditable", "edit_ind",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class classForName(String className)
  {
    try
    {
    return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrows as an Error so the failure can escape a static initializer, keeping the original
      // message.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
