/*
 * Sends the same membership operations as the database persister over SOAP. Each method fills a
 * membership ClientUtility request and calls executeSoapCall. Where it catches a
 * PersistenceException, it lets the inherited checks turn it into a key-not-found or
 * constraint-violation error before rethrowing the original. After a successful save, insert or
 * update, resolveInternalId uses the response to set ids on the sent objects. Session saves use
 * the "membership.id.list" key. No batch uids are resolved here; the saves, insert and update
 * validate the object locally before sending.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.persist.course.OrganizationMembershipPersister;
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

public class OrganizationMembershipRemotePersister extends AdminPersister implements OrganizationMembershipPersister {

	@Override
	public String createSession(String dataSourceBatchUid) throws PersistenceException {
		
		ClientUtility req = new ClientUtility();

		req.createSession(dataSourceBatchUid);
		
		ServerResponse response = executeSoapCall(req);
		
		// The server creates the session and returns its id as the result string.
		return ((String)response.getResults());	

	}	
	
	@Override
	public void createSession(String dataSourceBatchUid, String sessionId) throws PersistenceException {

		ClientUtility req = new ClientUtility();

		req.createSession(dataSourceBatchUid, sessionId);
		
		// The response is not read; failures arrive only as a thrown PersistenceException.
		ServerResponse response = executeSoapCall(req);

	}
	

	@Override
	public void closeSession(String strSessionId) throws PersistenceException, KeyNotFoundException {

		ClientUtility req = new ClientUtility();
		
		req.closeSession(strSessionId);
		ServerResponse response = null;
		
		try {
			response = executeSoapCall(req);
		
		} catch (PersistenceException pe) {

			// The inherited check can raise KeyNotFoundException for an unknown session; if it
			// does not, the original exception is rethrown unchanged.
			checkForKeyNotFoundException(pe);
			
			throw pe;
		}

	}
	

	public void save(IAdminObject obj, String strSessionId) throws PersistenceException, KeyNotFoundException, ValidationException {
		
		try {
			// This delegates to the typed session save, so validation and id resolution happen
			// there; a non-membership object fails the cast.
			save((OrganizationMembership) obj, strSessionId);

		} catch (PersistenceException pe) {

			checkForKeyNotFoundException(pe);
			
			throw pe;
		}
	}

	public Results save(BbList objList, String strSessionId) throws PersistenceException {

		ClientUtility req = new ClientUtility();
		req.save(objList, strSessionId);

		ServerResponse response = executeSoapCall(req);

		// The list and the response go to resolveInternalId with the session id-list key, which
		// builds the Results returned to the caller.
		return resolveInternalId(objList, response, "membership.id.list");
		
	}

	public Results remove(BbList objList) throws PersistenceException {

		ClientUtility req = new ClientUtility();
		req.remove(objList);
		ServerResponse response = executeSoapCall(req);

		// Removal returns a serialized Results string that is deserialized directly, with no ids
		// to resolve.
		return ((Results)ObjectSerializer.deSerializeObject((String)response.getResults()));
		
	}


	public void save(OrganizationMembership objToSave) throws PersistenceException, ConstraintViolationException, ValidationException {

		objToSave.validate();
		ClientUtility req = new ClientUtility();

		req.save(objToSave);
		
		ServerResponse response = null;
		
		try {
			response = executeSoapCall(req);
		
		} catch(PersistenceException pe) {
		
			// A constraint violation is raised first if it applies; otherwise the original failure
			// is rethrown.
			checkForConstraintViolationException(pe);
		
			throw pe;
		}

		// This is reached only after a successful call, so the response is never null here.
		resolveInternalId(objToSave, response);
	}
	
	public void save(OrganizationMembership objToSave, String strSessionId) throws PersistenceException, ValidationException {

		objToSave.validate();
		ClientUtility req = new ClientUtility();

		req.save(objToSave, strSessionId);
		
		ServerResponse response = executeSoapCall(req);

		// The single object is wrapped in a one-element list so it can use the same list-based id
		// resolution and key as the list save; the Results are discarded.
		BbList bList = new BbList();
		bList.add(objToSave);
		resolveInternalId(bList, response, "membership.id.list");
		
	}

	public void insert(OrganizationMembership objToSave) throws PersistenceException, ConstraintViolationException, ValidationException {

		objToSave.validate();
		ClientUtility req = new ClientUtility();

		req.insert(objToSave);
		
		ServerResponse response = null;
		
		try {
			response = executeSoapCall(req);
		
		} catch(PersistenceException pe) {
		
			checkForConstraintViolationException(pe);
		
			throw pe;
		}

		resolveInternalId(objToSave, response);
	}

	
	public void update(OrganizationMembership objToSave) throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException {
		
		objToSave.validate();
		ClientUtility req = new ClientUtility();

		req.update(objToSave);
		
		ServerResponse response = null;
		
		try {
			response = executeSoapCall(req);
		
		} catch(PersistenceException pe) {
			
			// The constraint check runs before the key-not-found check, so a failure that matches
			// both is reported as a constraint violation.
			checkForConstraintViolationException(pe);

			checkForKeyNotFoundException(pe);
			
			throw pe;
		}

		resolveInternalId(objToSave, response);
	}

	public void remove(OrganizationMembership objToRemove) throws ValidationException, KeyNotFoundException, PersistenceException {
		
		// Unlike the other single-object methods, remove sends the object without validating it
		// first.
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
