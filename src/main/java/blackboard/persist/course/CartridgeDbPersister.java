package blackboard.persist.course;

import blackboard.data.ValidationException;
import blackboard.data.course.Cartridge;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * The CartridgeDbPersister interface provides methods to persist and delete
 * the Cartridge from the DB.
 */
public interface CartridgeDbPersister extends Persister
{
    /**
     * Default.getInstance passes this key to getPersister, not getLoader, so it names a persister
     * entry.
     */
    public static final String TYPE = "CartridgeDbPersister";
    
    /**
     * Persist the specified Cartridge to the DB.
     *
     */
    public void persist(Cartridge cartridge) throws ValidationException, PersistenceException;
    
    /**
     * Persist the specified Cartridge to the DB.
     *
     * @param connection DB connection.
     */
    public void persist(Cartridge cartridge, Connection connection) throws ValidationException, PersistenceException;

    /**
     * Deletes the Cartridge from the DB based on CartridgeId.
     */
    public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;
    
    /**
     * Deletes the Cartridge from the DB based on CartridgeId.
     *
     * @param connection DB connection.
     */
    public void deleteById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;



    public static final class Default
    {
        /**
         * The persister comes from the DB persistence manager, and the cast fails with
         * ClassCastException if TYPE maps to something else.
         */
        public static CartridgeDbPersister getInstance() throws PersistenceException
        {
            BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            
            return (CartridgeDbPersister) pm.getPersister(CartridgeDbPersister.TYPE);
        }
    }

}
