package blackboard.persist.registry;

import blackboard.base.BbList;
import blackboard.data.registry.SystemConfigRegistry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Loads SystemConfigRegistry objects by id, by host name, or all at once. Every form has an
 * overload that takes a database connection.
 */
public interface SystemConfigRegistryDbLoader extends Loader
{
  /**
   * Name that Default.getInstance passes to getLoader. It must match the name the loader is
   * registered under.
   */
  public static final String TYPE = "SystemConfigRegistryDbLoader";

  /**
   * Loads a SystemConfigRegistry object
   * 
   * @param id Id to load
   * @return Loaded SystemConfigRegistry object
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public SystemConfigRegistry loadById(Id id) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads a SystemConfigRegistry object
   * 
   * @param id Id to load
   * @param con Database connection
   * @return Loaded SystemConfigRegistry object
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public SystemConfigRegistry loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads a SystemConfigRegistry object by host name
   * 
   * @param hostName Host name to load
   * @return Loaded SystemConfigRegistry object
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public SystemConfigRegistry loadByHostName(String hostName) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads a SystemConfigRegistry object by host name
   * 
   * @param hostName Host name to load
   * @param con Database connection
   * @return Loaded SystemConfigRegistry object
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public SystemConfigRegistry loadByHostName(String hostName, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all SystemConfigRegistry objects
   * 
   * @param con Database connection
   * @return List of Loaded SystemConfigRegistry objects
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll(Connection con) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads all SystemConfigRegistry objects
   * 
   * @return List of Loaded SystemConfigRegistry objects
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll() throws KeyNotFoundException, PersistenceException;
  
  /**
   * Static class to retrieve the default implementation.
   */
  public static final class Default
  {
    /**
     * Returns the loader registered under TYPE in the database persistence manager.
     */
    public static SystemConfigRegistryDbLoader getInstance() throws PersistenceException
    {
      // Looked up on every call. Nothing is held in a static field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // this interface.
      return (SystemConfigRegistryDbLoader)pm.getLoader(SystemConfigRegistryDbLoader.TYPE);
    }
  }
}
