package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleGroup;

import java.sql.Connection;

/**
 * Methods used to add or update <code>ModuleGroup</code> records in the database.
 * 
 */
public interface ModuleGroupDbPersister extends Persister
{
  /**
   * Key passed to getPersister in Default. Renaming it requires the persister to be registered
   * under the same new string.
   */
  public static final String TYPE = "ModuleGroupDbPersister";

  /**
   * Creates or updates the specified <code>ModuleGroup</code>.
   * 
   * @param moduleGroup the ModuleGroup to modify
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(ModuleGroup moduleGroup) throws ValidationException, PersistenceException;

  /**
   * Creates or updates the specified <code>ModuleGroup</code> using the given connection.
   * 
   * @param moduleGroup the ModuleGroup to modify
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(ModuleGroup moduleGroup, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Static accessor for the persister, reachable without naming an implementation class.
   */
  public final class Default
  {

    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link ModuleGroupDbPersister}
     * @throws PersistenceException
     */
    public static ModuleGroupDbPersister getInstance() throws PersistenceException
    {
      // Looked up on every call and not cached.
      BbPersistenceManager persistenceManager = BbServiceManager
          .getPersistenceService().getDbPersistenceManager();
      // Resolved among persisters. The cast throws ClassCastException if the registered object is
      // not a ModuleGroupDbPersister.
      return (ModuleGroupDbPersister) persistenceManager.getPersister(TYPE);
    }
  }
}
