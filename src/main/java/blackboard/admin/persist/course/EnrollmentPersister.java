package blackboard.admin.persist.course;

import blackboard.admin.data.course.Enrollment;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * Persister interface for the enrollment object.  This interface defines
 * the methods that may be invoked on a enrollment persister.  A persister can be
 * retrieved as follows:
 * <p>
 * <code>EnrollmentPersister enrPers = EnrollmentPersister.Default.getInstance();</code>
 * <p>
 * After a persister instance is retrieved an enrollment may be persisted into the database 
 * as follows:
 * <p>
 * <code>enrPers.save(enrollmentToPersist);</code>
 * <p>
 **/
public interface EnrollmentPersister extends Persister, SnapshotPersister  
{
  /**
   * This is the key passed to getPersister, so changing it changes which registered persister
   * getInstance finds. Note that save(anno, cid) declares only PersistenceException and
   * ValidationException. The single-argument save, insert and update also list
   * ConstraintViolationException, and remove lists ValidationException too.
   */
  public static final String TYPE = "EnrollmentPersister";

  /**
   * Saves this membership to the db.  The persister will perform an insert if
   * this membership has no id.  Otherwise it will perform an update.
   * 
   * @param ano the membership to save.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception ValidationException if one of the object attributes is not valid
   */
  public void save(Enrollment ano)
    throws PersistenceException, ConstraintViolationException, ValidationException;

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
  public void save(Enrollment anno, String cid)
    throws PersistenceException, ValidationException;

  /**
   * Persist this object for the first time.
   *
   * @param anno the membership to insert.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception ValidationException if one of the object attributes is not valid
   */
	public void insert(Enrollment anno)
		throws PersistenceException, ConstraintViolationException, ValidationException;

  /**
   * Persist an  existing change to database.
   *
   * @param anno the membership to update.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception KeyNotFoundException if a cource with the membership's id cannot be found
   * @exception ValidationException if one of the object attributes is not valid
   */
	public void update(Enrollment anno)
		throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException;

  /**
   * Removes an enrollment from the database.
   * 
   * @param anno the enrollment to remove
   * @exception ValidationException if one of the object attributes is not valid.
   * @exception KeyNotFoundException if a enrollment with the membership's id cannot be found.
   * @exception PersistenceException if a database exception occurs
   **/
	public void remove(Enrollment anno)
    throws ValidationException, KeyNotFoundException, PersistenceException;

  /**
   * Retrieve an instance of this persister from the persister manager.
   *
   * @exception PersistenceException if a problem occurs while retrieving the persister from the manager
   * @return instance of the enrollment persister
   */
  public static final class Default 
  {
    /**
     * Each call repeats the service-manager lookup and caches nothing.
     */
    public static EnrollmentPersister getInstance()
      throws PersistenceException
    {
      // Database manager. The XML form of an enrollment comes from EnrollmentXmlPersister through
      // the XML manager.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // A wrongly typed registration fails with an unchecked ClassCastException, not a
      // PersistenceException. A null from the manager is returned as is.
      return (EnrollmentPersister)manager.getPersister(TYPE);
    }
  }
}
