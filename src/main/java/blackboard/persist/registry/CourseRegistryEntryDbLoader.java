package blackboard.persist.registry;

import blackboard.data.registry.CourseRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Course registry data loading operations manager.
 *
 */
public interface CourseRegistryEntryDbLoader extends Loader
{
  /**
   * Name that Default.getInstance passes to getLoader. This interface extends Loader, not
   * CachingLoader. Lookups by key are scoped to a course id, so the same key can exist once per
   * course.
   */
  public static final String TYPE = "CourseRegistryEntryDbLoader";

  /**
   * Retrieves the CourseRegistryEntry object with the specified key.
   *
   * @param key The key of the CourseRegistryEntry object to retrieve.
   * @param courseId The id of the course that owns the CourseRegistryEntry object to retrieve.
   * @return The CourseRegistryEntry object with the specifed key.
   * @throws KeyNotFoundException if the key can't be found in the CourseRegistryEntryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public CourseRegistryEntry loadByKeyAndCourseId(String key, Id courseId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the CourseRegistryEntry object with the specified key.
   *
   * @param key The key of the CourseRegistryEntry to retrieve.
   * @param courseId The id of the course that owns the CourseRegistryEntry to retrieve.
   * @param con The database connection object to use.
   * @return The CourseRegistryEntry with the specifed key.
   * @throws KeyNotFoundException if the key can't be found in the CourseRegistryEntryEntry table.
   * @throws PersistenceException if an error occurs.
   */
  public CourseRegistryEntry loadByKeyAndCourseId(String key, Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the CourseRegistryEntry object with the specified id.
   *
   * @param id The id of the CourseRegistryEntry to retrieve.
   * @return The CourseRegistryEntry with the specifed id.
   * @throws KeyNotFoundException if the id can't be found in the CourseRegistryEntryEntryTable table.
   * @throws PersistenceException if an error occurs.
   */
  public CourseRegistryEntry loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the CourseRegistryEntry object with the specified id.
   *
   * @param id The id of the CourseRegistryEntry to retrieve.
   * @param con The database connection object to use.
   * @return The CourseRegistryEntry with the specifed id.
   * @throws KeyNotFoundException if the id can't be found in the CourseRegistryEntryEntryTable table.
   * @throws PersistenceException if an error occurs.
   */
  public CourseRegistryEntry loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the Registry with entries owned by the given Course.
   *
   * @param courseId The course to load. 
   * @return The Registry with all RegistryEntry objects in the requested course.
   * @throws KeyNotFoundException if the registry is empty.
   * @throws PersistenceException if an error occurs.
   */
  public Registry loadRegistryByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the Registry with entries owned by the given Course.
   *
   * @param courseId The course to load. 
   * @param con The database connection object to use.
   * @return The Registry with all RegistryEntry objects in the requested course.
   * @throws KeyNotFoundException if the registry is empty.
   * @throws PersistenceException if an error occurs.
   */
  public Registry loadRegistryByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException;


  /**
   * Static class to retrieve the default implementation.
   */
  public static final class Default
  {
    /**
     * Returns the loader registered under TYPE in the database persistence manager.
     */
    public static CourseRegistryEntryDbLoader getInstance() throws PersistenceException
    {
      // Looked up on every call. Nothing is held in a static field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // this interface.
      return (CourseRegistryEntryDbLoader)pm.getLoader(CourseRegistryEntryDbLoader.TYPE);
    }
  }
}
