package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/*************************************************************
 * The interface allowing objects of type
 * CourseToc to be loaded from a database.
 ************************************************************/
public interface CourseTocDbLoader extends Loader  {

  /**
   * The service type under which this loader is registered
   * with the persistence manager.
   */
  public static final String TYPE="CourseTocDbLoader";

  /**
   * Static holder for finding the loader registered under TYPE. Each query on the returned loader
   * also has a form taking a Connection, so the caller can run it on a connection it already
   * holds.
   */
  public static final class Default {
    /**
     * Returns the CourseTocDbLoader registered with the
     * database persistence manager.
     * @return the CourseTocDbLoader object.
     * @throws PersistenceException if an issue arises when
     * loading the Loader object.
     */
    public static CourseTocDbLoader getInstance() throws PersistenceException {
      // The registration is matched by the exact TYPE string through the database persistence
      // manager. The object found must implement CourseTocDbLoader, or the cast throws
      // ClassCastException. Nothing is cached here: every call asks the service manager again.
      return (CourseTocDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(TYPE);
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
  public CourseToc loadById(Id id)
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
  public CourseToc loadById(
	Id id, Connection db)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the loaded CourseToc object mapped to a content,
  * if present.
  * @param contentId The Id of the content.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the contentId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseToc loadByContentId(
	Id contentId)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the loaded CourseToc object mapped to a content,
  * if present.
  * @param contentId The Id of the content.
  * @return The loaded object.
  * @param db The database connection used to load the object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the contentId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseToc loadByContentId(
	Id contentId, Connection db)
      throws KeyNotFoundException, PersistenceException;

 /**
  * @param courseId The Id of the Course.
  * @return BbList of CourseToc objects.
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
  * @param courseId The Id of the Course.
  * @param db The database connection used to load the objects.
  * @return BbList of CourseToc objects.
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
  * Returns the CourseToc object with the given label,
  * if present.
  * @param courseId The Id of the Course.
  * @param label The label of the CourseToc.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseToc loadByCourseIdAndLabel(
	Id courseId, String label)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the CourseToc object with the given label,
  * if present.
  * @param courseId The Id of the Course.
  * @param label The label of the CourseToc.
  * @return The loaded object.
  * @param db The database connection used to load the object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseToc loadByCourseIdAndLabel(
	Id courseId, String label, Connection db)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the entry point CourseToc object of a course,
  * if present.
  * @param courseId The Id of the Course.
  * @return The loaded object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseToc loadEntryPointByCourseId(
	Id courseId)
      throws KeyNotFoundException, PersistenceException;

 /**
  * Returns the entry point CourseToc object of a course,
  * if present.
  * @param courseId The Id of the Course.
  * @return The loaded object.
  * @param db The database connection used to load the object.
  * @throws KeyNotFoundException if no object
  * is found with the specified ID in the courseId
  * parameter.
  * @throws PersistenceException if an issue arises
  * when loading the object.
  */
  public CourseToc loadEntryPointByCourseId(
	Id courseId, Connection db)
      throws KeyNotFoundException, PersistenceException;


}
