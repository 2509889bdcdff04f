/*
 * Declares how portal extra-info objects are saved, with or without a caller-supplied JDBC
 * Connection; it declares no delete. Default.getInstance looks up the database persistence manager
 * on each call and returns the persister registered under TYPE, cast to this interface.
 */
package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.PortalExtraInfo;

import java.sql.Connection;

public interface PortalExtraInfoDbPersister extends Persister {
    /**
     * TYPE must equal the registered name, because it is the only key getInstance passes.
     */
    static final String TYPE = "PortalExtraInfoDbPersister";
    public void persist(PortalExtraInfo vo) throws ValidationException, PersistenceException;
    public void persist(PortalExtraInfo vo, Connection db) throws ValidationException, PersistenceException;
    public static final class Default
    {
        public static PortalExtraInfoDbPersister getInstance()
            throws PersistenceException
        {
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            return((PortalExtraInfoDbPersister)bbPm.getPersister(TYPE));
        }
    }
}
