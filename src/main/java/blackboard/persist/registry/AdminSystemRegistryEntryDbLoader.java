package blackboard.persist.registry;

import blackboard.data.registry.AdminSystemRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/** 
 * Loader for AdminSystemRegistryEntry objects. 
 * 
 */ 
public interface AdminSystemRegistryEntryDbLoader extends CachingLoader 
{
  /**
   * Name that Default.getInstance passes to getLoader. It must match the name the loader is
   * registered under. Unlike the course, file and user registry loaders in this package, this
   * interface extends CachingLoader.
   */
  public static final String TYPE = "AdminSystemRegistryEntryDbLoader";
  
  /** 
   * Retrieves the AdminSystemRegistryEntry object with the specified key. 
   * 
   * @param key The key of the AdminSystemRegistryEntry object to retrieve. 
   * @return The AdminSystemRegistryEntry object with the specifed key. 
   * @throws KeyNotFoundException if the key can't be found in the AdminSystemRegistryEntryEntry table. 
   * @throws PersistenceException if an error occurs. 
   */ 
  public AdminSystemRegistryEntry loadByKey(String key) 
    throws KeyNotFoundException, PersistenceException; 
 
  /** 
   * Retrieves the AdminSystemRegistryEntry object with the specified key. 
   * 
   * @param key The key of the AdminSystemRegistryEntry to retrieve. 
   * @param con The database connection object to use. 
   * @return The AdminSystemRegistryEntry with the specifed key. 
   * @throws KeyNotFoundException if the key can't be found in the AdminSystemRegistryEntryEntry table. 
   * @throws PersistenceException if an error occurs. 
   */ 
  public AdminSystemRegistryEntry loadByKey(String key, Connection con) 
    throws KeyNotFoundException, PersistenceException; 
 
  /** 
   * Retrieves the AdminSystemRegistryEntry object with the specified id. 
   * 
   * @param id The id of the AdminSystemRegistryEntry to retrieve. 
   * @return The AdminSystemRegistryEntry with the specifed id. 
   * @throws KeyNotFoundException if the id can't be found in the AdminSystemRegistryEntryEntryTable table. 
   * @throws PersistenceException if an error occurs. 
   */ 
  public AdminSystemRegistryEntry loadById(Id id) 
    throws KeyNotFoundException, PersistenceException; 
 
  /** 
   * Retrieves the AdminSystemRegistryEntry object with the specified id.
   * 
   * @param id The id of the AdminSystemRegistryEntry to retrieve. 
   * @param con The database connection object to use. 
   * @return The AdminSystemRegistryEntry with the specifed id. 
   * @throws KeyNotFoundException if the id can't be found in the AdminSystemRegistryEntryEntryTable table. 
   * @throws PersistenceException if an error occurs. 
   */ 
  public AdminSystemRegistryEntry loadById(Id id, Connection con) 
    throws KeyNotFoundException, PersistenceException; 

  /** 
   * Retrieves the entire Registry. 
   * 
   * @return The Registry with all RegistryEntry objects. 
   * @throws KeyNotFoundException if the registry is empty. 
   * @throws PersistenceException if an error occurs. 
   */ 
  public Registry loadRegistry() 
    throws KeyNotFoundException, PersistenceException; 
 
  /** 
   * Retrieves the entire Registry. 
   * 
   * @param con The database connection object to use. 
   * @return The Registry with all RegistryEntry objects. 
   * @throws KeyNotFoundException if the registry is empty. 
   * @throws PersistenceException if an error occurs. 
   */ 
  public Registry loadRegistry(Connection con) 
    throws KeyNotFoundException, PersistenceException;


  /** 
   * Static class to retrieve the default implementation. 
   */ 
  public static final class Default 
  { 
    /**
     * Returns the loader registered under TYPE in the database persistence manager.
     */
    public static AdminSystemRegistryEntryDbLoader getInstance() throws PersistenceException
    {
      // The manager is looked up on every call. Nothing is held in a static field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // this interface.
      return (AdminSystemRegistryEntryDbLoader)pm.getLoader(AdminSystemRegistryEntryDbLoader.TYPE);
    } 
  }
}
