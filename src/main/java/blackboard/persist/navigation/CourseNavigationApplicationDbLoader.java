package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * CourseNavigationApplication to be loaded
 * from a database.
 ************************************************************/
public interface CourseNavigationApplicationDbLoader extends Loader  {

  /**
   * The service type under which this loader is registered
   * with the persistence manager.
   */
  public static final String TYPE="CourseNavigationApplicationDbLoader";

  /**
   * Static holder for finding the loader registered under TYPE. Every query on the returned loader
   * comes in two forms. The form taking a Connection lets the caller run the load on a connection
   * it already holds. The form without one leaves the connection to the loader.
   */
  public static final class Default {
    /**
     * Returns the CourseNavigationApplicationDbLoader registered with the
     * database persistence manager.
     * @return the CourseNavigationApplicationDbLoader object.
     * @throws PersistenceException if an issue arises when
     * loading the Loader object.
     */
    public static CourseNavigationApplicationDbLoader getInstance() throws PersistenceException {
      // The lookup goes through the database persistence manager by the TYPE string, so the
      // registration must use exactly "CourseNavigationApplicationDbLoader". The object found must
      // implement this interface, or the cast throws ClassCastException. No instance is kept here:
      // each call asks the service manager again, so the current registration is always used.
      return (CourseNavigationApplicationDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(TYPE);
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
  public CourseNavigationApplication loadById(Id id)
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
  public CourseNavigationApplication loadById(
	Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

 /**
  * @param courseId ID of the Course object to which the
  * CourseNavigationApplication objects belong.
  * @return BbList of CourseNavigationApplication objects.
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
  * @param courseId ID of the Course object to which the
  * CourseNavigationApplication objects belong.
  * @param db The database connection used to load the objects.
  * @return BbList of CourseNavigationApplication objects.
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
  * Returns the CourseNavigationApplication object mapped to an application,
  * if present.
  * @param courseId ID of the Course object to which the
  * CourseNavigationApplication object belongs.
  * @param labelValue The label value of the navigation application.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseNavigationApplication loadByCourseIdAndApplication(
	Id courseId, String labelValue)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the CourseNavigationApplication object mapped to an application,
  * if present.
  * @param courseId ID of the Course object to which the
  * CourseNavigationApplication object belongs.
  * @param labelValue The label value of the navigation application.
  * @return The loaded object.
  * @param db The database connection used to load the object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseNavigationApplication loadByCourseIdAndApplication(
	Id courseId, String labelValue, Connection db)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Finds available CourseNavigationApplications for a Course.
  * @param courseId The Id of the Course.
  * @param serviceLevel The service level to load for.
  * @return A list object of CourseNavigationApplication objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadAvailableByIdAndServiceLevel(
	Id courseId, Course.ServiceLevel serviceLevel)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Finds available CourseNavigationApplications for a Course.
  * @param courseId The Id of the Course.
  * @param serviceLevel The service level to load for.
  * @param dbc The connection used to issue the query against.
  * @return A BbList object of CourseNavigationApplication objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadAvailableByIdAndServiceLevel(
	Id courseId, Course.ServiceLevel serviceLevel, Connection dbc)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Finds available CourseNavigationApplications for a Course.
  * @param courseId The Id of the Course.
  * @return A list object of CourseNavigationApplication objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadAvailableByCourseId(
	Id courseId)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Finds available CourseNavigationApplications for a Course.
  * @param courseId The Id of the Course.
  * @param dbc The connection used to issue the query against.
  * @return A BbList object of CourseNavigationApplication objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadAvailableByCourseId(
	Id courseId, Connection dbc)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Finds available CourseNavigationApplications for an organization.
  * @param organizationId The Id of the organization.
  * @return A list object of CourseNavigationApplication objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the organizationId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadAvailableByOrganizationId(
	Id organizationId)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Finds available CourseNavigationApplications for an organization.
  * @param organizationId The Id of the organization.
  * @param dbc The connection used to issue the query against.
  * @return A list object of CourseNavigationApplication objects.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the organizationId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading any object.
  */
  public BbList loadAvailableByOrganizationId(
	Id organizationId, Connection dbc)
      throws KeyNotFoundException, PersistenceException;


}
