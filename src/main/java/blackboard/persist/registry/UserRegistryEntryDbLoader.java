package blackboard.persist.registry;

import blackboard.data.registry.Registry;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * User registry data loading operations manager.
 *
 */
public interface UserRegistryEntryDbLoader extends Loader
{
  /**
   * Name that Default.getInstance passes to getLoader. This interface extends Loader, not
   * CachingLoader. Single-entry lookups by key are scoped to a user id. loadByKey and
   * loadByKeyAndValue instead return a List that can hold entries from many users.
   */
  public static final String TYPE = "UserRegistryEntryDbLoader";

  /**
   * Retrieves the UserRegistryEntry object with the specified key.
   *
   * @param key The key of the UserRegistryEntry object to retrieve.
   * @param userId The user who owns the UserRegistryEntry object to retrieve.
   * @return The UserRegistryEntry object with the specifed key.
   * @throws KeyNotFoundException if the key can't be found in the UserRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public UserRegistryEntry loadByKeyAndUserId(String key, Id userId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the UserRegistryEntry object with the specified key.
   *
   * @param key The key of the UserRegistryEntry to retrieve.
   * @param userId The user who owns the UserRegistryEntry to retrieve.
   * @param con The database connection object to use.
   * @return The UserRegistryEntry with the specifed key.
   * @throws KeyNotFoundException if the key can't be found in the UserRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public UserRegistryEntry loadByKeyAndUserId(String key, Id userId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the UserRegistryEntry object with the specified id.
   *
   * @param id The id of the UserRegistryEntry to retrieve.
   * @return The UserRegistryEntry with the specifed id.
   * @throws KeyNotFoundException if the id can't be found in the UserRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public UserRegistryEntry loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the UserRegistryEntry object with the specified id.
   *
   * @param id The id of the UserRegistryEntry to retrieve.
   * @param con The database connection object to use.
   * @return The UserRegistryEntry with the specifed id.
   * @throws KeyNotFoundException if the id can't be found in the UserRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public UserRegistryEntry loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the Registry with entries owned by the given User. 
   *
   * @param userId The user to load. 
   * @return The Registry with all RegistryEntry objects owned by the requested user.
   * @throws KeyNotFoundException if the registry is empty.
   * @throws PersistenceException if an error occurs.
   */
  public Registry loadRegistryByUserId(Id userId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the Registry with entries owned by the given User.
   *
   * @param userId The user to load. 
   * @param con The database connection object to use.
   * @return The Registry with all RegistryEntry objects owned by the requested user.
   * @throws KeyNotFoundException if the registry is empty.
   * @throws PersistenceException if an error occurs.
   */
  public Registry loadRegistryByUserId(Id userId, Connection con)
    throws KeyNotFoundException, PersistenceException;


  /**
   * Retrieves the UserRegistryEntry objects with the specified value.
   *
   * @param key The key to retrieve.
   * @param value The value to retrieve.
   * @return List of loaded Registries
   * @throws KeyNotFoundException if the key and/or value can't be found in the UserRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public List loadByKeyAndValue(String key, String value)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the UserRegistryEntry object with the specified value.
   *
   * @param key The key to retrieve.
   * @param value The value to retrieve.
   * @param con The database connection object to use.
   * @return List of loaded Registries
   * @throws KeyNotFoundException if the key and/or value can't be found in the UserRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public List loadByKeyAndValue(String key, String value, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the UserRegistryEntry objects with the specified key.
   *
   * @param key The key to retrieve.
   * @return List of loaded Registries
   * @throws KeyNotFoundException if the key can't be found in the UserRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public List loadByKey(String key)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the UserRegistryEntry object with the specified key.
   *
   * @param key The key to retrieve.
   * @param con The database connection object to use.
   * @return List of loaded Registries
   * @throws KeyNotFoundException if the key can't be found in the UserRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public List loadByKey(String key, Connection con)
    throws KeyNotFoundException, PersistenceException;


  /**
   * Static class to retrieve the default implementation.
   */
  public static final class Default
  {
    /**
     * Returns the loader registered under TYPE in the database persistence manager.
     */
    public static UserRegistryEntryDbLoader getInstance() throws PersistenceException
    {
      // Looked up on every call. Nothing is held in a static field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // this interface.
      return (UserRegistryEntryDbLoader)pm.getLoader(UserRegistryEntryDbLoader.TYPE);
    }
  }
}
