package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.Enrollment;
import blackboard.admin.persist.course.EnrollmentPersister;
import blackboard.admin.persist.course.impl.soap.membership.ClientUtility;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.snapshot.persist.Results;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;
import blackboard.util.ObjectSerializer;

/**
 * This class saves enrollments to storage through SOAP calls.
 *
 */
public class EnrollmentRemotePersister extends AdminPersister
       implements EnrollmentPersister
{
  public String createSession(String dataSourceBatchUid) throws PersistenceException
  {
    // Create the client utility
    ClientUtility req = new ClientUtility();
    // The server generates the session id and returns it as the response result.
    req.createSession(dataSourceBatchUid);

    // Execute
    ServerResponse response = executeSoapCall(req);

    // The result is the session id
    return (String)response.getResults();
  }

  public void createSession(String dataSourceBatchUid, String sessionId) throws PersistenceException
  {
    // Create the client utility
    ClientUtility req = new ClientUtility();
    // The caller supplies the session id here, and the response carries nothing needed.
    req.createSession(dataSourceBatchUid, sessionId);

    // Execute
    executeSoapCall(req);
  }

  public void closeSession(String strSessionId) throws PersistenceException, KeyNotFoundException
  {
    // Create the client utility
    ClientUtility req = new ClientUtility();
    req.closeSession(strSessionId);

    // Execute
    ServerResponse response = null;
    try
    {
      response = executeSoapCall(req);
    }
    catch (PersistenceException pe)
    {
      // This gives the check a chance to raise KeyNotFoundException; otherwise the original
      // exception propagates unchanged.
      checkForKeyNotFoundException(pe);
      throw pe;
    }
  }

  public void save(IAdminObject obj, String strSessionId) throws PersistenceException, KeyNotFoundException, ValidationException
  {
    try
    {
      // Errors from the typed save get the same key-not-found check. A non-Enrollment argument
      // fails with ClassCastException.
      save((Enrollment)obj, strSessionId);
    }
    catch (PersistenceException pe)
    {
      checkForKeyNotFoundException(pe);
      throw pe;
    }
  }

  public Results save(BbList objList, String strSessionId) throws PersistenceException
  {
    // Create the client utility
    ClientUtility req = new ClientUtility();
    // Unlike the database persister, no batch uid resolution happens on this side before sending.
    req.save(objList, strSessionId);

    // Execute
    ServerResponse response = executeSoapCall(req);
    // Server-assigned ids come back under "membership.id.list" and are written back into the sent
    // objects.
    return resolveInternalId(objList, response, "membership.id.list");
  }

  public Results remove(BbList objList) throws PersistenceException
  {
    // Create the client utility
    ClientUtility req = new ClientUtility();
    req.remove(objList);

    // Execute
    ServerResponse response = executeSoapCall(req);
    // The server returns the removal Results as a serialized string.
    return (Results)ObjectSerializer.deSerializeObject((String) response.getResults());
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
    // Validate first
    objToSave.validate();

    // Create the client utility
    ClientUtility req = new ClientUtility();
    req.save(objToSave);

    // Execute
    ServerResponse response = null;
    try
    {
      response = executeSoapCall(req);
    }
    catch (PersistenceException pe)
    {
      // The constraint check runs before the original exception is rethrown, so a duplicate can
      // surface as ConstraintViolationException.
      checkForConstraintViolationException(pe);
      throw pe;
    }
    // Ids are copied back only after the call succeeds.
    resolveInternalId(objToSave, response);
  }

  public void save(Enrollment objToSave, String strSessionId) throws PersistenceException, ValidationException
  {
    // Validate first
    objToSave.validate();

    // Create the client utility
    ClientUtility req = new ClientUtility();
    req.save(objToSave, strSessionId);

    // Execute
    ServerResponse response = executeSoapCall(req);

     // Need to put it in a BbList and resolve
    BbList bList = new BbList();
    bList.add(objToSave);
    resolveInternalId(bList, response, "membership.id.list");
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
  public void insert(Enrollment objToSave) throws PersistenceException,
                                                  ConstraintViolationException, ValidationException
  {
    // Validate first
    objToSave.validate();

    // Create the client utility
    ClientUtility req = new ClientUtility();
    req.insert(objToSave);

    // Execute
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
  public void update(Enrollment objToSave) throws PersistenceException, ConstraintViolationException,
                                       KeyNotFoundException, ValidationException
  {
    // Validate first
    objToSave.validate();

    // Create the client utility
    ClientUtility req = new ClientUtility();
    req.update(objToSave);

    // Execute
    ServerResponse response = null;
    try
    {
      response = executeSoapCall(req);
    }
    catch (PersistenceException pe)
    {
      // The constraint check runs first, then the missing-key check. Whichever raises first
      // decides the exception type.
      checkForConstraintViolationException(pe);
      checkForKeyNotFoundException(pe);
      throw pe;
    }
    resolveInternalId(objToSave, response);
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
  public void remove(Enrollment objToRemove) throws ValidationException, KeyNotFoundException, PersistenceException
  {
    // Create the client utility
    ClientUtility req = new ClientUtility();
    req.remove(objToRemove);

    // Execute
    ServerResponse response = null;
    try
    {
      // The response is not used; only failure matters.
      response = executeSoapCall(req);
    }
    catch (PersistenceException pe)
    {
      checkForKeyNotFoundException(pe);
      throw pe;
    }
  }
}
