package blackboard.persist.content;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.List;

/**
 * <p>
 * ContentStatusDbLoader is used to load ContentStatus objects.
 * 
 */
public interface ContentStatusDbLoader extends Loader
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "ContentStatusDbLoader";


  /**
   * Loads all ContentStatus objects associated with a specific Content
   * Item.
   * 
   * @param contentId
   *          Id of the associated Content Object.
   * @return A List of ContentStatus objects.
   * @throws PersistenceException
   *           When objects cannot be loaded.
   */
  public List loadByContentId(Id contentId)
      throws PersistenceException;


  /**
   * Loads all ContentStatus objects associated with a specific Content Item.
   * 
   * @param contentId
   *          Id of the associated Content Object.
   * @param c
   *          Database connection to use.
   * @return A List of ContentStatus Objects.
   * @throws PersistenceException
   *           When object cannot be loaded
   */
  public List loadByContentId(Id contentId, Connection c)
      throws PersistenceException;


  /**
   * Loads every user's ContentStatus information for a given course
   * 
   * @param courseId
   *          Id of the course Object.
   * @return A List of ContentStatus Objects.
   * @throws PersistenceException
   *           When object cannot be loaded.
   */
  public List loadByCourseId(Id courseId)
      throws PersistenceException;


  /**
   * Loads every user's ContentStatus information for a given course
   * 
   * @param courseId
   *          Id of the course Object.
   * @param c
   *          Database connection to use.
   * @return A List of ContentStatus Objects.
   * @throws PersistenceException
   *           When object cannot be loaded.
   */
  public List loadByCourseId(Id courseId, Connection c)
      throws PersistenceException;

  /**
   * Static access to the ContentStatusDbLoader registered under TYPE. There is no field here, so
   * every call repeats the service lookup.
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
    public static ContentStatusDbLoader getInstance()
        throws PersistenceException
    {
      // This is the database persistence manager, not an XML one.
      BbPersistenceManager pm = 
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The lookup goes by the TYPE string. A bean under that key that is not a
      // ContentStatusDbLoader makes this cast throw ClassCastException.
      return (ContentStatusDbLoader)pm.getLoader(TYPE);
    }
  }
}
