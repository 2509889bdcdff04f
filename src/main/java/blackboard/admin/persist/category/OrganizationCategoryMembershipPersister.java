package blackboard.admin.persist.category;

import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * Persister for <code>OrganizationCategoryMembership</code> objects.
 */
public interface OrganizationCategoryMembershipPersister extends Persister,
  SnapshotPersister
{
  // TYPE
  public static final String TYPE = "OrganizationCategoryMembershipPersister";

  /**
   * Save a <code>OrganizationCategoryMembership</code> object.
   *
   * @param dto The <code>OrganizationCategoryMembership</code> to save.
   */
  public void save (OrganizationCategoryMembership dto)
    throws PersistenceException, ValidationException;

  /**
   * Save a <code>OrganizationCategoryMembership</code> object.
   *
   * @param dto The <code>OrganizationCategoryMembership</code> to save.
   * @param externalKey An external platform identifier for this object.
   */
  public void save (OrganizationCategoryMembership dto,
                    String externalKey)
    throws PersistenceException, ValidationException;

  /**
   * Insert this <code>OrganizationCategoryMembership</code> as a new object.
   *
   * @param dto The <code>OrganizationCategoryMembership</code> to insert.
   */
  public void insert (OrganizationCategoryMembership dto)
    throws PersistenceException, ConstraintViolationException,
    ValidationException;

  /**
   * Update existing object using attribute values for this object.
   *
   * @param dto The <code>OrganizationCategoryMembership</code> to update.
   */
  public void update (OrganizationCategoryMembership dto)
    throws PersistenceException, ValidationException;

  /**
   * Removes an object from the database.
   *
   * @param dto The <code>OrganizationCategoryMembership</code> to remove.
   */
  public void remove (OrganizationCategoryMembership dto)
    throws ValidationException, KeyNotFoundException, PersistenceException;

  /**
   * Default
   */
  public static final class Default
  {
    /**
     * Get an instance of the <code>OrganizationCategoryMembershipPersister</code>.
     *
     * @return An instance of <code>OrganizationCategoryMembershipPersister</code>.
     */
    public static OrganizationCategoryMembershipPersister getInstance ()
        throws PersistenceException
    {
      // Membership persisters for organizations come from the database manager. Their XML output
      // is handled by a separate persister obtained from the XML manager.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // This uses getPersister with a key identical to TYPE; change neither string alone. The
      // object must implement both Persister and SnapshotPersister through this interface, or the
      // cast throws ClassCastException outside the declared exceptions.
      return (OrganizationCategoryMembershipPersister)bbPm.getPersister("OrganizationCategoryMembershipPersister");
    }
  }
  
}
