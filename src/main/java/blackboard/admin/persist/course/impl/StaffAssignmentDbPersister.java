/*
 * Writes staff assignment records to the database through stored-procedure queries built from
 * column maps, and runs snapshot sessions through the inherited session code under the "cu" tag.
 * Save and update first copy the stored course-site and person batch uids onto a record with a
 * valid id. Insert skips that lookup and uses its own map, and removal uses the membership delete
 * map. Single-object calls run a query directly, while session and list calls go through the
 * inherited snapshot save and remove.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.persist.course.StaffAssignmentPersister;
import blackboard.admin.persist.course.impl.mapping.MembershipDeleteDbMap;
import blackboard.admin.persist.course.impl.mapping.StaffAssignmentDbMap;
import blackboard.admin.persist.course.impl.mapping.StaffAssignmentInsertDbMap;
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

public class StaffAssignmentDbPersister extends SnapshotDbPersister implements StaffAssignmentPersister
{
    /**
     * Constraint names passed to the base constraint check when the insert procedure fails; only
     * insert uses them.
     */
    String[] CONSTRAINTS = {"COURSE_USERS_PK", "COURSE_USERS_AK1"};

    public StaffAssignmentDbPersister()
    {
    }

    public String createSession(String dataSourceBatchUid)
        throws PersistenceException
    {
        // Every session call in this class passes the same "cu" tag, so a session opened here is
        // closed under that tag.
        return super._createSession(dataSourceBatchUid, "cu");
    }

    public void createSession(String dataSourceBatchUid, String sessionId)
        throws PersistenceException
    {
        super._createSession(dataSourceBatchUid, "cu", sessionId);
    }

    public void closeSession(String strSessionId)
        throws PersistenceException, KeyNotFoundException
    {
        super.closeSession(strSessionId, "cu");
    }

    public void save(IAdminObject obj, String strSessionId)
        throws PersistenceException, KeyNotFoundException, ValidationException
    {
        // The cast throws ClassCastException for any object that is not a StaffAssignment, and
        // uids are resolved before the inherited save runs.
        resolveBatchUid((StaffAssignment)obj);
        super.save(StaffAssignmentDbMap.MAP, obj, strSessionId);
    }

    public Results save(BbList objList, String strSessionId)
        throws PersistenceException
    {
        // Each element is resolved first, so a missing stored record for any valid id throws
        // before anything in the list is saved.
        resolveBatchUid(objList);
        return super.save(StaffAssignmentDbMap.MAP, objList, strSessionId);
    }

    public Results remove(BbList objList)
        throws PersistenceException
    {
        return super.remove(MembershipDeleteDbMap.MAP, objList);
    }

    public void save(StaffAssignment objToSave)
        throws PersistenceException, ConstraintViolationException, ValidationException
    {
        // Uids are resolved before validate, so validation checks the values copied from the
        // stored record rather than only what the caller set.
        resolveBatchUid(objToSave);
        objToSave.validate();
        AdminSaveProcedureQuery query = new AdminSaveProcedureQuery(StaffAssignmentDbMap.MAP, objToSave);
        super.runQuery(query, null);
    }

    public void save(StaffAssignment objToSave, String strSessionId)
        throws PersistenceException, ValidationException
    {
        resolveBatchUid(objToSave);
        super.save(StaffAssignmentDbMap.MAP, objToSave, strSessionId);
    }

    public void insert(StaffAssignment objToSave)
        throws PersistenceException, ConstraintViolationException, ValidationException
    {
        objToSave.validate();
        AdminInsertProcedureQuery query = new AdminInsertProcedureQuery(StaffAssignmentInsertDbMap.MAP, objToSave);

        try
        {
            super.runQuery(query, null);
        }
        catch(PersistenceException exc)
        {
            super._checkForConstraintViolation(exc, CONSTRAINTS);
        }
    }

    public void update(StaffAssignment objToSave)
        throws PersistenceException, ConstraintViolationException, KeyNotFoundException, ValidationException
    {
        resolveBatchUid(objToSave);
        objToSave.validate();
        AdminUpdateProcedureQuery query = new AdminUpdateProcedureQuery(StaffAssignmentDbMap.MAP, objToSave);
        super.runQuery(query, null);
    }

    public void remove(StaffAssignment objToRemove)
        throws ValidationException, KeyNotFoundException, PersistenceException
    {
        // The object goes straight to the membership delete procedure, without validation or a uid
        // lookup.
        AdminRemoveProcedureQuery query = new AdminRemoveProcedureQuery(MembershipDeleteDbMap.MAP, objToRemove);
        super.runQuery(query, null);
    }

    // Fills in the batch uids from the stored record unless both are already set or the id is not valid.
    private void resolveBatchUid(StaffAssignment objInput)
        throws PersistenceException
    {
        // This groups as (PersonBatchUid dirty and GroupBatchUid dirty) or id invalid. Example:
        // with a valid id and only PersonBatchUid dirty, the test is false, and both the
        // course-site and person uids are overwritten from the stored record.
        if(objInput.getBbAttributes().getBbAttribute("PersonBatchUid").getIsDirty()
           && objInput.getBbAttributes().getBbAttribute("GroupBatchUid").getIsDirty()
           || !_pm.isValidId(objInput.getId()))
        {
            return;
        }
        StaffAssignmentDbLoader loader = (StaffAssignmentDbLoader)_pm.getLoader("StaffAssignmentLoader");
        StaffAssignment obj = new StaffAssignment();
        obj.setId(objInput.getId());
        // The template carries only the id, so the loader matches on the id and only the first
        // result is used.
        BbList list = loader.load(obj);
        if(list.isEmpty())
        {
            // A valid id with no stored row is reported as a missing key with an empty message.
            throw new KeyNotFoundException("");
        } else
        {
            StaffAssignment assignment = (StaffAssignment)list.get(0);
            objInput.setCourseSiteBatchUid(assignment.getCourseSiteBatchUid());
            objInput.setPersonBatchUid(assignment.getPersonBatchUid());
            return;
        }
    }

    private void resolveBatchUid(BbList list)
        throws PersistenceException
    {
        // An empty list does nothing; elements are resolved in list order, and the first failure
        // stops the loop.
        Iterator iter = list.iterator();
        do
        {
            if(!iter.hasNext())
            {
                break;
            }
            StaffAssignment obj = (StaffAssignment)iter.next();
            resolveBatchUid(obj);
        } while(true);
    }
}
