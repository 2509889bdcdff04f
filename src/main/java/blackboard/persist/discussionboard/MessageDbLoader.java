package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.discussionboard.Message;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * DbLoader for Messages
 * 
 */
public interface MessageDbLoader
    extends Loader
{
    /**
     * Type string used to load this type of business object.
     * 
     * @see blackboard.persist.Loader
     */
    public static final String TYPE = "MessageDbLoader";

    /**
     * Loads the Message associated with the specified id
     * 
     * @param Id the message Id
     * @return Message the Message that was found
     * @throws KeyNotFoundException if the message does not exist
     * @throws PersistenceException
     */
    public Message loadById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Message associated with the specified id
     * 
     * @param Id the message Id
     * @param Connection the database connection to use
     * @return Message the Message that was loaded
     * @throws KeyNotFoundException if the message does not exist
     * @throws PersistenceException
     */
    public Message loadById(Id id, Connection conn)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Message associated with the specified id
     * 
     * @param Id the message Id
     * @param Connection the database connection to use
     * @param boolean load the message content
     * @return Message the Message that was loaded
     * @throws KeyNotFoundException if the message does not exist
     * @throws PersistenceException
     */
    public Message loadById(Id id, Connection conn, boolean loadContent)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Messages associated with the specified forum id
     * 
     * @param Id the forum Id
     * @return BbList a list of Messages
     * @throws KeyNotFoundException if the messages do not exist
     * @throws PersistenceException
     */
    public BbList loadByForumId(Id forumId)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Messages associated with the specified forum id
     * 
     * @param Id the forum Id
     * @param Connection the database connection to use
     * @return BbList a list of Messages
     * @throws KeyNotFoundException if the messages do not exist
     * @throws PersistenceException
     */
    public BbList loadByForumId(Id forumId, Connection conn)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Messages associated with the specified forum id
     * 
     * @param Id the forum Id
     * @param Connection the database connection to use
     * @param boolean load the message content
     * @param boolean load the message attachments
     * @return BbList a list of Messages
     * @throws KeyNotFoundException if the messages do not exist
     * @throws PersistenceException
     */
    public BbList loadByForumId(Id forumId, Connection conn, boolean loadContent,
                                boolean loadAttachments)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Static access point for the MessageDbLoader implementation. Callers obtain it here and
     * depend only on this interface, including its overloads that control loading of content and
     * attachments.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>MessageDbLoader</code>
       *
       * @return instance of the <code>MessageDbLoader</code>
       */
      public static MessageDbLoader getInstance()
          throws PersistenceException
      {
        // Only the database persistence manager is consulted, so the loader returned reads through
        // the DB layer. Nothing is cached, and every call repeats the service lookup; keep the
        // reference when loading many messages.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // The key is this interface's TYPE. An object registered under it that is not a
        // MessageDbLoader makes the cast throw ClassCastException. A null result passes the cast
        // and is returned as null.
        return(MessageDbLoader)pm.getLoader(TYPE);
      }

    }
}
