package blackboard.platform.queue.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.queue.data.QueueTask;

import java.sql.Connection;

/**
 * The <code>QueueTaskDbPersister</code> interface defines the methods
 * required for persisting QueueTask objects to the database.
 */
public interface QueueTaskDbPersister extends Persister
{

  /** A constant for obtaining the instance of this persister from the persistence manager. */
  public static final String TYPE = "QueueTaskDbPersister";


  /**
   * Persists a <code>QueueTask</code> to the database.
   *
   * @param queueTask The <code>QueueTask</code> to persist.
   * @throws ValidationException if the state of this <code>QueueTask</code>
   * is inconsistent
   * @throws PersistenceException Throws a PersistenceException if the <code>QueueTask</code>
   * is valid, but persistence could not be performed.
   */
  void persist(QueueTask queueTask)
    throws ValidationException, PersistenceException;

  /**
   * Persists a <code>QueueTask</code> to the database using this
   * specific connection.
   *
   * @param queueTask The <code>QueueTask</code> to persist.
   * @param conn the connection to use for this operation
   * @throws ValidationException if the state of this <code>QueueTask</code>
   * is inconsistent
   * @throws PersistenceException Throws a PersistenceException if the <code>QueueTask</code>
   * is valid, but persistence could not be performed.
   */
  void persist(QueueTask queueTask, Connection conn)
    throws ValidationException, PersistenceException;

  /**
   * Deletes the <code>QueueTask</code> with the given id.
   *
   * @param iQtId the id of the <code>QueueTask</code> to delete
   * @throws KeyNotFoundException if the key was bad
   * @throws PersistenceException if the <code>QueueTask</code> object can't be deleted
   */
  void deleteById(Id iQtId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes the <code>QueueTask</code> with the given id using this
   * specific connection.
   *
   * @param iQtId the id of the <code>QueueTask</code> to delete
   * @param conn the connection to use for this operation
   * @throws KeyNotFoundException if the key was bad
   * @throws PersistenceException if the <code>QueueTask</code> object can't be deleted
   */
  void deleteById(Id iQtId, Connection conn)
    throws KeyNotFoundException, PersistenceException;


  /**
   * A helper class used to get the default implementation of the <code>QueueTaskDbPersister</code>.
   */
  public final static class Default
  {

    /**
     * Returns an instance of the QueueTaskDbPersister.
     *
     * @return the instance of the <code>QueueTaskDbPersister</code> used to access
     * the queue db table
     * @throws PersistenceException if the persister can't be obtained
     */
    public static QueueTaskDbPersister getInstance()
      throws PersistenceException
    {
      // The persistence manager is fetched fresh on each call, just as in
      // QueueTaskDbLoader.Default.
      final BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The object registered under TYPE must implement QueueTaskDbPersister; otherwise this cast
      // throws ClassCastException.
      return (QueueTaskDbPersister)pm.getPersister(TYPE);
    }
  }
}
