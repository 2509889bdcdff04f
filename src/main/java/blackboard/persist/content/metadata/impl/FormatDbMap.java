/*
 * Maps a metadata format onto the meta_formats table, which holds only a key and a text value.
 * Unlike catalog entries and contributors, a format row carries no metadata key. Instead, the
 * metadata row points at it, and the loader joins on mm.meta_format_pk1 = mf.pk1.
 */
package blackboard.persist.content.metadata.impl;

import blackboard.data.content.metadata.Format;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Data access object mapping for objects in a BbObject or DbBbObject
 * to a database row in a database table.
 */
public class FormatDbMap
{
  static Class formatClass = null;
  public static DbBbObjectMap MAP = null;

  static {

    try
    {
    MAP = new DbBbObjectMap ((formatClass == null?(formatClass = Class.forName("blackboard.data.content.metadata.Format")):formatClass), "meta_formats");
    // pk1 is the column that the heavyweight metadata queries join against.
    MAP.addMapping (new DbIdMapping ("Id", Format.DATA_TYPE,
      "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping (new DbStringMapping ("Value",
      "value", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
    catch(ClassNotFoundException exception)
    {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }
}
