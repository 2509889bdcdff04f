package blackboard.persist.discussionboard;

import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Forum;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Db specific Persister for <code>Forum</code> objects.
 * 
 */
public interface ForumDbPersister extends Persister
{
    /**
     * Type string used to persist this type of object
     * 
     * @see blackboard.persist.Persister
     */
    public static final String TYPE = "ForumDbPersister";

    /**
     * Persists the specified <code>Forum</code> to the default data store.
     * @param forum <code>Forum</code> to persist.
     * @throws ValidationException if the passed in <code>Forum</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     * @see #persist(Forum, Connection)
     */
    public void persist(Forum forum)
            throws ValidationException, PersistenceException;

    /**
     * Persists the specified <code>Forum</code>
     * using the passed in <code>Connection</code>.
     * @param forum <code>Forum</code> to persist.
     * @param conn database <code>Connection</code> to use for saving the object.
     * @throws ValidationException if the passed in <code>Forum</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     */
    public void persist(Forum forum, Connection conn)
            throws ValidationException, PersistenceException;

    /**
     * Deletes the <code>Forum</code> with the specified forum id
     * 
     * @param id <code>Id</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteById(Id, Connection)
     */
    public void deleteById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Deletes the <code>Forum</code> with the specified forum id
     * 
     * @param id <code>Id</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;
    
    /**
     * Deletes <code>Forum</code>(s) with the specified conferenceId
     * 
     * @param conferenceId <code>Id</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteByConferenceId(Id, Connection)
     */
    public void deleteByConferenceId(Id conferenceId)
            throws KeyNotFoundException, PersistenceException;
    
    /**
     * Deletes <code>Forum</code>(s) with the specified conferenceId
     * 
     * @param conferenceId <code>Id</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteByConferenceId(Id conferenceId, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Static access point for the ForumDbPersister implementation. Callers use
     * Default.getInstance() and depend only on this interface when saving or deleting forums.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>ForumDbPersister</code>
       *
       * @return instance of the <code>ForumDbPersister</code>
       */
      public static ForumDbPersister getInstance()
          throws PersistenceException
      {
        // The database persistence manager is always the source, so the persister writes through
        // the DB layer. No instance is kept here, so each call repeats the full lookup; hold on to
        // the returned reference for batches of saves or deletes.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // The key is this interface's TYPE and must match the implementation's registration. A
        // wrong registered type fails at this cast with ClassCastException. A null result is
        // returned as null.
        return(ForumDbPersister)pm.getPersister(TYPE);
      }
    }
}
