/*
 * Declares the database queries for TrackingEvent records by id, user, course, content, event
 * type, or event type together with internal handle. Each query comes in two forms, one without a
 * connection and one that takes a caller-supplied java.sql.Connection. The id lookup returns one
 * TrackingEvent, and the rest return a raw BbList. The nested Default class fetches the
 * implementation from the database persistence manager.
 */
package blackboard.platform.tracking.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.tracking.data.TrackingEvent;

import java.sql.Connection;

public interface TrackingEventDbLoader extends Loader {
  /**
   * Key that Default.getInstance passes to getLoader to find the implementation.
   */
  public static final String TYPE = "TrackingEventDbLoader";
  
  public TrackingEvent loadById(Id iId) throws KeyNotFoundException,
      PersistenceException;
  
  public TrackingEvent loadById(Id iId, Connection conn)
      throws KeyNotFoundException, PersistenceException;
  
  public BbList loadByUserId(Id iUserId) throws KeyNotFoundException,
      PersistenceException;
  
  public BbList loadByUserId(Id iUserId, Connection conn)
      throws KeyNotFoundException, PersistenceException;
  
  public BbList loadByCourseId(Id iCourseId) throws KeyNotFoundException,
      PersistenceException;
  
  public BbList loadByCourseId(Id iCourseId, Connection conn)
      throws KeyNotFoundException, PersistenceException;
  
  public BbList loadByContentId(Id iContentId) throws KeyNotFoundException,
      PersistenceException;
  
  public BbList loadByContentId(Id iContentId, Connection conn)
      throws KeyNotFoundException, PersistenceException;
  
  public BbList loadByEventType(TrackingEvent.Type eType)
      throws KeyNotFoundException, PersistenceException;
  
  public BbList loadByEventType(TrackingEvent.Type eType, Connection conn)
      throws KeyNotFoundException, PersistenceException;
  
  /**
   * Filters on two fields together: the event Type and the internal handle string set through
   * setInternalHandle.
   */
  public BbList loadByEventTypeAndInternalHandle(TrackingEvent.Type eType,
      String strInternalHandle) throws KeyNotFoundException, PersistenceException;
  
  public BbList loadByEventTypeAndInternalHandle(TrackingEvent.Type eType,
      String strInternalHandle, Connection conn) throws KeyNotFoundException,
      PersistenceException;

  public final static class Default
  {
    /**
     * Looks up the loader on every call through the persistence service's database manager and
     * caches nothing; the cast throws a ClassCastException if getLoader returns an object that is
     * not a TrackingEventDbLoader.
     */
    public static TrackingEventDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return (TrackingEventDbLoader)pm.getLoader(TYPE);
    }  
  }
}
