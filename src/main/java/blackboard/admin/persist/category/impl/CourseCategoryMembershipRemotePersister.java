/*
 * Persists course-category memberships on a remote server over SOAP. Each method builds a
 * ClientUtility request, sends it through the base class executeSoapCall, and reads the
 * ServerResponse. Single-object writes validate locally before sending. Saves, inserts and updates
 * then pass the response and the sent objects to resolveInternalId. Several methods catch a
 * PersistenceException, run a key-not-found or constraint-violation check on it, and then rethrow
 * the original exception.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.persist.category.CourseCategoryMembershipPersister;
import blackboard.admin.persist.category.impl.soap.categorymembership.ClientUtility;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.snapshot.persist.Results;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;
import blackboard.util.ObjectSerializer;

public class CourseCategoryMembershipRemotePersister
  extends AdminPersister
  implements CourseCategoryMembershipPersister
{
  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#createSession(java.lang.String)
   */
  public String createSession(String dataSourceBatchUid)
    throws PersistenceException
  {
    ClientUtility req = new ClientUtility();
    // The persister name travels with the request, and the session id is taken from the response
    // result cast to String.
    req.createSession(dataSourceBatchUid, "CourseCategoryMembershipPersister");
    ServerResponse response = executeSoapCall(req);
    return (String)response.getResults();
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#createSession(java.lang.String, java.lang.String)
   */
  public void createSession(String dataSourceBatchUid, String sessionId)
    throws PersistenceException
  {
    ClientUtility req = new ClientUtility();
    req.createSession(dataSourceBatchUid, "CourseCategoryMembershipPersister", sessionId);
    // The response is not read. Only a failed call has an effect, by throwing.
    executeSoapCall(req);
    return;
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#closeSession(java.lang.String)
   */
  public void closeSession(String strSessionId)
    throws PersistenceException, KeyNotFoundException
  {
    ClientUtility req = new ClientUtility();
    req.closeSession(strSessionId, "CourseCategoryMembershipPersister");
    ServerResponse response = null;
    // The check runs first and may throw its own exception. If it does not, the original
    // PersistenceException propagates.
    try {
      response = executeSoapCall(req);
    } catch (PersistenceException pe) {
      checkForKeyNotFoundException(pe);
      throw pe;
    }
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#save(blackboard.admin.data.IAdminObject, java.lang.String)
   */
  public void save(IAdminObject obj, String strSessionId)
    throws PersistenceException, KeyNotFoundException, ValidationException
  {
    try {
      // The typed overload already runs the same key check before rethrowing, so a failure passes
      // through the check twice.
      save((CourseCategoryMembership)obj, strSessionId);
    } catch(PersistenceException pe) {
      checkForKeyNotFoundException(pe);
      throw pe;
    }
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#save(blackboard.base.BbList, java.lang.String)
   */
  public Results save(BbList objList, String strSessionId)
    throws PersistenceException
  {
    ClientUtility req = new ClientUtility();
    // The list is sent without local validation.
    req.save(objList, strSessionId);
    ServerResponse response = executeSoapCall(req);
    // The response is matched to the submitted list under the "categorymembership.id.list" key,
    // the same key the single session save uses.
    return resolveInternalId(objList, response, "categorymembership.id.list");
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#remove(blackboard.base.BbList)
   */
  public Results remove(BbList objList)
    throws PersistenceException
  {
    ClientUtility req = new ClientUtility();
    req.remove(objList);
    ServerResponse response = executeSoapCall(req);
    // The remove outcome arrives as a serialized string and is deserialized into Results.
    return (Results)ObjectSerializer.deSerializeObject((String)response.getResults());
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#save(blackboard.admin.data.category.CourseCategoryMembership, java.lang.String)
   */
  public void save(CourseCategoryMembership objToSave, String strSessionId)
    throws PersistenceException, ValidationException, KeyNotFoundException
  {
    // Validation throws before any request is built.
    objToSave.validate();
    ClientUtility req = new ClientUtility();
    req.save(objToSave, strSessionId);
    ServerResponse response = null;
    try {
      response = executeSoapCall(req);
    } catch (PersistenceException pe) {
      checkForKeyNotFoundException(pe);
      throw pe;
    }
    // The single object is wrapped in a one-element list so it can use the list form of
    // resolveInternalId with the same key.
    BbList bList = new BbList();
    bList.add(objToSave);
    resolveInternalId(bList, response, "categorymembership.id.list");
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#insert(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public void insert(CourseCategoryMembership objToSave)
    throws PersistenceException, ConstraintViolationException, ValidationException
  {
    objToSave.validate();
    ClientUtility req = new ClientUtility();
    req.insert(objToSave);
    ServerResponse response = null;
    try {
      response = executeSoapCall(req);
    } catch(PersistenceException pe) {
      // Failures go to the constraint-violation check, not the key check used elsewhere, before
      // they are rethrown.
      checkForConstraintViolationException(pe);
      throw pe;
    }
    // The two-argument form applies the response to the single object. It runs only when the call
    // succeeded.
    resolveInternalId(objToSave, response);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#save(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public void save(CourseCategoryMembership objToSave)
    throws PersistenceException, ValidationException
  {
    objToSave.validate();
    ClientUtility req = new ClientUtility();
    req.save(objToSave);
    // This overload has no catch, so failures propagate without any key or constraint check.
    ServerResponse response = executeSoapCall(req);
    resolveInternalId(objToSave, response);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#update(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public void update(CourseCategoryMembership objToSave)
    throws PersistenceException, KeyNotFoundException, ValidationException
  {
    objToSave.validate();
    ClientUtility req = new ClientUtility();
    req.update(objToSave);
    ServerResponse response = null;
    try {
      // A failed update goes through the key-not-found check before it is rethrown. On success the
      // response is applied to the object.
      response = executeSoapCall(req);
    } catch(PersistenceException pe) {
      checkForKeyNotFoundException(pe);
      throw pe;
    }
    resolveInternalId(objToSave, response);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipPersister#remove(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public void remove(CourseCategoryMembership objToRemove)
    throws ValidationException, KeyNotFoundException, PersistenceException
  {
    // Removal skips validation, and the response is not read after the call.
    ClientUtility req = new ClientUtility();
    req.remove(objToRemove);
    ServerResponse response = null;
    try {
      response = executeSoapCall(req);
    } catch (PersistenceException pe) {
      checkForKeyNotFoundException(pe);
      throw pe;
    }
  }


}
