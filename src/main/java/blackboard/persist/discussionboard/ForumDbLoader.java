package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.discussionboard.Forum;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * DbLoader for Forums
 * 
 */
public interface ForumDbLoader
    extends Loader
{
    /**
     * Type string used to load this type of business object.
     * 
     * @see blackboard.persist.Loader
     */
    public static final String TYPE = "ForumDbLoader";

    /**
     * Loads the Forum associated with the specified id
     * 
     * @param Id the forum Id
     * @return Forum the forum that was found
     * @throws KeyNotFoundException if the forum does not exist
     * @throws PersistenceException
     */
    public Forum loadById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Forum associated with the specified id
     * 
     * @param Id the forum Id
     * @param Connection the database connection to use
     * @return Forum the forum that was found
     * @throws KeyNotFoundException if the forum does not exist
     * @throws PersistenceException
     */
    public Forum loadById(Id id, Connection conn)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads all the forums for the specified parent Id
     * 
     * @param Id the conference Id
     * @return BbList a list of Forums
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public BbList loadByConferenceId(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads all the forums for the specified parent Id
     * 
     * @param Id the conference Id
     * @param Connection the database connection to use
     * @return BbList a list of Forums
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public BbList loadByConferenceId(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Static access point for the ForumDbLoader implementation, so callers never name a concrete
     * loader class.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>ForumDbLoader</code>
       *
       * @return instance of the <code>ForumDbLoader</code>
       */
      public static ForumDbLoader getInstance()
          throws PersistenceException
      {
        // Only the database persistence manager is consulted. The lookup runs again on every call
        // because no instance is cached here.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // The key is this interface's TYPE. An object registered under it that is not a
        // ForumDbLoader makes the cast throw ClassCastException. A null result is passed back as
        // null.
        return (ForumDbLoader)pm.getLoader(TYPE);
      }
    }
}
