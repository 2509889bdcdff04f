/*
 * Saves and deletes navigation items through NavigationItemDbMap. After each write that returns
 * normally, it calls the persistence manager's refreshLoader with "NavigationItemDbLoader". The
 * single-argument methods delegate with a null connection.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.ValidationException;
import blackboard.data.navigation.NavigationItem;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.navigation.NavigationItemDbPersister;

import java.sql.Connection;

public class NavigationItemDbPersisterImpl extends NewBaseDbPersister implements NavigationItemDbPersister
{
  @Override
  public void persist(NavigationItem target) throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  @Override
  public void persist(NavigationItem target, Connection con) throws ValidationException, PersistenceException
  {
      super.doPersist(NavigationItemDbMap.MAP, target, con);
      // Skipped if doPersist throws, so a failed save triggers no refresh.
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
    DeleteProcedureQuery query = new DeleteProcedureQuery(NavigationItemDbMap.MAP);
    // "Id" must match the mapping name in NavigationItemDbMap.
    query.addParameter("Id", id);
    super.runQuery(query, con);
    notifyCache();
  }
  
  private void notifyCache() throws PersistenceException
{
    // Must match the loader name used in NavigationItemDbLoaderImpl's cache keys and filter.
    _pm.refreshLoader("NavigationItemDbLoader");
  }
}
