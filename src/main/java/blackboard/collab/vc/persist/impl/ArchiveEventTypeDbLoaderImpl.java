/*
 * Loads ArchiveEventType rows through the base loader using ArchiveEventTypeDbMap.MAP, either one
 * by Id or all of them. Each overload without a connection passes null to the overload that takes
 * one.
 */
package blackboard.collab.vc.persist.impl;

import blackboard.base.BbList;
import blackboard.collab.vc.data.ArchiveEventType;
import blackboard.collab.vc.persist.ArchiveEventTypeDbLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * ArchiveEventType Db Loader
 */
public class ArchiveEventTypeDbLoaderImpl
    extends NewBaseDbLoader
    implements ArchiveEventTypeDbLoader
{
  /**
   * Load ArchiveEventType by persistent ID (PK1).
   *
   * @return ArchiveEventType.
   */
  public ArchiveEventType loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * Load ArchiveEventType by persistent ID (PK1) using the given connection.
   *
   * @return ArchiveEventType.
   */
  public ArchiveEventType loadById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ArchiveEventTypeDbMap.MAP);
    query.addWhere("Id", id);
    return (ArchiveEventType) super.loadObject(query, c);
  }

  public BbList loadAll()
      throws KeyNotFoundException, PersistenceException
  {
    return loadAll(null);
  }
  
  public BbList loadAll(Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    // No where clause or order is added, so every type row is returned. ArchiveEventDbMap builds
    // its key table from this list, and there the order matters only if two types share a key.
    SimpleSelectQuery query = new SimpleSelectQuery(ArchiveEventTypeDbMap.MAP);
    return (BbList) super.loadList(query, c);
  }

}
