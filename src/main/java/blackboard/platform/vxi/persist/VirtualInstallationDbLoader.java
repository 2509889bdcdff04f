/*
 * Declares the read operations for virtual installation records: lookup by id and loading every
 * row, each with and without a caller-supplied Connection. Default.getInstance resolves the
 * implementation through the database persistence manager using TYPE.
 */
package blackboard.platform.vxi.persist;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.sql.Connection;

public interface VirtualInstallationDbLoader extends Loader 
{

    /**
     * Passed to getLoader by Default.getInstance, so it has to equal the key the implementation is
     * registered under.
     */
    public static final String TYPE = "VirtualInstallationDbLoader";


    public VirtualInstallation loadById(Id id)                                  throws KeyNotFoundException, PersistenceException;
    public VirtualInstallation loadById(Id id, Connection connection)           throws KeyNotFoundException, PersistenceException;
    public BbList loadAll()                                             throws PersistenceException;
    public BbList loadAll(Connection connection)                        throws PersistenceException;

  
    public static final class Default
    {
        /**
         * Same lookup as the host loader's accessor, but the result is cast to
         * VirtualInstallationDbLoader.
         */
        public static VirtualInstallationDbLoader getInstance()
                throws PersistenceException
        {
            return (VirtualInstallationDbLoader) BbServiceManager.getPersistenceService().
                    getDbPersistenceManager().getLoader(TYPE);
        }
    }
}
