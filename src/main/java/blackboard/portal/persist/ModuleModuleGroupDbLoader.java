package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleModuleGroup;

import java.sql.Connection;

/**
 * The methods that are available to load (join table) module/module group relationships from the
 * database.
 * 
 */
public interface ModuleModuleGroupDbLoader extends Loader
{
  /**
   * Key passed to getLoader in Default. Renaming it breaks the lookup unless the loader is
   * registered under the same new string.
   */
  public static final String TYPE = "ModuleModuleGroupDbLoader";

  /**
   * Loads a ModuleModuleGroup by id.
   * 
   * @param id
   * @return ModuleModuleGroup
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleModuleGroup loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a ModuleModuleGroup by id.
   * 
   * @param id
   * @param connection
   * @return ModuleModuleGroup
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleModuleGroup loadById(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads the ModuleModuleGroups for a module.
   * 
   * @param moduleId
   * @return BbList of ModuleModuleGroup
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByModuleId(Id moduleId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the ModuleModuleGroups for a module.
   * 
   * @param moduleId
   * @param connection
   * @return BbList of ModuleModuleGroup
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByModuleId(Id moduleId, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Static accessor for the loader. Being nested in an interface makes it implicitly public and
   * static.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link ModuleModuleGroupDbLoader}
     * @throws PersistenceException
     */
    public static ModuleModuleGroupDbLoader getInstance() throws PersistenceException
    {
      // Fetched from the service manager on each call and not cached.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // Resolved among loaders. The cast throws ClassCastException if the object registered under
      // TYPE is not a ModuleModuleGroupDbLoader.
      return (ModuleModuleGroupDbLoader) pm.getLoader(TYPE);
    }
  }
}
