package blackboard.admin.persist.course;

import blackboard.admin.data.course.CourseSite;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

/**
 * Database persister for course sites. It also extends SnapshotPersister, so an implementation has
 * to meet that contract as well as the methods below. The two save overloads declare different
 * exceptions: the one taking an owner id lists only PersistenceException and ValidationException.
 * The same is true of remove, which declares no ValidationException, so callers must not rely on
 * one catch list fitting every method.
 */
public interface CourseSitePersister
  extends Persister, SnapshotPersister
{
	/** String which identifies this type of persister. */
  public static final String TYPE = "CourseSitePersister";

  /**
   * Saves this resource to the db.  The persister will perform an insert if
   * this resource has no id.  Otherwise it will perform an update.
   * 
   * @param ano the resource to save.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception ValidationException if one of the object attributes is not valid
   */
  public void save(CourseSite ano)
    throws PersistenceException, ConstraintViolationException, ValidationException;

  /**
   * Saves this resource to the db under the given name.  The persister will 
   * perform an insert if this resource has no id.  Otherwise it will perform
   * an update.
   *
   * @param anno the resource to save.
   * @param cid the id of the database object that owns the resource.
   * @exception PersistenceException if a database exception occurs.
   * @exception ValidationException if one of the object attributes is not valid.
   */
  public void save(CourseSite anno, String cid)
    throws PersistenceException, ValidationException;

  /**
   * Persist this object for the first time.
   *
   * @param anno the resource to insert.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception ValidationException if one of the object attributes is not valid
   */
	public void insert(CourseSite anno)
		throws PersistenceException, ConstraintViolationException, ValidationException;

  /**
   * Persist an  existing change to database.
   *
   * @param anno the resource to update.
   * @exception PersistenceException if a database exception occurs
   * @exception blackboard.db.ConstraintViolationException  if a constraint violation occurs
   * @exception KeyNotFoundException if a cource with the resource's id cannot be found
   * @exception ValidationException if one of the object attributes is not valid
   */
	public void update(CourseSite anno)
		throws PersistenceException, ConstraintViolationException, KeyNotFoundException, 
           ValidationException;

  /**
   * Deletes the resource from the database.
   *
   * @param anno the resource to delete.
   * @exception PersistenceException if a database exception occurs
   * @exception KeyNotFoundException if a resource with the resource's id cannot be found.
   */
	public void remove(CourseSite anno)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Changes the key of the given course site.
   *
   * @param anno 
	 *                the resource we want to change
   * @param cid     
	 *                the new key.
   * @exception PersistenceException
   * @exception ValidationException
   * @exception ConstraintViolationException
   * @exception KeyNotFoundException
   */
	public void changeKey(CourseSite anno, String cid)
    throws PersistenceException, ValidationException, ConstraintViolationException, 
           KeyNotFoundException;

  /**
   * Clones the source course site into the target using the given configuration.
   */
	public void clone(String vBbSourceId, String vBbTargetId, CloneConfig config)
	    throws PersistenceException, KeyNotFoundException, ValidationException, 
           ConstraintViolationException;

  /**
   * Retrieve an instance of this persister from the persister manager.
   *
   * @exception PersistenceException if a problem occurs while retrieving the persister from the manager
   * @return instance of the course site persister
   */
  public static final class Default
  {
    /**
     * Every call asks the service manager again, and nothing is cached here. Keep the returned
     * instance if it is used repeatedly.
     */
    public static CourseSitePersister getInstance()
      throws PersistenceException
    {
      // This uses the database persistence manager. The XML form of a course site comes from
      // CourseSiteXmlPersister, which is registered with the XML manager under its own TYPE.
      BbPersistenceManager manager = BbServiceManager.getPersistenceService()
        .getDbPersistenceManager();
      // TYPE is the lookup key, so renaming it changes which registered persister is found. If the
      // object under that key is not a CourseSitePersister, the cast throws an unchecked
      // ClassCastException, which a caller catching only PersistenceException will not handle.
      CourseSitePersister resp = (CourseSitePersister)manager.getPersister(TYPE);
      // A null from getPersister passes through the cast unchanged and is returned to the caller
      // as is.
      return resp;
    }
  }
}
