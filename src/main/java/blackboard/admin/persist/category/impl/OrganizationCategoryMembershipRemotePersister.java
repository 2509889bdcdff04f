/*
 * Persists organization category memberships by sending each operation to a remote server as a
 * SOAP call. Every method builds a fresh ClientUtility request and runs it with the inherited
 * executeSoapCall. It then either copies the response back onto the sent objects through
 * resolveInternalId or deserializes a Results object. Each single-object save, insert and update
 * calls validate() first. Sessions are opened with createSession and closed with closeSession
 * under the same persister name, and the session-scoped saves send the session id along with the
 * data.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.persist.category.OrganizationCategoryMembershipPersister;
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

public class OrganizationCategoryMembershipRemotePersister extends
		AdminPersister implements OrganizationCategoryMembershipPersister {
	public OrganizationCategoryMembershipRemotePersister() {
	}

	public String createSession(String dataSourceBatchUid)
			throws PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.createSession(dataSourceBatchUid,
				"OrganizationCategoryMembershipPersister");

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		// The server's result is cast to String and returned as the new session id.
		return (String) response.getResults();
	}

	/**
	 * Same as the one-argument form, but the caller supplies the session id and the response is
	 * ignored.
	 */
	public void createSession(String dataSourceBatchUid, String sessionId)
			throws PersistenceException {
		ClientUtility req = new ClientUtility();

		req.createSession(dataSourceBatchUid,
				"OrganizationCategoryMembershipPersister", sessionId);

		executeSoapCall(req);
	}

	public void closeSession(String strSessionId) throws PersistenceException,
			KeyNotFoundException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		// The persister name passed here matches the one used in both createSession methods.
		req.closeSession(strSessionId,
				"OrganizationCategoryMembershipPersister");

		ServerResponse response = null;

		try {
			// Run the soap method
			response = executeSoapCall(req);
		} catch (PersistenceException pe) {
			// If checkForKeyNotFoundException returns without throwing, the original exception is
			// rethrown unchanged.
			checkForKeyNotFoundException(pe);
			throw pe;
		}
	}

	public void save(IAdminObject obj, String strSessionId)
			throws PersistenceException, KeyNotFoundException,
			ValidationException {
		try {
			// The cast throws ClassCastException for any other IAdminObject type; the typed
			// overload does the validation and the SOAP call.
			save((OrganizationCategoryMembership) obj, strSessionId);
		} catch (PersistenceException pe) {
			checkForKeyNotFoundException(pe);
			throw pe;
		}
	}

	public Results save(BbList objList, String strSessionId)
			throws PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.save(objList, strSessionId);

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		// Ids are resolved against the same list that was sent, and the Results built there are
		// what the caller gets back.
		return resolveInternalId(objList, response, "categorymembership.id.list");
	}

	public Results remove(BbList objList) throws PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		// Removal results arrive as a serialized string, so they are rebuilt with ObjectSerializer
		// rather than through resolveInternalId.
		req.remove(objList);

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		// The results come back as a serialized object
		return (Results) ObjectSerializer.deSerializeObject((String) response
				.getResults());
	}

	public void save(OrganizationCategoryMembership objToSave,
			String strSessionId) throws PersistenceException,
			ValidationException, KeyNotFoundException {
		// Validation runs before the request is built, so a ValidationException means no SOAP call
		// was made.
		objToSave.validate();

		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.save(objToSave, strSessionId);

		ServerResponse response = null;

		try {
			// Run the soap method
			response = executeSoapCall(req);
		} catch (PersistenceException pe) {
			checkForKeyNotFoundException(pe);
			throw pe;
		}

		// The single object is wrapped in a one-element list so the list-based resolveInternalId,
		// with the same key as the batch save, can apply the response to it.
		BbList bList = new BbList();
		bList.add(objToSave);
		resolveInternalId(bList, response, "categorymembership.id.list");
	}

	public void insert(OrganizationCategoryMembership objToSave)
			throws PersistenceException, ConstraintViolationException,
			ValidationException {
		objToSave.validate();

		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.insert(objToSave);

		ServerResponse response = null;

		try {
			// Run the soap method
			response = executeSoapCall(req);
		} catch (PersistenceException pe) {
			// Insert runs failures through the constraint-violation check, matching the
			// ConstraintViolationException it declares.
			checkForConstraintViolationException(pe);
			throw pe;
		}

		// Reached only when the call succeeded; the single-object form of resolveInternalId
		// applies the response to objToSave.
		resolveInternalId(objToSave, response);
	}

	public void save(OrganizationCategoryMembership objToSave)
			throws PersistenceException, ValidationException {
		objToSave.validate();

		// Create the client obj
		ClientUtility req = new ClientUtility();

		// This save takes no session id and has no exception check around the call, so any
		// PersistenceException propagates as is.
		req.save(objToSave);

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		resolveInternalId(objToSave, response);
	}

	public void update(OrganizationCategoryMembership objToSave)
			throws PersistenceException, KeyNotFoundException,
			ValidationException {
		objToSave.validate();

		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.update(objToSave);

		ServerResponse response = null;

		try {
			// Run the soap method
			response = executeSoapCall(req);
		} catch (PersistenceException pe) {
			checkForKeyNotFoundException(pe);
			throw pe;
		}

		resolveInternalId(objToSave, response);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * blackboard.admin.persist.category.OrganizationCategoryMembershipPersister
	 * #remove(blackboard.admin.data.category.OrganizationCategoryMembership)
	 */
	public void remove(OrganizationCategoryMembership objToRemove)
			throws ValidationException, KeyNotFoundException,
			PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		// Removal neither validates the object nor reads the response; only a failure is
		// inspected.
		req.remove(objToRemove);

		ServerResponse response = null;

		try {
			// Run the soap method
			response = executeSoapCall(req);
		} catch (PersistenceException pe) {
			checkForKeyNotFoundException(pe);
			throw pe;
		}
	}
}
