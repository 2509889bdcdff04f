/*
 * Declares how module type records are read: by an external reference string, by Id, or all at
 * once as a BbList. Each lookup has an overload that takes a JDBC Connection. It extends
 * CachingLoader, so implementations are caching loaders. Default has two factories: the
 * no-argument one fetches the database persistence manager and passes it to the one that takes a
 * manager, which does the TYPE lookup.
 */
package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleType;

import java.sql.Connection;

public interface ModuleTypeDbLoader extends CachingLoader {
    static final String TYPE = "ModuleTypeDbLoader";
    public ModuleType loadByExtRef(String extRef) throws KeyNotFoundException, PersistenceException;
    public ModuleType loadByExtRef(String extRef, Connection db) throws KeyNotFoundException, PersistenceException;
    public ModuleType loadById(Id id) throws KeyNotFoundException, PersistenceException;
    public ModuleType loadById(Id id, Connection db) throws KeyNotFoundException, PersistenceException;
    /**
     * loadAll takes no key but still declares KeyNotFoundException, so callers must catch or pass
     * it on.
     */
    public BbList loadAll() throws KeyNotFoundException, PersistenceException;
    public BbList loadAll(Connection db) throws KeyNotFoundException, PersistenceException;
    public static final class Default
    {
        public static ModuleTypeDbLoader getInstance()
            throws PersistenceException
        {
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // Delegates so that the lookup and cast exist in only one place.
            return(getInstance(bbPm));
        }

        /**
         * Lets a caller supply its own persistence manager instead of the service's default
         * database one; the loader comes from whichever manager is passed in.
         */
        public static ModuleTypeDbLoader getInstance(BbPersistenceManager bbPm)
            throws PersistenceException
        {
            return((ModuleTypeDbLoader)bbPm.getLoader(TYPE));
        }
    }
}
