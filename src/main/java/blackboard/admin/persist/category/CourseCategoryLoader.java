package blackboard.admin.persist.category;

import blackboard.admin.data.category.CourseCategory;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * Loader for <code>CourseCategory</code> objects.
 */
public interface CourseCategoryLoader extends Loader
{
  // TYPE
  public static final String TYPE = "CourseCategoryLoader";

  /**
   * Load the objects from the database that match the attributes of the
   * <code>CourseCategory</code> object.
   *
   * @param dto A <code>CourseCategory</code> object.
   * @return A <code>BbList</code> of <code>CourseCategory</code> objects.
   */
  public BbList load (CourseCategory dto) throws PersistenceException;

  /**
   * Load an object by its UUID.
   *
   * @param uuid A UUID.
   * @return The matching <code>CourseCategory</code> . 
   */
  public CourseCategory load (String uuid) throws KeyNotFoundException, PersistenceException;

  /**
   * Default
   */
  public static final class Default
  {
    /**
     * Get an instance of the <code>CourseCategoryLoader</code>.
     *
     * @return An instance of <code>CourseCategoryLoader</code>.
     */
    public static CourseCategoryLoader getInstance ()
        throws PersistenceException
    {
      // Loaders come from the database persistence manager. This class keeps no instance, so every
      // call repeats the service and manager lookup.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // The lookup key is the same text as TYPE; keep the two equal. If the object registered
      // under it is another type, the cast throws ClassCastException rather than the declared
      // PersistenceException.
      return (CourseCategoryLoader)bbPm.getLoader("CourseCategoryLoader");
    }
  }
  
}
