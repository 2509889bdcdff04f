/*
 * Carries out course-site persistence remotely: each operation builds a ClientUtility request,
 * runs it through executeSoapCall and maps the server response back to ids, Results or a session
 * id. Failed calls are passed to checkForKeyNotFoundException or
 * checkForConstraintViolationException; if that check does not throw, the original
 * PersistenceException is rethrown. Single-object writes validate locally before any request is
 * sent.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseSitePersister;
import blackboard.admin.persist.course.impl.soap.admincourse.ClientUtility;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.snapshot.persist.Results;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.soap.ServerResponse;
import blackboard.util.ObjectSerializer;

public class CourseSiteRemotePersister extends AdminPersister
    implements CourseSitePersister
{ 
  public CourseSiteRemotePersister()
  {
  }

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

    ClientUtility req = new ClientUtility();

    req.createSession(dataSourceBatchUid);

    ServerResponse response = executeSoapCall(req);

    // The server's result is the new session id as a string.
    return(String)response.getResults();
  }

  public void createSession(String dataSourceBatchUid, String sessionId)
    throws PersistenceException
  {
    super.checkApiLicensing();

    ClientUtility req = new ClientUtility();

    req.createSession(dataSourceBatchUid, sessionId);

    executeSoapCall(req);
  }

  public void closeSession(String strSessionId)
    throws PersistenceException, KeyNotFoundException
  {
    super.checkApiLicensing();

    ClientUtility req = new ClientUtility();

    req.closeSession(strSessionId);

    ServerResponse response = null;

    try
    {
      response = executeSoapCall(req);
    } 
    catch(PersistenceException pe)
    {
      // Gives a closed or unknown session the chance to surface as KeyNotFoundException before the
      // generic failure is rethrown.
      checkForKeyNotFoundException(pe);

      throw pe;
    }
  }

  public void save(IAdminObject obj, String strSessionId)
    throws PersistenceException, KeyNotFoundException, ValidationException
  {
    super.checkApiLicensing();

    try
    {
      // Delegates to the typed session overload; a non-CourseSite argument throws
      // ClassCastException.
      save((CourseSite)obj, strSessionId);
    } 
    catch(PersistenceException pe)
    {
      checkForKeyNotFoundException(pe);

      throw pe;
    }
  }

  public Results save(BbList objList, String strSessionId) throws
      PersistenceException
  {
    super.checkApiLicensing();

    ClientUtility req = new ClientUtility();

    req.save(objList, strSessionId);

    ServerResponse response = executeSoapCall(req);

    // The response and the sent list go to resolveInternalId under the "admincourse.id.list" key,
    // which produces the returned Results.
    return resolveInternalId(objList, response, "admincourse.id.list");
  }

  public Results remove(BbList objList)
    throws PersistenceException
  {
    super.checkApiLicensing();

    ClientUtility req = new ClientUtility();

    req.remove(objList);

    ServerResponse response = executeSoapCall(req);

    // The server returns the removal Results serialized as a string, which is deserialized here.
    return (Results)ObjectSerializer.deSerializeObject((String)response.getResults());
  }
  public void save(CourseSite objToSave)
      throws PersistenceException, ConstraintViolationException, ValidationException
  {
    super.checkApiLicensing();

    // Validation runs before the request is built, so an invalid object causes no network call.
    objToSave.validate();
    
    ClientUtility req = new ClientUtility();

    req.save(objToSave);

    ServerResponse response = null;

    try
    {
      response = executeSoapCall(req);
    }
    catch (PersistenceException pe)
    {
      checkForConstraintViolationException(pe);

      throw pe;
    }

    // Reached only after a successful call, so the response is never null here.
    resolveInternalId(objToSave, response);
  }

  public void save(CourseSite objToSave, String strSessionId)
    throws PersistenceException, ValidationException
  {
    super.checkApiLicensing();

    objToSave.validate();

    ClientUtility req = new ClientUtility();

    req.save(objToSave, strSessionId);

    ServerResponse response = executeSoapCall(req);

    // The single object is wrapped in a list so the same list-based id resolution and key used by
    // the batch save apply.
    BbList bList = new BbList();
    bList.add(objToSave);
    resolveInternalId(bList, response, "admincourse.id.list");
  }

  public void insert(CourseSite objToSave)
      throws PersistenceException, ConstraintViolationException, ValidationException
  {
    super.checkApiLicensing();

    objToSave.validate();

    ClientUtility req = new ClientUtility();

    req.insert(objToSave);

    ServerResponse response = null;

    try
    {
      response = executeSoapCall(req);
    }
    catch (PersistenceException pe)
    {
      checkForConstraintViolationException(pe);

      throw pe;
    }

    resolveInternalId(objToSave, response);
  }

  public void update(CourseSite objToSave)
    throws PersistenceException, ConstraintViolationException,
      KeyNotFoundException, ValidationException
  {
    super.checkApiLicensing();

    objToSave.validate();

    ClientUtility req = new ClientUtility();

    req.update(objToSave);

    ServerResponse response = null;

    try
    {
      response = executeSoapCall(req);
    }
    catch (PersistenceException pe)
    {
      // Update failures are checked only for a missing key, not for constraint violations.
      checkForKeyNotFoundException(pe);

      throw pe;
    }

    resolveInternalId(objToSave, response);
  }
  
  public void remove(CourseSite objToRemove)
    throws KeyNotFoundException, PersistenceException
  {
    super.checkApiLicensing();

    ClientUtility req = new ClientUtility();

    req.remove(objToRemove);

    ServerResponse response = null;

    try
    {
      response = executeSoapCall(req);
    } 
    catch(PersistenceException pe)
    {
      checkForKeyNotFoundException(pe);

      throw pe;
    }
  }

  public void changeKey(CourseSite objToSave, String newKey)
    throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException
  {
    super.checkApiLicensing();

    // The replacement key travels inside the update request; unlike the database persister, the
    // object's own batch uid is not changed here.
    objToSave.setReplacementBatchUid(newKey);
    
    update(objToSave);    
  }

  /**
   * No licence check here; a failure is checked first for a constraint violation, then for a
   * missing key.
   */
  public void clone(String srcCrsBatchUid, String tgtCrsBatchUid, CloneConfig cfg)
      throws PersistenceException, KeyNotFoundException, ValidationException, ConstraintViolationException
  {
    ClientUtility req = new ClientUtility();

    req.clone(srcCrsBatchUid, tgtCrsBatchUid, cfg);

    ServerResponse response = null;

    try
    {
      response = executeSoapCall(req);
    }
    catch (PersistenceException pe)
    {
      checkForConstraintViolationException(pe);
      checkForKeyNotFoundException(pe);

      throw pe;
    }
  }

}
