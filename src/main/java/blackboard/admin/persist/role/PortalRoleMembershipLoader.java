/*
 * Declares the lookups for portal role memberships. One finds a single membership from a person
 * batch uid plus a role batch uid. The other returns a list matching an example object. The nested
 * Default class fetches whichever implementation is registered.
 */
package blackboard.admin.persist.role;

import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

public interface PortalRoleMembershipLoader extends Loader {
    public static final String TYPE = "PortalRoleMembershipLoader";

    public PortalRoleMembership load(String strUserBatchUid, String strRoleBatchUid)
            throws KeyNotFoundException, PersistenceException;

    public BbList load(PortalRoleMembership example) throws PersistenceException;

    public static final class Default {
        /**
         * Asks the database persistence manager for the loader registered under TYPE and casts it,
         * so callers get whatever class that key is bound to.
         */
        public static PortalRoleMembershipLoader getInstance() throws PersistenceException {
            BbPersistenceManager pm =
                    BbServiceManager.getPersistenceService().getDbPersistenceManager();
            return (PortalRoleMembershipLoader) pm.getLoader(TYPE);
        }
    }

}
