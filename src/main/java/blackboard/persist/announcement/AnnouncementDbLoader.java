package blackboard.persist.announcement;

import blackboard.base.BbList;
import blackboard.data.announcement.Announcement;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Loads announcements.
 *
 * See the {@link Loader} interface for a description of methods common to all
 * {@link blackboard.persist.Loader} objects.
 *
 */
public interface AnnouncementDbLoader extends Loader
{
  /**
   * Load an announcement by id.
   */
  public Announcement loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Load an announcement by id using the given connection.
   */
  public Announcement loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements of the given type.
   */
  public BbList loadByType(Announcement.Type type) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements of the given type using the given connection.
   */
  public BbList loadByType(Announcement.Type type, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements which are currently available.
   */
  public BbList loadAvailableByType(Announcement.Type type, boolean showPerm)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the currently available announcements of the given type, permanent ones included, as the
   * implementation passes true for showPerm.
   */
  public BbList loadAvailableByType(Announcement.Type type) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements which are currently available using the given
   * connection.
   */
  public BbList loadAvailableByType(Announcement.Type type, Connection con)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements created within <code>numDaysBack</code> days
   * of today and which are currently available.
   */
  public BbList loadAvailableByType(Announcement.Type type, int numDaysBack)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements created within <code>numDaysBack</code> days
   * of today and which are currently available.
   */
  public BbList loadAvailableByType(Announcement.Type type, int numDaysBack, boolean showPerm, Connection con)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements for course
   */
  public BbList loadByCourseId(Id courseId)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements for course using the given connection.
   */
  public BbList loadByCourseId(Id courseId, Connection con)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements which are currently available for a user
   */
  public BbList loadAvailableByUserId(Id userId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements which are currently available for a user
   * using the given connection.
   */
  public BbList loadAvailableByUserId(Id userId, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements created within <code>numDaysBack</code> days
   * of today and which are currently available.
   */
  public BbList loadAvailableByUserId(Id userId, int numDaysBack) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements created within <code>numDaysBack</code> days
   * of today and which are currently available using the given connection.
   */
  public BbList loadAvailableByUserId(Id userId, int numDaysBack, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements created within <code>numDaysBack</code> days
   * of today and which are currently available for the given user and the
   * given course.
   */
  public BbList loadAvailableByCourseIdAndUserId(Id courseId, Id userId, int numDaysBack, boolean showPerm)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads all the announcements created within <code>numDaysBack</code> days
   * of today and which are currently available.
   */
  public BbList loadAvailableByCourseIdAndUserId(Id courseId, Id userId, int numDaysBack, boolean showPerm, Connection con)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Static helper that returns the configured loader without naming an implementation class.
   */
  public static final class Default
  {
    /**
     * Looks the loader up through the service manager on every call; nothing is cached here.
     */
    public static AnnouncementDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Whatever is registered under TYPE must implement this interface, or this cast throws
      // ClassCastException.
      return (AnnouncementDbLoader)pm.getLoader(AnnouncementDbLoader.TYPE);
    }
  }

  /**
   * Type under which to find this loader
   */
  public static final String TYPE = "AnnouncementDbLoader";
}
