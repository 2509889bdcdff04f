package blackboard.persist.content.metadata;

import blackboard.data.ValidationException;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Data-access object for persisting the metadata entity.
 *
 * <p>
 * <code>
 * &nbsp;&nbsp;MetadataDbPersister dao = MetadataDbPersister.Default.getInstance();<br>
 * &nbsp;&nbsp;dao.persist (metaEntry);
 * </code>
 */
public interface MetadataDbPersister extends Persister
{
  /**
   * Key for this persister in the database persistence manager. It differs from the loader's key,
   * so each interface resolves to its own registered object.
   */
  static final String TYPE = "MetadataDbPersister";


  /**
   * Persists an instance of the metadata entity.
   * @param metaData The metadata entry to persist
   * @throws ValidationException If the bb object has unset not-null fields
   * @throws PersistenceException Problem persisting to the db
   */
  public void persist (Metadata metaData)
    throws ValidationException, PersistenceException;

  /**
   * Persists an instance of the metadata entity.
   * @param metaData The metadata entry to persist
   * @param connection The database connection for the query
   * @throws ValidationException If the bb object has unset not-null fields
   * @throws PersistenceException Problem persisting to the db
   */
  public void persist (Metadata metaData, Connection connection)
    throws ValidationException, PersistenceException;

  /**
   * Delete the metadata entry with the specified id.
   *
   * @param id The id of the metadata item to be deleted
   * @throws KeyNotFoundException If the metadata item does not exist
   * @throws PersistenceException Some problem with the persistence process
   */
  public void deleteById (Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete the metadata entry with the specified id.
   *
   * @param id The id of the metadata item to be deleted
   * @param con The database connection for the query
   * @throws KeyNotFoundException If the metadata item does not exist
   * @throws PersistenceException Some problem with the persistence process
   */
  public void deleteById (Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Convenience class for loading an instance of the persister for metadata.
   * <p>
   * <code>
   * &nbsp;&nbsp;MetadataDbPersister dao = MetadataDbPersister.Default.getInstance();
   * </code>
   */
  public final static class Default
  {
    /**
     * Looks the persister up again on each call and casts it. If a different type is registered
     * under TYPE, the failure is a ClassCastException.
     */
    public static MetadataDbPersister getInstance ()
      throws PersistenceException
    {
      BbPersistenceManager pm =
	BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return(MetadataDbPersister) pm.getPersister (TYPE);
    }
  }
}
