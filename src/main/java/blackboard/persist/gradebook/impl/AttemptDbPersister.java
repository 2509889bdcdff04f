package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Writes and deletes Attempt rows. Both operations come as a pair: one form without a Connection
 * and one that runs on the caller's Connection.
 */
public interface AttemptDbPersister extends Persister
{
  /**
   * Default.getInstance passes this exact string to getPersister, not getLoader.
   */
  public static final String TYPE = "AttemptDbPersister";

  /**
   * Write the properties of the Attempt.
   *
   * @param attempt The Attempt to be saved.
   * @exception ValidationException The data was invalid.
   * @exception PersistenceException Protection for any failures while making a change.
   */
  public void persist(Attempt attempt) throws ValidationException, PersistenceException;

  /**
   * Write the properties of the Attempt.
   *
   * @param attempt The Attempt to be saved.
   * @param db The connection on which to perform the data access.
   * @exception ValidationException The data was invalid.
   * @exception PersistenceException Protection for any failures while making a change.
   */
  public void persist(Attempt attempt, Connection db) throws ValidationException, PersistenceException;

  /**
   * Delete the Attempts with the given Id from the table.
   *
   * @param id The Id of the Attempts that will be deleted.
   * @exception KeyNotFoundException The specified key could not be found.
   * @exception PersistenceException Protection for any failures while making a change.
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Delete the Attempts with the given Id from the table.
   *
   * @param id The Id of the Attempts that will be deleted.
   * @param db The connection on which to perform the data access.
   * @exception KeyNotFoundException The specified key could not be found.
   * @exception PersistenceException Protection for any failures while making a change.
   */
  public void deleteById(Id id, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Provides access to the default instance associated with this interface
   */
  public final static class Default
  {
    /**
     * Repeats the service-manager lookup on every call. A non-AttemptDbPersister held under TYPE
     * makes the cast throw ClassCastException, while a null result passes through unchanged.
     */
    public static AttemptDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return (AttemptDbPersister)pm.getPersister(TYPE);
    }
  }
}
