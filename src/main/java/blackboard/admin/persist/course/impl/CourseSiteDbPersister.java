/*
 * Saves, inserts, updates, removes and clones course sites directly in the database for the admin
 * integration API, built on the snapshot persister's session and stored-procedure machinery. Most
 * entry points first check API licensing. Saves and updates then fill in the stored batch uid when
 * the caller gave only an id, run a procedure query built from a course mapping, and on success
 * copy a dirty replacement batch uid onto the object. Removals first move each course's directory
 * into a recycle area and log any failure there, then delete the rows. Cloning loads both courses
 * by batch uid inside a privileged block.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.AdminCourse;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseSiteLoader;
import blackboard.admin.persist.course.CourseSitePersister;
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
import blackboard.platform.filesystem.FileSystemService;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

public class CourseSiteDbPersister
    extends SnapshotDbPersister
    implements CourseSitePersister
{  
  /**
   * Constraint names handed to _checkForConstraintViolation whenever a procedure query fails; it
   * is an instance field, so each persister holds its own array.
   */
  String[] CONSTRAINTS = { "COURSE_MAIN_PK", "COURSE_MAIN_AK1", "COURSE_MAIN_AK2" };

  /**
   * Lazily filled by archiveCourseContent through classForName and never synchronized, so
   * concurrent first calls may each do the lookup.
   */
  static Class fileSystemServiceClass;
   
  public CourseSiteDbPersister()
  {
    
  }

  /**
   * A RuntimeBbServiceException from the base init is swallowed unless the "integration.apis"
   * licence is present, so without that licence the persister can still be constructed.
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    try
    {
      super.init(pm, appVersion);
    }
    catch(RuntimeBbServiceException exc)
    {
      if(_lMgr.isLicensed("integration.apis"))
        throw exc;
    }
  }

  public String createSession(String dataSourceBatchUid)
    throws PersistenceException
  {
    super.checkApiLicensing();

    // Sessions here are always opened for the "course" object type, which closeSession must pass
    // back with the same value.
    return(super._createSession(dataSourceBatchUid, "course"));
  }

  public void createSession(String dataSourceBatchUid, String sessionId)
    throws PersistenceException
  {
    super.checkApiLicensing();

    super._createSession(dataSourceBatchUid, "course", sessionId);
  }

  public void closeSession(String strSessionId)
    throws PersistenceException, KeyNotFoundException
  {
    super.checkApiLicensing();

    super.closeSession(strSessionId, "course");
  }

  public void save(IAdminObject obj, String strSessionId)
    throws PersistenceException, KeyNotFoundException, ValidationException
  {
    super.checkApiLicensing();

    // The batch uid is filled in before the save so the mapping can find the row, and the
    // replacement key is applied afterwards; the cast throws ClassCastException for any object
    // that is not a CourseSite.
    resolveBatchUid((CourseSite)obj);
    super.save(AdminCoursePersisterDbMap.MAP, obj, strSessionId);
    resolveReplacementBatchUid((CourseSite)obj);
  }

  public Results save(BbList objList, String strSessionId) throws
      PersistenceException
  {
    // Each element must be a CourseSite; a missing row for a valid id raises KeyNotFoundException
    // before anything is saved.
    resolveBatchUid(objList);
    return(super.save(AdminCoursePersisterDbMap.MAP, objList,
                                      strSessionId));
  }

  public Results remove(BbList objList)
    throws PersistenceException
  {
    super.checkApiLicensing();

    try
    {
      // Archival runs before the rows are deleted because it reloads each course by batch uid; any
      // failure is only logged, so deletion still proceeds.
      archiveCourseContent(objList);
    }
    catch(Exception exc)
    {
      BbServiceManager.getLogService().logWarning("Failure occurred during course archival", exc);
    }

    return(super.remove(AdminCourseDeleteDbMap.MAP, objList));
  }
  
  public void save(CourseSite objToSave)
      throws PersistenceException, ConstraintViolationException, ValidationException
  {
    super.checkApiLicensing();

    // Resolution happens before validate so a caller that set only the id still passes validation
    // with the stored batch uid.
    resolveBatchUid(objToSave);  

    objToSave.validate();
    
    AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(AdminCoursePersisterDbMap.MAP, objToSave);
    
    try
    {
      super.runQuery(query, null);
      // Reached only when the query succeeded, so a failed save leaves the object's batch uid
      // unchanged.
      resolveReplacementBatchUid(objToSave);
    }
    catch (PersistenceException pe)
    {
      _checkForConstraintViolation(pe, CONSTRAINTS);
    }
  }  

  public void save(CourseSite objToSave, String strSessionId)
    throws PersistenceException, ValidationException
  {
    super.checkApiLicensing();

    // Unlike the IAdminObject overload, this path neither resolves the batch uid nor applies a
    // replacement key.
    super.save(AdminCoursePersisterDbMap.MAP, objToSave, strSessionId);
  }

  public void insert(CourseSite objToSave)
      throws PersistenceException, ConstraintViolationException, ValidationException
  {
    super.checkApiLicensing();
  
    // No batch uid resolution here, since a new row has no stored uid to look up.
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

  public void update(CourseSite objToSave)
    throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException
  {
    super.checkApiLicensing();

    resolveBatchUid(objToSave);

    // validate the data before saving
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
   * After a successful write, a dirty ReplacementBatchUid becomes the object's batch uid; for
   * example an object keyed "A" with replacement "B" reports "B" afterwards, matching the renamed
   * row.
   */
  private void resolveReplacementBatchUid(CourseSite objToModify)
  {
    if(objToModify.getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty()) 
    {
      objToModify.setBatchUid(objToModify.getReplacementBatchUid());
    }    
  }

  public void remove(CourseSite objToRemove)
    throws KeyNotFoundException, PersistenceException
  {
    super.checkApiLicensing();

    try
    {
      // Archive first while the row still exists; archival loads the course by batch uid to find
      // its directory.
      archiveCourseContent(objToRemove);
    }
    catch(Exception exc)
    {
      BbServiceManager.getLogService().logWarning("Failure occurred during course archival", exc);
    }

    AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(AdminCourseDeleteDbMap.MAP, objToRemove);
    
    super.runQuery(query, null);
  }

  public void changeKey(CourseSite objToSave, String newKey)
    throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException
  {
    super.checkApiLicensing();

    // update applies this replacement key and then copies it onto the object's batch uid; failures
    // from update reach the constraint check again here.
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

  public void clone(final String srcCrsBatchUid, final String tgtCrsBatchUid, final CloneConfig cfg)
      throws PersistenceException, KeyNotFoundException, ValidationException, ConstraintViolationException
  {
    try
    {
      // Checked exceptions thrown inside run arrive wrapped in PrivilegedActionException.
      AccessController.doPrivileged(
          new PrivilegedExceptionAction()
          {
            public Object run() throws Exception
            {
              AdminCourseCloneOperator op = new AdminCourseCloneOperator(_pm, _appVersion);
              CourseDbLoader loader = (CourseDbLoader)_pm.getLoader("CourseDbLoader");
              Course src = loader.loadByBatchUid(srcCrsBatchUid);
              Course tgt = loader.loadByBatchUid(tgtCrsBatchUid);

              op.clone(cfg, src, tgt);
              return null;
            }
          }
      );
    }
    catch (PrivilegedActionException pae)
    {
      // The wrapped cause is rethrown as its own type when it is one of the declared exceptions;
      // any other cause is wrapped in a new PersistenceException.
      Throwable rootCause = pae.getCause();
      if (rootCause instanceof PersistenceException)
      {
        throw (PersistenceException)rootCause;
      }
      else if (rootCause instanceof ValidationException)
      {
        throw (ValidationException)rootCause;
      }
      else if (rootCause instanceof ConstraintViolationException)
      {
        throw (ConstraintViolationException)rootCause;
      }
      else
      {
        throw new PersistenceException(rootCause);
      }
    }

  }

  /**
   * Elements are cast to AdminCourse; the first failure propagates and leaves the remaining
   * courses unarchived.
   */
  protected static void archiveCourseContent(BbList list)
      throws PersistenceException, IOException, FileSystemException
  {
    Iterator iter = list.iterator();
    while(iter.hasNext())
    {
      archiveCourseContent((AdminCourse)iter.next());
    }
  }

  protected static void archiveCourseContent(AdminCourse crs)
      throws PersistenceException, IOException, FileSystemException
  {
  	FileSystemService service = (FileSystemService)BbServiceManager.safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);

  	CourseSiteLoader cLoader = (CourseSiteLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseSiteLoader");

    //
    // Must load the actual crs object since it's not dirty
    //
    AdminCourse  vCrs = cLoader.load(crs.getBatchUid());
    // Nothing is moved when the course has no directory on disk.
    File fCourseDir  = service.getCourseDirectory(vCrs.getCourseId());
    if(fCourseDir.exists())
    {
      // The target is the recycle directory, then "1", then the course id, so course "BIO101"
      // lands in <recycle>/1/BIO101.
      File archiveDir = new File(service.getRecycleDirectory(), "1");
      File absArchiveDir = new File(archiveDir, vCrs.getCourseId());
      if (absArchiveDir.exists())
      {
        // An earlier archive under the same course id is deleted first so the move has a free
        // target.
        blackboard.util.FileUtil.delete(absArchiveDir);
      }

      blackboard.util.FileUtil.moveDirectory(fCourseDir, absArchiveDir);
    }
  }
  
  /**
   * Skips the lookup when the caller set the batch uid (its attribute is dirty) or the id is not
   * valid; otherwise it loads the row by id and copies its batch uid onto the input.
   */
  private void resolveBatchUid(CourseSite objInput)
    throws PersistenceException
  {
    if (objInput.getBbAttributes().getBbAttribute("BatchUid").getIsDirty() || !_pm.isValidId(objInput.getId()))
    {
      return;
    }
    
    CourseSiteDbLoader loader = (CourseSiteDbLoader)_pm.getLoader("CourseSiteLoader");

    CourseSite obj = new CourseSite();
    obj.setId(objInput.getId());
    BbList list = loader.load(obj);
    if (list.isEmpty())
    {
      // An id with no matching row is reported as a missing key, with an empty message.
      throw new KeyNotFoundException("");
    }

    CourseSite existing = (CourseSite)list.get(0);
    objInput.setBatchUid(existing.getBatchUid());
  }

  private void resolveBatchUid(BbList list)
    throws PersistenceException
  {
    CourseSite obj;
    Iterator iter = list.iterator();
    while(iter.hasNext())
    {
      obj = (CourseSite)iter.next();
      resolveBatchUid(obj);
    }
  }

  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError so the call can sit
   * inside the lazy-initialization expression in archiveCourseContent.
   */
  static Class classForName(String className)
  {
      try
      {
          return(Class.forName(className));
      }
      catch(ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

}
