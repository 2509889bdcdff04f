/*
 * Maps grading scale objects onto the gradebook_translator table. A static block builds one shared
 * map, registering one mapping per property and column pair, and getObjectClass lets each row
 * choose its own class from its stored scale type. Loaders and persisters reach the table through
 * the public MAP field, so every mapping has to be added before that field is used.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.course.Course;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

import java.sql.ResultSet;
import java.sql.SQLException;

//------ Summary -------------------------------------------------------------------
//The OutcomeDefinitionScale class represents a grading scale.  The same data object
// can represent different scale types like percent, score, tabular, text, etc.
//----------------------------------------------------------------------------------

public class OutcomeDefinitionScaleDbMap extends DbBbObjectMap
{
  /**
   * Shared map built once, when the class is initialised; it is null only until the static block
   * has run.
   */
  public static DbBbObjectMap MAP = null;


  /**
   * Caches the loaded scale class; the static block fills it through loadClass the first time,
   * while it is still null.
   */
  static Class outcomeDefinitionScaleClass;

  static
  {
    MAP = new OutcomeDefinitionScaleDbMap((outcomeDefinitionScaleClass==null) ? (outcomeDefinitionScaleClass = loadClass("blackboard.data.gradebook.impl.OutcomeDefinitionScale")) : outcomeDefinitionScaleClass,"gradebook_translator");

    // The primary key is the only mapping whose last argument is true. Its uses are OUTPUT and
    // NONE, while every other column here takes INPUT for both.
    MAP.addMapping(new DbIdMapping("Id", OutcomeDefinitionScale.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Creation and modification times are stored under the property names ctime and mtime.
    MAP.addMapping(new DbCalendarMapping("ctime", "date_added", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("mtime","date_modified",  DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbBooleanMapping("TableInd", "table_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("percentageInd", "percentage_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("numericInd", "numeric_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("UserDefined", "user_defined", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Scale types are stored as one-letter codes. For example, PERCENT is written to scale_type as
    // "P", and "P" is read back as PERCENT, so each enum value needs its own distinct code.
    DbBbEnumMapping typeMapping = new DbBbEnumMapping("Type", "scale_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    typeMapping.bind(OutcomeDefinitionScale.Type.PERCENT, "P");
    typeMapping.bind(OutcomeDefinitionScale.Type.SCORE, "S");
    typeMapping.bind(OutcomeDefinitionScale.Type.TABULAR, "T");
    typeMapping.bind(OutcomeDefinitionScale.Type.TEXT, "X");
    typeMapping.bind(OutcomeDefinitionScale.Type.COMPLETE, "C");

    // Added only after all five bindings, so the lookup of "Type" in getObjectClass finds the
    // complete mapping.
    MAP.addMapping(typeMapping);
  }

  public OutcomeDefinitionScaleDbMap(Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }


  /**
   * Reads the current row's scale_type column through the registered "Type" mapping and returns
   * the class that the decoded Type reports. A row coded "T", for instance, yields the class of
   * TABULAR.
   */
  public Class getObjectClass(ResultSet rst, String strTableAlias) throws SQLException, PersistenceException
  {
     DbMapping map = getMapping("Type");
     OutcomeDefinitionScale.Type type = (OutcomeDefinitionScale.Type)map.unmarshall(null, rst, strTableAlias);

     return type.getObjectClass();
  }

  /**
   * Utility method used to safely load classes used by the static initializer. If the
   * class is not found, generate an appropriate error.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrows as an Error, which Java lets escape a static initializer unchanged, so
      // initialisation of this class fails when the named data class cannot be found.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
