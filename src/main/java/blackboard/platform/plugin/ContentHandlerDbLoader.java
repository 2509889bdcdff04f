package blackboard.platform.plugin;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.sql.Connection;
import java.util.List;

/**
 * Loads content handlers from the database. Each method has an overload that takes a Connection
 * and runs on the caller's connection instead.
 */
public interface ContentHandlerDbLoader extends Loader
{
    /**
     * The key Default.getInstance uses to fetch the implementation. It has to match the key the
     * loader is registered under.
     */
    public final static String TYPE = "ContentHandlerDbLoader";

    /**
     * Load by ContentHandler handle.
     * @param handle
     *      handle by which to filter.
     * @return ContentHandler
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public ContentHandler loadByHandle(String handle) throws KeyNotFoundException, PersistenceException;

    /**
     * Load by ContentHandler handle.
     * @param handle
     *      handle by which to filter.
     * @return ContentHandler
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public ContentHandler loadByHandle(String handle, Connection connection) throws KeyNotFoundException, PersistenceException;

    /**
     * Load by course.
     * @param course 
     *      The course to filter by
     * @return The list of content handlers 
     * @throws PersistenceException
     */
    public List loadAvailableByCourse(Course course) throws PersistenceException;

    /**
     * Load by course.
     * @param course 
     *      The course to filter by
     * @return The list of content handlers 
     * @throws PersistenceException
     */
    public List loadAvailableByCourse(Course course, Connection connection) throws PersistenceException;

    /**
     * Load by course
     * @param course The course to filter by
     * @return The list of content handlers
     * @throws PersistenceException
     */
    public List loadByCourse(Course course) throws PersistenceException;

    /**
     * Load by course
     * @param course The course to filter by
     * @return The list of content handlers
     * @throws PersistenceException
     */
    public List loadByCourse(Course course, Connection connection)  throws PersistenceException;

    /**
     * Load list of all ContentHandlers with filtering by vi
     * @param vi -  filter by virtual installation
     * @return BbList
     * @throws PersistenceException
     * @throws ValidationException
     */
    public BbList loadAll(VirtualInstallation vi) throws PersistenceException, ValidationException;

    /**
     * Takes the loader from the database persistence manager of the current context, so the loader
     * follows the calling virtual installation.
     */
    public final static class Default
    {
        /**
         * 
         * @return ContentHandlerDbLoader
         * @throws PersistenceException
         */
        public static ContentHandlerDbLoader getInstance() throws PersistenceException
        {
            //use the default persistence manager
            BbPersistenceManager pm =
                BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // Throws ClassCastException if TYPE is bound to a class that does not implement this
            // interface.
            return (ContentHandlerDbLoader)pm.getLoader(TYPE);
        }
    }
}
