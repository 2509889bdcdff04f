/*
 * Declares lookups of one Classification by Id or by batch UID, each with an optional Connection.
 * It also has a Default class that fetches the registered implementation from the database
 * persistence manager under TYPE.
 */
package blackboard.persist.course;

import blackboard.data.course.Classification;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ClassificationDbLoader extends Loader
{
    public static final String TYPE = "ClassificationDbLoader";
    
    public Classification loadById(Id id) throws KeyNotFoundException, PersistenceException;
    
    public Classification loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
    
    public Classification loadByBatchUid(String batchUid) throws KeyNotFoundException, PersistenceException;
    
    public Classification loadByBatchUid(String batchUid, Connection connection) throws KeyNotFoundException, PersistenceException;
    
    public static final class Default
    {
        public static ClassificationDbLoader getInstance() throws PersistenceException
        {
            BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            
            // The cast assumes the loader registered under TYPE implements this interface;
            // anything else throws a ClassCastException.
            return (ClassificationDbLoader) pm.getLoader(ClassificationDbLoader.TYPE);
        }
    }
}
