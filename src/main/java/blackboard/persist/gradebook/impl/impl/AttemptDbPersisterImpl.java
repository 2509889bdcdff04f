/*
 * Saves and deletes Attempt rows through the shared attempt map, checking a named Attempt
 * permission before each write. The forms without a connection pass null on to the forms that take
 * one.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.AttemptDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class AttemptDbPersisterImpl extends NewBaseDbPersister implements AttemptDbPersister
{
  /**
   * Saving and deleting are gated by separate permissions, so a caller may hold one without the
   * other.
   */
  private PersistPermission _persistPermission = new PersistPermission("Attempt", "persist");
  private PersistPermission _deletePermission  = new PersistPermission("Attempt", "delete");

  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }

  public void persist(Attempt attempt)
      throws ValidationException,
             PersistenceException
  {
    persist(attempt, null);
  }

  public void persist(Attempt attempt, Connection con)
      throws ValidationException,
             PersistenceException
  {
    SecurityUtil.checkPermission(_persistPermission);
    // The write is driven by AttemptDbMap.MAP, the same map the loader reads with.
    super.doPersist(AttemptDbMap.MAP, attempt, con);
  }

  public void deleteById(Id id)
      throws KeyNotFoundException,
             PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
      throws KeyNotFoundException,
             PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);
    // The delete is built on the attempt map and keyed by its "Id" property, which maps to the pk1
    // column.
    DeleteProcedureQuery query = new DeleteProcedureQuery(AttemptDbMap.MAP);

    query.addParameter("Id", id);

    super.runQuery(query, con);
  }
}
