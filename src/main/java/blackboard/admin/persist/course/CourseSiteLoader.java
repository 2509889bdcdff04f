/*
 * Declares lookups of CourseSite records, either by batch uid or by matching a template. A nested
 * Default holder fetches whichever implementation the database persistence manager has registered
 * under TYPE.
 */
package blackboard.admin.persist.course;

import blackboard.admin.data.course.CourseSite;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * Loads CourseSite objects from the backend.
 */
public interface CourseSiteLoader extends Loader
{
    final static String TYPE = "CourseSiteLoader";

    public CourseSite load(String strBatchUid)
        throws KeyNotFoundException, PersistenceException;

    public BbList load(CourseSite template)
        throws PersistenceException;

    final static class Default
    {
        public static CourseSiteLoader getInstance()
            throws PersistenceException
        {
            BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // TYPE is the registry key for this lookup. The cast assumes the registered loader
            // implements this interface; if it does not, a ClassCastException is thrown.
            return (CourseSiteLoader)pm.getLoader(TYPE);

        }
    }
}
