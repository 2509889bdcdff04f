package blackboard.admin.persist.category;

import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * Persister for <code>CourseCategoryMembership</code> objects.
 */
public interface CourseCategoryMembershipPersister extends Persister,
  SnapshotPersister
{
  // TYPE
  public static final String TYPE = "CourseCategoryMembershipPersister";

  /**
   * Save a <code>CourseCategoryMembership</code> object.
   *
   * @param dto The <code>CourseCategoryMembership</code> to save.
   */
  public void save (CourseCategoryMembership dto)
    throws PersistenceException, ValidationException;

  /**
   * Save a <code>CourseCategoryMembership</code> object.
   *
   * @param dto The <code>CourseCategoryMembership</code> to save.
   * @param externalKey An external platform identifier for this object.
   */
  public void save (CourseCategoryMembership dto,
                    String externalKey)
    throws PersistenceException, ValidationException;

  /**
   * Insert this <code>CourseCategoryMembership</code> as a new object.
   *
   * @param dto The <code>CourseCategoryMembership</code> to insert.
   */
  public void insert (CourseCategoryMembership dto)
    throws PersistenceException, ConstraintViolationException,
    ValidationException;

  /**
   * Update existing object using attribute values for this object.
   *
   * @param dto The <code>CourseCategoryMembership</code> to update.
   */
  public void update (CourseCategoryMembership dto)
    throws PersistenceException, ValidationException;

  /**
   * Removes an object from the database.
   *
   * @param dto The <code>CourseCategoryMembership</code> to remove.
   */
  public void remove (CourseCategoryMembership dto)
    throws ValidationException, KeyNotFoundException, PersistenceException;

  /**
   * Default
   */
  public static final class Default
  {
    /**
     * Get an instance of the <code>CourseCategoryMembershipPersister</code>.
     *
     * @return An instance of <code>CourseCategoryMembershipPersister</code>.
     */
    public static CourseCategoryMembershipPersister getInstance ()
        throws PersistenceException
    {
      // Membership persisters come from the database manager. Writing a membership as XML uses a
      // separate persister from the XML manager, so the two are not interchangeable.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // This uses getPersister, not getLoader, with a key identical to TYPE; keep both strings the
      // same. If the registered object lacks either interface this one extends, the cast throws
      // ClassCastException, which the throws clause does not cover.
      return (CourseCategoryMembershipPersister)bbPm.getPersister("CourseCategoryMembershipPersister");
    }
  }
  
}
