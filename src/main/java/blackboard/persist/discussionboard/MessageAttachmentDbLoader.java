package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * DbLoader for MessageAttachments
 * 
 */
public interface MessageAttachmentDbLoader
    extends Loader
{
    /**
     * Type string used to load this type of business object.
     * 
     * @see blackboard.persist.Loader
     */
    public static final String TYPE = "MessageAttachmentDbLoader";

    /**
     * Loads the MessageAttachment associated with the specified id
     * 
     * @param Id the MessageAttachment Id
     * @return MessageAttachment
     * @throws KeyNotFoundException if the MessageAttachment does not exist
     * @throws PersistenceException
     */
    public MessageAttachment loadById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the MessageAttachment associated with the specified id
     * 
     * @param Id the MessageAttachment Id
     * @param Connection the database connection to use
     * @return MessageAttachment
     * @throws KeyNotFoundException if the MessageAttachment does not exist
     * @throws PersistenceException
     */
    public MessageAttachment loadById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the MessageAttachment associated with the specified message id
     * 
     * @param Id the DiscussionBoardMessage Id
     * @return MessageAttachment
     * @throws KeyNotFoundException if the DiscussionBoardMessage does not exist
     * @throws PersistenceException
     */
    public MessageAttachment loadByMessageId(Id id)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the MessageAttachment associated with the specified message id
     * 
     * @param Id the DiscussionBoardMessage Id
     * @param Connection the database connection to use
     * @return MessageAttachment
     * @throws KeyNotFoundException if the DiscussionBoardMessage does not exist
     * @throws PersistenceException
     */
    public MessageAttachment loadByMessageId(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the MessageAttachments associated with the specified forum id
     * 
     * @param Id the forum Id
     * @return BbList a list of MessageAttachments
     * @throws KeyNotFoundException if the MessageAttachments do not exist
     * @throws PersistenceException
     */
    public BbList loadByForumId(Id id)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the MessageAttachments associated with the specified forum id
     * 
     * @param Id the forum Id
     * @param Connection the database connection to use
     * @return BbList a list of MessageAttachments
     * @throws KeyNotFoundException if the MessageAttachments do not exist
     * @throws PersistenceException
     */
    public BbList loadByForumId(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Static access point for the MessageAttachmentDbLoader implementation. Callers obtain it here
     * and depend only on this interface.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>MessageAttachmentDbLoader</code>
       *
       * @return instance of the <code>MessageAttachmentDbLoader</code>
       */
      public static MessageAttachmentDbLoader getInstance()
          throws PersistenceException
      {
        // The lookup always uses the database persistence manager, so the loader returned reads
        // through the DB layer. Because nothing is cached in this class, each call repeats the
        // service lookup; callers loading attachments for many messages can keep the reference.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // This interface's TYPE is the registration key. If the object stored under it is not a
        // MessageAttachmentDbLoader, the cast throws ClassCastException. A null result passes the
        // cast and reaches the caller as null.
        return (MessageAttachmentDbLoader)pm.getLoader(TYPE);
      }
    }

}
