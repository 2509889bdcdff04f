package blackboard.admin.persist.course;

import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * Persister interface for the staff assignment object.  This interface defines
 * the methods that may be invoked on a staff assignment persister.  A persister can be
 * retrieved as follows:
 * <p>
 * <code>StaffAssignmentPersister staffPers = StaffAssignmentPersister.Default.getInstance();</code>
 * <p>
 * After a persister instance is retrieved an staff assignment may be persisted into the database 
 * as follows:
 * <p>
 * <code>staffPers.save(staffAssignmentToPersist);</code>
 * <p>
 **/
public interface StaffAssignmentPersister 
  extends Persister, SnapshotPersister  
{
	/** String which identifies this type of persister. */
  public static final String TYPE = "StaffAssignmentPersister";

  /**
   * Saves this staffAssignment to the db.  The persister will perform an insert if
   * this staffAssignment has no id.  Otherwise it will perform an update.
   * 
   * @param ano the staffAssignment to save.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception ValidationException if one of the object attributes is not valid
   */
  public void save(StaffAssignment ano)
    throws PersistenceException, ConstraintViolationException, ValidationException;

  /**
   * Saves this staffAssignment to the db under the given name.  The persister will 
   * perform an insert if this staffAssignment has no id.  Otherwise it will perform
   * an update.
   *
   * @param anno the staffAssignment to save.
   * @param cid the id of the database object that owns the staffAssignment.
   * @exception PersistenceException if a database exception occurs.
   * @exception ValidationException if one of the object attributes is not valid.
   */
  public void save(StaffAssignment anno, String cid)
    throws PersistenceException, ValidationException;

  /**
   * Persist this object for the first time.
   *
   * @param staffAssignment the staffAssignment to insert.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception ValidationException if one of the object attributes is not valid
   */
	public void insert(StaffAssignment staffAssignment)
		throws PersistenceException, ConstraintViolationException, ValidationException;

  /**
   * Persist an  existing change to database.
   *
   * @param staffAssignment the staffAssignment to update.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception KeyNotFoundException if a cource with the staffAssignment's id cannot be found
   * @exception ValidationException if one of the object attributes is not valid
   */
	public void update(StaffAssignment staffAssignment)
		throws PersistenceException, ConstraintViolationException, KeyNotFoundException, 
           ValidationException;

  /**
   * Removes a staff assignment from the database.
   * 
   * @param staffAssignment the staff assignment to delete.
   * @exception ValidationException if one of the object attributes is not valid.
   * @exception KeyNotFoundException if a staff assignment with the staffAssignment's id cannot be found.
   * @exception PersistenceException if a database exception occurs
   **/
	public void remove(StaffAssignment staffAssignment)
    throws ValidationException, KeyNotFoundException, PersistenceException;


  /**
   * Retrieve an instance of this persister from the persister manager.
   *
   * @exception PersistenceException if a problem occurs while retrieving the persister from the manager
   * @return instance of the staffAssignment persister
   */
  public static final class Default 
  {
    /**
     * Each call repeats the service-manager lookup and caches nothing. save(anno, cid) declares
     * only PersistenceException and ValidationException. The single-argument save, insert and
     * update also list ConstraintViolationException, and remove also lists ValidationException and
     * KeyNotFoundException.
     */
    public static StaffAssignmentPersister getInstance()
      throws PersistenceException
    {
      // Database manager. The XML form of a staff assignment comes from
      // StaffAssignmentXmlPersister through the XML manager.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // TYPE is the lookup key, so renaming it changes what is found. A wrongly typed registration
      // fails with an unchecked ClassCastException rather than a PersistenceException.
      return (StaffAssignmentPersister)manager.getPersister(TYPE);
    }
  }
}
