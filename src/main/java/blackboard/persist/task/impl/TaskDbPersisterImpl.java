/*
 * Saves and deletes Task rows through TaskDbMap. persist gives the map and the object to the base
 * doPersist. deleteById runs a delete procedure query keyed on the "Id" property. Each short
 * overload passes a null connection.
 */
package blackboard.persist.task.impl;

import blackboard.data.ValidationException;
import blackboard.data.task.Task;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.task.TaskDbPersister;

import java.sql.Connection;

public class TaskDbPersisterImpl
  extends NewBaseDbPersister
  implements TaskDbPersister
{
  public void persist(Task target)
    throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(Task target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(TaskDbMap.MAP, target, con);
  }

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The delete is built from the same map that persist uses; the "Id" parameter name matches the
    // pk1 mapping in TaskDbMap.
    DeleteProcedureQuery query = new DeleteProcedureQuery(TaskDbMap.MAP);

    query.addParameter("Id", id);

    super.runQuery(query, con);
  }
}
