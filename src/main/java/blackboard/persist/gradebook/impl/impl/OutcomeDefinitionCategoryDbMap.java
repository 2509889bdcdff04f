/*
 * Defines, once at class load, the static map between OutcomeDefinitionCategory objects and the
 * gradebook_type table. The static block creates MAP and adds ten property-to-column mappings in
 * turn. Loaders and persisters in this package build their queries and writes from it. The
 * loader's list query reuses its column list and table name.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.course.Course;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OutcomeDefinitionCategoryDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class outcomeDefinitionCategoryClass;
  static
  {
    // The class field is null on the first run, so the class is loaded by name once and cached.
    MAP = new DbBbObjectMap(outcomeDefinitionCategoryClass == null ? 
        (outcomeDefinitionCategoryClass = 
          loadClass("blackboard.data.gradebook.impl.OutcomeDefinitionCategory")) : 
        outcomeDefinitionCategoryClass,
        "gradebook_type");
        
    // outcome definition category id
    DbIdMapping idMapping = new DbIdMapping("Id", 
        OutcomeDefinitionCategory.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, 
        DbMapping.Use.NONE, true);
    // pk1 is the only mapping created with the last constructor flag set to true and with NONE as
    // its second use.
    MAP.addMapping(idMapping);
    // course id
    DbIdMapping courseIdMapping = new DbIdMapping("courseId",
        Course.DATA_TYPE, "crsmain_pk1", 
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    MAP.addMapping(courseIdMapping);
    // title
    DbStringMapping titleMap = new DbStringMapping("title", "name", 
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // Property title is stored in column name; the loader filters on the property "title" but
    // sorts on the column "name".
    MAP.addMapping(titleMap);
    // description
    DbStringMapping descriptionMap = new DbStringMapping("description",
        "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    MAP.addMapping(descriptionMap);
    // weight
    DbFloatMapping weightMap = new DbFloatMapping("weight", "weight",
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    MAP.addMapping(weightMap);
    // user defined ind
    DbBooleanMapping userDefinedMap = new DbBooleanMapping("isUserDefined",
        "user_defined_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // The boolean properties isUserDefined, isCalculated and isScorable each map to an _ind
    // column.
    MAP.addMapping(userDefinedMap);
    // calculated ind
    DbBooleanMapping calculatedMap = new DbBooleanMapping("isCalculated",
        "calculated_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    MAP.addMapping(calculatedMap);
    // scorable
    DbBooleanMapping scorableMap = new DbBooleanMapping("isScorable",
        "scorable_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    MAP.addMapping(scorableMap);
    // date created
    DbCalendarMapping dateCreatedMap = new DbCalendarMapping("dateCreated",
        "date_added", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // dateCreated maps to date_added, not to a column named after the property.
    MAP.addMapping(dateCreatedMap);
    // date modified
    DbCalendarMapping dateModifiedMap = new DbCalendarMapping("dateModified",
        "date_modified", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    MAP.addMapping(dateModifiedMap);
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // The checked ClassNotFoundException becomes an Error, which a static initializer rethrows
      // as is, so a missing class leaves this map class unusable.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
