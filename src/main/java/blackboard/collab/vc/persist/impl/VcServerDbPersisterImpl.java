/*
 * Writes and deletes VcServer rows through the base persister using VcServerDbMap.MAP. persist
 * hands the object to doPersist. deleteById builds a delete procedure query keyed by the Id
 * property and runs it. Each single-argument method passes a null connection to its two-argument
 * twin.
 */
package blackboard.collab.vc.persist.impl;

import blackboard.collab.vc.data.VcServer;
import blackboard.collab.vc.persist.VcServerDbPersister;
import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

/**
 * VcServer Db Persister
 */
public class VcServerDbPersisterImpl
    extends NewBaseDbPersister
    implements VcServerDbPersister
{
  public void persist(VcServer vs)
      throws ValidationException, PersistenceException
  {
    persist(vs, null);
  }

  public void persist(VcServer vs, Connection c)
      throws ValidationException, PersistenceException
  {
    super.doPersist(VcServerDbMap.MAP, vs, c);
  }

  public void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(VcServerDbMap.MAP);
    // The parameter is named by the map's Id property, which VcServerDbMap binds to pk1.
    query.addParameter("Id", id);
    super.runQuery(query, c);
  }

}
