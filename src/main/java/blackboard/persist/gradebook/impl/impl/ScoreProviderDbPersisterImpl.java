/*
 * Saves and deletes score providers through ScoreProviderDbMap.MAP, checking a permission before
 * each write. Each one-argument method forwards to its overload with a null connection, so the
 * permission check runs in the overload either way.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.ScoreProvider;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.ScoreProviderDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class ScoreProviderDbPersisterImpl extends NewBaseDbPersister implements
    ScoreProviderDbPersister
{
  /**
   * Permission for ScoreProvider with the action "persist", checked before every save.
   */
  private PersistPermission _persistPermission = new PersistPermission(
      "ScoreProvider", "persist");

  /**
   * Permission for ScoreProvider with the action "delete", checked before every delete.
   */
  private PersistPermission _deletePermission = new PersistPermission(
      "ScoreProvider", "delete");

  /**
   * Only delegates to the base init.
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }

  public void persist(ScoreProvider scoreProvider)
      throws ValidationException, PersistenceException
  {
    persist(scoreProvider, null);
  }

  public void persist(ScoreProvider scoreProvider, Connection con)
      throws ValidationException, PersistenceException
  {
    // The check is made before doPersist, so the save starts only after the check returns.
    SecurityUtil.checkPermission(_persistPermission);
    super.doPersist(ScoreProviderDbMap.MAP, scoreProvider, con);
  }

  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);
    // Deletes through the map's delete procedure query, passing the Id as a parameter rather than
    // as a where clause.
    DeleteProcedureQuery query = new DeleteProcedureQuery(ScoreProviderDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
