package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Saves and deletes Outcome rows. Each operation has a form without a Connection and one that runs
 * on the caller's Connection.
 */
public interface OutcomeDbPersister extends Persister
{
  /**
   * Key string that Default.getInstance passes to getPersister.
   */
  public static final String TYPE = "OutcomeDbPersister";

  /**
   * Saves an Outcome to persistence
   *
   * @param outcome
   * @exception ValidationException, PersistenceException
   */
  public void persist(Outcome outcome)
      throws ValidationException, PersistenceException;

  /**
   * Saves an Outcome to persistence
   *
   * @param outcome
   * @param db The Connection on which to execute the modification.
   * @exception ValidationException, PersistenceException
   */
  public void persist(Outcome outcome, Connection db)
      throws ValidationException, PersistenceException;


  /**
   * Delete the Outcome with the given Id from the table.
   *
   * @param id The Id of the Outcome that will be deleted.
   * @exception KeyNotFoundException, PersistenceException
   */
  public void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Delete the Outcome with the given Id from the table.
   *
   * @param id The Id of the Outcome that will be deleted.
   * @param db The Connection on which to execute the modification.
   * @exception KeyNotFoundException, PersistenceException
   */
  public void deleteById(Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Provide access to the default instance associated with this interface
   */
  public final static class Default
  {
    /**
     * Nothing is cached, so each call repeats the lookup. If the persister under TYPE is not an
     * OutcomeDbPersister, the cast throws ClassCastException.
     */
    public static OutcomeDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      return (OutcomeDbPersister)pm.getPersister(TYPE);
    }
  }
}
