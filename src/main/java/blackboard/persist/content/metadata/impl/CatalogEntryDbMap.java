/*
 * Describes how a catalog entry maps onto the meta_catalog table: its own key, the key of the
 * owning metadata record in meta_main_pk1, and two text columns for the entry value and its
 * source. The metadata loader's heavyweight path selects these rows through this map by
 * MetadataId.
 */
package blackboard.persist.content.metadata.impl;

import blackboard.data.content.metadata.CatalogEntry;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Data access object mapping for data in a BbObject or DbBbObject
 * to a database row in a database table.
 */
public class CatalogEntryDbMap
{
  static Class catalogEntryClass = null;
  public static DbBbObjectMap MAP = null;

  static {

    try
    {
    // The class object is looked up by name once and cached in catalogEntryClass; the map is then
    // bound to the meta_catalog table.
    MAP = new DbBbObjectMap ((catalogEntryClass == null?(catalogEntryClass = Class.forName("blackboard.data.content.metadata.CatalogEntry")):catalogEntryClass), "meta_catalog");
    // Id is the only mapping here whose last argument is true, and its Use pair (OUTPUT, NONE)
    // differs from the INPUT, INPUT pair of every other column.
    MAP.addMapping (new DbIdMapping ("Id", CatalogEntry.DATA_TYPE,
      "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // meta_main_pk1 holds the key of the owning row in meta_main, which is the column the loader
    // filters on.
    MAP.addMapping (new DbIdMapping ("MetadataId", Metadata.DATA_TYPE,
      "meta_main_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("Value",
      "g_catalog_entry", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("Source",
      "g_catalog_source", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
    catch(ClassNotFoundException exception)
    {
      // A static initializer cannot throw the checked ClassNotFoundException, so it is rethrown as
      // an Error and class initialization fails.
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }
}
