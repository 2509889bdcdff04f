package blackboard.persist.qti.results;

import blackboard.data.ValidationException;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.util.ImsResourceIdentifier;

import java.sql.Connection;

/**
 * Persists an <code>ResultObject</code> to persistent data store.
 *
 */
public interface ResultObjectDbPersister extends Persister
{

  /*
   * Result object persistence type.
   */
  public static final String TYPE = "ResultObjectDbPersister";

  /**
   * Persists a <code>ResultObject</code> object.
   *
   * @param resultObject The <code>ResultObject</code>.
   * @throws ValidationException is thrown if the <code>ResultObject</code>
   * is not valid and cannot be persisted.
   * @throws PersistenceException is thrown if the specified <code>ResultObject</code>
   * cannot be persisted.
   */
  public void persist(ResultObject resultObject)
  throws ValidationException, PersistenceException;

  /**
   * Persists a <code>ResultObject</code> object.
   *
   * @param resultObject The <code>ResultObject</code>.
   * @param connection A DB <code>Connection</code>.
   * @throws ValidationException is thrown if the <code>ResultObject</code>
   * is not valid and cannot be persisted.
   * @throws PersistenceException is thrown if the specified <code>ResultObject</code>
   * cannot be persisted.
   */
  public void persist(ResultObject resultObject, Connection connection)
  throws ValidationException, PersistenceException;

  /**
   * Persists a <code>ResultObject</code> object.
   *
   * @param resultObject The <code>ResultObject</code>.
   * @param connection A DB <code>Connection</code>.
   * @param cascadeChildren Indicates whether children should be cascaded.
   * @throws ValidationException is thrown if the <code>ResultObject</code>
   * is not valid and cannot be persisted.
   * @throws PersistenceException is thrown if the specified <code>ResultObject</code>
   * cannot be persisted.
   */
  public void persist(ResultObject resultObject, Connection connection, boolean cascadeChildren)
  throws ValidationException, PersistenceException;

  /**
   * Deletes a <code>ResultObject</code> corresponding to the given key.
   *
   * @param key The <code>Id</code> of the object to be deleted.
   * @throws KeyNotFoundException is thrown when the <code>ResultObject</code>
   *         corresponding to <code>key</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>ResultObject</code>
   *         cannot be deleted.
   */
  public void deleteById(Id key)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes a <code>ResultObject</code> corresponding to the given key.
   *
   * @param key The <code>Id</code> of the object to be deleted.
   * @param connection a <code>Connection</code> specifying the DB Connection
   * @throws KeyNotFoundException is thrown when the <code>ResultObject</code>
   *         corresponding to <code>key</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>ResultObject</code>
   *         cannot be deleted.
   */
  public void deleteById (Id key, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes a <code>ResultObject</code> corresponding to the given
   * <code>ImsResourceIdentifier</code>.
   *
   * @param imsResId The <code>ImsResourceIdentifier</code>.
   * @throws KeyNotFoundException is thrown when the <code>ResultObject</code>
   *         corresponding to <code>imsResId</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>ResultObject</code>
   *         cannot be deleted.
   */
  public void deleteByImsResourceId(ImsResourceIdentifier imsResId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes a <code>ResultObject</code> corresponding to the given
   * <code>ImsResourceIdentifier</code>.
   *
   * @param imsResId The <code>ImsResourceIdentifier</code>.
   * @param connection A DB <code>Connection</code>.
   * @throws KeyNotFoundException is thrown when the <code>ResultObject</code>
   *         corresponding to <code>imsResId</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>ResultObject</code>
   *         cannot be deleted.
   */
  public void deleteByImsResourceId(ImsResourceIdentifier imsResId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes a <code>ResultObject</code> corresponding to the given
   * Asi Object Id.
   *
   * @param asiObjectId The Asi Object Id.
   * @throws KeyNotFoundException is thrown when the <code>ResultObject</code>
   *         corresponding to <code>asiObjectId</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>ResultObject</code>
   *         cannot be deleted.
   */
  public void deleteByAsiObjectId(Id asiObjectId)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes a <code>ResultObject</code> corresponding to the given
   * Asi Object Id.
   *
   * @param asiObjectId The Asi Object Id.
   * @param connection A DB <code>Connection</code>.
   * @throws KeyNotFoundException is thrown when the <code>ResultObject</code>
   *         corresponding to <code>asiObjectId</code> is not found.
   * @throws PersistenceException is thrown when the specified <code>ResultObject</code>
   *         cannot be deleted.
   */
  public void deleteByAsiObjectId(Id asiObjectId, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Updates the date modified for the parent/object for this QTI object.
   *
   * @param id The ID of the object on which to update.
   * @param connection A DB Connection.
   * @throws KeyNotFoundException indicates a QTI object was not found.
   * @throws PersistenceException indicates a data persistence error occurred.
   */
  public void updateParentDateModified(Id id, Connection connection)
  throws KeyNotFoundException, PersistenceException;

  /**
   * Provides a convenience method to get an instance of this object. This method
   * should be used to load data when the data store is only a Blackboard
   * data store.
   */
  static public final class Default
  {
    /**
     * Gets instance of <code>ResultObjectDbPersister</code>.
     */
    static public ResultObjectDbPersister getInstance()
    throws PersistenceException
    {
      // The persistence manager is looked up anew on every call, and nothing is cached in this
      // class.
      BbPersistenceManager persistenceManager =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The persister is looked up by TYPE. If the object registered under that key does not
      // implement ResultObjectDbPersister, the cast throws ClassCastException.
      return (ResultObjectDbPersister) persistenceManager.getPersister(ResultObjectDbPersister.TYPE);
    }
  }
}
