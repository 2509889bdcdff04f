/*
 * Implements the persister contract against a remote server. Each method builds a ClientUtility
 * request, sends it with executeSoapCall, and maps the response back onto the caller's objects.
 * Save, insert and update validate locally first and pass the response to resolveInternalId.
 * Session and batch saves do so under the "portalrolemembership.id.list" key. A failed call goes
 * through the constraint-violation or key-not-found check helpers before the original exception is
 * rethrown.
 */
package blackboard.admin.persist.role.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.persist.role.PortalRoleMembershipPersister;
import blackboard.admin.persist.role.impl.soap.portalrolemembership.ClientUtility;
import blackboard.admin.snapshot.persist.Results;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;
import blackboard.util.ObjectSerializer;

public class PortalRoleMembershipRemotePersister extends AdminPersister
        implements
            PortalRoleMembershipPersister {
    /**
     * The server's result, cast to String, is the new session id, the value later given to save
     * and closeSession.
     */
    public String createSession(String strBatchUid) throws PersistenceException {
        ClientUtility req = new ClientUtility();
        req.createSession(strBatchUid);
        ServerResponse response = executeSoapCall(req);
        return (String) response.getResults();
    }

    /**
     * Here the caller chooses the session id, and the response is not read.
     */
    public void createSession(String strBatchUid, String strSessionId)
            throws PersistenceException {
        ClientUtility req = new ClientUtility();
        req.createSession(strBatchUid, strSessionId);
        executeSoapCall(req);
    }

    public void closeSession(String strSessionId)
            throws PersistenceException, KeyNotFoundException {
        ClientUtility req = new ClientUtility();
        req.closeSession(strSessionId);
        ServerResponse response = null;
        // A PersistenceException passes through checkForKeyNotFoundException first, so an unknown
        // session can be reported as KeyNotFoundException; otherwise the original is rethrown.
        try {
            response = executeSoapCall(req);
        } catch (PersistenceException pe) {
            checkForKeyNotFoundException(pe);
            throw pe;
        }
    }

    public void save(IAdminObject objToSave, String strSessionId)
            throws PersistenceException, KeyNotFoundException, ValidationException {
        // The cast rejects other IAdminObject types. The session save it calls does no key check,
        // so this wrapper adds the key-not-found mapping.
        try {
            save((PortalRoleMembership) objToSave, strSessionId);
        } catch (PersistenceException pe) {
            checkForKeyNotFoundException(pe);
            throw pe;
        }
    }

    public Results save(BbList objList, String strSessionId) throws PersistenceException {
        ClientUtility req = new ClientUtility();
        req.save(objList, strSessionId);
        ServerResponse response = executeSoapCall(req);
        // The whole list goes in one request. The list, the response and the id-list key are
        // handed to resolveInternalId, whose Results are returned.
        return resolveInternalId(objList, response, "portalrolemembership.id.list");
    }

    public Results remove(BbList objList) throws PersistenceException {
        ClientUtility req = new ClientUtility();
        req.remove(objList);
        ServerResponse response = executeSoapCall(req);
        // Remove results come back as a serialized string and are rebuilt with ObjectSerializer
        // rather than through resolveInternalId.
        return (Results) ObjectSerializer.deSerializeObject((String) response.getResults());
    }

    public void save(PortalRoleMembership objToSave)
            throws PersistenceException, ConstraintViolationException, ValidationException {
        // Validation runs before the request is built, so an invalid object throws
        // ValidationException without any remote call.
        objToSave.validate();
        ClientUtility req = new ClientUtility();
        req.save(objToSave);

        ServerResponse response = null;
        try {
            response = executeSoapCall(req);
        } catch (PersistenceException pe) {
            checkForConstraintViolationException(pe);
            throw pe;
        }

        resolveInternalId(objToSave, response);
    }

    public void save(PortalRoleMembership objToSave, String strSessionId)
            throws PersistenceException, ValidationException {
        objToSave.validate();
        ClientUtility req = new ClientUtility();
        req.save(objToSave, strSessionId);
        ServerResponse response = executeSoapCall(req);

        // The single object is wrapped in a one-element list so the same list-based
        // resolveInternalId used for batch saves applies to it.
        BbList bList = new BbList();
        bList.add(objToSave);
        resolveInternalId(bList, response, "portalrolemembership.id.list");
    }

    public void insert(PortalRoleMembership objToSave)
            throws PersistenceException, ConstraintViolationException, ValidationException {
        objToSave.validate();
        ClientUtility req = new ClientUtility();
        req.insert(objToSave);

        ServerResponse response = null;
        try {
            response = executeSoapCall(req);
        } catch (PersistenceException pe) {
            checkForConstraintViolationException(pe);
            throw pe;
        }
        resolveInternalId(objToSave, response);
    }

    public void update(PortalRoleMembership objToSave)
            throws PersistenceException, ConstraintViolationException, KeyNotFoundException,
            ValidationException {
        objToSave.validate();
        ClientUtility req = new ClientUtility();
        req.update(objToSave);

        ServerResponse response = null;
        try {
            response = executeSoapCall(req);
        } catch (PersistenceException pe) {
            checkForConstraintViolationException(pe);
            checkForKeyNotFoundException(pe);
            throw pe;
        }
        resolveInternalId(objToSave, response);
    }

    /**
     * Unlike save, insert and update, remove does not validate before sending.
     */
    public void remove(PortalRoleMembership objToRemove)
            throws ValidationException, KeyNotFoundException, PersistenceException {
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
