package blackboard.persist.calendar;

import blackboard.base.BbList;
import blackboard.data.calendar.CalendarEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.util.Calendar;

/**
 * Loads and validates CalendarEntry objects from the database.
 * 
 */

public interface CalendarEntryDbLoader extends Loader
{
  /**
   * Key under which the persistence manager holds this loader. Default.getInstance looks the
   * loader up by this exact string, so it must match the registered name.
   */
  public static final String TYPE = "CalendarEntryDbLoader";

  /**
   * Loads a Calendar Entry by Id.
   * @param id
   * @return CalendarEntry loaded
   * @throws KeyNotFoundException if and id cannot be found
   * @throws PersistenceException if an error occurs
   */
  public CalendarEntry loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a Calendar entry by Id using specified Connection.
   * @param id
   * @param c connection
   * @return CalendarEntry loaded
   * @throws KeyNotFoundException if and id cannot be found
   * @throws PersistenceException if an error occurs
   */
  public CalendarEntry loadById(Id id, Connection c) throws KeyNotFoundException, PersistenceException;

  /**
   * loads entries by type.
   * @param type
   * @return BbList with objects of type CalendarEntry
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByType(CalendarEntry.Type type) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads entries by type.
   * @param type
   * @param c connection
   * @return BbList with objecst of type CalendarEntry
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByType(CalendarEntry.Type type, Connection c) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads entries by type and date range.
   * @param type
   * @param startDate starting date
   * @param endDate ending date
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByType(CalendarEntry.Type type, Calendar startDate, Calendar endDate)
     throws KeyNotFoundException, PersistenceException;

  /**
   * Loads entries by type and date range.
   * @param type
   * @param startDate starting date
   * @param endDate ending date
   * @param c connection
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByType(CalendarEntry.Type type, Calendar startDate, Calendar endDate, Connection c)
     throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads entries by course.
   * @param courseId
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads entries by course.
   * @param courseId
   * @param c connection
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id courseId, Connection c) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads entries by course and date range.
   * @param courseId
   * @param startDate starting date
   * @param endDate ending date
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id courseId, Calendar startDate, Calendar endDate)
     throws KeyNotFoundException, PersistenceException;

  /**
   * Loads entries by course and date range.
   * @param courseId
   * @param startDate starting date
   * @param endDate ending date
   * @param c connection
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id courseId, Calendar startDate, Calendar endDate, Connection c)
     throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads entries by user.
   * @param userId
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByUserId(Id userId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads entries by user and date range.
   * @param userId
   * @param startDate starting date
   * @param endDate ending date
   * @param c connection
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByUserId(Id userId, Calendar startDate, Calendar endDate, Connection c)
     throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads entries by user and date range.
   * @param userId
   * @param startDate starting date
   * @param endDate ending date
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByUserId(Id userId, Calendar startDate, Calendar endDate)
     throws KeyNotFoundException, PersistenceException;

  /**
   * Loads entries by user using specified Connection.
   * @param userId
   * @param c connection
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByUserId(Id userId, Connection c)
     throws KeyNotFoundException, PersistenceException;

  /**
   * Loads entries by course and user and date range.
   * @param start starting date
   * @param end ending date
   * @param courseId
   * @param userId
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseIdAndUserId(Id courseId, Id userId, Calendar start, Calendar end)
     throws KeyNotFoundException, PersistenceException;
  /**
   * Loads entries by course and user and date range.
   * @param start starting date
   * @param end ending date
   * @param courseId
   * @param userId
   * @param c connection
   * @return BbList with objects of type Collection
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseIdAndUserId(Id courseId, Id userId, Calendar start, Calendar end, Connection c)
     throws KeyNotFoundException, PersistenceException;

  /**
   * Loads personal entries by user and date range.
   * @param userId
   * @param startDate starting date
   * @param endDate ending date
   * @return BbList with objects of type CalendarEntry
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadPersonalByUserId(Id userId, Calendar startDate, Calendar endDate)
     throws KeyNotFoundException, PersistenceException;

  /**
   * Loads personal entries by user and date range using specified Connection.
   * @param userId
   * @param startDate starting date
   * @param endDate ending date
   * @param c connection
   * @return BbList with objects of type CalendarEntry
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadPersonalByUserId(Id userId, Calendar startDate, Calendar endDate, Connection c)
     throws KeyNotFoundException, PersistenceException;

  /**
   * Convenience accessor rather than a loader. It holds only a static lookup method, so callers
   * use Default.getInstance() instead of creating an instance.
   */
  public final static class Default
  {
   /**
    * Get a database-backed CalendarEntry Loader.
    * 
    * @return The singleton loader for this type.
    * 
    * @throws PersistenceException
    */
    public static CalendarEntryDbLoader getInstance() throws PersistenceException 
    {
      // The database persistence manager is fetched on every call and nothing is kept in this
      // class. The returned loader therefore always comes from the database manager, not from
      // another store.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast assumes that whatever is registered under TYPE implements CalendarEntryDbLoader.
      // A different registration fails here with ClassCastException rather than later, when a load
      // method is called.
      return (CalendarEntryDbLoader)pm.getLoader(TYPE);
    }
  }
}
