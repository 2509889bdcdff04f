package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.Module;

import java.sql.Connection;

/**
 * The interface that outlines those methods that are available when making modifications to modules
 * in the database.
 */
public interface ModuleDbPersister extends Persister
{
  /**
   * Key passed to getPersister in Default. It must equal the name the module persister is
   * registered under.
   */
  public static final String TYPE = "ModuleDbPersister";

  /**
   * Create or update a module in the database.
   * 
   * @param module module object for the data to be persisted
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(Module module) throws ValidationException, PersistenceException;

  /**
   * Create or update a module in the database.
   * 
   * @param module module object for the data to be persisted
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(Module module, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Remove a module record in the database that corresponds to the given id.
   * 
   * @param id Id of the module to delete
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Remove a module record in the database that corresponds to the given id.
   * 
   * @param id Id of the module to delete
   * @param connection connection to use for query
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Static accessor for the persister. Unlike ModuleDbLoader.Default, it has no overload taking a
   * persistence manager, so it always resolves through the service manager's database manager.
   */
  public final class Default
  {
    /**
     * @return {@link ModuleDbPersister}
     * @throws PersistenceException
     */
    public static ModuleDbPersister getInstance() throws PersistenceException
    {
      // Fetched anew on each call.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // The cast throws ClassCastException if the persister registered under TYPE is not a
      // ModuleDbPersister.
      return (ModuleDbPersister) pm.getPersister(TYPE);
    }
  }

}
