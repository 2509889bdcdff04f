/*
 * Declares lookups of ButtonStyle records by id, by name with shape and type, by type and shape,
 * and in bulk. Each lookup comes in a form with and without a caller-supplied Connection. The
 * nested Default class obtains the implementation from the database persistence manager under the
 * TYPE key.
 */
package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.course.ButtonStyle;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface ButtonStyleDbLoader extends Loader
{
    /**
     * Registration key read by Default.getInstance. The object registered under this key must
     * implement this interface, or the cast there fails.
     */
    public static final String TYPE = "ButtonStyleDbLoader";
    
    public ButtonStyle loadById(Id id) throws KeyNotFoundException, PersistenceException;
    
    public ButtonStyle loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
    
    public ButtonStyle loadByNameAndShape(String name, ButtonStyle.Shape shape) throws KeyNotFoundException, PersistenceException;
    
    public ButtonStyle loadByNameAndShape(String name, ButtonStyle.Shape shape, Connection connection) throws KeyNotFoundException, PersistenceException;
    
    public ButtonStyle loadByNameAndShapeAndType(String name, ButtonStyle.Shape shape, ButtonStyle.Type type) throws KeyNotFoundException, PersistenceException;
    
    public ButtonStyle loadByNameAndShapeAndType(String name, ButtonStyle.Shape shape, ButtonStyle.Type type, Connection connection) throws KeyNotFoundException, PersistenceException;
    
    /**
     * Returns a BbList of matches rather than a single ButtonStyle, unlike the name-based lookups
     * above.
     */
    public BbList loadByTypeAndShape(ButtonStyle.Type type, ButtonStyle.Shape shape) throws KeyNotFoundException, PersistenceException;
    
    public BbList loadByTypeAndShape(ButtonStyle.Type type, ButtonStyle.Shape shape, Connection connection) throws KeyNotFoundException, PersistenceException;
    
    public BbList loadAll() throws KeyNotFoundException, PersistenceException;
    
    public BbList loadAll(Connection connection) throws KeyNotFoundException, PersistenceException;
    
    public BbList loadButtonStyles() throws KeyNotFoundException, PersistenceException;
    
    public BbList loadButtonStyles(Connection connection) throws KeyNotFoundException, PersistenceException;
    
    public static final class Default
    {
        /**
         * No instance is cached here; each call asks the persistence service's database manager
         * again.
         */
        public static ButtonStyleDbLoader getInstance() throws PersistenceException
        {
            BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            
            return (ButtonStyleDbLoader) pm.getLoader(ButtonStyleDbLoader.TYPE);
        }
    }
}
