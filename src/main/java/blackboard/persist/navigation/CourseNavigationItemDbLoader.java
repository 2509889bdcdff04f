package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * CourseNavigationItem to be loaded from a
 * database.
 ************************************************************/
public interface CourseNavigationItemDbLoader extends Loader  {

  /**
   * The service type under which this loader is registered
   * with the persistence manager.
   */
  public static final String TYPE="CourseNavigationItemDbLoader";

  /**
   * Static holder for finding the loader registered under TYPE. Callers depend only on this
   * interface, never on an implementation class.
   */
  public static final class Default {
    /**
     * Returns the CourseNavigationItemDbLoader registered with the
     * database persistence manager.
     * @return the CourseNavigationItemDbLoader object.
     * @throws PersistenceException if an issue arises when
     * loading the Loader object.
     */
    public static CourseNavigationItemDbLoader getInstance() throws PersistenceException {
      // The registration is matched by the exact TYPE string, and the object found must implement
      // CourseNavigationItemDbLoader, or the cast throws ClassCastException. Nothing is cached
      // here, so each call asks the service manager again.
      return (CourseNavigationItemDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(TYPE);
    }
  }


 /**
  * Returns the loaded object of the the type specified.
  *
  * @param id The uniquely identifiable ID of the loaded
  * object.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseNavigationItem loadById(Id id)
                throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the loaded object of the the type specified.
  *
  * @param id The uniquely identifiable ID of the loaded
  * object.
  * @param db The database connection used to load the object.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseNavigationItem loadById(
	Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

 /**
  * @param courseId Course to which the CourseNavigationItem objects belong
  * @return BbList of CourseNavigationItem objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadByCourseId(
	Id courseId)
      throws KeyNotFoundException, PersistenceException;

 /**
  * @param courseId Course to which the CourseNavigationItem objects belong
  * @param db The database connection used to load the objects.
  * @return BbList of CourseNavigationItem objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadByCourseId(
	Id courseId, Connection db)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the CourseNavigationItem object with the given internal handle,
  * if present.
  * @param courseId The Id of the Course.
  * @param uuid The internal handle of the navigation item
  * @return the loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseNavigationItem loadByCourseIdAndInternalHandle(
	Id courseId, String uuid)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the CourseNavigationItem object with the given internal handle,
  * if present.
  * @param courseId The Id of the Course.
  * @param uuid The internal handle of the navigation item
  * @return the loaded object.
  * @param db The database connection used to load the object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseNavigationItem loadByCourseIdAndInternalHandle(
	Id courseId, String uuid, Connection db)
      throws KeyNotFoundException, PersistenceException;


}
