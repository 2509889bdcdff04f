/*
 * Declares the write operations for portal role memberships, on top of the generic and snapshot
 * persister contracts. Callers get single save, insert, update and remove, plus a save bound to a
 * session id. The nested Default class returns the implementation registered under TYPE in the
 * database persistence manager.
 */
package blackboard.admin.persist.role;

import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

public interface PortalRoleMembershipPersister extends Persister, SnapshotPersister {
    public static final String TYPE = "PortalRoleMembershipPersister";

    /**
     * Of the single-object writes only update and remove declare KeyNotFoundException, and only
     * save, insert and update declare ConstraintViolationException.
     */
    public void save(PortalRoleMembership objToSave)
            throws PersistenceException, ConstraintViolationException, ValidationException;

    /**
     * Both implementations in this package pair this method with createSession and closeSession
     * for the same session id.
     */
    void save(PortalRoleMembership objToSave, String strSessionId)
            throws PersistenceException, ValidationException;

    void insert(PortalRoleMembership objToSave)
            throws PersistenceException, ConstraintViolationException, ValidationException;

    void update(PortalRoleMembership obj)
            throws PersistenceException, ConstraintViolationException, KeyNotFoundException,
            ValidationException;

    void remove(PortalRoleMembership objToRemove)
            throws ValidationException, KeyNotFoundException, PersistenceException;

    public static final class Default {
        /**
         * The cast fails with ClassCastException if the class registered under TYPE does not
         * implement this interface.
         */
        public static PortalRoleMembershipPersister getInstance() throws PersistenceException {
            BbPersistenceManager pm =
                    BbServiceManager.getPersistenceService().getDbPersistenceManager();
            return (PortalRoleMembershipPersister) pm.getPersister(TYPE);
        }
    }
}
