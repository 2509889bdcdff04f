/*
 * Declares how portal branding objects are written: saving one, or deleting one by Id, each
 * optionally on a supplied JDBC Connection. Default.getInstance fetches the database persistence
 * manager and returns the persister registered under TYPE.
 */
package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.PortalBranding;

import java.sql.Connection;

public interface PortalBrandingDbPersister extends Persister {
    static final String TYPE = "PortalBrandingDbPersister";
    public void persist(PortalBranding vo) throws ValidationException, PersistenceException;
    public void persist(PortalBranding vo, Connection db) throws ValidationException, PersistenceException;
    /**
     * Unlike persist, deleteById declares KeyNotFoundException instead of ValidationException, so
     * callers handle a different checked exception here.
     */
    public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
    public void deleteById(Id id, Connection db) throws KeyNotFoundException, PersistenceException;
    public static final class Default
    {
        public static PortalBrandingDbPersister getInstance()
            throws PersistenceException
        {
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            return((PortalBrandingDbPersister)bbPm.getPersister(TYPE));
        }
    }
}
