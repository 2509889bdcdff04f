/*
 * Maps the main metadata record onto the meta_main table: key, modification date, owning content
 * item, format reference, row status, general description and language, and rights fields. The
 * loader uses this map for lightweight selects by Id or ContentId, and as the mm side of its
 * joins. Format details live in FormatDbMap and are attached only by the heavyweight queries.
 */
package blackboard.persist.content.metadata.impl;

import blackboard.data.content.Content;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * This is the database mapping for the metadata record itself, including
 * the reference to its format.
 */
public class MetadataDbMap
{
  static Class metadataClass = null;
  public static DbBbObjectMap MAP = null;

  static {

    try
    {
    MAP = new DbBbObjectMap ((metadataClass == null?(metadataClass = Class.forName("blackboard.data.content.metadata.Metadata")):metadataClass), "meta_main");
    MAP.addMapping (new DbIdMapping ("Id", Metadata.DATA_TYPE,
      "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // ModifiedDate is the only mapping here with NONE for both uses, unlike the INPUT, INPUT pair
    // on the data columns.
    MAP.addMapping (new DbCalendarMapping ("ModifiedDate",
      "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping (new DbIdMapping ("ContentId", Content.DATA_TYPE,
      "course_contents_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // FormatId is given DataType.NULL_DATA_TYPE rather than a format data type; its column is the
    // one the heavy queries join to meta_formats.pk1.
    MAP.addMapping (new DbIdMapping ("FormatId", DataType.NULL_DATA_TYPE,
      "meta_format_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The loader only returns rows whose row_status is 0, both in its lightweight where clause and
    // in its SQL.
    MAP.addMapping (new DbIntegerMapping ("RowStatus",
      "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping (new DbStringMapping ("Description",
      "general_description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("Language",
      "general_language", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping (new DbBooleanMapping ("IsNoCost",
      "rights_cost", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbBooleanMapping ("HasRestrictions",
      "copyright_or_restriction", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("RestrictionDescription",
      "c_or_r_description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
    catch(ClassNotFoundException exception)
    {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }
}
