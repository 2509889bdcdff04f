package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleLayout;

import java.sql.Connection;

/**
 * The methods that are available to load module layouts from the database.
 * 
 */
public interface ModuleLayoutDbLoader extends Loader
{
  /**
   * Key passed to getLoader in Default. It pairs with ModuleLayoutDbPersister's distinct key so
   * that reads and writes resolve to separate implementations.
   */
  public static final String TYPE = "ModuleLayoutDbLoader";

  /**
   * Loads {@link BbList} of {@link ModuleLayout}s contained in the layout with id equal to layoutId.
   * 
   * @param layoutId the layout id
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByLayoutId(Id layoutId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads {@link BbList} of {@link ModuleLayout}s contained in the layout with id equal to layoutId.
   * 
   * @param layoutId the layout id
   * @param connection connection to use for query
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByLayoutId(Id layoutId, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads the module layout referred to by moduleId in layout referred to by layoutId.
   * 
   * @param layoutId the layout id
   * @param moduleId the module id
   * @return ModuleLayout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleLayout loadByLayoutIdAndModuleId(Id layoutId, Id moduleId)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the module layout referred to by moduleId in layout referred to by layoutId.
   * 
   * @param layoutId the layout id
   * @param moduleId the module id
   * @param connection connection to use for query
   * @return ModuleLayout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleLayout loadByLayoutIdAndModuleId(Id layoutId, Id moduleId, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Return a BbList of all modules which have been default deployed into a tab's layouts
   * 
   * @param tabId tabId
   * @param selectedPortalRoles
   * @return BbList of ModuleLayout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  BbList loadDefaultByTabIdAndPortalRoles(Id tabId, BbList selectedPortalRoles)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Return a BbList of all modules which have been default deployed into a tab's layouts
   * 
   * @param tabId tabId
   * @param selectedPortalRoles
   * @param connection the connection to use for the query
   * @return BbList of ModuleLayout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  BbList loadDefaultByTabIdAndPortalRoles(Id tabId, BbList selectedPortalRoles,
      Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Static accessor for the loader implementation. Being nested in an interface makes it
   * implicitly public and static, reachable as ModuleLayoutDbLoader.Default.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link ModuleLayoutDbLoader}
     * @throws PersistenceException
     */
    public static ModuleLayoutDbLoader getInstance() throws PersistenceException
    {
      // The manager is fetched from the service manager on every call and never stored here.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // Resolved among loaders. The cast throws ClassCastException if the object registered under
      // TYPE does not implement ModuleLayoutDbLoader.
      return (ModuleLayoutDbLoader) pm.getLoader(TYPE);
    }
  }
}
