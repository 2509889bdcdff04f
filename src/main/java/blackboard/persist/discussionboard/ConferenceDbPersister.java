package blackboard.persist.discussionboard;

import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Db specific Persister for <code>Conference</code> objects.
 * 
 */
public interface ConferenceDbPersister extends Persister
{
    /**
     * Type string used to persist this type of object
     * @see blackboard.persist.Persister
     */
    public static final String TYPE = "ConferenceDbPersister";

    /**
     * Persists the specified <code>Conference</code> to the default data store.
     * @param conference <code>Conference</code> to persist.
     * @throws ValidationException if the passed in <code>Conference</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     * @see #persist(Conference, Connection)
     */
    public void persist(Conference conference)
            throws ValidationException, PersistenceException;

    /**
     * Persists the specified <code>Conference</code>
     * using the passed in <code>Connection</code>.
     * @param conference <code>Conference</code> to persist.
     * @param conn database <code>Connection</code> to use for saving the object.
     * @throws ValidationException if the passed in <code>Conference</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     */
    public void persist(Conference conference, Connection conn)
            throws ValidationException, PersistenceException;

    /**
     * Deletes the specified <code>Conference</code> from the default data store.
     * 
     * @param id the conference id to delete
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteById(Id, Connection)
     */
    public void deleteById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Deletes the specified <code>Conference</code>
     * using the passed in <code>Connection</code>.
     * @param id <code>Id</code> of the <code>Conference</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;
    
    /**
     * Deletes the <code>Conference</code> with the specified course id
     * 
     * @param courseId <code>Id</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteByCourseId(Id, Connection)
     */
    public void deleteByCourseId(Id courseId)
            throws KeyNotFoundException, PersistenceException;
    
    /**
     * Deletes the <code>Conference</code> with the specified course id
     * 
     * @param courseId <code>Id</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteByCourseId(Id courseId, Connection conn)
    throws KeyNotFoundException, PersistenceException;
    
    /**
     * Deletes the <code>Conference</code> with the specified group id
     * 
     * @param groupId <code>Id</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteByGroupId(Id, Connection)
     */
    public void deleteByGroupId(Id groupId)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Deletes the <code>Conference</code> with the specified group id
     * 
     * @param groupId <code>Id</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteByGroupId(Id groupId, Connection conn)
    throws KeyNotFoundException, PersistenceException;
    
    /**
     * Static access point for the ConferenceDbPersister implementation. Callers obtain it through
     * Default.getInstance() and depend only on this interface, never on a concrete persister
     * class.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>ConferenceDbPersister</code>
       *
       * @return instance of the <code>ConferenceDbPersister</code>
       */
      public static ConferenceDbPersister getInstance()
          throws PersistenceException
      {
        // The lookup always goes through the database persistence manager, so the persister
        // returned writes through the DB layer. No instance is held here, so every call repeats
        // the service and manager lookup; keep the reference when persisting or deleting several
        // conferences in a row.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // getPersister is paired with this interface's TYPE, which must match the registration key
        // of the implementation. A registered object of a different type makes the cast throw
        // ClassCastException. A null result passes the cast and is returned as null.
        return (ConferenceDbPersister)pm.getPersister(TYPE);
      }

    }
}
