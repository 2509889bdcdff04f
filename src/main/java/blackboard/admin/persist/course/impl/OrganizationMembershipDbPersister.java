/*
 * Writes organization memberships straight to the database, either through the session-based
 * snapshot saves inherited from SnapshotDbPersister or as single procedure queries built from the
 * membership mapping objects. Sessions are opened and closed with the same "cu" tag, so a session
 * made here can be closed here. Before saves and updates, resolveBatchUid copies the organization
 * and person batch uids from the stored row onto an object known by id, so the mapping sees both
 * keys. Insert and remove skip that step, and only insert checks its failure against the two named
 * constraints.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.persist.course.OrganizationMembershipPersister;
import blackboard.admin.persist.course.impl.mapping.MembershipDeleteDbMap;
import blackboard.admin.persist.course.impl.mapping.OrganizationMembershipDbMap;
import blackboard.admin.persist.course.impl.mapping.OrganizationMembershipInsertDbMap;
import blackboard.admin.persist.impl.AdminInsertProcedureQuery;
import blackboard.admin.persist.impl.AdminRemoveProcedureQuery;
import blackboard.admin.persist.impl.AdminSaveProcedureQuery;
import blackboard.admin.persist.impl.AdminUpdateProcedureQuery;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.SnapshotDbPersister;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.Iterator;

public class OrganizationMembershipDbPersister extends SnapshotDbPersister implements OrganizationMembershipPersister {

	/**
	 * Constraint names passed to _checkForConstraintViolation when an insert fails; no other
	 * method here uses them.
	 */
	String[] CONSTRAINTS = { "COURSE_USERS_PK", "COURSE_USERS_AK1" };
	
	@Override
	public String createSession(String dataSourceBatchUid) throws PersistenceException {

		// The "cu" tag must match the one used by closeSession below, or the session would not be
		// found.
		return (super._createSession(dataSourceBatchUid, "cu"));
		
	}
	
	@Override
	public void createSession(String dataSourceBatchUid, String sessionId) throws PersistenceException {

		super._createSession(dataSourceBatchUid, "cu", sessionId);
		
	}
	

	@Override
	public void closeSession(String strSessionId) throws PersistenceException, KeyNotFoundException {

		super.closeSession(strSessionId, "cu");
		
	}
	
	public void save(IAdminObject obj, String strSessionId) throws PersistenceException, KeyNotFoundException, ValidationException {
		
		// The cast throws ClassCastException for any object that is not an OrganizationMembership.
		// Resolving comes before the save so the mapping gets both batch uids.
		resolveBatchUid((OrganizationMembership)obj);
		
		super.save(OrganizationMembershipDbMap.MAP, obj, strSessionId);
	}

	
	public Results save(BbList objList, String strSessionId) throws PersistenceException {

		// Every element is resolved before anything is saved, so one membership whose id has no
		// stored row raises KeyNotFoundException and the whole list is left unsaved.
		resolveBatchUid(objList);
		
		return super.save(OrganizationMembershipDbMap.MAP, objList, strSessionId);
	}

	public Results remove(BbList objList) throws PersistenceException {

		return super.remove(MembershipDeleteDbMap.MAP, objList);
	}

	public void save(OrganizationMembership objToSave) throws PersistenceException, ConstraintViolationException, ValidationException {
		
		resolveBatchUid(objToSave);
		
		// Validation runs after resolving, so it checks the batch uids copied from the stored row
		// rather than empty ones.
		objToSave.validate();
		
		AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(OrganizationMembershipDbMap.MAP, objToSave);

		// No session is passed, so this save runs outside any snapshot session.
		super.runQuery(query, null);

	}

	public void save(OrganizationMembership objToSave, String strSessionId) throws PersistenceException, ValidationException {
		
		resolveBatchUid(objToSave);
		
		super.save(OrganizationMembershipDbMap.MAP, objToSave, strSessionId);
		
	}

	public void insert(OrganizationMembership objToSave) throws PersistenceException, ConstraintViolationException, ValidationException {

		// Insert uses the insert-specific map and does not resolve batch uids, so the values
		// already on the object are written as given.
		objToSave.validate();
		
		AdminInsertProcedureQuery query = new AdminInsertProcedureQuery(OrganizationMembershipInsertDbMap.MAP, objToSave);

		try {
			
			super.runQuery(query, null);
		
		} catch (PersistenceException exc) {
			// A failed insert is handed to the inherited check along with both constraint names.
			super._checkForConstraintViolation(exc, CONSTRAINTS);
		}

	}

	public void update(OrganizationMembership objToSave) throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException {

		// Same order as the session-less save: fill the batch uids first, then validate.
		resolveBatchUid(objToSave);
		objToSave.validate();
		
		AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(OrganizationMembershipDbMap.MAP, objToSave);
		
		super.runQuery(query, null);

	}

	public void remove(OrganizationMembership objToRemove) throws ValidationException, KeyNotFoundException, PersistenceException {
		
		// Removal uses the delete map with no batch uid lookup or validation.
		AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(MembershipDeleteDbMap.MAP, objToRemove);
		
		super.runQuery(query, null);

	}
	
	/**
	 * unless both the organization and person batch uids are dirty, this method will find the persisted copy
	 * of the membership and copy its batch uids to this membership.
	 * @param objInput
	 * @throws PersistenceException
	 */
	private void resolveBatchUid(OrganizationMembership objInput) throws PersistenceException {
		 
		// no need to resolve the uids if they are dirty or if this is a new object
		if((objInput.getBbAttributes().getBbAttribute("PersonBatchUid").getIsDirty() &&
				objInput.getBbAttributes().getBbAttribute("GroupBatchUid").getIsDirty()) || !_pm.isValidId(objInput.getId())) {
			// An early return happens when both uids are dirty or the id is not valid. If only one
			// is dirty, for example PersonBatchUid set but GroupBatchUid not, the stored row is
			// loaded and both uids are overwritten, including the dirty one.
			return;
		}
		
		// The cast assumes the registered loader is the database loader.
		OrganizationMembershipDbLoader loader = (OrganizationMembershipDbLoader)_pm.getLoader("OrganizationMembershipLoader");

		OrganizationMembership obj = new OrganizationMembership();
		
		// The template carries only the id, so the load is driven by that single attribute.
		obj.setId(objInput.getId());
		BbList list = loader.load(obj);
		
		if(list.isEmpty()) {
			// An id with no stored membership ends the save with an empty-message
			// KeyNotFoundException.
			throw new KeyNotFoundException("");
		}
		
		// Only the first loaded row is used as the source of both batch uids.
		OrganizationMembership membership = (OrganizationMembership)list.get(0);
		objInput.setOrganizationBatchUid(membership.getOrganizationBatchUid());
		objInput.setPersonBatchUid(membership.getPersonBatchUid());
	}

	private void resolveBatchUid(BbList list) throws PersistenceException {
		 
		Iterator iter = list.iterator();
		
		while(iter.hasNext()) {
			OrganizationMembership obj = (OrganizationMembership)iter.next();
			// The loop stops at the first failing element, and earlier elements keep the uids
			// already copied onto them.
			resolveBatchUid(obj);	 
		}
	}

}
