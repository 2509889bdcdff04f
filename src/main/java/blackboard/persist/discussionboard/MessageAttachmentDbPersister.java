package blackboard.persist.discussionboard;

import blackboard.data.ValidationException;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Db specific Persister for <code>MessageAttachment</code> objects.
 * 
 */
public interface MessageAttachmentDbPersister extends Persister
{
    /**
     * Type string used to persist this type of object
     * @see blackboard.persist.Persister
     */
    public static final String TYPE = "MessageAttachmentDbPersister";

    /**
     * Persists the specified <code>MessageAttachment</code> to the default data store.
     * @param ma <code>MessageAttachment</code> to persist.
     * @throws ValidationException if the passed in <code>MessageAttachment</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     * @see #persist(MessageAttachment, Connection)
     */
    public void persist(MessageAttachment ma)
            throws ValidationException, PersistenceException;

    /**
     * Persists the specified <code>MessageAttachment</code>
     * using the passed in <code>Connection</code>.
     * @param ma <code>MessageAttachment</code> to persist.
     * @param conn database <code>Connection</code> to use for saving the object.
     * @throws ValidationException if the passed in <code>MessageAttachment</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     */
    public void persist(MessageAttachment ma, Connection conn)
            throws ValidationException, PersistenceException;

    /**
     * Deletes the specified <code>MessageAttachment</code> from the default data store.
     * 
     * @param id <code>Id</code> of the <code>MessageAttachment</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteById(Id, Connection)
     */
    public void deleteById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Deletes the specified <code>MessageAttachment</code>
     * using the passed in <code>Connection</code>.
     * @param id <code>Id</code> of the <code>MessageAttachment</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;
    
    /**
     * Deletes the <code>MessageAttachment</code>(s) with the specified messageId
     * 
     * @param messageId <code>Id</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteByMessageId(Id, Connection)
     */
    public void deleteByMessageId(Id messageId)
            throws KeyNotFoundException, PersistenceException;
    
    /**
     * Deletes the <code>MessageAttachment</code>(s) with the specified messageId
     * 
     * @param messageId <code>Id</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteByMessageId(Id messageId, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Static access point for the MessageAttachmentDbPersister implementation. Callers use
     * Default.getInstance() rather than naming a concrete persister class.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>MessageAttachmentDbPersister</code>
       *
       * @return instance of the <code>MessageAttachmentDbPersister</code>
       */
      public static MessageAttachmentDbPersister getInstance()
          throws PersistenceException
      {
        // The database persistence manager is used on every call. No instance is cached here, so
        // repeated calls repeat the lookup; keep the returned persister when saving or deleting
        // several attachments.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // The lookup pairs getPersister with this interface's TYPE, which must match the key the
        // implementation is registered under. A registered object of another type makes the cast
        // throw ClassCastException. A null result is returned unchanged as null.
        return (MessageAttachmentDbPersister)pm.getPersister(TYPE);
      }
    }

}
