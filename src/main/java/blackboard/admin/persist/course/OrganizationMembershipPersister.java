package blackboard.admin.persist.course;

import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * Persister interface for the organization membership object.  This interface 
 * defines the methods that may be invoked on a membership persister.  A 
 * persister can be retrieved as follows:
 * <p>
 * <code>OrganizationMembershipPersister memPers = OrganizationMembershipPersister.Default.getInstance();</code>
 * <p>
 * After a persister instance is retrieved an membership may be persisted into 
 * the database as follows:
 * <p>
 * <code>memPers.save(membershipToPersist);</code>
 * <p>
 **/
public interface OrganizationMembershipPersister 
  extends Persister, SnapshotPersister  
{
  /**
   * This is the key passed to getPersister, so changing it changes which persister getInstance
   * finds. save(anno, cid) declares only PersistenceException and ValidationException. The
   * single-argument save, insert and update also list ConstraintViolationException, and remove
   * also lists ValidationException and KeyNotFoundException.
   */
  public static final String TYPE = "OrganizationMembershipPersister";

  /**
   * Saves this membership to the db.  The persister will perform an insert if
   * this membership has no id.  Otherwise it will perform an update.
   * 
   * @param ano the membership to save. 
	 * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint 
	 *            violation occurs
   * @exception ValidationException if one of the object attributes is not 
	 *            valid
   */
  public void save(OrganizationMembership ano)
    throws PersistenceException, ConstraintViolationException, 
           ValidationException;

  /**
   * Saves this membership to the db under the given name.  The persister will 
   * perform an insert if this membership has no id.  Otherwise it will perform
   * an update.
   *
   * @param anno the membership to save.
   * @param cid the id of the database object that owns the membership.
   * @exception PersistenceException if a database exception occurs.
   * @exception ValidationException if one of the object attributes is not valid.
   */
  public void save(OrganizationMembership anno, String cid)
    throws PersistenceException, ValidationException;

  /**
   * Persist this object for the first time.
   *
   * @param anno the membership to insert.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint 
	 *            violation occurs
   * @exception ValidationException if one of the object attributes is not 
	 *            valid
   */
	public void insert(OrganizationMembership anno)
		throws PersistenceException, ConstraintViolationException, 
           ValidationException;

  /**
   * Persist an  existing change to database.
   *
   * @param anno the membership to update.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint 
	 *            violation occurs
   * @exception KeyNotFoundException if a cource with the membership's id 
	 *            cannot be found
   * @exception ValidationException if one of the object attributes is not valid
   */
	public void update(OrganizationMembership anno)
		throws PersistenceException, ConstraintViolationException, 
           KeyNotFoundException, ValidationException;

  /**
   * Removes a membership from the database.
   * 
   * @param anno the membership to remove
   * @exception ValidationException if one of the object attributes is not valid.
   * @exception KeyNotFoundException if a member with the membership's id cannot 
	 *            be found.
   * @exception PersistenceException if a database exception occurs
   **/
	public void remove(OrganizationMembership anno)
    throws ValidationException, KeyNotFoundException, PersistenceException;

  /**
   * Retrieve an instance of this persister from the persister manager.
   *
   * @exception PersistenceException if a problem occurs while retrieving the 
	 *            persister from the manager
   * @return instance of the membership persister
   */
  public static final class Default 
  {
    /**
     * Each call repeats the service-manager lookup and caches nothing.
     */
    public static OrganizationMembershipPersister getInstance()
      throws PersistenceException
    {
      // Database manager. The XML form of a membership comes from
      // OrganizationMembershipXmlPersister through the XML manager.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService()
                                        .getDbPersistenceManager();
      // A wrongly typed registration fails with an unchecked ClassCastException rather than a
      // PersistenceException. A null from the manager is returned unchanged.
      return (OrganizationMembershipPersister)manager.getPersister(TYPE);
    }
  }
}
