package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.ContentFile;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * <p>
 * ContentFileDbPersister is used to create/delete ContentFile objects.
 * 
 *         <p>
 *         ContentFileDbPersister will blindly allow content objects to be
 *         created, updated and deleted, regardless of whether the caller has
 *         permission to. Calling code is response for ensuring that permission
 *         is in place before instantiating this class and calling its methods.
 * 
 */

public interface ContentFileDbPersister extends Persister
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "ContentFileDbPersister";


  /**
   * Persist content file object to database.
   * 
   * @param contentFile
   *          Content file object to be persisted.
   * @throws ValidationException
   *           When content file object is not valid.
   * @throws PersistenceException
   *           When content file object cannot be persisted.
   */
  public void persist(ContentFile contentFile)
      throws ValidationException, PersistenceException;


  /**
   * Persist content file object to database.
   * 
   * @param contentFile
   *          Content file object to be persisted.
   * @param c
   *          Database connection to use.
   * @throws ValidationException
   *           When content file object is not valid.
   * @throws PersistenceException
   *           When content file object cannot be persisted.
   */
  public void persist(ContentFile contentFile, Connection c)
      throws ValidationException, PersistenceException;


  /**
   * Deletes a content file object by its id.
   * 
   * @param id
   *          Id of content file object to be deleted.
   * @throws KeyNotFoundException
   *          When object to be deleted is not found.
   * @throws PersistenceException
   *          When object cannot be deleted.
   */
  public void deleteById(Id id) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Deletes a content file object by its id.
   * 
   * @param id
   *          Id of content file object to be deleted.
   * @param c
   *          Database connection to use.
   * @throws KeyNotFoundException
   *          When object to be deleted is not found.
   * @throws PersistenceException
   *          When object cannot be deleted.
   */
  public void deleteById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Static access to the ContentFileDbPersister registered under TYPE. Each call goes through
   * BbServiceManager again, because nothing is cached in this class.
   */
  public final static class Default 
  {
    /**
     * Gets a default instance of this persistence manager type.
     * 
     * @return an instance of this Persister
     * @throws PersistenceException
     *           when the Persister cannot be created.
     */
    public static ContentFileDbPersister getInstance()
        throws PersistenceException
    {
      // The database persistence manager is used, so create and delete go to the database.
      BbPersistenceManager pm = 
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // This must stay getPersister, because loaders and persisters are fetched through separate
      // methods. A mismatched bean under TYPE makes the cast throw ClassCastException.
      return (ContentFileDbPersister)pm.getPersister(TYPE);
    }
  }
}
