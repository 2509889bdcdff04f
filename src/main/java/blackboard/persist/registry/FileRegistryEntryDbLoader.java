package blackboard.persist.registry;

import blackboard.data.registry.FileRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * File registry data loading operations manager.
 *
 */
public interface FileRegistryEntryDbLoader extends Loader
{
  /**
   * Name that Default.getInstance passes to getLoader. This interface extends Loader, not
   * CachingLoader. Lookups by key are scoped to a file id, so the same key can exist once per
   * file.
   */
  public static final String TYPE = "FileRegistryEntryDbLoader";

  /**
   * Retrieves the FileRegistryEntry object with the specified key.
   *
   * @param key The key of the FileRegistryEntry object to retrieve.
   * @param fileId The id of the file that owns the FileRegistryEntry object to retrieve.
   * @return The FileRegistryEntry object with the specifed key.
   * @throws KeyNotFoundException if the key can't be found in the FileRegistryEntryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public FileRegistryEntry loadByKeyAndFileId(String key, Id fileId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the FileRegistryEntry object with the specified key.
   *
   * @param key The key of the FileRegistryEntry to retrieve.
   * @param fileId The id of the file that owns the FileRegistryEntry to retrieve.
   * @param con The database connection object to use.
   * @return The FileRegistryEntry with the specifed key.
   * @throws KeyNotFoundException if the key can't be found in the FileRegistryEntryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public FileRegistryEntry loadByKeyAndFileId(String key, Id fileId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the FileRegistryEntry object with the specified id.
   *
   * @param id The id of the FileRegistryEntry to retrieve.
   * @return The FileRegistryEntry with the specifed id.
   * @throws KeyNotFoundException if the id can't be found in the FileRegistryEntryEntryTable table.
   * @throws PersistenceException if an error occurs.
   */
  public FileRegistryEntry loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the FileRegistryEntry object with the specified id.
   *
   * @param id The id of the FileRegistryEntry to retrieve.
   * @param con The database connection object to use.
   * @return The FileRegistryEntry with the specifed id.
   * @throws KeyNotFoundException if the id can't be found in the FileRegistryEntryEntryTable table.
   * @throws PersistenceException if an error occurs.
   */
  public FileRegistryEntry loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the Registry with entries owned by the given File.
   *
   * @param fileId The file to load. 
   * @return The Registry with all RegistryEntry objects in the requested file.
   * @throws KeyNotFoundException if the registry is empty.
   * @throws PersistenceException if an error occurs.
   */
  public Registry loadRegistryByFileId(Id fileId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the Registry with entries owned by the given File.
   *
   * @param fileId The file to load. 
   * @param con The database connection object to use.
   * @return The Registry with all RegistryEntry objects in the requested file.
   * @throws KeyNotFoundException if the registry is empty.
   * @throws PersistenceException if an error occurs.
   */
  public Registry loadRegistryByFileId(Id fileId, Connection con)
    throws KeyNotFoundException, PersistenceException;


  /**
   * Static class to retrieve the default implementation.
   */
  public static final class Default
  {
    /**
     * Returns the loader registered under TYPE in the database persistence manager.
     */
    public static FileRegistryEntryDbLoader getInstance() throws PersistenceException
    {
      // Looked up on every call. Nothing is held in a static field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // this interface.
      return (FileRegistryEntryDbLoader)pm.getLoader(FileRegistryEntryDbLoader.TYPE);
    }
  }
}
