/*
 * Saves and deletes TaskProgress rows through TaskProgressDbMap. persist gives the map and the
 * object to the base doPersist, and deleteById runs a delete procedure query keyed on the "Id"
 * property. Each short overload passes a null connection to the form that takes a Connection.
 */
package blackboard.persist.task.impl;

import blackboard.data.ValidationException;
import blackboard.data.task.TaskProgress;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.task.TaskProgressDbPersister;

import java.sql.Connection;

public class TaskProgressDbPersisterImpl
  extends NewBaseDbPersister
  implements TaskProgressDbPersister
{
  public void persist(TaskProgress target)
    throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(TaskProgress target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(TaskProgressDbMap.MAP, target, con);
  }

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The delete is built from the same map that persist uses; "Id" is the property that
    // TaskProgressDbMap binds to pk1.
    DeleteProcedureQuery query = new DeleteProcedureQuery(TaskProgressDbMap.MAP);

    query.addParameter("Id", id);

    super.runQuery(query, con);
  }
}
