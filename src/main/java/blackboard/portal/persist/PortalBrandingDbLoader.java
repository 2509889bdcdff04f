/*
 * Declares how portal branding records are read: by name, by virtual host, by Id, the default
 * entry, or all entries in a BbList. Each lookup has an overload that takes a JDBC Connection.
 * There are two virtual-host lookups, loadByVirtualHost and safeLoadByVirtualHost, with identical
 * parameters and declared exceptions, so only the implementation tells them apart. It extends
 * CachingLoader, and Default.getInstance casts the loader registered under TYPE in the database
 * persistence manager.
 */
package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.PortalBranding;

import java.sql.Connection;

public interface PortalBrandingDbLoader extends CachingLoader {
    static final String TYPE = "PortalBrandingDbLoader";
    public PortalBranding loadByName(String name) throws KeyNotFoundException, PersistenceException;
    public PortalBranding loadByName(String name, Connection db) throws KeyNotFoundException, PersistenceException;
    public PortalBranding loadByVirtualHost(String virtualHost) throws KeyNotFoundException, PersistenceException;
    public PortalBranding loadByVirtualHost(String virtualHost, Connection db) throws KeyNotFoundException, PersistenceException;
    /**
     * Despite its name, safeLoadByVirtualHost still declares KeyNotFoundException, so the
     * signature does not let callers skip handling it.
     */
    public PortalBranding safeLoadByVirtualHost(String virtualHost) throws KeyNotFoundException, PersistenceException;
    public PortalBranding safeLoadByVirtualHost(String virtualHost, Connection db) throws KeyNotFoundException, PersistenceException;
    public PortalBranding loadById(Id id) throws KeyNotFoundException, PersistenceException;
    public PortalBranding loadById(Id id, Connection db) throws KeyNotFoundException, PersistenceException;
    /**
     * loadDefault takes no key yet declares KeyNotFoundException, so callers must handle it just
     * as they do for the keyed lookups.
     */
    public PortalBranding loadDefault() throws KeyNotFoundException, PersistenceException;
    public PortalBranding loadDefault(Connection db) throws KeyNotFoundException, PersistenceException;
    public BbList loadAll() throws KeyNotFoundException, PersistenceException;
    public BbList loadAll(Connection db) throws KeyNotFoundException, PersistenceException;
    public static final class Default
    {
        public static PortalBrandingDbLoader getInstance()
            throws PersistenceException
        {
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            return((PortalBrandingDbLoader)bbPm.getLoader(TYPE));
        }
    }
}
