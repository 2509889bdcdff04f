package blackboard.persist.registry;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Registry data persistence operations manager.
 *
 */
public interface SystemRegistryEntryDbPersister extends Persister
{
  /**
   * Name that Default.getInstance passes to getPersister. Keys here are not scoped to a course,
   * file or user, so deleteByKey takes the key alone.
   */
  public static final String TYPE = "SystemRegistryEntryDbPersister";

  /**
   * Insert or update a SystemRegistryEntry object in the persistent store.
   * 
   * @param target The object to insert or update.
   * @throws ValidationException if the object is not valid
   * @throws PersistenceException if there is an error accessing the data store
   */
  public void persist(SystemRegistryEntry target)
    throws ValidationException, PersistenceException;

  /**
   * Insert or update an SystemRegistryEntry object in the persistent store.
   *
   * @param target The object to insert or update.
   * @param con The database connection object to use.
   * @throws ValidationException if the object is not valid
   * @throws PersistenceException if there is an error accessing the data store
   */
  public void persist(SystemRegistryEntry target, Connection con)
    throws ValidationException, PersistenceException;

  /**
   * Delete an SystemRegistryEntry object in the persistent store.
   *
   * @param id The SystemRegistryEntry key to delete.
   * @throws KeyNotFoundException if the key can't be found in the SystemRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete an SystemRegistryEntry object in the persistent store.
   *
   * @param id The SystemRegistryEntry key to delete.
   * @param con The database connection object to use.
   * @throws KeyNotFoundException if the key can't be found in the SystemRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete an SystemRegistryEntry object in the persistent store.
   *
   * @param key The SystemRegistryEntry key to delete.
   * @throws KeyNotFoundException if the key can't be found in the SystemRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteByKey(String key)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete an SystemRegistryEntry object in the persistent store.
   *
   * @param key The SystemRegistryEntry key to delete.
   * @param con The database connection object to use.
   * @throws KeyNotFoundException if the key can't be found in the SystemRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteByKey(String key, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Static class to retrieve the default implementation.
   */
  public static final class Default
  {
    /**
     * Returns the persister registered under TYPE in the database persistence manager.
     */
    public static SystemRegistryEntryDbPersister getInstance() throws PersistenceException
    {
      // Looked up on every call. Nothing is held in a static field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // this interface.
      return (SystemRegistryEntryDbPersister)pm.getPersister(SystemRegistryEntryDbPersister.TYPE);
    }
  }
}
