/*
 * Writes portal role memberships to the database with stored-procedure queries and with snapshot
 * sessions labelled "userrole". Before save, update and every element of a batch save,
 * resolveBatchUid can fill the person and role batch uids from the stored row, using the database
 * loader. Removal uses a separate delete mapping, and a failed insert is checked against two named
 * constraints.
 */
package blackboard.admin.persist.role.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.persist.impl.AdminInsertProcedureQuery;
import blackboard.admin.persist.impl.AdminRemoveProcedureQuery;
import blackboard.admin.persist.impl.AdminSaveProcedureQuery;
import blackboard.admin.persist.impl.AdminUpdateProcedureQuery;
import blackboard.admin.persist.role.PortalRoleMembershipPersister;
import blackboard.admin.persist.role.impl.mapping.PortalRoleMembershipDeleteDbMap;
import blackboard.admin.persist.role.impl.mapping.PortalRoleMembershipPersisterDbMap;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.SnapshotDbPersister;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.Iterator;

public class PortalRoleMembershipDbPersister extends SnapshotDbPersister implements
        PortalRoleMembershipPersister {
    /**
     * Constraint names handed to _checkForConstraintViolation when an insert fails.
     */
    String[] CONSTRAINTS = new String[]{"USER_ROLES_PK", "USERS_INST_ROLES_UK1"};

    /**
     * All session methods use the same "userrole" label, so a session opened here is closed under
     * it.
     */
    public String createSession(String strDataSourceBatchUid) throws PersistenceException {
        return super._createSession(strDataSourceBatchUid, "userrole");
    }

    public void createSession(String strDataSourceBatchUid, String strSessionId)
            throws PersistenceException {
        super._createSession(strDataSourceBatchUid, "userrole", strSessionId);
    }

    public void closeSession(String strSessionId)
            throws PersistenceException, KeyNotFoundException {
        super.closeSession(strSessionId, "userrole");
    }

    /**
     * Snapshot entry point: any IAdminObject that is not a PortalRoleMembership fails the cast
     * with ClassCastException before anything is written.
     */
    public void save(IAdminObject objToSave, String strSessionId)
            throws PersistenceException, KeyNotFoundException, ValidationException {
        save((PortalRoleMembership) objToSave, strSessionId);
    }

    public Results save(BbList objList, String strSessionId) throws PersistenceException {
        // Every element is resolved before super.save runs. An element with a valid id but no
        // stored row stops the whole batch with KeyNotFoundException before any write.
        resolveBatchUid(objList);
        return super.save(PortalRoleMembershipPersisterDbMap.MAP, objList, strSessionId);
    }

    public Results remove(BbList objList) throws PersistenceException {
        // Unlike save, no batch-uid resolution runs before the delete mapping is applied.
        return super.remove(PortalRoleMembershipDeleteDbMap.MAP, objList);
    }

    public void save(PortalRoleMembership objToSave)
            throws PersistenceException, ConstraintViolationException, ValidationException {
        // Resolution runs before validate, so an object known only by its id has its batch uids
        // filled before validation.
        resolveBatchUid(objToSave);
        objToSave.validate();

        AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(
                PortalRoleMembershipPersisterDbMap.MAP, objToSave);
        super.runQuery(query, null);
    }

    public void save(PortalRoleMembership objToSave, String strSessionId)
            throws PersistenceException, ValidationException {
        resolveBatchUid(objToSave);
        super.save(PortalRoleMembershipPersisterDbMap.MAP, objToSave, strSessionId);
    }

    public void insert(PortalRoleMembership objToSave)
            throws PersistenceException, ConstraintViolationException, ValidationException {
        // Unlike save and update, insert does not call resolveBatchUid, so the batch uids are used
        // exactly as the caller set them.
        objToSave.validate();

        AdminInsertProcedureQuery query = new AdminInsertProcedureQuery(
                PortalRoleMembershipPersisterDbMap.MAP, objToSave);
        try {
            super.runQuery(query, null);
        } catch (PersistenceException exc) {
            super._checkForConstraintViolation(exc, CONSTRAINTS);
        }
    }

    public void update(PortalRoleMembership objToSave)
            throws PersistenceException, ConstraintViolationException, KeyNotFoundException,
            ValidationException {
        resolveBatchUid(objToSave);
        objToSave.validate();

        AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(
                PortalRoleMembershipPersisterDbMap.MAP, objToSave);
        super.runQuery(query, null);

    }

    public void remove(PortalRoleMembership objToRemove)
            throws ValidationException, KeyNotFoundException, PersistenceException {
        AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(
                PortalRoleMembershipDeleteDbMap.MAP, objToRemove);
        super.runQuery(query, null);
    }

    /**
     * Returns early when both batch-uid attributes are dirty, or when the id is not valid for the
     * persistence manager. Otherwise it loads the stored membership by id and copies its person
     * and role batch uids onto the input. Example: an object with a valid id where only
     * PortalRoleBatchUid was set fails the both-dirty test, so both uids are replaced by the
     * stored ones.
     */
    private void resolveBatchUid(PortalRoleMembership objInput) throws PersistenceException {
        if (objInput.getBbAttributes().getBbAttribute("PersonBatchUid").getIsDirty()
                && objInput.getBbAttributes().getBbAttribute("PortalRoleBatchUid").getIsDirty()) {
            return;
        }
        if (!_pm.isValidId(objInput.getId())) {
            return;
        }
        PortalRoleMembershipDbLoader loader = (PortalRoleMembershipDbLoader) _pm
                .getLoader("PortalRoleMembershipLoader");
        PortalRoleMembership obj = new PortalRoleMembership();
        obj.setId(objInput.getId());
        // The example has only its id set. An empty result raises KeyNotFoundException with an
        // empty message.
        BbList list = loader.load(obj);
        if (list.isEmpty()) {
            throw new KeyNotFoundException("");
        }
        // Only the first returned row is read.
        PortalRoleMembership personRole = (PortalRoleMembership) list.get(0);
        objInput.setPersonBatchUid(personRole.getPersonBatchUid());
        objInput.setPortalRoleBatchUid(personRole.getPortalRoleBatchUid());
    }

    private void resolveBatchUid(BbList list) throws PersistenceException {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            PortalRoleMembership obj = (PortalRoleMembership) iter.next();
            resolveBatchUid(obj);
        }
    }
}
