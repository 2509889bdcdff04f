/*
 * Loads archive events through the shared base loader by building select queries against
 * ArchiveEventDbMap.MAP. Each method without a connection hands its arguments to its twin with a
 * null connection. The twin adds where clauses on mapped property names and asks the base class
 * for either one object or a list. The concrete class of each result is chosen by the map's
 * getObjectClass from the row's event type, so results may be subclasses of ArchiveEvent.
 */
package blackboard.collab.vc.persist.impl;

import blackboard.base.BbList;
import blackboard.collab.vc.data.ArchiveEvent;
import blackboard.collab.vc.persist.ArchiveEventDbLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * ArchiveEvent Db Loader
 */
public class ArchiveEventDbLoaderImpl
    extends NewBaseDbLoader
    implements ArchiveEventDbLoader
{
  /**
   * Load ArchiveEvent by persistent ID (PK1).
   *
   * @return ArchiveEvent.
   */
  public ArchiveEvent loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * Load ArchiveEvent by persistent ID (PK1) using the given connection.
   *
   * @return ArchiveEvent.
   */
  public ArchiveEvent loadById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ArchiveEventDbMap.MAP);
    // The property names given to addWhere are the mapping names registered in ArchiveEventDbMap,
    // so "Id" filters on the pk1 column.
    query.addWhere("Id", id);
    return (ArchiveEvent) super.loadObject(query, c);
  }

  public ArchiveEvent loadByArchiveAndEventId(Id archiveId, int eventId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByArchiveAndEventId(archiveId, eventId, null);
  }

  public ArchiveEvent loadByArchiveAndEventId(Id archiveId, int eventId, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ArchiveEventDbMap.MAP);
    query.addWhere("ArchiveId", archiveId);
    // The int is boxed to an Integer to match the EventId integer mapping on event_id, alongside
    // the ArchiveId filter on collab_archive_descriptor_pk1.
    query.addWhere("EventId", new Integer(eventId));
    return (ArchiveEvent) super.loadObject(query, c);
  }

  public BbList loadByArchiveId(Id archiveId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByArchiveId(archiveId, null);
  }

  public BbList loadByArchiveId(Id archiveId, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ArchiveEventDbMap.MAP);
    query.addWhere("ArchiveId", archiveId);
    // Events of one archive come back ordered by their Id (the pk1 column).
    query.addOrderBy("Id", true);
    return (BbList) super.loadList(query, c);
  }

}
