package blackboard.persist.discussionboard;

import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Message;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Db specific Persister for <code>Message</code> objects.
 * 
 */
public interface MessageDbPersister extends Persister
{
    /**
     * Type string used to persist this type of object
     * @see blackboard.persist.Persister
     */
    public static final String TYPE = "MessageDbPersister";

    /**
     * Persists the specified <code>Message</code> to the default data store.
     * @param msg <code>Message</code> to persist.
     * @throws ValidationException if the passed in <code>Message</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     * @see #persist(Message, Connection)
     */
    public void persist(Message msg)
            throws ValidationException, PersistenceException;

    /**
     * Persists the specified <code>Message</code>
     * using the passed in <code>Connection</code>.
     * @param msg <code>Message</code> to persist.
     * @param conn database <code>Connection</code> to use for saving the object.
     * @throws ValidationException if the passed in <code>Message</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     */
    public void persist(Message msg, Connection conn)
            throws ValidationException, PersistenceException;

    /**
     * Deletes the <code>Message</code> with the specified messageId
     * 
     * @param messageId <code>Id</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteById(Id, Connection)
     */
    public void deleteById(Id messageId)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Deletes the <code>Message</code> with the specified messageId
     * 
     * @param messageId <code>Id</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteById(Id messageId, Connection conn)
    throws KeyNotFoundException, PersistenceException;
    
    /**
     * Deletes the <code>Message</code>(s) with the specified forumId
     * 
     * @param forumId <code>Id</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteByForumId(Id, Connection)
     */
    public void deleteByForumId(Id forumId)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Deletes the <code>Message</code>(s) with the specified forumId
     * 
     * @param forumId <code>Id</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteByForumId(Id forumId, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Static access point for the MessageDbPersister implementation. Callers use
     * Default.getInstance() and depend only on this interface when saving or deleting messages.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>MessageDbPersister</code>
       *
       * @return instance of the <code>MessageDbPersister</code>
       */
      public static MessageDbPersister getInstance()
          throws PersistenceException
      {
        // The database persistence manager is always used, so the persister returned writes
        // through the DB layer. No instance is held here; each call repeats the lookup, so callers
        // saving or deleting in a loop can keep the reference.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // getPersister is called with this interface's TYPE, which must match the implementation's
        // registration key. A registered object of a different type makes the cast throw
        // ClassCastException. A null result reaches the caller as null.
        return(MessageDbPersister)pm.getPersister(TYPE);
      }
    }

}
