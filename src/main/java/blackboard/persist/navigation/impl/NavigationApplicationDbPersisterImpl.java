/*
 * Saves and deletes navigation applications through NavigationApplicationDbMap. After each write
 * that returns normally, it asks the persistence manager to refresh the loader named
 * "NavigationApplicationDbLoader". The single-argument methods pass a null connection to the
 * two-argument ones.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.ValidationException;
import blackboard.data.navigation.NavigationApplication;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.navigation.NavigationApplicationDbPersister;

import java.sql.Connection;

public class NavigationApplicationDbPersisterImpl extends NewBaseDbPersister implements NavigationApplicationDbPersister
{
  @Override
  public void persist(NavigationApplication target) throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  @Override
  public void persist(NavigationApplication target, Connection con) throws ValidationException, PersistenceException
  {
      super.doPersist(NavigationApplicationDbMap.MAP, target, con);
      // Reached only if doPersist returns normally; an exception leaves the cache untouched.
      notifyCache();
  }

  @Override
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  @Override
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(NavigationApplicationDbMap.MAP);
    // "Id" must match the mapping name in NavigationApplicationDbMap.
    query.addParameter("Id", id);
    super.runQuery(query, con);
    notifyCache();
  }
  
  private void notifyCache() throws PersistenceException
{
    // The name must equal the one NavigationApplicationDbLoaderImpl uses in its cache keys and
    // filter.
    _pm.refreshLoader("NavigationApplicationDbLoader");
  }
}
