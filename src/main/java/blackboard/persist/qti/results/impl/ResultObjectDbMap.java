/*
 * Builds two column maps in the static initializer, both bound to the ResultObject class.
 * RESULT_OBJECT_MAP covers the qti_result_data row and RESULT_STRUCTURE_MAP covers the
 * x_qti_result_data table. Other code looks mappings up by their logical name:
 * AsiObjectIdCriterion calls getMapping("AsiObjectId"), and the persister uses "Id" and
 * "AsiPlirId". Renaming a mapping therefore breaks those lookups.
 */
package blackboard.persist.qti.results.impl;

import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.results.ResultMetadata;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Database mappings for qti_result_data and its structure table x_qti_result_data.
 */
public class ResultObjectDbMap
{
  public static DbBbObjectMap RESULT_OBJECT_MAP = null;

  public static DbBbObjectMap RESULT_STRUCTURE_MAP = null;

  static Class resultObjectClass;

  static
  {
    RESULT_OBJECT_MAP
      = new DbBbObjectMap(resultObjectClass == null ? (resultObjectClass = 
          classForName("blackboard.data.qti.results.ResultObject")) : resultObjectClass, "qti_result_data");
    RESULT_OBJECT_MAP.addMapping(new DbIdMapping("Id", ResultObject.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    RESULT_OBJECT_MAP.addMapping(new DbIdMapping("ContainerId", ResultObject.DATA_TYPE, "parent_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Typed with AsiObject.DATA_TYPE rather than the result's own data type, since the column
    // holds a key from the qti_asi_data side.
    RESULT_OBJECT_MAP.addMapping(new DbIdMapping("AsiObjectId", AsiObject.DATA_TYPE, "qti_asi_data_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    RESULT_OBJECT_MAP.addMapping(new DbStringMapping("AsiPlirId", "asi_plirid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    RESULT_OBJECT_MAP.addMapping(new DbStringMapping("AsiTitle", "asi_title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    RESULT_OBJECT_MAP.addMapping(new DbIntegerMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The data column goes through ResultDataMapping, so the whole result content is stored as one
    // XML CLOB produced by Castor.
    RESULT_OBJECT_MAP.addMapping(new ResultDataMapping("Data", "data", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    
    DbBbEnumMapping BBMD_RESULT_TYPE  = new DbBbEnumMapping("bbmd_resulttype", "bbmd_resulttype", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // Uses the same code table as ResultMetadataDbMap; for example, SUMMARY is written as "4".
    // Keep the two maps in step.
    BBMD_RESULT_TYPE.bind(ResultMetadata.BbmdResultType.ASSESSMENT, "1");
    BBMD_RESULT_TYPE.bind(ResultMetadata.BbmdResultType.SECTION, "2");
    BBMD_RESULT_TYPE.bind(ResultMetadata.BbmdResultType.ITEM, "3");
    BBMD_RESULT_TYPE.bind(ResultMetadata.BbmdResultType.SUMMARY, "4");
    BBMD_RESULT_TYPE.setDefault(ResultMetadata.BbmdResultType.DEFAULT);

    RESULT_OBJECT_MAP.addMapping(BBMD_RESULT_TYPE);
    RESULT_OBJECT_MAP.addMapping(new DbCalendarMapping("bbmd_date_added", "bbmd_date_added", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    RESULT_OBJECT_MAP.addMapping(new DbCalendarMapping("bbmd_date_modified", "bbmd_date_modified", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // resultObjectClass was already set by the first lookup above, so this reuses the cached class
    // instead of calling classForName again.
    RESULT_STRUCTURE_MAP
      = new DbBbObjectMap(resultObjectClass == null ? (resultObjectClass = 
          classForName("blackboard.data.qti.results.ResultObject")) : resultObjectClass, "x_qti_result_data");
    // Both key columns are typed as ResultObject ids, so each row relates two result rows and
    // carries an integer distance between them.
    RESULT_STRUCTURE_MAP.addMapping(new DbIdMapping("AncestorId", ResultObject.DATA_TYPE, "ancestor_pk1", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    RESULT_STRUCTURE_MAP.addMapping(new DbIdMapping("DescendantId", ResultObject.DATA_TYPE, "descendant_pk1", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    RESULT_STRUCTURE_MAP.addMapping(new DbIntegerMapping("Distance", "distance", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
  }

  /**
   * Turns a missing class into NoClassDefFoundError. Because it is called from the static
   * initializer, a failed lookup ends class initialization with that error.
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
}
