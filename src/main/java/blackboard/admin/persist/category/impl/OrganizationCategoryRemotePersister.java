/*
 * Sends organization category writes to a remote server as SOAP calls rather than to the database.
 * Each method creates a new ClientUtility request and runs it through executeSoapCall. The
 * response is then mapped back either by resolveInternalId onto the sent objects or, for batch
 * removal, by deserializing a Results object. Sessions use the name
 * "OrganizationCategoryPersister" on both open and close. changeKey reuses update after setting
 * the replacement batch uid, so it gets the same validation and error mapping.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.persist.category.OrganizationCategoryPersister;
import blackboard.admin.persist.category.impl.soap.admincategory.ClientUtility;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.snapshot.persist.Results;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;
import blackboard.util.ObjectSerializer;

public class OrganizationCategoryRemotePersister extends AdminPersister
		implements OrganizationCategoryPersister {
	public OrganizationCategoryRemotePersister() {
	}

	public String createSession(String dataSourceBatchUid)
			throws PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		// The persister name tags the request, and closeSession passes the same string.
		req.createSession(dataSourceBatchUid, "OrganizationCategoryPersister");

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		return (String) response.getResults();
	}

	public void createSession(String dataSourceBatchUid, String sessionId)
			throws PersistenceException {
		ClientUtility req = new ClientUtility();

		req.createSession(dataSourceBatchUid, "OrganizationCategoryPersister",
				sessionId);

		// The response is discarded; only a failure from executeSoapCall affects the caller.
		executeSoapCall(req);
	}

	public void closeSession(String strSessionId) throws PersistenceException,
			KeyNotFoundException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.closeSession(strSessionId, "OrganizationCategoryPersister");

		ServerResponse response = null;

		try {
			// Run the soap method
			response = executeSoapCall(req);
		} catch (PersistenceException pe) {
			// The exception is offered to checkForKeyNotFoundException first; if that returns, the
			// original is rethrown.
			checkForKeyNotFoundException(pe);
			throw pe;
		}
	}

	public void save(IAdminObject obj, String strSessionId)
			throws PersistenceException, KeyNotFoundException,
			ValidationException {
		try {
			// The typed session save has no exception check of its own, so its
			// PersistenceException is checked for a missing key here.
			save((OrganizationCategory) obj, strSessionId);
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

		// The returned Results come from resolveInternalId applied to the same list that was sent.
		return resolveInternalId(objList, response, "admincategory.id.list");
	}

	public Results remove(BbList objList) throws PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.remove(objList);

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		// The results come back as a serialized object
		return (Results) ObjectSerializer.deSerializeObject((String) response
				.getResults());
	}

	public void save(OrganizationCategory objToSave, String strSessionId)
			throws PersistenceException, ValidationException {
		// Validation happens first, so an invalid category fails before any request is built.
		objToSave.validate();

		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.save(objToSave, strSessionId);

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		// A one-element list lets the list-based resolveInternalId and the batch key handle a
		// single object.
		BbList bList = new BbList();
		bList.add(objToSave);
		resolveInternalId(bList, response, "admincategory.id.list");
	}

	public void insert(OrganizationCategory objToSave)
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
			// Insert runs failures through the constraint-violation check because it declares
			// ConstraintViolationException rather than KeyNotFoundException.
			checkForConstraintViolationException(pe);
			throw pe;
		}

		// Runs only after a successful call and applies the response to objToSave.
		resolveInternalId(objToSave, response);
	}

	public void save(OrganizationCategory objToSave)
			throws PersistenceException, ValidationException {
		objToSave.validate();

		// Create the client obj
		ClientUtility req = new ClientUtility();

		// No session id and no exception mapping here: any PersistenceException from the call
		// propagates unchanged.
		req.save(objToSave);

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		resolveInternalId(objToSave, response);
	}

	public void update(OrganizationCategory objToSave)
			throws PersistenceException, KeyNotFoundException,
			ValidationException {
		// changeKey depends on this validation, since it calls update directly.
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
	 * blackboard.admin.persist.category.OrganizationCategoryPersister#remove
	 * (blackboard.admin.data.category.OrganizationCategory)
	 */
	public void remove(OrganizationCategory objToRemove)
			throws ValidationException, KeyNotFoundException,
			PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		// There is no validation before removal, and the response is not read; only failures are
		// checked.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * blackboard.admin.persist.category.OrganizationCategoryPersister#changeKey
	 * (blackboard.admin.data.category.OrganizationCategory, java.lang.String)
	 */
	public void changeKey(OrganizationCategory objToSave, String newKey)
			throws PersistenceException, ValidationException,
			ConstraintViolationException, KeyNotFoundException {
		// The replacement batch uid must be set before update, because update validates and sends
		// objToSave in its current state.
		objToSave.setReplacementBatchUid(newKey);

		// Any KeyNotFoundException or ValidationException from update passes straight through to
		// the caller.
		update(objToSave);
	}
}
