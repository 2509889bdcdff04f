package blackboard.platform.queue.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.queue.data.QueueTask;

import java.sql.Connection;

/**
 * The <code>QueueTaskDbLoader</code> interface defines the methods required for loading
 * <code>QueueTask</code> objects from the database.
 */
public interface QueueTaskDbLoader extends Loader
{

  /** A constant for obtaining the instance of this loader from the persistence manager. */
  public static final String TYPE = "QueueTaskDbLoader";

  /**
   * Loads the QueueTask with the given Id.
   *
   * @param iQtId The Id of the QueueTask to be returned.
   * @return The QueueTask associated with the iQtId Id.
   * @throws KeyNotFoundException Throws a KeyNotFoundException if an invalid Id is provided.
   * @throws PersistenceException Throws a PersistenceException if the load could not be performed.
   */
  QueueTask loadById(Id iQtId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the QueueTask with the given Id using this connection.
   *
   * @param iQtId The Id of the QueueTask to be returned.
   * @param conn the connection to use for this operation
   * @return The QueueTask associated with the iQtId Id.
   * @throws KeyNotFoundException Throws a KeyNotFoundException if an invalid Id is provided.
   * @throws PersistenceException Throws a PersistenceException if the load could not be performed.
   */
  QueueTask loadById(Id iQtId, Connection conn)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Gets all the QueueTasks in the db.
   *
   * @return List of all the <code>QueueTasks</code> in the table
   * @throws KeyNotFoundException if a key was not found
   * @throws PersistenceException Throws a PersistenceException if the load
   * could not be performed.
   */
  BbList loadAll()
    throws KeyNotFoundException, PersistenceException;

  /**
   * Gets all the QueueTasks in the db using this connection.
   *
   * @param conn the connection to use for this operation
   * @return List of all the <code>QueueTasks</code> in the table
   * @throws KeyNotFoundException if a key was not found
   * @throws PersistenceException Throws a PersistenceException if the load
   * could not be performed.
   */
  BbList loadAll(Connection conn)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Gets a <code>List</code> of all the <code>QueueTasks</code> found under this
   * node <u>and</u> having this status.
   *
   * @param strEntry the entry queue to load from
   * @param eStatus the status of the <code>QueueTask</code> instances in this list
   * @return the <code>List</code> of <code>QueueTasks</code> under this node
   * @throws KeyNotFoundException if a key was not found
   * @throws PersistenceException if the load could not be performed
   */
   BbList loadByEntryNodeAndStatus(String strEntry, QueueTask.Status eStatus)
     throws KeyNotFoundException, PersistenceException;

  /**
   * Gets a <code>List</code> of all the <code>QueueTasks</code> found under this
   * node <u>and</u> having this status, using this connection.
   *
   * @param strEntry the entry queue to load from
   * @param eStatus the status of the <code>QueueTask</code> instances in this list
   * @param conn the connection to use for this operation
   * @return the <code>List</code> of <code>QueueTasks</code> loaded from the
   * specified entry node with the specified status
   * @throws KeyNotFoundException if a key was not found
   * @throws PersistenceException if the load could not be performed
   */
  BbList loadByEntryNodeAndStatus(String strEntry, QueueTask.Status eStatus, Connection conn)
    throws KeyNotFoundException, PersistenceException;


  /**
   * A helper class used to get the default implementation of the QueueTaskDbLoader.
   */
  public final static class Default
  {

    /**
     * Returns an instance of the QueueTaskDbLoader.
     *
     * @return the instance of the <code>QueueTaskDbLoader</code> used to access
     * the queue db table
     * @throws PersistenceException if the loader can't be obtained
     */
    public static QueueTaskDbLoader getInstance()
      throws PersistenceException
    {
      // The database persistence manager is looked up again on every call; this helper keeps no
      // instance, so callers that need one repeatedly may hold on to the result.
      final BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The manager returns whatever is registered under TYPE. If that object does not implement
      // QueueTaskDbLoader, the cast fails with ClassCastException instead of a
      // PersistenceException.
      return (QueueTaskDbLoader)pm.getLoader(TYPE);
    }
  }
}
