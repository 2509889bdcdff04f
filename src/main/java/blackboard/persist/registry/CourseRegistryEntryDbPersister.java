package blackboard.persist.registry;

import blackboard.data.ValidationException;
import blackboard.data.registry.CourseRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Course Registry data persistence operations manager.
 *
 */
public interface CourseRegistryEntryDbPersister extends Persister
{
  /**
   * Name that Default.getInstance passes to getPersister. Deletion by key always takes a course id
   * as well, matching the loader's key-and-course lookups.
   */
  public static final String TYPE = "CourseRegistryEntryDbPersister";

  /**
   * Insert or update a CourseRegistryEntry object in the persistent store.
   * 
   * @param target The object to insert or update.
   * @throws ValidationException if the object is not valid
   * @throws PersistenceException if there is an error accessing the data store
   */
  public void persist(CourseRegistryEntry target)
    throws ValidationException, PersistenceException;

  /**
   * Insert or update an CourseRegistryEntry object in the persistent store.
   *
   * @param target The object to insert or update.
   * @param con The database connection object to use.
   * @throws ValidationException if the object is not valid
   * @throws PersistenceException if there is an error accessing the data store
   */
  public void persist(CourseRegistryEntry target, Connection con)
    throws ValidationException, PersistenceException;

  /**
   * Delete an CourseRegistryEntry object in the persistent store.
   *
   * @param id The CourseRegistryEntry key to delete.
   * @throws KeyNotFoundException if the key can't be found in the CourseRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete an CourseRegistryEntry object in the persistent store.
   *
   * @param id The CourseRegistryEntry key to delete.
   * @param con The database connection object to use.
   * @throws KeyNotFoundException if the key can't be found in the CourseRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete an CourseRegistryEntry object in the persistent store.
   *
   * @param key The CourseRegistryEntry key to delete.
   * @param courseId The id of the course that owns the CourseRegistryEntry to delete.
   * @throws KeyNotFoundException if the key can't be found in the CourseRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteByKeyAndCourseId(String key, Id courseId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Delete an CourseRegistryEntry object in the persistent store.
   *
   * @param key The CourseRegistryEntry key to delete.
   * @param courseId The id of the course that owns the CourseRegistryEntry to delete.
   * @param con The database connection object to use.
   * @throws KeyNotFoundException if the key can't be found in the CourseRegistryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public void deleteByKeyAndCourseId(String key, Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Static class to retrieve the default implementation.
   */
  public static final class Default
  {
    /**
     * Returns the persister registered under TYPE in the database persistence manager.
     */
    public static CourseRegistryEntryDbPersister getInstance() throws PersistenceException
    {
      // Looked up on every call. Nothing is held in a static field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // this interface.
      return (CourseRegistryEntryDbPersister)pm.getPersister(CourseRegistryEntryDbPersister.TYPE);
    }
  }
}
