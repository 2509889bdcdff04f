package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.data.content.Content;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * <p>
 * ContentDbLoader is used to load Content objects.
 * 
 *         <p>
 *         ContentDbLoader will blindly allow content objects to be loaded,
 *         regardless of whether the caller has permission to see them. It is up
 *         to the caller to filter the list of content objects (probably based
 *         on each content objects' 'available' status.)
 */
public interface ContentDbLoader extends Loader
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "ContentDbLoader";


  /**
   * Load a content object by its id
   * 
   * @param id
   *          Id of content object.
   * @return Requested content object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public Content loadById(Id id) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Load a content object by its id
   * 
   * @param id
   *          Id of content object.
   * @param c
   *          Database connection to use.
   * @return Requested content object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public Content loadById(Id id, Connection c) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Load a content object by its id. If a link is found for the content being
   * loaded (if it is a link), then 'file' will be used to retrieve the linked
   * object if the indicated content object is of type FILE or ITEM with an
   * attached FILE.
   * 
   * @param id
   *          Id of content object.
   * @param c
   *          Database connection to use.
   * @param loadLink
   *          If true will load 'link', if any, for this content object.
   * @param loadFile
   *          If true will load 'file', if any, for this content object.
   * @return Requested content object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public Content loadById(Id id, Connection c, boolean loadLink, boolean loadFile)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads a list of content objects by id.
   * 
   * @param id
   *          Id of the content to be loaded.
   * @return List of found content objects.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadListById(Id id)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads a list of content objects by id.
   * 
   * @param id
   *          Id of the content to be loaded.
   * @param c
   *          Database connection to use.
   * @return List of found content objects.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadListById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads a list of content objects by id.
   * 
   * @param id
   *          Id of the content to be loaded.
   * @param c
   *          Database connection to use.
   * @param loadFile
   *          Also loads the associated content file, if any, for each content
   *          object in the resulting list.
   * @return List of found content objects.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadListById(Id id, Connection c, boolean loadFile)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Load a content object by its parent TOC object id.
   * 
   * @param tocId
   *          Id of parent TOC object.
   * @return Requested content object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public Content loadByTocId(Id tocId) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Load a content object by its parent TOC object id.
   * 
   * @param tocId
   *          Id of parent TOC object.
   * @param c
   *          Database connection to use.
   * @return Requested content object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public Content loadByTocId(Id tocId, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Load a content object by its parent TOC object id.
   * 
   * @param tocId
   *          Id of parent TOC object.
   * @param c
   *          Database connection to use.
   * @param loadFile
   *          Also loads the associated content file, if any.
   * @return Requested content object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public Content loadByTocId(Id tocId, Connection c, boolean loadFile)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads the path to a piece of content. The loaded BbList of content objects
   * will be in 'tree' order, starting with the root and traversing down the
   * tree to the target content. The supplied content Id will be represented by
   * the last object in the BbList.
   * 
   * @param id
   *          Id of content object.
   * @return A list of content objects in order based on how they nest to a
   *         child.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadContentPath(Id id) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Loads the path to a piece of content. The loaded BbList of content objects
   * will be in 'tree' order, starting with the root and traversing down the
   * tree to the target content. The supplied content Id will be represented by
   * the last object in the BbList.
   * 
   * @param id
   *          Id of content object.
   * @param c
   *          Database connection to use.
   * @return A list of content objects in order based on how they nest to a
   *         child.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadContentPath(Id id, Connection c) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Loads the ReviewStatus and Content path for every content item
   * in a given course.
   * 
   * @param courseId
   *          The id of the course 
   * @param userId
   *          The id of the user
   * @param c
   *          Database connection to use. 
   * @return A list of courseContainer objects
   */
  public List loadPathAndStatus(Id courseId, Id userId, Connection c)
      throws PersistenceException;


  /**
   * Loads the child content objects directly under the given parent.
   * 
   * @param parentId
   *          Id of parent content object.
   * @return List of child content objects for the requested parent content
   *         object.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadChildren(Id parentId) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Loads the child content objects directly under the given parent.
   * 
   * @param parentId
   *          Id of parent content object.
   * @param c
   *          Database connection to use.
   * @return List of child content objects for the requested parent content
   *         object.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadChildren(Id parentId, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads the child content objects directly under the given parent.
   * 
   * @param parentId
   *          Id of parent content object.
   * @param noDeployedLtis
   *          True if no deployed lti should be loaded, false otherwise.
   * @param c
   *          Database connection to use.
   * @return List of child content objects for the requested parent content
   *         object.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public List loadChildren(Id parentId, boolean noDeployedLtis, Connection c)
      throws PersistenceException;


  /**
   * Loads the child content objects directly under the given parent that are 
   * available to the given user.  
   * @param parentId
   *          Id of parent content object.
   * @param userId
   *          Id of user.  
   * @param noDeployedLtis
   *          True if no deployed lti should be loaded, false otherwise.
   * @param c
   *          Database connection to use.
   * @return List of available child content objects for the requested parent content
   *         object.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public List loadAvailableChildren(Id parentId, Id userId, boolean noDeployedLtis, Connection c)
      throws PersistenceException;


  /**
   * Loads all Menu Item (CONTENT and LINK types) and All Menu Folder items under a course,
   * including those that are not currently in a menu section but also including all hidden items.  
   * @param courseId parent course Id 
   * @param userId specific userId
   * @param c connection
   * @return List a list of container Objects
   * @throws PersistenceException
   */
  public List loadMapView(Id courseId, Id userId, Connection c)
  	throws PersistenceException;


  /**
   * Loads Content items in a course marked as reviewable. Note, this function
   * does not retrieve hidden items or items under hidden folders.
   * 
   * @param courseId
   *          parent course Id
   * @return List a list of Content Objects
   * @throws KeyNotFoundException,
   *           PersistenceException
   */
  public List loadReviewableByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads Content items in a course marked as reviewable. Note, this function
   * does not retrieve hidden items or items under hidden folders.
   * 
   * @param courseId
   *          parent course Id
   * @param c
   *          Database connection to use.
   * @return List a list of Content Objects
   * @throws PersistenceException
   */
  public List loadReviewableByCourseId(Id courseId, Connection c)
      throws PersistenceException;

  /**
   * Static access to the ContentDbLoader registered under TYPE. Nothing is stored in this class,
   * so each getInstance call asks BbServiceManager for the persistence service again.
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
    public static ContentDbLoader getInstance()
        throws PersistenceException
    {
      // This is always the database persistence manager, so the loader returned reads from the
      // database and not from XML.
      BbPersistenceManager pm = 
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The lookup goes by the TYPE string alone. Renaming TYPE or the registered key on only one
      // side breaks it. A bean of another type under that key fails here with ClassCastException.
      return (ContentDbLoader)pm.getLoader(TYPE);
    }
  }
}
