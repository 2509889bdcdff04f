/*
 * Declares how module type objects are saved, with or without a caller-supplied JDBC Connection;
 * it declares no delete operations. Default.getInstance fetches the database persistence manager
 * and returns the persister registered under TYPE, cast to this interface.
 */
package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleType;

import java.sql.Connection;

public interface ModuleTypeDbPersister extends Persister {
    static final String TYPE = "ModuleTypeDbPersister";
    public void persist(ModuleType vo) throws ValidationException, PersistenceException;
    public void persist(ModuleType vo, Connection db) throws ValidationException, PersistenceException;
    public static final class Default
    {
        public static ModuleTypeDbPersister getInstance()
            throws PersistenceException
        {
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // Uses getPersister rather than getLoader, so TYPE names a persister registration,
            // separate from the key in ModuleTypeDbLoader.
            return((ModuleTypeDbPersister)bbPm.getPersister(TYPE));
        }
    }
}
