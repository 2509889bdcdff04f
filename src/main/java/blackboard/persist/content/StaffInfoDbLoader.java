package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.StaffInfoFolder;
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
 * StaffInfoDbLoader is used to load StaffInfo and StaffInfoFolder objects.
 */

public interface StaffInfoDbLoader extends Loader
{

  /**
   * Spring bean lookup key
   */
  public final static String TYPE = "StaffInfoDbLoader";


  /**
   * Load a staff info object by its id
   * 
   * @param id
   *          Id of staff info object.
   * @return Requested staff info object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public StaffInfo loadById(Id id) throws KeyNotFoundException,
      PersistenceException;


  /**
   * Load a staff info object by its id
   * 
   * @param id
   *          Id of staff info object.
   * @param c
   *          Database connection to use.
   * @return Requested staff info object.
   * @throws KeyNotFoundException
   *          When requested object is not found.
   * @throws PersistenceException
   *          When object cannot be loaded.
   */
  public StaffInfo loadById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all staff info objects with the given parent Id. This could load all
   * staff info objects associated with a given staff info folder or loads all
   * top-level staff info folders for a given course.
   * 
   * @param parentId
   *          Id of parent.
   * @return A BbList of staff info objects.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByParentId(Id parentId)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all staff info objects with the given parent Id. This could load all
   * staff info objects associated with a given staff info folder or loads all
   * top-level staff info folders for a given course.
   * 
   * @param parentId
   *          Id of parent.
   * @param c
   *          Database connection to use.
   * @return A BbList of staff info objects.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByParentId(Id parentId, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all top-level staff info folder objects for the given course Id.
   * 
   * @param courseId
   *          Id of associated course.
   * @return A BbList of staff info folder objects for the given course.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all top-level staff info folder objects for the given course Id.
   * 
   * @param courseId
   *          Id of associated course.
   * @param c
   *          Database connection to use.
   * @return A BbList of staff info folder objects for the given course.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public BbList loadByCourseId(Id courseId, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads all top-level staff info folder objects for the given course Id.
   * 
   * @param courseId
   *          Id of associated course.
   * @param c
   *          Database connection to use.
   * @param onlyIncludeAvailable
   *          If true then only return available objects.
   * @return A List of staff info folder objects for the given course.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public List loadByCourseId(Id courseId, Connection c, boolean onlyIncludeAvailable)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads the staff info folder for the given course Id.
   * 
   * @param courseId
   * @return The StaffInfoFolder for the given course.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public StaffInfoFolder loadFolderByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads the staff info folder for the given course Id.
   * 
   * @param courseId
   * @param c
   *          Database connection to use.
   * @return The StaffInfoFolder for the given course.
   * @throws KeyNotFoundException
   *          When object is not found.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public StaffInfoFolder loadFolderByCourseId(Id courseId, Connection c)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Loads the staff info folder for the given course Id.
   * 
   * @param courseId
   * @param c
   *          Database connection to use.
   * @param onlyIncludeAvailable
   *          If true then only return available items.
   * @return The StaffInfoFolder for the given course.
   * @throws PersistenceException
   *          When objects cannot be loaded.
   */
  public StaffInfoFolder loadFolderByCourseId(Id courseId, Connection c, boolean onlyIncludeAvailable)
      throws PersistenceException;


  /**
   * This will resolve the Id of the top-level staff info folder that
   * contains the supplied staff info id.
   * 
   * @param staffInfoId
   * @return The Id of the top-level staff info folder if it exists and
   *         is available. Otherwise and empty Id is returned.
   * @throws KeyNotFoundException
   *           When staffInfoId is not found.
   * @throws PersistenceException
   *           When staffInfoId cannot be resolved.
   */
  public Id lookupTopFolderId(Id staffInfoId)
      throws KeyNotFoundException, PersistenceException;


  /**
   * This will resolve the Id of the top-level staff info folder that
   * contains the supplied staff info id.
   * 
   * @param staffInfoId
   * @param c
   *          Database connection to use.
   * @return The Id of the top-level staff info folder if it exists and
   *         is available. Otherwise and empty Id is returned.
   * @throws KeyNotFoundException
   *           When staffInfoId is not found.
   * @throws PersistenceException
   *           When staffInfoId cannot be resolved.
   */
  public Id lookupTopFolderId(Id staffInfoId, Connection c)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Static access to the StaffInfoDbLoader registered under TYPE. This class stores nothing, so
   * every call asks BbServiceManager for the persistence service again.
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
    public static StaffInfoDbLoader getInstance()
        throws PersistenceException
    {
      // The database persistence manager is used, so the loader returned reads staff info and
      // folders from the database.
      BbPersistenceManager pm = 
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The lookup goes by the TYPE string, which must match the registered bean key. A bean of
      // any other type under that key makes this cast throw ClassCastException.
      return (StaffInfoDbLoader)pm.getLoader(TYPE);
    }
  }
}
