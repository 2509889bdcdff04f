package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * CourseNavigationItem to be persisted (saved)
 * into a database.
 ************************************************************/
public interface CourseNavigationItemDbPersister extends Persister {

  /**
   * The service type under which this persister is registered
   * with the persistence manager.
   */
  public static final String TYPE="CourseNavigationItemDbPersister";

  /**
   * Static holder for finding the persister registered under TYPE. Callers depend only on this
   * interface, never on an implementation class.
   */
  public static final class Default {
    /**
     * Returns the CourseNavigationItemDbPersister registered with the
     * database persistence manager.
     * @return the CourseNavigationItemDbPersister object.
     * @throws PersistenceException if an issue arises when
     * loading the Persister object.
     */
    public static CourseNavigationItemDbPersister getInstance() throws PersistenceException {
      // This uses getPersister, so it needs a registration separate from the loader's, under this
      // exact TYPE. The registered object must implement CourseNavigationItemDbPersister, or the
      // cast throws ClassCastException. Each call repeats the lookup.
      return (CourseNavigationItemDbPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister(TYPE);
    }
  }

 /**
  * Persists the object
  * @param objectMetadata The object
  * @throws ValidationException if an invalid
  * CourseNavigationItem is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public void persist(CourseNavigationItem objectMetadata)
                throws ValidationException, PersistenceException;

 /**
  * Persists the object
  * @param objectMetadata The object
  * @param db The database connection to use.
  * @throws ValidationException if an invalid
  * CourseNavigationItem is attempted to be saved.
  * @throws PersistenceException if an issue arises
  * when persisting the object.
  */
  public void persist(CourseNavigationItem objectMetadata, Connection db)
                throws ValidationException, PersistenceException;

 /**
  * Deletes the CourseNavigationItem identified by the specified id.
  *
  *@param id The Id of the CourseNavigationItem to delete
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteById(Id id) throws KeyNotFoundException,
    PersistenceException;

 /**
  * Deletes the CourseNavigationItem identified by the specified id.
  *
  *@param id The Id of the CourseNavigationItem to delete
  *@param db The database connection to use.
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteById(Id id, Connection db) throws KeyNotFoundException,
    PersistenceException;

 /**
  * Deletes all CourseNavigationItem objects associated with the Course object
  * identified by the specified id.
  *
  *@param courseId The Id of the Course whose NavigationItem objects are
  *to be deleted
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteByCourseId(Id courseId) throws KeyNotFoundException,
    PersistenceException;

 /**
  * Deletes all CourseNavigationItem objects associated with the Course object
  * identified by the specified id.
  *
  *@param courseId The Id of the Course whose NavigationItem objects are
  *to be deleted
  *@param db The database connection to use.
  *@throws KeyNotFoundException if the object does not
  * exist
  *@throws PersistenceException if an error occurs
  */
  public void deleteByCourseId(Id courseId, Connection db) throws KeyNotFoundException,
    PersistenceException;


}
