package blackboard.persist.discussionboard;

import blackboard.data.ValidationException;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Db specific Persister for <code>UserForumSettings</code> objects.
 * 
 */
public interface UserForumSettingsDbPersister extends Persister
{
    /**
     * Type string used to persist this type of object
     * @see blackboard.persist.Persister
     */
    public static final String TYPE = "UserForumSettingsDbPersister";

    /**
     * Persists the specified <code>UserForumSettings</code> to the default data store.
     * @param ufs <code>UserForumSettings</code> to persist.
     * @throws ValidationException if the passed in <code>UserForumSettings</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     * @see #persist(UserForumSettings, Connection)
     */
    public void persist(UserForumSettings ufs)
            throws ValidationException, PersistenceException;

    /**
     * Persists the specified <code>UserForumSettings</code>
     * using the passed in <code>Connection</code>.
     * @param ufs <code>UserForumSettings</code> to persist.
     * @param conn database <code>Connection</code> to use for saving the object.
     * @throws ValidationException if the passed in <code>UserForumSettings</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     */
    public void persist(UserForumSettings ufs, Connection conn)
            throws ValidationException, PersistenceException;

    /**
     * Deletes the specified <code>UserForumSettings</code> from the default data store.
     * 
     * @param id <code>Id</code> of the <code>UserForumSettings</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteById(Id, Connection)
     */
    public void deleteById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Deletes the specified <code>UserForumSettings</code>
     * using the passed in <code>Connection</code>.
     * @param id <code>Id</code> of the <code>UserForumSettings</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;
    
    /**
     * Static access point for the UserForumSettingsDbPersister implementation. Callers obtain it
     * here and depend only on this interface when saving or deleting settings.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>UserForumSettingsDbPersister</code>
       *
       * @return instance of the <code>UserForumSettingsDbPersister</code>
       */
      public static UserForumSettingsDbPersister getInstance()
          throws PersistenceException
      {
        // The database persistence manager is always used, so the persister writes through the DB
        // layer. Nothing is cached here, so every call repeats the lookup; hold the reference when
        // persisting settings for many users.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // getPersister is keyed by this interface's TYPE, which has to match the registration key.
        // A registered object of another type makes the cast throw ClassCastException. A null
        // result passes the cast and is returned as null.
        return (UserForumSettingsDbPersister)pm.getPersister(TYPE);
      }
    }

}
