package blackboard.persist.discussionboard;

import blackboard.data.ValidationException;
import blackboard.data.discussionboard.ThreadArchive;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Db specific Persister for <code>ThreadArchive</code> objects.
 * 
 */
public interface ThreadArchiveDbPersister extends Persister
{
    /**
     * Type string used to persist this type of object
     * @see blackboard.persist.Persister
     */
    public static final String TYPE = "ThreadArchiveDbPersister";

    /**
     * Persists the specified <code>ThreadArchive</code> to the default data store.
     * @param ta <code>ThreadArchive</code> to persist.
     * @throws ValidationException if the passed in <code>ThreadArchive</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     * @see #persist(ThreadArchive, Connection)
     */
    public void persist(ThreadArchive ta)
            throws ValidationException, PersistenceException;

    /**
     * Persists the specified <code>ThreadArchive</code>
     * using the passed in <code>Connection</code>.
     * @param ta <code>ThreadArchive</code> to persist.
     * @param conn database <code>Connection</code> to use for saving the object.
     * @throws ValidationException if the passed in <code>ThreadArchive</code> is
     *                             invalid for persisting.
     * @throws PersistenceException if there was an error saving the object.
     */
    public void persist(ThreadArchive ta, Connection conn)
            throws ValidationException, PersistenceException;

    /**
     * Deletes the specified <code>ThreadArchive</code> from the default data store.
     * 
     * @param id <code>Id</code> of the <code>ThreadArchive</code> to delete.
     * @throws PersistenceException if there was an error deleting the object.
     * @see #deleteById(Id, Connection)
     */
    public void deleteById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Deletes the specified <code>ThreadArchive</code>
     * using the passed in <code>Connection</code>.
     * @param id <code>Id</code> of the <code>ThreadArchive</code> to delete.
     * @param conn database <code>Connection</code> to use for deleting the object.
     * @throws PersistenceException if there was an error deleting the object.
     */
    public void deleteById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;
    
    /**
     * Static access point for the ThreadArchiveDbPersister implementation. Callers obtain it here
     * and depend only on this interface when saving or deleting archives.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>ThreadArchiveDbPersister</code>
       *
       * @return instance of the <code>ThreadArchiveDbPersister</code>
       */
      public static ThreadArchiveDbPersister getInstance()
          throws PersistenceException
      {
        // The lookup always goes through the database persistence manager. Nothing is cached in
        // this class, so each call repeats it; keep the returned persister for several operations
        // in a row.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // getPersister is keyed by this interface's TYPE. A registered object that is not a
        // ThreadArchiveDbPersister makes the cast throw ClassCastException. A null result passes
        // the cast and is returned as null.
        return(ThreadArchiveDbPersister)pm.getPersister(TYPE);
      }
    }
}
