/*
 * Maps a metadata contributor onto the meta_contributor table: its key, the owning metadata
 * record's key and four text columns for person, role, organization and date. During a heavyweight
 * load, rows are attached to a Metadata by MetadataId, so one metadata record can have many
 * contributors.
 */
package blackboard.persist.content.metadata.impl;

import blackboard.data.content.metadata.Contributor;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Data access object mapping for data in a BbObject or DbBbObject
 * to a database row in a database table.
 */
public class ContributorDbMap
{
  static Class contributorClass = null;
  public static DbBbObjectMap MAP = null;

  static {

    try
    {
    MAP = new DbBbObjectMap ((contributorClass == null?(contributorClass = Class.forName("blackboard.data.content.metadata.Contributor")):contributorClass), "meta_contributor");
    MAP.addMapping (new DbIdMapping ("Id", Contributor.DATA_TYPE,
      "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // Links each contributor row to its metadata record; many rows may share one meta_main_pk1.
    MAP.addMapping (new DbIdMapping ("MetadataId", Metadata.DATA_TYPE,
      "meta_main_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("Name",
      "lc_person", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("Role",
      "lc_role", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping (new DbStringMapping ("Organization",
      "lc_organization", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Date is mapped as a plain string column, not through a calendar mapping as ModifiedDate is
    // in the metadata map, so no date conversion happens here.
    MAP.addMapping (new DbStringMapping ("Date",
      "lc_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
    catch(ClassNotFoundException exception)
    {
      // Because NoClassDefFoundError is an Error, it leaves the static initializer unwrapped, and
      // any later use of this class fails too.
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }
}
