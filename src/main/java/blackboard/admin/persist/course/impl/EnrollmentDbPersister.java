package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.Enrollment;
import blackboard.admin.persist.course.EnrollmentPersister;
import blackboard.admin.persist.course.impl.mapping.EnrollmentDbMap;
import blackboard.admin.persist.course.impl.mapping.EnrollmentInsertDbMap;
import blackboard.admin.persist.course.impl.mapping.MembershipDeleteDbMap;
import blackboard.admin.persist.impl.AdminInsertProcedureQuery;
import blackboard.admin.persist.impl.AdminRemoveProcedureQuery;
import blackboard.admin.persist.impl.AdminSaveProcedureQuery;
import blackboard.admin.persist.impl.AdminUpdateProcedureQuery;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.SnapshotDbPersister;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.Iterator;

/**
 * This class supports <code>Membership</code>
 * database persistence services for operations
 * that are driven by the objects themselves into the database.
 *
 */

public class EnrollmentDbPersister extends SnapshotDbPersister implements EnrollmentPersister
{
  /** Unique constraints checked when an insert fails */
  String[] CONSTRAINTS = { "COURSE_USERS_PK", "COURSE_USERS_AK1" };

  /**
   * Every session call here passes the same "cu" tag, so a session created by either createSession
   * overload is closed under that tag.
   */
  public String createSession(String dataSourceBatchUid) throws PersistenceException
  {
    return super._createSession(dataSourceBatchUid, "cu");
  }

  public void createSession(String dataSourceBatchUid, String sessionId) throws PersistenceException
  {
    super._createSession(dataSourceBatchUid, "cu", sessionId);
  }

  public void closeSession(String strSessionId) throws PersistenceException, KeyNotFoundException
  {
    super.closeSession(strSessionId, "cu");
  }

  public void save(IAdminObject obj, String strSessionId) throws PersistenceException, KeyNotFoundException, ValidationException
  {
    // Batch uids are filled from the stored row before the base save sees the object.
    resolveBatchUid((Enrollment)obj);
    super.save(EnrollmentDbMap.MAP, obj, strSessionId);
  }

  public Results save(BbList objList, String strSessionId) throws PersistenceException
  {
    // Each element is resolved one by one before the batch save. If one element has a valid id but
    // no stored row, the whole call fails with KeyNotFoundException.
    resolveBatchUid(objList);
    return super.save(EnrollmentDbMap.MAP, objList, strSessionId);
  }

  public Results remove(BbList objList) throws PersistenceException
  {
    // Removal uses the membership delete map, not the enrollment map used for saving.
    return super.remove(MembershipDeleteDbMap.MAP, objList);
  }
  /**
   * Save the membership to the database.  The method performs different operations
   * depending on whether the membership is already persisted in the database or not.
   * @param objToSave The membership to be persisted in the database.
   *
   * @exception ConstraintViolationException, if the save operation for a membership
   * results in a unique constraint violation.
   * @exception  PersistenceException Thrown if any other persistence error occurs.
   *
   * @exception ValidationException, thrown when a general error occurs during
   * data validation or if the object contains an invalid value for a field.
   */
  public void save(Enrollment objToSave) throws PersistenceException,
  ConstraintViolationException, ValidationException
  {
    // Resolution runs before validate(), so validation sees the batch uids copied from the
    // database rather than the unset ones.
    resolveBatchUid(objToSave);
    objToSave.validate();
    AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(EnrollmentDbMap.MAP, objToSave);
    super.runQuery(query, null);
  }
  public void save(Enrollment objToSave, String strSessionId) throws PersistenceException, ValidationException
  {
    resolveBatchUid(objToSave);
    super.save(EnrollmentDbMap.MAP, objToSave, strSessionId);
  }
  /**
   * Inserts the given object to the data store as a new record.
   * This operation always causes the object to be added as a new record
   * in the data store.
   *
   * If the record already exists, an exception is thrown.
   *
   * @param objToSave The membership to be persisted in the database.
   *
   * @exception ConstraintViolationException if this operation
   * results in a unique constraint violation.
   * @exception  PersistenceException Thrown if any other persistence error occurs.
   * @exception ValidationException, thrown when a general error occurs during
   * data validation or if the object contains an invalid value for a field.
   */
  public void insert(Enrollment objToSave) throws PersistenceException, ConstraintViolationException,
  ValidationException
  {
    // Insert does no batch uid resolution, so the object must already carry its course site and
    // person batch uids.
    objToSave.validate();
    AdminInsertProcedureQuery query = new AdminInsertProcedureQuery(EnrollmentInsertDbMap.MAP, objToSave);
    try
    {
      super.runQuery(query, null);
    }
    catch (PersistenceException exc)
    {
      // A failed insert is matched against the course_users key constraints in CONSTRAINTS, so a
      // duplicate membership can surface as a constraint violation.
      super._checkForConstraintViolation(exc, CONSTRAINTS);
    }
  }

