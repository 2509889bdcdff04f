package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.data.content.Link;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * </p>
 * LinkDbLoader is used to load Link objects.
 * 
 *         </p>
 *         LinkDbLoader will blindly allow Link objects to be loaded, regardless
 *         of whether the caller has permission to see them. It is up to the
 *         caller to filter the list of Link objects (probably based on each
 *         object's 'available' status.)
 */
public interface LinkDbLoader extends Loader
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "LinkDbLoader";


  /**
   * Load a Link object by its id
   * 
   * @param id
   *          Id of Link object.
   * @return Requested Link object.
   * @throws KeyNotFoundException
   *           When requested object is not found.
   * @throws PersistenceException
   *           When object cannot be loaded.
   */
  public Link loadById(Id id) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Load a Link object by its id
   * 
   * @param id
   *          Id of Link object.
   * @param c
   *          Database connection to use.
   * @return Requested Link object.
   * @throws KeyNotFoundException
   *           When requested object is not found.
   * @throws PersistenceException
   *           When object cannot be loaded.
   */
  public Link loadById(Id id, Connection c) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Loads all Link object associated with the given course Id.
   * 
   * @param courseId
   * @return A BbList of Link object.
   * @throws KeyNotFoundException
   *           When object is not found.
   * @throws PersistenceException
   *           When objects cannot be loaded.
   */
  public BbList loadByCourseId(Id courseId) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Loads all Link object associated with the given course Id.
   * 
   * @param courseId
   * @param c
   *          Database connection to use.
   * @return A BbList of Link object.
   * @throws KeyNotFoundException
   *           When object is not found.
   * @throws PersistenceException
   *           When objects cannot be loaded.
   */
  public BbList loadByCourseId(Id courseId, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Load a Link object by its 'referrer' Id and Type.
   * 
   * @param referrerId
   *          Id of referring object.
   * @param referrerType
   *          Type of relationship this link has to referred object.
   * @return Requested Link object.
   * @throws KeyNotFoundException
   *           When requested object is not found.
   * @throws PersistenceException
   *           When object cannot be loaded.
   */
  public Link loadByReferrerIdAndType(Id referrerId, Link.ReferrerType referrerType)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Load a Link object by its 'referrer' Id and Type.
   * 
   * @param referrerId
   *          Id of referring object.
   * @param referrerType
   *          Type of relationship this link has to referred object.
   * @param c
   *          Database connection to use.
   * @return Requested Link object.
   * @throws KeyNotFoundException
   *           When requested object is not found.
   * @throws PersistenceException
   *           When object cannot be loaded.
   */
  public Link loadByReferrerIdAndType(Id referrerId, Link.ReferrerType referrerType,
      Connection c) throws KeyNotFoundException, PersistenceException;


  /**
   * Load all Link objects referred to by the provided Content Id and Type.
   * 
   * @param referredToId
   *          Id of referred object.
   * @param referredToType
   *          Type of relationship these links have to referred object.
   * @return A BbList of Link objects.
   * @throws KeyNotFoundException
   *           When referred object is not found.
   * @throws PersistenceException
   *           When objects cannot be loaded.
   */
  public BbList loadByReferredToIdAndType(Id referredToId, Link.ReferredToType referredToType)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Load all Link objects referred to by the provided Content Id and Type.
   * 
   * @param referredToId
   *          Id of referred object.
   * @param referredToType
   *          Type of relationship these links have to referred object.
   * @param c
   *          Database connection to use.
   * @return A BbList of Link objects.
   * @throws KeyNotFoundException
   *          When referred object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByReferredToIdAndType(Id referredToId, Link.ReferredToType referredToType,
      Connection c) throws KeyNotFoundException, PersistenceException;

  /**
   * Static access to the LinkDbLoader registered under TYPE. Nothing is kept in this class, so
   * every getInstance call resolves the loader again through BbServiceManager.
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
    public static LinkDbLoader getInstance()
        throws PersistenceException
    {
      // The database persistence manager is used, so the returned loader reads links from the
      // database.
      BbPersistenceManager pm = 
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The bean is found by the TYPE string. Renaming the constant or the registered key on only
      // one side breaks the lookup. A bean of another type under that key makes this cast throw
      // ClassCastException.
      return (LinkDbLoader)pm.getLoader(TYPE);
    }
  }
}
