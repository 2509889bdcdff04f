/*
 * Declares how links between a module and a module group are written: saving a link object, or
 * deleting one either by its own Id or by a pair of Ids. Each operation has a second form that
 * takes an explicit java.sql.Connection to run on. The nested Default class gets the
 * implementation from the database persistence manager, using the TYPE key.
 */
package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleModuleGroup;

import java.sql.Connection;

public interface ModuleModuleGroupDbPersister extends Persister {
    /**
     * Key the persistence manager uses to find the implementation; it must equal the name the
     * implementation is registered under.
     */
    static final String TYPE = "ModuleModuleGroupDbPersister";
    public void persist(ModuleModuleGroup vo) throws ValidationException, PersistenceException;
    public void persist(ModuleModuleGroup vo, Connection db) throws ValidationException, PersistenceException;
    public void deleteById(Id id) throws ValidationException, PersistenceException;
    public void deleteById(Id id, Connection db) throws ValidationException, PersistenceException;
    public void deleteByModuleIdAndModuleGroupId(Id pk1, Id pk2) throws ValidationException, PersistenceException;
    public void deleteByModuleIdAndModuleGroupId(Id pk1, Id pk2,Connection db) throws ValidationException, PersistenceException;
    public static final class Default
    {
        public static ModuleModuleGroupDbPersister getInstance()
            throws PersistenceException
        {
            // The database persistence manager is looked up again on every call; nothing is cached
            // in this class.
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // The cast assumes that the object registered under TYPE implements this interface; if
            // it does not, a ClassCastException is thrown here.
            return((ModuleModuleGroupDbPersister)bbPm.getPersister(TYPE));
        }
    }
}
