package blackboard.persist.gradebook.impl;

import blackboard.data.gradebook.impl.Attempt;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * Loads Attempt rows by id, by outcome definition, or by QTI result identifier. The
 * outcome-definition lookup is declared as java.util.List rather than BbList, so callers get only
 * the List type. The other two lookups return a single Attempt.
 */
public interface AttemptDbLoader extends Loader
{
  /**
   * Default.getInstance looks the loader up by this exact string, so changing it changes which
   * object is found.
   */
  public static final String TYPE = "AttemptDbLoader";

  /**
   * Retrieve the data that appear in the indicated row of requests.
   *
   * @param id The Id that specifies the row.
   * @return The associated data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public Attempt loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve the data that appear in the indicated row of requests.
   *
   * @param id The Id that specifies the row.
   * @param db The connection on which to perform the data access.
   * @return The associated data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public Attempt loadById(Id id, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the data by the authored outcome's id.
   *
   * @param outcomeDefinitionId The id of outcome definition.
   * @return The results corresponding to the criterion given by the id.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public List loadByOutcomeDefinitionId(Id outcomeDefinitionId) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the data by the authored outcome's id.
   *
   * @param outcomeDefinitionId The id of outcome definition.
   * @param db The connection on which to perform the data access.
   * @return The results corresponding to the criterion given by the id.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public List loadByOutcomeDefinitionId(Id outcomeDefinitionId, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve the data corresponding to the given qti's resultIdentifier
   *
   * @param qtiResultId The resultIdentifier from QTI session.
   * @return The results corresponding to the criterion given by the id.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public Attempt loadByQtiResultId(Id qtiResultId) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve the data corresponding to the given qti's resultIdentifier
   *
   * @param qtiResultId The resultIdentifier from QTI session.
   * @param db The connection on which to perform the data access.
   * @return The results corresponding to the criterion given by the id.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public Attempt loadByQtiResultId(Id qtiResultId, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Provide access to the default instance associated with this interface
   */
  public final static class Default
  {
    /**
     * Fetches the database persistence manager from the service manager and asks it for the loader
     * held under TYPE. Nothing is cached here, so each call repeats the lookup. If the object
     * found is not an AttemptDbLoader, the cast throws ClassCastException.
     */
    public static AttemptDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // A null result passes the cast unchanged and is returned as is.
      return (AttemptDbLoader)pm.getLoader(TYPE);
    }
  }
}
