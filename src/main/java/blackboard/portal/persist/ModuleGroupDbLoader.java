package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleGroup;

import java.sql.Connection;

/**
 * Loads module groups from the db and the cache.
 */
public interface ModuleGroupDbLoader extends CachingLoader
{
  /**
   * Key passed to getLoader in Default. The implementation must be registered under this exact
   * string for the lookup to find it.
   */
  public static final String TYPE = "ModuleGroupDbLoader";

  /**
   * Load a module group by the id.
   * 
   * @param id Id of module group
   * @return {@link ModuleGroup}
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleGroup loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Load a module group by the id.
   * 
   * @param id Id of module group
   * @param connection connection to use for query
   * @return {@link ModuleGroup}
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleGroup loadById(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Load a module group by the institution role.
   * 
   * @param instRole the instituional role used for lookup
   * @return {@link ModuleGroup}
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  ModuleGroup loadByInstRole(User.InstRole instRole) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Load a module group by the institution role.
   * 
   * @param instRole the instituional role used for lookup
   * @param connection connection to use for query
   * @return {@link ModuleGroup}
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  ModuleGroup loadByInstRole(User.InstRole instRole, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Load a module group by the portal role id.
   * 
   * @param portalRoleId the portal role id used for lookup
   * @return {@link ModuleGroup}
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  ModuleGroup loadByPortalRoleId(Id portalRoleId) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Load a module group by the portal role id.
   * 
   * @param portalRoleId the portal role id used for lookup
   * @param connection connection to use for query
   * @return {@link ModuleGroup}
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  ModuleGroup loadByPortalRoleId(Id portalRoleId, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Load the list of module groups for a module.
   * 
   * @param moduleId module id
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  BbList loadByModuleId(Id moduleId) throws KeyNotFoundException, PersistenceException;

  /**
   * Load the list of module groups for a module.
   * 
   * @param connection connection to use for query
   * @param moduleId module id
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  BbList loadByModuleId(Id moduleId, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Load a list of all module groups.
   * 
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  BbList loadAll() throws KeyNotFoundException, PersistenceException;

  /**
   * Load a list of all module groups.
   * 
   * @param connection connection to use for query
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  BbList loadAll(Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Static accessor for the loader. Because ModuleGroupDbLoader extends CachingLoader, the object
   * returned here is the one whose caching behavior callers rely on. Each call asks the manager
   * again rather than keeping a reference in this class.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link ModuleGroupDbLoader}
     * @throws PersistenceException
     */
    public static ModuleGroupDbLoader getInstance() throws PersistenceException
    {
      // Resolved from the service manager on every call, never stored here.
      BbPersistenceManager persistenceManager = BbServiceManager
          .getPersistenceService().getDbPersistenceManager();
      // getLoader resolves TYPE among loaders. If the registered object does not implement
      // ModuleGroupDbLoader, this cast throws ClassCastException instead of returning null.
      return (ModuleGroupDbLoader) persistenceManager.getLoader(TYPE);
    }
  }
}
