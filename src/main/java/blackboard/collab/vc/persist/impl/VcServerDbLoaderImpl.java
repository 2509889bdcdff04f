/*
 * Loads VcServer rows through the base loader with VcServerDbMap.MAP: one by Id, only the online
 * ones, or all of them. Each overload without a connection passes null to the twin that takes one.
 * The two list methods differ only in the filter and ordering they add to the query.
 */
package blackboard.collab.vc.persist.impl;

import blackboard.base.BbList;
import blackboard.collab.vc.data.VcServer;
import blackboard.collab.vc.persist.VcServerDbLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * VcServer Db Loader
 */
public class VcServerDbLoaderImpl
    extends NewBaseDbLoader
    implements VcServerDbLoader
{
  /**
   * Load VcServer by persistent ID (PK1).
   *
   * @return VcServer.
   */
  public VcServer loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * Load VcServer by persistent ID (PK1) using the given connection.
   *
   * @return VcServer.
   */
  public VcServer loadById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(VcServerDbMap.MAP);
    query.addWhere("Id", id);
    return (VcServer) super.loadObject(query, c);
  }

  public BbList loadOnlineServers()
      throws KeyNotFoundException, PersistenceException
  {
    return loadOnlineServers(null);
  }

  public BbList loadOnlineServers(Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(VcServerDbMap.MAP);
    // IsOnline maps to the online_ind boolean column, so only rows whose flag is true are
    // returned. They are ordered by Id, the pk1 column.
    query.addWhere("IsOnline", new Boolean(true));
    query.addOrderBy("Id");
    return (BbList) super.loadList(query, c);
  }

  public BbList loadAllServers()
      throws KeyNotFoundException, PersistenceException
  {
    return loadAllServers(null);
  }

  public BbList loadAllServers(Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    // Unlike loadOnlineServers, no filter or order is set, so offline servers are included and no
    // ordering is requested.
    SimpleSelectQuery query = new SimpleSelectQuery(VcServerDbMap.MAP);
    return (BbList) super.loadList(query, c);
  }

}
