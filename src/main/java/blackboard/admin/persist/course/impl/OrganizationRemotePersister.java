/*
 * Persists organizations over SOAP with the admincourse ClientUtility. init tolerates an
 * unlicensed base setup the same way the remote loader does. Most methods call checkApiLicensing
 * first; the list save and clone do not. Caught failures go through the inherited constraint and
 * key-not-found checks before the original is rethrown. Successful saves, inserts and updates pass
 * the response to resolveInternalId, with "admincourse.id.list" as the key for session saves.
 * changeKey is an update that carries a replacement batch uid.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.Organization;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.OrganizationPersister;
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

public class OrganizationRemotePersister extends AdminPersister implements OrganizationPersister {

	@Override
	public void init(BbPersistenceManager pm, AppVersion appVersion) {
		try {
			// If the "integration.apis" licence is missing, the service exception from the base
			// setup is dropped so construction can still finish.
			super.init(pm, appVersion);
		}
		catch(RuntimeBbServiceException exc){

			// rethrow only when the integration apis are licensed, otherwise suppress this exception
			if(_lMgr.isLicensed("integration.apis")) {
				throw exc;
			}
		}
	}
	
	@Override
	public String createSession(String dataSourceBatchUid) throws PersistenceException {
		
		// Each session operation checks the licence before sending anything.
		super.checkApiLicensing();
		
		ClientUtility req = new ClientUtility();

		req.createSession(dataSourceBatchUid);
		
		ServerResponse response = executeSoapCall(req);
		
		// The returned string is the session id created on the server.
		return ((String)response.getResults());	

	}	
	
	@Override
	public void createSession(String dataSourceBatchUid, String sessionId) throws PersistenceException {

		super.checkApiLicensing();
		
		ClientUtility req = new ClientUtility();

		req.createSession(dataSourceBatchUid, sessionId);
		
		// The response is unused; only a thrown PersistenceException signals failure.
		ServerResponse response = executeSoapCall(req);

	}
	

	@Override
	public void closeSession(String strSessionId) throws PersistenceException, KeyNotFoundException {

		super.checkApiLicensing();

		ClientUtility req = new ClientUtility();
		
		req.closeSession(strSessionId);
		ServerResponse response = null;
		
		try {
			response = executeSoapCall(req);
		
		} catch (PersistenceException pe) {

			// An unknown session can surface as KeyNotFoundException; any other failure is
			// rethrown as is.
			checkForKeyNotFoundException(pe);
			
			throw pe;
		}

	}
	

	public void save(IAdminObject obj, String strSessionId) throws PersistenceException, KeyNotFoundException, ValidationException {

		super.checkApiLicensing();
		
		try {
			// The typed session save checks the licence again and validates; a non-Organization
			// object fails the cast.
			save((Organization) obj, strSessionId);

		} catch (PersistenceException pe) {

			checkForKeyNotFoundException(pe);
			
			throw pe;
		}
	}

	public Results save(BbList objList, String strSessionId) throws PersistenceException {

		// This list save sends without a licence check, unlike the other methods.
		ClientUtility req = new ClientUtility();
		req.save(objList, strSessionId);

		ServerResponse response = executeSoapCall(req);

		// Ids come back under the organization key "admincourse.id.list" rather than the
		// membership one.
		return resolveInternalId(objList, response, "admincourse.id.list");
		
	}

	public Results remove(BbList objList) throws PersistenceException {

		super.checkApiLicensing();

		ClientUtility req = new ClientUtility();
		req.remove(objList);
		ServerResponse response = executeSoapCall(req);

		// Removal results are deserialized from the response string; no id resolution is done.
		return ((Results)ObjectSerializer.deSerializeObject((String)response.getResults()));
		
	}


	public void save(Organization objToSave) throws PersistenceException, ConstraintViolationException, ValidationException {

		super.checkApiLicensing();

		// Validation happens locally so an invalid organization is never sent.
		objToSave.validate();
		ClientUtility req = new ClientUtility();

		req.save(objToSave);
		
		ServerResponse response = null;
		
		try {
			response = executeSoapCall(req);
		
		} catch(PersistenceException pe) {
		
			checkForConstraintViolationException(pe);
		
			throw pe;
		}

        // Only a successful call reaches this point, so the response holds the server's answer.
        resolveInternalId(objToSave, response);
	}
	
	public void save(Organization objToSave, String strSessionId) throws PersistenceException, ValidationException {

		super.checkApiLicensing();
		
		objToSave.validate();
		ClientUtility req = new ClientUtility();

		req.save(objToSave, strSessionId);
		
		ServerResponse response = executeSoapCall(req);

		// The single object is wrapped in a one-element list to reuse the session id-list
		// resolution; the Results are discarded.
		BbList bList = new BbList();
		bList.add(objToSave);
		resolveInternalId(bList, response, "admincourse.id.list");
		
	}

	public void insert(Organization objToSave) throws PersistenceException, ConstraintViolationException, ValidationException {

		super.checkApiLicensing();
		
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

	
	public void update(Organization objToSave) throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException {
		
		super.checkApiLicensing();

		objToSave.validate();
		ClientUtility req = new ClientUtility();

		req.update(objToSave);
		
		ServerResponse response = null;
		
		try {
			response = executeSoapCall(req);
		
		} catch(PersistenceException pe) {
			
			// The constraint check comes first, then the key-not-found check, and only then is the
			// original rethrown.
			checkForConstraintViolationException(pe);

			checkForKeyNotFoundException(pe);
			
			throw pe;
		}

        resolveInternalId(objToSave, response);
	}

	public void remove(Organization objToRemove) throws ValidationException, KeyNotFoundException, PersistenceException {
		
		super.checkApiLicensing();
		
		ClientUtility req = new ClientUtility();

		// The organization is sent for removal without local validation.
		req.remove(objToRemove);
		ServerResponse response = null;
		
		try {
			response = executeSoapCall(req);
		
		} catch (PersistenceException pe) {

			checkForKeyNotFoundException(pe);
			
			throw pe;
		}
		
	}
	
	@Override
	public void changeKey(Organization objToSave, String newKey) throws PersistenceException, ValidationException, ConstraintViolationException, KeyNotFoundException
	{
		super.checkApiLicensing();

		// The replacement batch uid stays on the caller's object after the method returns; update
		// checks the licence a second time before sending it.
		objToSave.setReplacementBatchUid(newKey);
		
		update(objToSave);
	}

	public void clone(String srcOrgBatchUid, String tgtOrgBatchUid, CloneConfig cfg) throws PersistenceException, KeyNotFoundException, ValidationException, ConstraintViolationException {

		ClientUtility req = new ClientUtility();

		// Clone sends the source and target batch uids with the configuration, without a licence
		// check, and its response is not read.
		req.clone(srcOrgBatchUid, tgtOrgBatchUid, cfg);
		ServerResponse response = null;
		
		try {
			response = executeSoapCall(req);
		
		} catch (PersistenceException pe) {
			
			// A failed clone may be reported as a constraint violation or a missing key, in that
			// order, before the original is rethrown.
			checkForConstraintViolationException(pe);
			
			checkForKeyNotFoundException(pe);
			
			throw pe;
		}
		
	}

}
