/*
 * Carries out staff assignment persistence on a remote server by packing each call into a
 * ClientUtility request and sending it with the inherited executeSoapCall. On failure, most
 * methods pass the PersistenceException to inherited checks for constraint violations or missing
 * keys, and rethrow it if the check returns. After a successful save, insert or update,
 * resolveInternalId gets the sent object or list together with the response. Remove and the
 * session calls use the response directly or not at all.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.persist.course.StaffAssignmentPersister;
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

public class StaffAssignmentRemotePersister extends AdminPersister
    implements StaffAssignmentPersister
{
    public String createSession(String dataSourceBatchUid)
        throws PersistenceException
    {
        ClientUtility req = new ClientUtility();
        req.createSession(dataSourceBatchUid);
        ServerResponse response = executeSoapCall(req);
        // The server's result string is returned as the new session id.
        return (String)response.getResults();
    }

    public void createSession(String dataSourceBatchUid, String sessionId)
        throws PersistenceException
    {
        ClientUtility req = new ClientUtility();
        req.createSession(dataSourceBatchUid, sessionId);
        executeSoapCall(req);
    }

    public void closeSession(String strSessionId)
        throws PersistenceException, KeyNotFoundException
    {
        ClientUtility req = new ClientUtility();
        req.closeSession(strSessionId);
        ServerResponse response = null;
        try
        {
            response = executeSoapCall(req);
        }
        catch(PersistenceException pe)
        {
            // The inherited check can raise KeyNotFoundException for an unknown session; if it
            // returns, the original failure is rethrown.
            checkForKeyNotFoundException(pe);
            throw pe;
        }
    }

    public void save(IAdminObject obj, String strSessionId)
        throws PersistenceException, KeyNotFoundException, ValidationException
    {
        try
        {
            // Delegates to the session save, which validates first. The cast fails for any object
            // that is not a StaffAssignment.
            save((StaffAssignment)obj, strSessionId);
        }
        catch(PersistenceException pe)
        {
            checkForKeyNotFoundException(pe);
            throw pe;
        }
    }

    public Results save(BbList objList, String strSessionId)
        throws PersistenceException
    {
        ClientUtility req = new ClientUtility();
        req.save(objList, strSessionId);
        ServerResponse response = executeSoapCall(req);
        // resolveInternalId receives the sent list, the response and the "membership.id.list" key,
        // and its Results are returned.
        return resolveInternalId(objList, response, "membership.id.list");
    }

    public Results remove(BbList objList)
        throws PersistenceException
    {
        ClientUtility req = new ClientUtility();
        req.remove(objList);
        ServerResponse response = executeSoapCall(req);
        // The server's Results come back as a serialized string, which is turned back into an
        // object here.
        return (Results)ObjectSerializer.deSerializeObject((String)response.getResults());
    }

    public void save(StaffAssignment objToSave)
        throws PersistenceException, ConstraintViolationException, ValidationException
    {
        // Validation runs locally, so an invalid object throws before any request is sent.
        objToSave.validate();
        ClientUtility req = new ClientUtility();
        req.save(objToSave);
        ServerResponse response = null;
        try
        {
            response = executeSoapCall(req);
        }
        catch(PersistenceException pe)
        {
            checkForConstraintViolationException(pe);
            throw pe;
        }
        resolveInternalId(objToSave, response);
    }

    public void save(StaffAssignment objToSave, String strSessionId)
        throws PersistenceException, ValidationException
    {
        objToSave.validate();
        ClientUtility req = new ClientUtility();
        req.save(objToSave, strSessionId);
        ServerResponse response = executeSoapCall(req);
        BbList bList = new BbList();
        // The single object is wrapped in a one-element list so it can go through the list form of
        // resolveInternalId, with the same key as the list save.
        bList.add(objToSave);
        resolveInternalId(bList, response, "membership.id.list");
    }

    public void insert(StaffAssignment objToSave)
        throws PersistenceException, ConstraintViolationException, ValidationException
    {
        objToSave.validate();
        ClientUtility req = new ClientUtility();
        req.insert(objToSave);
        ServerResponse response = null;
        try
        {
            response = executeSoapCall(req);
        }
        catch(PersistenceException pe)
        {
            checkForConstraintViolationException(pe);
            throw pe;
        }
        // This line is reached only when the call succeeded, because the failure path always
        // rethrows.
        resolveInternalId(objToSave, response);
    }

    public void update(StaffAssignment objToSave)
        throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException
    {
        objToSave.validate();
        ClientUtility req = new ClientUtility();
        req.update(objToSave);
        ServerResponse response = null;
        try
        {
            response = executeSoapCall(req);
        }
        catch(PersistenceException pe)
        {
            // The constraint check runs before the key check; if neither throws, the original
            // exception is rethrown.
            checkForConstraintViolationException(pe);
            checkForKeyNotFoundException(pe);
            throw pe;
        }
        resolveInternalId(objToSave, response);
    }

    public void remove(StaffAssignment objToRemove)
        throws ValidationException, KeyNotFoundException, PersistenceException
    {
        ClientUtility req = new ClientUtility();
        // Removal sends the object without local validation.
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
}
