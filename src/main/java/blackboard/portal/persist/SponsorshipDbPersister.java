/*
 * Declares how sponsorship objects are saved, with or without a caller-supplied JDBC Connection;
 * it declares no delete. Default.getInstance gets the implementation from the database persistence
 * manager, using TYPE.
 */
package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.Sponsorship;

import java.sql.Connection;

public interface SponsorshipDbPersister extends Persister {
    static final String TYPE = "SponsorshipDbPersister";
    public void persist(Sponsorship vo) throws ValidationException, PersistenceException;
    public void persist(Sponsorship vo, Connection db) throws ValidationException, PersistenceException;
    public static final class Default
    {
        public static SponsorshipDbPersister getInstance()
            throws PersistenceException
        {
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // The cast relies on the object registered under TYPE implementing this interface; if
            // it does not, a ClassCastException is thrown here.
            return((SponsorshipDbPersister)bbPm.getPersister(TYPE));
        }
    }
}
