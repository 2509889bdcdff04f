package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * CourseNavigationApplication to be persisted
 * (saved) into a database.
 ************************************************************/
public interface CourseNavigationApplicationDbPersister extends Persister {

  /**
   * The service type under which this persister is registered
   * with the persistence manager.
   */
  public static final String TYPE="CourseNavigationApplicationDbPersister";

  /**
   * Static holder for finding the persister registered under TYPE. Callers depend only on this
   * interface, never on an implementation class.
   */
  public static final class Default {
    /**
     * Returns the CourseNavigationApplicationDbPersister registered with the
     * database persistence manager.
     * @return the CourseNavigationApplicationDbPersister object.
     * @throws PersistenceException if an issue arises when
     * loading the Persister object.
     */
    public static CourseNavigationApplicationDbPersister getInstance() throws PersistenceException {
      // Persisters are looked up with getPersister, separately from loaders, so this TYPE needs
      // its own registration. The registered object must implement
      // CourseNavigationApplicationDbPersister, or the cast throws ClassCastException. Each call
      // repeats the lookup.
      return (CourseNavigationApplicationDbPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister(TYPE);
    }
  }

 /**
  * Persists the object
  * @param objectMetadata The object
  * @throws ValidationException if an invalid
  * CourseNavigationApplication is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public void persist(CourseNavigationApplication objectMetadata)
                throws ValidationException, PersistenceException;

 /**
  * Persists the object
  * @param objectMetadata The object
  * @param db The database connection to use.
  * @throws ValidationException if an invalid
  * CourseNavigationApplication is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public void persist(CourseNavigationApplication objectMetadata, Connection db)
                throws ValidationException, PersistenceException;

 /**
  * Deletes the CourseNavigationApplication identified by the specified id.
  *
  *@param id The Id of the CourseNavigationApplication to delete
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

 /**
  * Deletes the CourseNavigationApplication identified by the specified id.
  *
  *@param id The Id of the CourseNavigationApplication to delete
  *@param db The database connection to use.
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteById(Id id, Connection db)
    throws KeyNotFoundException, PersistenceException;

 /**
  * Deletes the CourseNavigationApplications associated with a Course object.
  * @param courseId The Id of the Course object whose application list to delete
  * @throws KeyNotFoundException if the object does not
  * exist
  * @throws PersistenceException if an error occurs
  */
  public void deleteByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException;

 /**
  * Deletes the CourseNavigationApplications associated with a Course object.
  * @param courseId The Id of the Course object whose application list to delete
  * @param db The database connection to use.
  * @throws KeyNotFoundException if the object does not
  * exist
  * @throws PersistenceException if an error occurs
  */
  public void deleteByCourseId(Id courseId, Connection db)
    throws KeyNotFoundException, PersistenceException;


}
