package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * DbLoader for Conferences
 * 
 */
public interface ConferenceDbLoader
    extends Loader
{
    /**
     * Type string used to load this type of business object.
     * 
     * @see blackboard.persist.Loader
     */
    public static final String TYPE = "ConferenceDbLoader";

    /**
     * Loads the Conference associated with the specified id
     * 
     * @param Id the conference id to load
     * @return Conference
     * @throws KeyNotFoundException if the conference does not exist
     * @throws PersistenceException
     */
    public Conference loadById(Id id)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Conference associated with the specified id
     * 
     * @param Id the conference id to load
     * @param Connection the database connection to use
     * @return Conference the conference that was found
     * @throws KeyNotFoundException if the conference does not exist
     * @throws PersistenceException
     */
    public Conference loadById(Id id, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Conference associated with the specified course id
     * 
     * @param courseId the course id
     * @return Conference that was loaded
     * @throws KeyNotFoundException if no conference exists for that course
     * @throws PersistenceException
     */
    public Conference loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Conference associated with the specified course id
     * 
     * @param courseId the course id
     * @param conn the DB connection to use
     * @return Conference that was loaded
     * @throws KeyNotFoundException if no conference exists for that course
     * @throws PersistenceException
     */
    public Conference loadByCourseId(Id courseId, Connection conn)
    throws KeyNotFoundException, PersistenceException;

    /**
     * Loads all the conferences for the specified course id
     * 
     * @param Id course id
     * @return BbList a list of Conferences
     * @throws KeyNotFoundException if conference(s) does not exist
     * @throws PersistenceException
     */
    public BbList loadAllByCourseId(Id courseId)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads all the conferences for the specified course id
     * 
     * @param Id course id
     * @param Connection the database connection to use
     * @return BbList a list of Conferences
     * @throws KeyNotFoundException if conference(s) does not exist
     * @throws PersistenceException
     */
    public BbList loadAllByCourseId(Id courseId, Connection conn)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Conference associated with the specified group id
     * 
     * @param Id the group Id
     * @return Conference the conference that was loaded
     * @throws KeyNotFoundException if the conference does not exist
     * @throws PersistenceException
     */
    public Conference loadByGroupId(Id groupId)
            throws KeyNotFoundException, PersistenceException;

    /**
     * Loads the Conference with the specified group id
     * 
     * @param Id the group Id
     * @param Connection the database connection to use
     * @return Conference the conference that was loaded
     * @throws KeyNotFoundException if the conference does not exist
     * @throws PersistenceException
     */
    public Conference loadByGroupId(Id groupId, Connection conn)
    throws KeyNotFoundException, PersistenceException;
    
    /**
     * Static access point for the ConferenceDbLoader implementation. Callers ask
     * Default.getInstance() for it and depend only on this interface, never on a concrete loader
     * class.
     */
    public final static class Default
    {
      /**
       * Retrieves reference to the <code>ConferenceDbLoader</code>
       *
       * @return instance of the <code>ConferenceDbLoader</code>
       */
      public static ConferenceDbLoader getInstance()
          throws PersistenceException
      {
        // The database persistence manager is always used here, so the result is the DB-backed
        // loader. Nothing is cached in this class, so each call repeats the service lookup;
        // callers that load repeatedly can keep the returned reference.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // The lookup key is this interface's TYPE constant, which has to match the key the
        // implementation is registered under. If the manager hands back an object of another type,
        // the cast throws ClassCastException. A null result passes the cast unchanged and reaches
        // the caller as null.
        return (ConferenceDbLoader)pm.getLoader(TYPE);
      }
    }
}
