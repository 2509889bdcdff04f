/*
 * Builds, once when the class loads, the map between gradebook_main columns and OutcomeDefinition
 * properties that the loader uses to read and filter rows. The static block resolves the data
 * class by name, creates the map and registers one mapping per column, pairing a property name
 * with its column name and two use flags. Loaders address columns by property name, so "courseId"
 * in a where clause resolves to crsmain_pk1 and "categoryId" to gradebook_type_pk1. Because all of
 * this runs in the static block, MAP is complete before any loader method can read it.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Data map for the {@link OutcomeDefinition} gradebook item.
 * 
 * @see blackboard.persist.impl.mapping.DbBbObjectMap
 */
public class OutcomeDefinitionDbMap
{
  /**
   * Assigned once by the static block below; every SimpleSelectQuery in the loader is built from
   * it, and its table name is also used for the OD alias in the joined outcome query.
   */
  static public DbBbObjectMap MAP = null;
  /**
   * Static field initializers run before the static block, so this is always null when the ternary
   * below checks it, and the class is always resolved through loadClass.
   */
  static Class outcomeDefinitionClass = null;

  // Initialization for the OutcomeDefinition map
  static
  {
    // The table name given here is the one getTableName returns, so the loader's raw join on
    // OD.pk1 and OD.crsmain_pk1 depends on the column names registered below staying in step with
    // this table.
    MAP = new DbBbObjectMap(outcomeDefinitionClass == null?
      (outcomeDefinitionClass = loadClass("blackboard.data.gradebook.impl.OutcomeDefinition")): outcomeDefinitionClass,
      "gradebook_main");
    // The data type is built from a class name string and is used only to type the Id read from
    // qti_asi_data_pk1.
    DataType ASI_OBJECT_DATA_TYPE = new DataType("blackboard.data.qti.asi.AsiObject");
      
    // pk1
    MAP.addMapping(new DbIdMapping("Id", OutcomeDefinition.DATA_TYPE, 
      "pk1", 
      DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

    // qti_asi_data_pk1
    MAP.addMapping(new DbIdMapping("asiObjectId", ASI_OBJECT_DATA_TYPE, 
      "qti_asi_data_pk1", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // crsmain_pk1
    MAP.addMapping(new DbIdMapping("courseId", Course.DATA_TYPE, 
      "crsmain_pk1", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // course_contents_pk1
    MAP.addMapping(new DbIdMapping("contentId", Content.DATA_TYPE, 
      "course_contents_pk1", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // gradebook_type_pk1
    MAP.addMapping(new DbIdMapping("categoryId", OutcomeDefinitionCategory.DATA_TYPE, 
      "gradebook_type_pk1", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      
    // gradebook_translator_pk1
    MAP.addMapping(new DbIdMapping("scaleId", OutcomeDefinitionScale.DATA_TYPE, 
      "gradebook_translator_pk1", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // title
    MAP.addMapping(new DbStringMapping("title", 
      "title", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // description
    MAP.addMapping(new DbStringMapping("description", 
      "description", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
   
    // position
    MAP.addMapping(new DbIntegerMapping("position",
      "position", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // due_date
    MAP.addMapping(new DbCalendarMapping("date", 
      "due_date", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
 
    // linkrefid
    MAP.addMapping(new DbStringMapping("linkId", 
      "linkrefid", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // possible
    MAP.addMapping(new DbFloatMapping("possible", 
      "possible", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // weight
    MAP.addMapping(new DbFloatMapping("weight", 
      "weight", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // visible_ind
    MAP.addMapping(new DbBooleanMapping("isVisible", 
      "visible_ind", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // ignore_unscored_attempts_ind
    MAP.addMapping(new DbBooleanMapping("ignoreUnscoredAttempts",
      "ignore_unscored_attempts_ind",
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // calculated_ind
    DbBbEnumMapping calculationTypeMapping = new DbBbEnumMapping("calculationType", 
      "calculated_ind", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // Each enum value is stored as a one-character code in calculated_ind, so a row holding W
    // reads back as WEIGHTED_TOTAL; the codes need to stay distinct for that read to be
    // unambiguous.
    calculationTypeMapping.bind(OutcomeDefinition.CalculationType.TOTAL, "T");
    calculationTypeMapping.bind(OutcomeDefinition.CalculationType.WEIGHTED_TOTAL, "W");
    calculationTypeMapping.bind(OutcomeDefinition.CalculationType.NON_CALCULATED, "N");
    MAP.addMapping(calculationTypeMapping);

    // scorable_ind
    MAP.addMapping(new DbBooleanMapping("isScorable", 
      "scorable_ind", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // date_added
    MAP.addMapping(new DbCalendarMapping("dateCreated", 
      "date_added", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // date_modified
    MAP.addMapping(new DbCalendarMapping("dateModified", 
      "date_modified", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // ext_atmpt_handler_url
    MAP.addMapping(new DbStringMapping("handlerUrl", 
      "ext_atmpt_handler_url", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // ext_asmt_analysis_url
    MAP.addMapping(new DbStringMapping("analysisUrl", 
      "ext_asmt_analysis_url", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // score_provider_handle
    MAP.addMapping(new DbStringMapping("scoreProviderHandle", 
      "score_provider_handle", 
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  /**
   * Resolves a class by its fully qualified name, and a ClassNotFoundException becomes a
   * NoClassDefFoundError; since that is an Error, it leaves the static block unwrapped and later
   * uses of this class fail too.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Only the message of the checked exception is kept; it is not attached as the cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