  /**
   * Updates the membership.
   *
   * @exception ConstraintViolationException if update fails because of
   * a constraint violation
   * @exception PersistenceException if an error occurs during persistence
   * @exception KeyNotFoundException if the object does not exist
   * @exception ValidationException when a general error occurs during data
   * validation or if the object contains an invalid value for a field.
   */
  public void update(Enrollment objToSave) throws PersistenceException, ConstraintViolationException, KeyNotFoundException,
  ValidationException
  {
    // As in save, uids are resolved before validation.
    resolveBatchUid(objToSave);
    objToSave.validate();
    AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(EnrollmentDbMap.MAP, objToSave);
    super.runQuery(query, null);
  }
  /**
   * Removes the record associated with the given membership.  If the
   * provided objToRemove's <code>Id</code> is invalid, a <code>KeyNotFoundException</code>
   * is thrown.
   *
   * @param objToRemove
   * @exception ValidationException The membership data was invalid.
   * @exception KeyNotFoundException The provided object could not be found in the data store.
   */
  public void remove(Enrollment objToRemove)
  throws ValidationException, KeyNotFoundException, PersistenceException
  {
    // Remove neither validates nor resolves batch uids; the delete map works from the object as
    // given.
    AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(MembershipDeleteDbMap.MAP, objToRemove);
    super.runQuery(query, null);
  }

  /**
  * The method will try to resolve the course and person batchuid by querying the database
  *
  */
  private void resolveBatchUid(Enrollment objInput) throws PersistenceException
  {
    // Resolution runs when either batch uid was not set by the caller. When it runs, both are
    // copied from the stored row, so a uid the caller did set is replaced too.
    if ((objInput.getBbAttributes().getBbAttribute("PersonBatchUid").getIsDirty() == false) ||
        (objInput.getBbAttributes().getBbAttribute("GroupBatchUid").getIsDirty() == false))
    {
      // An object with no valid id has no stored row to read from, so it is left unchanged.
      if(_pm.isValidId(objInput.getId()) == false)
      {
        return;
      }

      // Go to the database to get the membership
      EnrollmentDbLoader loader = (EnrollmentDbLoader)_pm.getLoader("EnrollmentLoader");
      // The template carries only the id, so the loader matches on id alone.
      Enrollment obj = new Enrollment();
      obj.setId(objInput.getId());
      BbList list = loader.load(obj);
      if (list.isEmpty())
      {
        // A valid id with no stored row is reported as a missing key, with an empty message.
        throw new KeyNotFoundException("");
      }

      // Only the first loaded row is used.
      Enrollment enrollment = (Enrollment)list.get(0);
      objInput.setCourseSiteBatchUid(enrollment.getCourseSiteBatchUid());
      objInput.setPersonBatchUid(enrollment.getPersonBatchUid());
    }
  }

  /**
   * Every element must be an Enrollment. A failure stops the loop, leaving earlier elements
   * already resolved.
   */
  private void resolveBatchUid(BbList list) throws PersistenceException
  {
    Iterator iter = list.iterator();
    while (iter.hasNext())
    {
      Enrollment obj = (Enrollment)iter.next();
      resolveBatchUid(obj);
    }
  }
}
