package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.discussionboard.ThreadArchive;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * DbLoader for ThreadArchives
 * 
 */
public interface ThreadArchiveDbLoader
    extends Loader
{
    /**
     * Type string used to load this type of business object.
     * 
     * @see blackboard.persist.Loader
     */
    public static final String TYPE = "ThreadArchiveDbLoader";

    /**
     * Loads the ThreadArchive associated with the specified id
     * 
     * @param Id the threadArchive Id
     * @return ThreadArchive
     * @throws KeyNotFoundException if the threadArchive does not exist
     * @throws PersistenceException
     */
    public ThreadArchive loadById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the ThreadArchive associated with the specified id
     * 
     * @param Id the threadArchive Id
     * @param Connection the database connection to use
     * @return ThreadArchive
     * @throws KeyNotFoundException if the threadArchive does not exist
     * @throws PersistenceException
     */
    public ThreadArchive loadById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the ThreadArchives associated with the specified forum id
     * 
     * @param Id the forum Id
     * @return BbList a list of ThreadArchives
     * @throws KeyNotFoundException if the threadArchives do not exist
     * @throws PersistenceException
     */
    public BbList loadByForumId(Id id)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the ThreadArchives associated with the specified forum id
     * 
     * @param Id the forum Id
     * @param Connection the database connection to use
     * @return BbList a list of ThreadArchives
     * @throws KeyNotFoundException if the threadArchives do not exist
     * @throws PersistenceException
     */
    public BbList loadByForumId(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Static access point for the ThreadArchiveDbLoader implementation, so callers never name a
     * concrete loader class.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>ThreadArchiveDbLoader</code>
       *
       * @return instance of the <code>ThreadArchiveDbLoader</code>
       */
      public static ThreadArchiveDbLoader getInstance()
          throws PersistenceException
      {
        // The database persistence manager is the only source consulted. No instance is cached
        // here, so each call repeats the service lookup.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // This interface's TYPE is the lookup key and must match the registration. An object of
        // another type fails the cast with ClassCastException. A null result is returned as null.
        return(ThreadArchiveDbLoader)pm.getLoader(TYPE);
      }
    }
}
