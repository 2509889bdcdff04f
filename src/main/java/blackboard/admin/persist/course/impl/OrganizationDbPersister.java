/*
 * Writes organization records through course stored-procedure queries: save, insert, update,
 * remove, key change and clone, plus snapshot sessions of type "course". Most entry points check
 * API licensing first. Before a save or update, resolveBatchUid fills in a missing batch uid by
 * loading the organization by id. After a successful save or update, resolveReplacementBatchUid
 * copies a new batch uid onto the object so it matches the stored row. Removal archives content
 * first, logging and ignoring archive failures, and query failures on the listed course keys go
 * through _checkForConstraintViolation.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.AdminCourse;
import blackboard.admin.data.course.Organization;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.OrganizationPersister;
import blackboard.admin.persist.course.impl.clone.AdminCourseCloneOperator;
import blackboard.admin.persist.course.impl.mapping.AdminCourseDeleteDbMap;
import blackboard.admin.persist.course.impl.mapping.AdminCourseInsertDbMap;
import blackboard.admin.persist.course.impl.mapping.AdminCoursePersisterDbMap;
import blackboard.admin.persist.impl.AdminInsertProcedureQuery;
import blackboard.admin.persist.impl.AdminRemoveProcedureQuery;
import blackboard.admin.persist.impl.AdminSaveProcedureQuery;
import blackboard.admin.persist.impl.AdminUpdateProcedureQuery;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.SnapshotDbPersister;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.filesystem.FileSystemException;

import java.io.IOException;
import java.util.Iterator;

public class OrganizationDbPersister extends SnapshotDbPersister implements OrganizationPersister
{
  /**
   * Course key constraint names handed to _checkForConstraintViolation whenever a procedure query
   * fails.
   */
  String[] CONSTRAINTS =  {
                           "COURSE_MAIN_PK", "COURSE_MAIN_AK1", "COURSE_MAIN_AK2"
                       };

  // a failed init is only rethrown when the integration APIs are licensed
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    try
    {
      super.init(pm, appVersion);
    }
    catch (RuntimeBbServiceException exc)
    {
      if (_lMgr.isLicensed ("integration.apis"))
        throw exc;
    }
  }

  /**
   * Sessions here are always opened and closed with the "course" type, so they line up with
   * course-level snapshot data.
   */
  public String createSession(String dataSourceBatchUid) throws PersistenceException
  {
    super.checkApiLicensing();

    return super._createSession(dataSourceBatchUid, "course");
  }

  public void createSession(String dataSourceBatchUid, String sessionId) throws PersistenceException
  {
    super.checkApiLicensing();

    super._createSession(dataSourceBatchUid, "course", sessionId);
  }

  public void closeSession(String strSessionId) throws PersistenceException, KeyNotFoundException
  {
    super.checkApiLicensing();

    super.closeSession(strSessionId, "course");
  }

  /**
   * Batch uid resolution must run before the save so the stored procedure can locate the row; the
   * replacement is applied only after the save, so the object keeps its old key if the save
   * throws.
   */
  public void save(IAdminObject obj, String strSessionId) throws PersistenceException, KeyNotFoundException, ValidationException
  {
    super.checkApiLicensing();
    resolveBatchUid((Organization)obj);
    super.save(AdminCoursePersisterDbMap.MAP, obj, strSessionId);
    resolveReplacementBatchUid((Organization)obj);
  }//save

  /**
   * The list form runs no licensing check and applies no replacement batch uids; one item whose id
   * is valid but not found throws before anything in the list is saved.
   */
  public Results save(BbList objList, String strSessionId) throws PersistenceException
  {
    resolveBatchUid(objList);
    return super.save(AdminCoursePersisterDbMap.MAP, objList, strSessionId);
  }

  /**
   * Archiving runs before deletion, and any failure in it is only logged, so rows are removed even
   * when their content was not archived.
   */
  public Results remove(BbList objList) throws PersistenceException
  {
    super.checkApiLicensing();

    try
    {
      archiveOrganizationContent(objList);
    }
    catch(Exception exc)
    {
      BbServiceManager.getLogService().logWarning("Failure occurred during organization archival", exc);
    }

    return super.remove(AdminCourseDeleteDbMap.MAP, objList);
  }

  public void save(Organization objToSave) throws PersistenceException, ConstraintViolationException, ValidationException
  {
    super.checkApiLicensing();

    // Validation runs after resolution, so it sees the batch uid filled in from the id.
    resolveBatchUid(objToSave);

    objToSave.validate();

    AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(AdminCoursePersisterDbMap.MAP, objToSave);

    try
    {
      super.runQuery(query, null);

      resolveReplacementBatchUid(objToSave);
    }
      catch (PersistenceException e)
    {
      _checkForConstraintViolation(e, CONSTRAINTS);
    }
  }

  /**
   * The session form skips batch uid resolution and local validation and hands the object straight
   * to the snapshot save.
   */
  public void save(Organization objToSave, String strSessionId) throws PersistenceException, ValidationException
  {
    super.checkApiLicensing();
    super.save(AdminCoursePersisterDbMap.MAP, objToSave, strSessionId);
  }

  /**
   * Insert does not resolve a batch uid from the id, since a new row has no stored record to look
   * it up from.
   */
  public void insert(Organization objToSave) throws PersistenceException, ConstraintViolationException, ValidationException
  {
    super.checkApiLicensing();

    objToSave.validate();

    AdminInsertProcedureQuery query = new AdminInsertProcedureQuery(AdminCourseInsertDbMap.MAP, objToSave);

    try
    {
      super.runQuery(query, null);
    }
    catch (PersistenceException exc)
    {
      super._checkForConstraintViolation(exc, CONSTRAINTS);
    }
  }

  public void update(Organization objToSave) throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException
  {
    super.checkApiLicensing();

    resolveBatchUid(objToSave);

    objToSave.validate();

    AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(AdminCoursePersisterDbMap.MAP, objToSave);

    try
    {
      super.runQuery(query, null);
      resolveReplacementBatchUid(objToSave);
    }
      catch (PersistenceException e)
    {
      _checkForConstraintViolation(e, CONSTRAINTS);
    }
  }

  /**
   * Applies only when ReplacementBatchUid was set, for example by changeKey, so later calls on the
   * same object use the new key.
   */
  private void resolveReplacementBatchUid(Organization objToModify)
  {
      if (objToModify.getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty())
      {
            objToModify.setBatchUid(objToModify.getReplacementBatchUid());
      }
  }

  /**
   * As with the list form, archive failures are logged and the remove query still runs.
   */
  public void remove(Organization objToRemove) throws ValidationException, KeyNotFoundException, PersistenceException
  {
    super.checkApiLicensing();

    try
    {
      archiveOrganizationContent(objToRemove);
    }
    catch(Exception exc)
    {
      // log exception and continue
      BbServiceManager.getLogService().logWarning("Failure occurred during organization archival", exc);
    }

    AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(AdminCourseDeleteDbMap.MAP, objToRemove);
    super.runQuery(query, null);
  }

  /**
   * Sets the new key as a replacement and goes through update, which renames the row and then
   * swaps the object's batch uid on success.
   */
  public void changeKey(Organization objToSave, String newKey) throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException
  {
    super.checkApiLicensing();

    objToSave.setReplacementBatchUid(newKey);
    try
    {
      update(objToSave);
    }
    catch (PersistenceException e)
    {
      _checkForConstraintViolation(e, CONSTRAINTS);
    }
  }

  /**
   * Runs no licensing check; both courses are loaded by batch uid first, and any failure in the
   * clone operator is rethrown wrapped in a PersistenceException.
   */
  public void clone(String srcOrgBatchUid, String tgtOrgBatchUid, CloneConfig cfg) throws PersistenceException, KeyNotFoundException, ValidationException, ConstraintViolationException
  {
    AdminCourseCloneOperator op = new AdminCourseCloneOperator(_pm, _appVersion);

    // load source and target courses
    CourseDbLoader loader = (CourseDbLoader)_pm.getLoader("CourseDbLoader");
    Course src = loader.loadByBatchUid(srcOrgBatchUid);
    Course tgt = loader.loadByBatchUid(tgtOrgBatchUid);

    try
    {
      op.clone(cfg, src, tgt);
    }
    catch (Exception exc)
    {
      throw new PersistenceException(exc);
    }
  }

  /**
   * Organizations use the course tables, so archiving delegates to the course site persister.
   */
  protected static void archiveOrganizationContent(BbList list) throws PersistenceException, IOException, FileSystemException
  {
    CourseSiteDbPersister.archiveCourseContent(list);
  }

  protected static void archiveOrganizationContent(AdminCourse crs) throws PersistenceException, IOException, FileSystemException
  {
    CourseSiteDbPersister.archiveCourseContent(crs);
  }

  // if ID is specified but not batch, force the batch uid in.
  private void resolveBatchUid(Organization objInput) throws PersistenceException
  {
    // leave if the batch uid is already set or the id is not valid.
    if ((objInput.getBbAttributes().getBbAttribute("BatchUid").getIsDirty()) ||
        (!_pm.isValidId(objInput.getId()))) {
          return;
    }

    // now, let's get the batch uid for this object.
    OrganizationDbLoader loader = (OrganizationDbLoader)_pm.getLoader("OrganizationLoader");
    Organization obj = new Organization();
    obj.setId(objInput.getId());
    BbList list = loader.load(obj);
    if (list.isEmpty()) {
           throw new KeyNotFoundException("");
    }
    Organization org = (Organization)list.get(0);
    objInput.setBatchUid(org.getBatchUid());
  }

  /**
   * Resolves each item in turn; the first item whose id is not found stops the loop with an
   * exception.
   */
  private void resolveBatchUid(BbList list) throws PersistenceException
  {
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      Organization obj = (Organization)iter.next();
      resolveBatchUid(obj);
    }//while
  }
}
