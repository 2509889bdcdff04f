package blackboard.platform.tracking.persist.impl;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.platform.tracking.persist.TrackingEventDbLoader;

import java.sql.Connection;

/**
 * Loads TrackingEvent rows through TrackingEventDbMap. The strings passed to addWhere and
 * addOrderBy are mapping names from that map (Id, UserId, CourseId, ContentId, EventType,
 * InternalHandle, TimeStamp), so renaming a mapping there breaks the matching query here.
 */
public class TrackingEventDbLoaderImpl
  extends NewBaseDbLoader
  implements TrackingEventDbLoader
{
  /**
   * Loads the tracking event with the specified tracking event id.
   */
  @Override
  public TrackingEvent loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // The one-argument overloads all pass a null connection, leaving the choice of connection to
    // the base loader.
    return loadById(id, null);
  }
  /**
   * Loads the tracking event with the specified tracking event id.
   *
   * @param id the tracking event id.
   * @param con the database connection.
   * @return the tracking event.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
   */
  @Override
  public TrackingEvent loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Id maps to column pk1, so this is a single-row lookup through loadObject rather than
    // loadList.
    SimpleSelectQuery query = new SimpleSelectQuery(TrackingEventDbMap.MAP);
    query.addWhere("Id", id);
    // Ordering by TimeStamp has no effect on a single-row result.
    query.addOrderBy("TimeStamp");
    // The cast holds because the query is built from TrackingEventDbMap, whose object class is
    // TrackingEvent.
    TrackingEvent event =
      (TrackingEvent)super.loadObject(query, con);

    return event;
  }

  /**
   * @param userId the user id.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
   */
  @Override
  public BbList loadByUserId(Id userId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(userId, null);
  }

  /**
   * @param userId the user id.
   * @param con the database connection.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
   */
  @Override
  public BbList loadByUserId(Id userId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Every list loader follows the same shape: one query on the activity_accumulator map,
    // filtered on a single mapping and ordered by TimeStamp.
    SimpleSelectQuery query = new SimpleSelectQuery(TrackingEventDbMap.MAP);
    query.addWhere("UserId", userId);
    // Results come back in the order of the timestamp column, so callers can read the list as a
    // chronological event trail.
    query.addOrderBy("TimeStamp");
    BbList events =
      (BbList)super.loadList(query, con);

    return events;
  }

  /**
   * @param courseId the course id.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
   */
  @Override
  public BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  /**
   * @param courseId the course id.
   * @param con the database connection.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
  */
  @Override
  public BbList loadByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(TrackingEventDbMap.MAP);
    // CourseId maps to course_pk1.
    query.addWhere("CourseId", courseId);
    query.addOrderBy("TimeStamp");
    BbList events =
      (BbList)super.loadList(query, con);

    return events;
  }

  /**
   * @param contentId the content id.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
   */
  @Override
  public BbList loadByContentId(Id contentId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByContentId(contentId, null);
  }

  /**
   * @param contentId the content id.
   * @param con the database connection.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
  */
  @Override
  public BbList loadByContentId(Id contentId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(TrackingEventDbMap.MAP);
    // ContentId maps to content_pk1.
    query.addWhere("ContentId", contentId);
    query.addOrderBy("TimeStamp");
    BbList events =
      (BbList)super.loadList(query, con);

    return events;
  }

/**
   * Loads all of the tracking events associated with the specified event type.
   *
   * @param eventType the type of event.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
   */
  @Override
  public BbList loadByEventType(TrackingEvent.Type eventType)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByEventType(eventType, null);
  }

  /**
   * Loads all of the tracking events associated with the specified event type.
   *
   * @param eventType the type of event.
   * @param con the data base connection.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
   */
  @Override
  public BbList loadByEventType(TrackingEvent.Type eventType, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(TrackingEventDbMap.MAP);
    // The enum value is matched through the string bindings of the EventType mapping in
    // TrackingEventDbMap. For example, LOGOUT is compared as the stored text "LOGOUT".
    query.addWhere("EventType", eventType);
    query.addOrderBy("TimeStamp");
    BbList events =
      (BbList)super.loadList(query, con);

    return events;
  }


  /**
   * Loads all of the tracking events associated with the specified event type, and internal handle.
   *
   * @param eventType the type of event.
   * @param internalHandle the internal handle.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
   */
  @Override
  public BbList loadByEventTypeAndInternalHandle(TrackingEvent.Type eventType, String internalHandle)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByEventTypeAndInternalHandle(eventType, internalHandle, null);
  }

  /**
   * Loads all of the tracking events associated with the specified event type, and internal handle.
   *
   * @param eventType the eventType.
   * @param internalHandle the internal handle.
   * @param con the database connection.
   * @return the tracking events.
   * @exception KeyNotFoundException if no matching tracking event is found.
   * @exception PersistenceException if an error occurs retrieving the
   *            tracking event.
   */
  @Override
  public BbList loadByEventTypeAndInternalHandle(TrackingEvent.Type eventType, String internalHandle, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(TrackingEventDbMap.MAP);
    // Both conditions are added to the same query, so a row must match the event type and the
    // internal handle together.
    query.addWhere("EventType", eventType);
    query.addWhere("InternalHandle", internalHandle);
    query.addOrderBy("TimeStamp");
    BbList events =
      (BbList)super.loadList(query, con);

    return events;
  }
}
