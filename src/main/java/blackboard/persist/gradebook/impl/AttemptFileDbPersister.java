package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Writes and deletes AttemptFile rows. The interface itself declares no update-content or list
 * operations, only single-object persist and delete by id, each with and without a caller
 * Connection.
 */
public interface AttemptFileDbPersister extends Persister
{
  /**
   * Key string that Default.getInstance passes to getPersister.
   */
  public static final String TYPE = "AttemptFileDbPersister";

  /**
   * Write the properties of the AttemptFile.
   *
   * @param attachment The AttemptFile to be saved
   * @exception ValidationException, PersistenceException
   */
  public void persist(AttemptFile attachment)
      throws ValidationException, PersistenceException;

  /**
   * Write the properties of the AttemptFile
   *
   * @param attachment The AttemptFile to be saved
   * @param db The Connection on which to execute the modification.
   * @exception ValidationException, PersistenceException
   */
  public void persist(AttemptFile attachment, Connection db)
      throws ValidationException, PersistenceException;

  /**
   * Delete the AttemptFile with the given Id from the table.
   *
   * @param id The Id of the AttemptFile that will be deleted.
   * @exception KeyNotFoundException, PersistenceException
   */
  public void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Delete the AttemptFile with the given Id from the table.
   *
   * @param id The Id of the AttemptFile that will be deleted.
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
     * Each call repeats the lookup through the service manager. The cast throws ClassCastException
     * if the object under TYPE is of another type, and lets a null through.
     */
    public static AttemptFileDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return (AttemptFileDbPersister)pm.getPersister(TYPE);
    }
  }
}
