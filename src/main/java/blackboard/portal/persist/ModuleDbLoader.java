package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.Module;

import java.sql.Connection;

/**
 * The interface that outlines those methods that are available to read module information from the
 * database.
 */
public interface ModuleDbLoader extends CachingLoader
{
  /**
   * Key passed to getLoader by both getInstance overloads. Whichever persistence manager is used,
   * the loader must be registered there under exactly this string.
   */
  public static final String TYPE = "ModuleDbLoader";

  /**
   * Retrieve a module from the database using the given id as key for the lookup.
   * 
   * @param id Id of the module to lookup
   * @return {@link Module} if found
   * @throws KeyNotFoundException - if no record for the given key can be found,
   *         PersistenceException - if an error occurs during the lookup
   */
  public Module loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve a module from the database using the given id as key for the lookup.
   * 
   * @param id Id of the module to lookup
   * @param connection connection to use for query
   * @return {@link Module} if found
   * @throws KeyNotFoundException - if no record for the given key can be found,
   *         PersistenceException - if an error occurs during the lookup
   */

  public Module loadById(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Retrieve a heavyweight module from the database using the given id as key for the lookup.
   * 
   * @param id Id of the module to lookup
   * @return {@link Module} if found
   * @throws KeyNotFoundException - if no record for the given key can be found,
   *         PersistenceException - if an error occurs during the lookup
   */
  public Module heavyLoadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve a heavyweight module from the database using the given id as key for the lookup.
   * 
   * @param id Id of the module to lookup
   * @param connection connection to use for query
   * @return {@link Module} if found
   * @throws KeyNotFoundException - if no record for the given key can be found,
   *         PersistenceException - if an error occurs during the lookup
   */

  public Module heavyLoadById(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * 
   * @return BbList of Module
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll() throws KeyNotFoundException, PersistenceException;

  /**
   * 
   * @param connection connection to use for query
   * @return BbList of Module
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll(Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve a list of modules from the database using the given layoutId as a lookup. Only modules
   * that can be added by the user will be included in the BbList.
   * 
   * @param layoutId the layout id
   * @return BbList of {@link Module}s
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAllUserAddableByLayoutId(Id layoutId) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Retrieve a list of modules from the database using the given layoutId as a lookup. Only modules
   * that can be added by the user will be included in the BbList.
   * 
   * @param layoutId the layout id
   * @param connection connection to use for query
   * @return BbList of {@link Module}s
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAllUserAddableByLayoutId(Id layoutId, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * 
   * @return BbList of Module
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList heavyLoadAll() throws KeyNotFoundException, PersistenceException;

  /**
   * 
   * @param connection connection to use for query
   * @return BbList of Module
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList heavyLoadAll(Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Retrieve a list of modules not selected in the layout with the given layoutId.
   * 
   * @param layoutId the layout id
   * @return BbList of {@link Module}s
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadUnselectedByLayoutId(Id layoutId) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Retrieve a list of modules not selected in the layout with the given layoutId.
   * 
   * @param layoutId the layout id
   * @param connection connection to use for query
   * @return BbList of {@link Module}s
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadUnselectedByLayoutId(Id layoutId, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieve a list of default modules not selected in the layout with the given layoutId.
   * 
   * @param layoutId the layout id
   * @return BbList of {@link Module}s
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadDefaultUnselectedByLayoutId(Id layoutId) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Retrieve a list of default modules not selected in the layout with the given layoutId.
   * 
   * @param layoutId the layout id
   * @param connection the connection to use to execute the query
   * @return BbList of {@link Module}s
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadDefaultUnselectedByLayoutId(Id layoutId, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Returns a BbList of heavy modules for the given module type
   * 
   * @param moduleType the module type
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList heavyLoadByModuleType(String moduleType) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Returns a BbList of heavy modules for the given module type
   * 
   * @param moduleType the module type
   * @param connection connection to use for query
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList heavyLoadByModuleType(String moduleType, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Static accessors for the loader. Unlike most sibling interfaces, this class also offers an
   * overload that takes an explicit persistence manager, so a caller holding a particular manager
   * can resolve the loader from it instead of the service default.
   */
  public final class Default
  {
    /**
     * @return {@link ModuleDbLoader}
     * @throws PersistenceException
     */
    public static ModuleDbLoader getInstance() throws PersistenceException
    {
      // Used only by the no-argument overload. The manager comes from the service manager on every
      // call and is never cached.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // Delegates so that both overloads share one lookup path. A change to how the loader is
      // resolved belongs in the overload below and applies to both.
      return Default.getInstance(pm);
    }

    /**
     * @param persistenceManager the persistence manager
     * @return {@link ModuleDbLoader}
     * @throws PersistenceException
     */
    public static ModuleDbLoader getInstance(BbPersistenceManager persistenceManager)
        throws PersistenceException
    {
      // There is no null check, so a null persistenceManager throws NullPointerException here.
      // getLoader resolves TYPE among that manager's loaders. The cast throws ClassCastException
      // if the object registered under TYPE does not implement ModuleDbLoader. The returned loader
      // belongs to the given manager, so two different managers can yield two different instances.
      return (ModuleDbLoader) persistenceManager.getLoader(TYPE);
    }
  }
}
