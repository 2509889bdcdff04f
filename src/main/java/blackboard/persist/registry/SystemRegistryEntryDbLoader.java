package blackboard.persist.registry;

import blackboard.data.registry.Registry;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Loader for SystemRegistryEntry objects.
 *
 */
public interface SystemRegistryEntryDbLoader extends CachingLoader
{
  /**
   * Name that Default.getInstance passes to getLoader. Like the admin registry loader, and unlike
   * the course, file and user ones, this interface extends CachingLoader.
   */
  public static final String TYPE = "SystemRegistryEntryDbLoader";

  /**
   * Retrieves the SystemRegistryEntry object with the specified key.
   *
   * @param key The key of the SystemRegistryEntry object to retrieve.
   * @return The SystemRegistryEntry object with the specifed key.
   * @throws KeyNotFoundException if the key can't be found in the SystemRegistryEntryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public SystemRegistryEntry loadByKey(String key)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the SystemRegistryEntry object with the specified key.
   *
   * @param key The key of the SystemRegistryEntry to retrieve.
   * @param con The database connection object to use.
   * @return The SystemRegistryEntry with the specifed key.
   * @throws KeyNotFoundException if the key can't be found in the SystemRegistryEntryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public SystemRegistryEntry loadByKey(String key, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the SystemRegistryEntry object with the specified id.
   *
   * @param id The id of the SystemRegistryEntry to retrieve.
   * @return The SystemRegistryEntry with the specifed id.
   * @throws KeyNotFoundException if the id can't be found in the SystemRegistryEntryEntryTable table.
   * @throws PersistenceException if an error occurs.
   */
  public SystemRegistryEntry loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the SystemRegistryEntry object with the specified id.
   *
   * @param id The id of the SystemRegistryEntry to retrieve.
   * @param con The database connection object to use.
   * @return The SystemRegistryEntry with the specifed id.
   * @throws KeyNotFoundException if the id can't be found in the SystemRegistryEntryEntryTable table.
   * @throws PersistenceException if an error occurs.
   */
  public SystemRegistryEntry loadById(Id id, Connection con)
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
    public static SystemRegistryEntryDbLoader getInstance() throws PersistenceException
    {
      // Looked up on every call. Nothing is held in a static field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // this interface.
      return (SystemRegistryEntryDbLoader)pm.getLoader(SystemRegistryEntryDbLoader.TYPE);
    }
  }
}
