package blackboard.admin.persist.category;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * Persister for <code>OrganizationCategory</code> objects.
 */
public interface OrganizationCategoryPersister extends Persister, SnapshotPersister
{
  // TYPE
  public static final String TYPE = "OrganizationCategoryPersister";

  /**
   * Save a <code>OrganizationCategory</code> object.
   *
   * @param dto The <code>OrganizationCategory</code> to save.
   */
  public void save (OrganizationCategory dto) throws PersistenceException,
      ValidationException;

  /**
   * Save a <code>OrganizationCategory</code> object.
   *
   * @param dto The <code>OrganizationCategory</code> to save.
   * @param externalKey An external platform identifier for this object.
   */
  public void save (OrganizationCategory dto, String externalKey)
    throws PersistenceException, ValidationException;

  /**
   * Insert this <code>OrganizationCategory</code> as a new object.
   *
   * @param dto The <code>OrganizationCategory</code> to insert.
   */
  public void insert (OrganizationCategory dto) throws PersistenceException,
      ConstraintViolationException, ValidationException;

  /**
   * Update existing object using attribute values for this object.
   *
   * @param dto The <code>OrganizationCategory</code> to update.
   */
  public void update (OrganizationCategory dto) throws PersistenceException,
      ValidationException;

  /**
   * Removes an object from the database.
   *
   * @param dto The <code>OrganizationCategory</code> to remove.
   */
  public void remove (OrganizationCategory dto) throws ValidationException,
      KeyNotFoundException, PersistenceException;

  /**
   * Changes primary key value for an object.
   *
   * @param dto The <code>OrganizationCategory</code> to change.
   * @param newId The new key value.
   */
  public void changeKey (OrganizationCategory dto, String newId)
    throws PersistenceException, ValidationException,
    ConstraintViolationException, KeyNotFoundException;

  /**
   * Default
   */
  public static final class Default
  {
    /**
     * Get an instance of the <code>OrganizationCategoryPersister</code>.
     *
     * @return An instance of <code>OrganizationCategoryPersister</code>.
     */
    public static OrganizationCategoryPersister getInstance () 
        throws PersistenceException
    {
      // Fetched from the database manager on each call. Nothing is cached here, so repeated calls
      // repeat the service and manager lookup.
      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The object registered under this key must implement the full interface, including
      // changeKey and SnapshotPersister, or the cast throws ClassCastException, an unchecked
      // exception not in the throws clause. The key string equals TYPE and should be kept equal.
      return (OrganizationCategoryPersister)bbPm.getPersister("OrganizationCategoryPersister");
    }
  }
}
