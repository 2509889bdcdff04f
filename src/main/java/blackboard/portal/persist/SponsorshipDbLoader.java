/*
 * Declares how sponsorship records are read: a single record by Id, or lists in a BbList by tab Id
 * or by an area string. Each lookup has an overload that takes a JDBC Connection. It extends
 * CachingLoader. Default.getInstance fetches the database persistence manager and casts the loader
 * registered under TYPE.
 */
package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.Sponsorship;

import java.sql.Connection;

public interface SponsorshipDbLoader extends CachingLoader {
    static final String TYPE = "SponsorshipDbLoader";
    public Sponsorship loadById(Id id) throws KeyNotFoundException, PersistenceException;
    public Sponsorship loadById(Id id, Connection db) throws KeyNotFoundException, PersistenceException;
    /**
     * The list lookups also declare KeyNotFoundException, so callers must handle it even though
     * they expect a list back.
     */
    public BbList loadByTabId(Id tabId) throws KeyNotFoundException, PersistenceException;
    public BbList loadByTabId(Id tabId, Connection db) throws KeyNotFoundException, PersistenceException;
    public BbList loadByArea(String area) throws KeyNotFoundException, PersistenceException;
    public BbList loadByArea(String area, Connection db) throws KeyNotFoundException, PersistenceException;
    public static final class Default
    {
        public static SponsorshipDbLoader getInstance()
            throws PersistenceException
        {
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            return((SponsorshipDbLoader)bbPm.getLoader(TYPE));
        }
    }
}
