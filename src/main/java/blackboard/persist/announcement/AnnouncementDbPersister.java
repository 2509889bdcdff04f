package blackboard.persist.announcement;

import blackboard.data.ValidationException;
import blackboard.data.announcement.Announcement;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Persists {@link blackboard.data.announcement.Announcement} objects in the database.
 *
 * See the {@link Persister} interface for a description of methods common to all
 * {@link blackboard.persist.Persister} objects.
 * 
 */
public interface AnnouncementDbPersister extends Persister
{
  /**
   * Persists an announcement in the system. See {@link blackboard.data.announcement.Announcement} for more information
   */  
  public void persist(Announcement announ) throws ValidationException, PersistenceException;
    
  /**
   * Persists an announcement in the system with the given connection.
   */
  public void persist(Announcement announ, Connection con) throws ValidationException, PersistenceException;
    
  /** 
   * Deletes the {@link blackboard.data.announcement.Announcement} from the
   * system given the announcement Id.
   * @param announId the announcement Id
   */
  public void deleteById(Id announId) throws KeyNotFoundException, PersistenceException;

  /** 
   * Deletes the {@link blackboard.data.announcement.Announcement} from the
   * system given the announcement Id.
   * @param announId the announcement id.
   * @param con the connection to use to delete the object.
   */
  public void deleteById(Id announId, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Static helper that returns the configured persister without naming an implementation class.
   */
  public static final class Default
  {
    /**
     * Looks the persister up through the service manager on every call; nothing is cached here.
     */
    public static AnnouncementDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Whatever is registered under TYPE must implement this interface, or this cast throws
      // ClassCastException.
      return (AnnouncementDbPersister)pm.getPersister(AnnouncementDbPersister.TYPE);
    }
  }

  /**
   * Type under which to find this persister.
   */
  public static final String TYPE = "AnnouncementDbPersister";
}
