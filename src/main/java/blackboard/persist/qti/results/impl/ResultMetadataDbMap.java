/*
 * Defines a column map for qti_result_data that covers only the metadata: pk1, the result type,
 * and the added and modified dates. The map is built once in the static initializer when the class
 * loads. It targets the same table as ResultObjectDbMap.RESULT_OBJECT_MAP but leaves out the
 * content columns.
 */
package blackboard.persist.qti.results.impl;

import blackboard.data.qti.results.ResultMetadata;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

/**
 * Database mapping for the metadata columns of qti_result_data.
 */
public class ResultMetadataDbMap
{
  public static DbBbObjectMap RESULT_METADATA_MAP = null;

  static Class resultMetadataClass;
  
  static
  {
    DbBbEnumMapping BBMD_RESULT_TYPE
      = new DbBbEnumMapping("bbmd_resulttype", "bbmd_resulttype", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // These codes must match the bindings in ResultObjectDbMap, because both maps read and write
    // the same bbmd_resulttype column; for example, ITEM is stored as "3" in both.
    BBMD_RESULT_TYPE.bind(ResultMetadata.BbmdResultType.ASSESSMENT, "1");
    BBMD_RESULT_TYPE.bind(ResultMetadata.BbmdResultType.SECTION, "2");
    BBMD_RESULT_TYPE.bind(ResultMetadata.BbmdResultType.ITEM, "3");
    BBMD_RESULT_TYPE.bind(ResultMetadata.BbmdResultType.SUMMARY, "4");
    BBMD_RESULT_TYPE.setDefault(ResultMetadata.BbmdResultType.DEFAULT);

    RESULT_METADATA_MAP
      = new DbBbObjectMap(resultMetadataClass == null ? (resultMetadataClass = 
          classForName("blackboard.data.qti.results.ResultMetadata")) : resultMetadataClass, "qti_result_data");

    // Here pk1 uses NONE for both insert and update, whereas RESULT_OBJECT_MAP marks it as OUTPUT
    // on insert.
    RESULT_METADATA_MAP.addMapping(new DbIdMapping("Id", ResultMetadata.DATA_TYPE, "pk1", DbMapping.Use.NONE, DbMapping.Use.NONE, true));
    RESULT_METADATA_MAP.addMapping(BBMD_RESULT_TYPE);
    RESULT_METADATA_MAP.addMapping(new DbCalendarMapping("bbmd_date_added", "bbmd_date_added", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    RESULT_METADATA_MAP.addMapping(new DbCalendarMapping("bbmd_date_modified", "bbmd_date_modified", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
  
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
