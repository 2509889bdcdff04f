package blackboard.admin.persist.category;

import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * Persister for <code>CourseCategory</code> objects.
 */
public interface CourseCategoryPersister extends Persister, SnapshotPersister
{
  // TYPE
  public static final String TYPE = "CourseCategoryPersister";

  /**
   * Save a <code>CourseCategory</code> object.
   *
   * @param dto The <code>CourseCategory</code> to save.
   */
  public void save (CourseCategory dto) throws PersistenceException,
      ValidationException;

  /**
   * Save a <code>CourseCategory</code> object.
   *
   * @param dto The <code>CourseCategory</code> to save.
   * @param externalKey An external platform identifier for this object.
   */
  public void save (CourseCategory dto, String externalKey)
    throws PersistenceException, ValidationException;

  /**
   * Insert this <code>CourseCategory</code> as a new object.
   *
   * @param dto The <code>CourseCategory</code> to insert.
   */
  public void insert (CourseCategory dto) throws PersistenceException,
      ConstraintViolationException, ValidationException;

  /**
   * Update existing object using attribute values for this object.
   *
   * @param dto The <code>CourseCategory</code> to update.
   */
  public void update (CourseCategory dto) throws PersistenceException,
      ValidationException;

  /**
   * Removes an object from the database.
   *
   * @param dto The <code>CourseCategory</code> to remove.
   */
  public void remove (CourseCategory dto) throws ValidationException,
      KeyNotFoundException, PersistenceException;

  /**
   * Changes primary key value for an object.
   *
   * @param dto The <code>CourseCategory</code> to change.
   * @param newId The new key value.
   */
  public void changeKey (CourseCategory dto, String newId)
    throws PersistenceException, ValidationException,
    ConstraintViolationException, KeyNotFoundException;

  /**
   * Default
   */
  public static final class Default
  {
    /**
     * Get an instance of the <code>CourseCategoryPersister</code>.
     *
     * @return An instance of <code>CourseCategoryPersister</code>.
     */
    public static CourseCategoryPersister getInstance ()
        throws PersistenceException
    {
      // The persister is fetched from the database manager on every call, and this class keeps no
      // instance, so the lookup is repeated each time.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The returned object must implement this whole interface, including changeKey and
      // SnapshotPersister, or the cast throws ClassCastException, which is unchecked and outside
      // the declared PersistenceException. The key string equals TYPE and should stay equal to it.
      return (CourseCategoryPersister)bbPm.getPersister("CourseCategoryPersister");
    }
  }
}
