package blackboard.persist.content.metadata;

import blackboard.base.BbList;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Data-access object for lightweight and heavyweight loads of metadata sets.
 * Contains convenience methods for easily loading by different internal IDs.
 *
 * <p>
 * <code>
 * MetadataDbLoader dao = MetadataDbLoader.Default.getInstance();
 * Metadata metadataEntry = dao.loadById (metadataId.getId());
 * </code>
 */
public interface MetadataDbLoader extends Loader
{
  /**
   * Key under which the database persistence manager holds this loader. Default.getInstance looks
   * it up by this exact string, so it must match the registered name.
   */
  static final String TYPE = "MetadataDbLoader";


  //
  // Load by ID
  //

  /**
   * Load the exact metadata set corresponding to the ID. Only the metadata record
   * itself is loaded.
   * <p>
   * This is a lightweight load.
   *
   * @param id The ID of the metadata to load
   * @return A Metadata corresponding to the ID
   * @throws KeyNotFoundException If the metadata record does not exist
   * @throws PersistenceException
   */
  public Metadata loadById (Id id)
         throws KeyNotFoundException, PersistenceException;

  /**
   * Load the exact metadata set corresponding to the ID. Only the metadata record
   * itself is loaded.
   * <p>
   * This is a lightweight load.
   *
   * @param id The ID of the metadata to load
   * @param connection The database connection for the query
   * @return A Metadata corresponding to the ID
   * @throws KeyNotFoundException If the metadata record does not exist
   * @throws PersistenceException
   */
  public Metadata loadById (Id id, Connection connection)
         throws KeyNotFoundException, PersistenceException;

  /**
   * Load the exact metadata set corresponding to the ID.
   *
   * @param id The ID of the metadata to load
   * @param connection The database connection for the query
   * @param bHeavyweight Whether to load the heavyweight representation of the entity, which
   *                     also contains the format, catalog entries and contributors.
   * @return A Metadata corresponding to the ID
   * @throws KeyNotFoundException If the metadata record does not exist
   * @throws PersistenceException
   */
  public Metadata loadById (Id id, Connection connection, boolean bHeavyweight)
         throws KeyNotFoundException, PersistenceException;

  /**
   * Load the metadata associated with the given Content item. Only the metadata record
   * itself is loaded.
   * <p>
   * This is a lightweight load.
   *
   * @param iContentId The ID of the content item whose metadata is to be loaded
   * @return A Metadata corresponding to the content item
   * @throws KeyNotFoundException If the metadata record does not exist
   * @throws PersistenceException
   */
  public Metadata loadByContentId (Id iContentId)
         throws KeyNotFoundException, PersistenceException;

  /**
   * Load the metadata associated with the given Content item. Only the metadata record
   * itself is loaded.
   * <p>
   * This is a lightweight load.
   *
   * @param iContentId The ID of the content item whose metadata is to be loaded
   * @param connection The database connection for the query
   * @return A Metadata corresponding to the content item
   * @throws KeyNotFoundException If the metadata record does not exist
   * @throws PersistenceException
   */
  public Metadata loadByContentId (Id iContentId, Connection connection)
         throws KeyNotFoundException, PersistenceException;

  /**
   * Load the metadata associated with the given Content item.
   *
   * @param iContentId The ID of the content item whose metadata is to be loaded
   * @param connection The database connection for the query
   * @param bHeavyweight Whether to load the heavyweight representation of the entity, which
   *                     also contains the format, catalog entries and contributors.
   * @return A Metadata corresponding to the content item
   * @throws KeyNotFoundException If the metadata record does not exist
   * @throws PersistenceException
   */
  public Metadata loadByContentId (Id iContentId, Connection connection, boolean bHeavyweight)
         throws KeyNotFoundException, PersistenceException;

  /**
   * Load all metadata associated with the given TOC entry.
   *
   * @param tocId The course TOC whose metadata are to be loaded
   * @return A BbList of Metadata corresponding to the ID
   * @throws KeyNotFoundException If the metadata record does not exist
   * @throws PersistenceException
   */
  public BbList loadByTocId (Id tocId)
         throws KeyNotFoundException, PersistenceException;

  /**
   * Load all metadata associated with the given TOC entry.
   *
   * @param tocId The course TOC whose metadata are to be loaded
   * @param connection The database connection for the query
   * @return A BbList of Metadata corresponding to the ID
   * @throws KeyNotFoundException If the metadata record does not exist
   * @throws PersistenceException
   */
  public BbList loadByTocId (Id tocId, Connection connection)
         throws KeyNotFoundException, PersistenceException;

  /**
   * Load all metadata associated with the given TOC entry.
   *
   * @param tocId The course TOC whose metadata are to be loaded
   * @param connection The database connection for the query
   * @param bHeavyweight Whether to load the heavyweight representation of the entities, which
   *                     also contains the format, catalog entries and contributors.
   * @return A BbList of Metadata corresponding to the ID
   * @throws KeyNotFoundException If the metadata record does not exist
   * @throws PersistenceException
   */
  public BbList loadByTocId (Id tocId, Connection connection, boolean bHeavyweight)
         throws KeyNotFoundException, PersistenceException;


  /**
   * Convenience class for loading an instance of the loader for metadata.
   * <p>
   * <code>
   * &nbsp;&nbsp;MetadataDbLoader dao = MetadataDbLoader.Default.getInstance();
   * </code>
   */
  public final static class Default
  {
    /**
     * Fetches the loader from the persistence manager on every call and keeps nothing here, so
     * callers that load repeatedly can hold on to the returned instance.
     */
    public static MetadataDbLoader getInstance()
           throws PersistenceException
    {
      // Only the database persistence manager is consulted.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast is checked only at run time: if an object of another type is registered under
      // TYPE, this throws ClassCastException, not PersistenceException.
      return (MetadataDbLoader)pm.getLoader (TYPE);
    }
  }
}
