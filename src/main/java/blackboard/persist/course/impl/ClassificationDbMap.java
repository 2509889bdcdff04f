/*
 * Defines, once when the class loads, how Classification objects map to the classifications table.
 * The property names here, such as RowStatus and Id, are the ones the loader uses in addWhere and
 * addOrderBy.
 */
package blackboard.persist.course.impl;

import blackboard.data.course.Classification;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class ClassificationDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class classificationClass;

  static
  {
    MAP = new DbBbObjectMap (classificationClass ==  null ? (classificationClass = classForName ("blackboard.data.course.Classification")): classificationClass, "classifications");
    MAP.addMapping (new DbIdMapping ("Id", Classification.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // DataSourceId is typed with DataType.NULL_DATA_TYPE. ParentId below uses
    // Classification.DATA_TYPE, because the loader looks it up among ids of this same table.
    MAP.addMapping (new DbIdMapping ("DataSourceId", DataType.NULL_DATA_TYPE, "data_src_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("BatchUid", "batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The loader's cache reads only rows where this column is 0.
    MAP.addMapping (new DbIntegerMapping ("RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbIdMapping ("ParentId", Classification.DATA_TYPE, "parent_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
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
