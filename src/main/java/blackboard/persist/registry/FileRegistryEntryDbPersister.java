package blackboard.persist.registry;

import blackboard.data.ValidationException;
import blackboard.data.registry.FileRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * File Registry data persistence operations manager.
 *
 */
public interface FileRegistryEntryDbPersister extends Persister
{
  /**
   * Name that Default.getInstance passes to getPersister. Deletion by key always takes a file id
   * as well, matching the loader's key-and-file lookups.
   */
  public static final String TYPE = "FileRegistryEntryDbPersister";

  /**
   * Insert or update a FileRegistryEntry object in the persistent store.
   * 
   * @param target The object to insert or update.
   * @throws ValidationException if the object is not valid
   * @throws PersistenceException if there is an error accessing the data store
   */
  public void persist(FileRegistryEntry target)
    throws ValidationException, PersistenceException;

  /**
   * Insert or update an FileRegistryEntry object in the persistent store.
   *
   * @param target The object to insert or update.
   * @param con The database connection object to use.
   * @throws ValidationException if the object is not valid
   * @throws PersistenceException if there is an error accessing the data store
   */
  public void persist(FileRegistryEntry target, Connection con)
    throws ValidationException, PersistenceException;

  /**
   * Delete an FileRegistryEntry object in the persistent store.
   *
   * @param id The FileRegistryEntry key to delete.
   * @throws KeyNotFoundException if the key can't be found in the FileRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete an FileRegistryEntry object in the persistent store.
   *
   * @param id The FileRegistryEntry key to delete.
   * @param con The database connection object to use.
   * @throws KeyNotFoundException if the key can't be found in the FileRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete an FileRegistryEntry object in the persistent store.
   *
   * @param key The FileRegistryEntry key to delete.
   * @param fileId The id of the file that owns the FileRegistryEntry to delete.
   * @throws KeyNotFoundException if the key can't be found in the FileRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteByKeyAndFileId(String key, Id fileId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete an FileRegistryEntry object in the persistent store.
   *
   * @param key The FileRegistryEntry key to delete.
   * @param fileId The id of the file that owns the FileRegistryEntry to delete.
   * @param con The database connection object to use.
   * @throws KeyNotFoundException if the key can't be found in the FileRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteByKeyAndFileId(String key, Id fileId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Static class to retrieve the default implementation.
   */
  public static final class Default
  {
    /**
     * Returns the persister registered under TYPE in the database persistence manager.
     */
    public static FileRegistryEntryDbPersister getInstance() throws PersistenceException
    {
      // Looked up on every call. Nothing is held in a static field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // this interface.
      return (FileRegistryEntryDbPersister)pm.getPersister(FileRegistryEntryDbPersister.TYPE);
    }
  }
}
