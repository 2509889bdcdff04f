/*
 * Loads queue task records through the shared base loader, building each query from the
 * QueueTaskDbMap column mapping. Every lookup has a pair of overloads: the one without a
 * Connection passes null and leaves connection handling to the base loader, while the other runs
 * the query on a connection the caller supplies. Results come back either as a single task for an
 * id or as a BbList ordered by creation date.
 */
package blackboard.platform.queue.persist.impl;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.platform.queue.data.QueueTask;
import blackboard.platform.queue.persist.QueueTaskDbLoader;

import java.sql.Connection;

public class QueueTaskDbLoaderImpl extends NewBaseDbLoader implements QueueTaskDbLoader
{
  /**
   * @see blackboard.platform.queue.persist.QueueTaskDbLoader#loadById(blackboard.persist.Id)
   */
  public final QueueTask loadById(Id queueTaskId) throws KeyNotFoundException, PersistenceException
  {
    return loadById(queueTaskId, null);
  }

  /**
   * @see blackboard.platform.queue.persist.QueueTaskDbLoader#loadById(blackboard.persist.Id, java.sql.Connection)
   */
  public final QueueTask loadById(Id queueTaskId, Connection connection) throws KeyNotFoundException, PersistenceException
  {
    // Selects on the mapped Id property, which the map ties to the pk1 column; the cast to
    // QueueTask relies on the map being built for the QueueTask class.
    SimpleSelectQuery query = new SimpleSelectQuery(QueueTaskDbMap.MAP);
    query.addWhere("Id", queueTaskId);
    return (QueueTask) super.loadObject(query, connection);
  }

  /**
   * @see blackboard.platform.queue.persist.QueueTaskDbLoader#loadAll()
   */
  public BbList loadAll() throws KeyNotFoundException, PersistenceException
  {
    return loadAll(null);
  }

  /**
   * @see blackboard.platform.queue.persist.QueueTaskDbLoader#loadAll(java.sql.Connection)
   */
  public BbList loadAll(Connection connection) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(QueueTaskDbMap.MAP);
    query.addOrderBy("CreatedDate", true);
    return (BbList) super.loadList(query, connection);
  }
  
  public BbList loadByEntryNodeAndStatus(String strNodeName, QueueTask.Status status) throws KeyNotFoundException, PersistenceException{
    return loadByEntryNodeAndStatus(strNodeName, status, null);
  }
  
  public BbList loadByEntryNodeAndStatus(String strNodeName, QueueTask.Status status, Connection connection) throws KeyNotFoundException, PersistenceException{
    
    // Both where clauses apply to the same query, so only tasks matching the node name and the
    // status are returned; the status enum is compared through the map's binding, for example
    // RUNNING as "R".
    SimpleSelectQuery query = new SimpleSelectQuery(QueueTaskDbMap.MAP);
    query.addWhere("EntryNode", strNodeName);
    query.addWhere("Status", status);
    query.addOrderBy("CreatedDate", true);
    return (BbList) super.loadList(query, connection);
  }

}
