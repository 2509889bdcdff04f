/*
 * Declares the read operations for virtual host records: lookup by id, lookup by hostname, all
 * rows, and all rows that belong to one virtual installation. Each lookup has two forms. One takes
 * the caller's Connection so it can run inside that caller's work. The other gets its own
 * connection. Default.getInstance fetches the implementation from the database persistence manager
 * by the TYPE key.
 */
package blackboard.platform.vxi.persist;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.data.VirtualHost;

import java.sql.Connection;

public interface VirtualHostDbLoader extends Loader 
{

    /**
     * Default.getInstance passes this exact string to getLoader, so it must match the key the
     * implementation is registered under.
     */
    public static final String TYPE = "VirtualHostDbLoader";


    public VirtualHost loadById(Id id)                                  throws KeyNotFoundException, PersistenceException;
    public VirtualHost loadById(Id id, Connection connection)           throws KeyNotFoundException, PersistenceException;
    public VirtualHost loadByHostname(String hostname)                  throws KeyNotFoundException, PersistenceException;
    public VirtualHost loadByHostname(String hostname,Connection connection)   throws KeyNotFoundException, PersistenceException;

    public BbList loadAll()                                             throws PersistenceException;
    public BbList loadAll(Connection connection)                        throws PersistenceException;
    public BbList loadAllByVirtualInstallationId(Id virtualInstallationId,Connection connection)                 throws PersistenceException;
    public BbList loadAllByVirtualInstallationId(Id virtualInstallationId)                 throws PersistenceException;

    public static final class Default
    {
        /**
         * Casts whatever the persistence manager returns for TYPE to this interface, so a
         * different object stored under that key fails here with ClassCastException.
         */
        public static VirtualHostDbLoader getInstance()
                throws PersistenceException
        {
            return (VirtualHostDbLoader) BbServiceManager.getPersistenceService().
                    getDbPersistenceManager().getLoader(TYPE);
        }
    }
}
