package blackboard.admin.persist.course;

import blackboard.admin.data.course.Organization;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * Persister interface for the organization object.  This interface defines
 * the methods that may be invoked on a organization persister.  A persister can be
 * retrieved as follows:
 * <p>
 * <code>OrganizationPersister orgPers = OrganizationPersister.Default.getInstance();</code>
 * <p>
 * After a persister instance is retrieved an organization may be persisted into the database 
 * as follows:
 * <p>
 * <code>orgPers.save(orgToPersist);</code>
 * <p>
 **/
public interface OrganizationPersister 
  extends Persister, SnapshotPersister  
{
	/** String which identifies this type of persister. */
  public static final String TYPE = "OrganizationPersister";

  /**
   * Saves this organization to the db.  The persister will perform an insert if
   * this organization has no id.  Otherwise it will perform an update.
   * 
   * @param org the organization to save.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception ValidationException if one of the object attributes is not valid
   */
  public void save(Organization org)
    throws PersistenceException, ConstraintViolationException, ValidationException;

  /**
   * Saves this organization to the db under the given name.  The persister will 
   * perform an insert if this organization has no id.  Otherwise it will perform
   * an update.
   *
   * @param org the organization to save.
   * @param cid the id of the database object that owns the organization.
   * @exception PersistenceException if a database exception occurs.
   * @exception ValidationException if one of the object attributes is not valid.
   */
  public void save(Organization org, String cid)
    throws PersistenceException, ValidationException;

  /**
   * Persist this object for the first time.
   *
   * @param org the organization to insert.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception ValidationException if one of the object attributes is not valid
   */
	public void insert(Organization org)
		throws PersistenceException, ConstraintViolationException, ValidationException;

  /**
   * Persist an  existing change to database.
   *
   * @param org the organization to update.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception KeyNotFoundException if a cource with the organization's id cannot be found
   * @exception ValidationException if one of the object attributes is not valid
   */
	public void update(Organization org)
		throws PersistenceException, ConstraintViolationException, KeyNotFoundException, 
           ValidationException;

  /**
   * Removes a organization from the database.
   *
   * @param org the organization to delete
   * @exception PersistenceException if a database exception occurs
   * @exception KeyNotFoundException if a organization with the organization's id cannot be found.
   */
	public void remove(Organization org)
    throws ValidationException, KeyNotFoundException, PersistenceException;

  /**
   * Changes the key of the organization.  
   *
   * @param org 
	 *                the organization we want to change
   * @param cid     
	 *                the new id of the organization.
   * @exception PersistenceException
   * @exception ValidationException
   * @exception ConstraintViolationException
   * @exception KeyNotFoundException
   */
	public void changeKey(Organization org, String cid)
    throws PersistenceException, ValidationException, ConstraintViolationException, 
           KeyNotFoundException;

  /**
   * Clones the source organization into the target using the given configuration.
   */
	public void clone(String vBbSourceId, String vBbTargetId, CloneConfig config)
	    throws PersistenceException, KeyNotFoundException, ValidationException, 
           ConstraintViolationException;

  /**
   * Retrieve an instance of this persister from the persister manager.
   *
   * @exception PersistenceException if a problem occurs while retrieving the persister from the manager
   * @return instance of the organization persister
   */
  public static final class Default 
  {
    /**
     * Each call repeats the lookup and caches nothing. The persister returned here is also the one
     * that offers changeKey and clone. clone takes the source and target as id strings, not
     * Organization objects, and declares KeyNotFoundException alongside the other exceptions.
     */
    public static OrganizationPersister getInstance()
      throws PersistenceException
    {
      // Database manager. The XML form of an organization comes from OrganizationXmlPersister
      // through the XML manager.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // A registration under TYPE of another type fails with an unchecked ClassCastException,
      // which a caller catching only PersistenceException will not handle. A null is returned
      // unchanged.
      return (OrganizationPersister)manager.getPersister(TYPE);
    }
  }
}
