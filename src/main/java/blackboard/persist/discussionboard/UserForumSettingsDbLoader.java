package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * DbLoader for UserForumSettings
 * 
 */
public interface UserForumSettingsDbLoader
    extends Loader
{
    /**
     * Type string used to load this type of business object.
     * 
     * @see blackboard.persist.Loader
     */
    public static final String TYPE = "UserForumSettingsDbLoader";

    /**
     * Loads the UserForumSettings associated with the specified id
     * 
     * @param Id the UserForumSettings Id
     * @return UserForumSettings
     * @throws KeyNotFoundException if the UserForumSettings does not exist
     * @throws PersistenceException
     */
    public UserForumSettings loadById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the UserForumSettings associated with the specified id
     * 
     * @param Id the UserForumSettings Id
     * @param Connection the database connection to use
     * @return UserForumSettings
     * @throws KeyNotFoundException if the UserForumSettings does not exist
     * @throws PersistenceException
     */
    public UserForumSettings loadById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the UserForumSettings associated with the specified forum id
     * 
     * @param Id the forum Id
     * @return BbList a list of UserForumSettings
     * @throws KeyNotFoundException if the UserForumSettings do not exist
     * @throws PersistenceException
     */
    public BbList loadByForumId(Id id)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the UserForumSettings associated with the specified forum id
     * 
     * @param Id the forum Id
     * @param Connection the database connection to use
     * @return BbList a list of UserForumSettings
     * @throws KeyNotFoundException if the UserForumSettings do not exist
     * @throws PersistenceException
     */
    public BbList loadByForumId(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Static access point for the UserForumSettingsDbLoader implementation. Callers use
     * Default.getInstance() instead of naming a concrete loader class.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>UserForumSettingsDbLoader</code>
       *
       * @return instance of the <code>UserForumSettingsDbLoader</code>
       */
      public static UserForumSettingsDbLoader getInstance()
          throws PersistenceException
      {
        // Only the database persistence manager is consulted. No instance is kept here, so each
        // call repeats the service lookup.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // The key is this interface's TYPE and must match the implementation's registration. An
        // object of another type registered under it makes the cast throw ClassCastException. A
        // null result reaches the caller as null.
        return (UserForumSettingsDbLoader)pm.getLoader(TYPE);
      }
    }

}
