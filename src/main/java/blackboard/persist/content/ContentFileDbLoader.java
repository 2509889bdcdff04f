package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.data.content.ContentFile;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * <p>
 * ContentFileDbLoader is used to load ContentFile objects.
 * 
 *         <p>
 *         ContentFileDbLoader will blindly allow content objects to be loaded,
 *         regardless of whether the caller has permission to see them. It is up
 *         to the caller to filter the list of content objects (probably based
 *         on each content objects' 'available' status.)
 */

public interface ContentFileDbLoader extends Loader
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "ContentFileDbLoader";


  /**
   * Load a content file object by its id
   * 
   * @param id
   *          Id of content file object.
   * @return Requested content file object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public ContentFile loadById(Id id) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Load a content file object by its id
   * 
   * @param id
   *          Id of content file object.
   * @param c
   *          Database connection to use.
   * @return Requested content file object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public ContentFile loadById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Load a content file object by its id
   * 
   * @param id
   *          Id of content file object.
   * @param c
   *          Database connection to use.
   * @param loadContent
   *          Also load the associated content object.
   * @return Requested content file object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public ContentFile loadById(Id id, Connection c, boolean loadContent)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all content file objects associated with the given content folder Id.
   * 
   * @param folderId
   *          Id of associated content folder.
   * @return A BbList of content file objects.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByContentFolderId(Id folderId)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all content file objects associated with the given content folder Id.
   * 
   * @param folderId
   *          Id of associated content folder.
   * @param c
   *          Database connection to use.
   * @return A BbList of content file objects.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByContentFolderId(Id folderId, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all content file objects associated with the given content folder Id.
   * 
   * @param folderId
   *          Id of associated content folder.
   * @param c
   *          Database connection to use.
   * @param loadContent
   *          Also load the associated content object.
   * @return A BbList of content file objects.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByContentFolderId(Id folderId, Connection c, boolean loadContent)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all content file objects associated with the given content Id.
   * 
   * @param contentId
   *          Id of associated content.
   * @return A BbList of content file objects.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByContentId(Id contentId)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all content file objects associated with the given content Id.
   * 
   * @param contentId
   *          Id of associated content.
   * @param c
   *          Database connection to use.
   * @return A BbList of content file objects.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByContentId(Id contentId, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all content file objects associated with the given content Id.
   * 
   * @param contentId
   *          Id of associated content.
   * @param c
   *          Database connection to use.
   * @param loadContent
   *          Also loads the associated content object.
   * @param loadFolder
   *          Also load the associated content folder object.
   * @return A BbList of content file objects.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByContentId(Id contentId, Connection c, boolean loadContent, boolean loadFolder)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Static access to the ContentFileDbLoader registered under TYPE. This class holds no reference,
   * so every call resolves it again through BbServiceManager.
   */
  public final static class Default 
  {
    /**
     * Gets a default instance of this persistence manager type.
     * 
     * @return an instance of this Loader
     * @throws PersistenceException
     *           when the Loader cannot be created.
     */
    public static ContentFileDbLoader getInstance()
        throws PersistenceException
    {
      // Only the database persistence manager is consulted here.
      BbPersistenceManager pm = 
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The key is the TYPE string, so it must match the registered bean name exactly. A bean of
      // another interface under that key fails this cast with ClassCastException.
      return (ContentFileDbLoader)pm.getLoader(TYPE);
    }
  }
}
