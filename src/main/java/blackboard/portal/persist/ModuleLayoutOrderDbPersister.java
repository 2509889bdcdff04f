package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleLayoutOrder;

import java.sql.Connection;

/**
 * This interface outlines those methods that are available when persisting module layout order
 * objects to the database.
 */
public interface ModuleLayoutOrderDbPersister extends Persister
{
  /**
   * Key passed to getPersister in Default. The implementation must be registered under this exact
   * string.
   */
  public static final String TYPE = "ModuleLayoutOrderDbPersister";

  /**
   * Update the layout membership
   * 
   * @param moduleLayoutOrder
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(ModuleLayoutOrder moduleLayoutOrder) throws ValidationException,
      PersistenceException;

  /**
   * Update the layout membership
   * 
   * @param moduleLayoutOrder
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(ModuleLayoutOrder moduleLayoutOrder, Connection connection)
      throws ValidationException, PersistenceException;

  /**
   * Static accessor for the persister, reachable without naming an implementation class.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link ModuleLayoutOrderDbPersister}
     * @throws PersistenceException
     */
    public static ModuleLayoutOrderDbPersister getInstance() throws PersistenceException
    {
      // Looked up on every call rather than held in a field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // The cast throws ClassCastException if the persister registered under TYPE is not a
      // ModuleLayoutOrderDbPersister.
      return (ModuleLayoutOrderDbPersister) pm.getPersister(TYPE);
    }
  }
}
