/*
 * Writes and deletes queue task rows through the shared base persister, using QueueTaskDbMap for
 * the column layout. init builds the create, modify and delete permissions for the QueueTask type
 * before handing off to the base init, so they are set once the persister is initialized. As in
 * the loader, each operation has an overload without a Connection that passes null, leaving
 * connection handling to the base class.
 */
package blackboard.platform.queue.persist.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.queue.data.QueueTask;
import blackboard.platform.queue.persist.QueueTaskDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class QueueTaskDbPersisterImpl extends NewBaseDbPersister implements QueueTaskDbPersister
{

  public QueueTaskDbPersisterImpl()
  {
  }

  public void init(BbPersistenceManager bbPm, AppVersion version)
  {
    _createPermission = new PersistPermission("QueueTask","create");
    _modifyPermission = new PersistPermission("QueueTask","modify");
    _deletePermission = new PersistPermission("QueueTask","delete");
    super.init(bbPm,version);
  }

  /**
   * @see blackboard.platform.queue.persist.QueueTaskDbPersister#persist(blackboard.platform.queue.data.QueueTask)
   */
  public void persist(QueueTask queueTask) throws ValidationException, PersistenceException
  {
    persist(queueTask, null);
  }

  /**
   * @see blackboard.platform.queue.persist.QueueTaskDbPersister#persist(blackboard.platform.queue.data.QueueTask, java.sql.Connection)
   */
  public void persist(QueueTask queueTask, Connection connection) throws ValidationException, PersistenceException
  {
    super.doPersist(QueueTaskDbMap.MAP, queueTask, connection);  
  }

  /**
   * @see blackboard.platform.queue.persist.QueueTaskDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id queueTaskId) throws KeyNotFoundException, PersistenceException
  {
    deleteById(queueTaskId, null);
  }

  /**
   * @see blackboard.platform.queue.persist.QueueTaskDbPersister#deleteById(blackboard.persist.Id, java.sql.Connection)
   */
  public void deleteById(Id queueTaskId, Connection connection) throws KeyNotFoundException, PersistenceException
  {
    // The delete permission check comes first, so if it throws, no query is built or run.
    SecurityUtil.checkPermission(_deletePermission);
    // Deletes with a DeleteProcedureQuery on the same map, passing the task's id as its Id
    // parameter.
    DeleteProcedureQuery query = new DeleteProcedureQuery(QueueTaskDbMap.MAP);
    query.addParameter("Id",queueTaskId); 
    super.runQuery(query, connection);  
  }

}
