package blackboard.persist.course;

import blackboard.data.course.Cartridge;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * The CartridgeDbLoader interface provides methods to load Cartridges from
 * the DB.
 *
 */
public interface CartridgeDbLoader extends Loader
{
    /**
     * Default.getInstance passes this key to getLoader, so it must match the name the
     * implementation is found under.
     */
    public static final String TYPE = "CartridgeDbLoader";
    
    /**
     * Loads the Cartridge from the DB based on Cartridge Id.
     */
    public Cartridge loadById(Id id) throws KeyNotFoundException, PersistenceException;
    
    /**
     * Loads the Cartridge from the DB based on Cartridge Id.
     *
     * @param connection DB connection.
     */
    public Cartridge loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Cartridge from the DB based on Cartridge work identifier and Publisher name.
     */
    public Cartridge loadByIdentifierAndPublisherName(String identifier, String publisherName) throws KeyNotFoundException, PersistenceException;
    
    /**
     * Loads the Cartridge from the DB based on Cartridge work identifier and Publisher name.
     *
     * @param connection DB connection.
     */
    public Cartridge loadByIdentifierAndPublisherName(String identifier, String publisherName, Connection connection) throws KeyNotFoundException, PersistenceException;



    public static final class Default
    {
        /**
         * The loader comes from the DB persistence manager rather than being constructed here. The
         * cast fails with ClassCastException if TYPE maps to another kind of loader.
         */
        public static CartridgeDbLoader getInstance() throws PersistenceException
        {
            BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            
            return (CartridgeDbLoader) pm.getLoader(CartridgeDbLoader.TYPE);
        }
    }

}
