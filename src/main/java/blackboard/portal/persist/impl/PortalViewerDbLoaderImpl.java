/*
 * Loads a PortalViewer through PortalViewerDbMap.MAP, either by its own primary key or by user id.
 * Each one-argument overload forwards with a null Connection.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.PortalViewer;
import blackboard.portal.persist.PortalViewerDbLoader;

import java.sql.Connection;

public class PortalViewerDbLoaderImpl extends NewBaseDbLoader
  implements PortalViewerDbLoader
{
  public PortalViewer loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  public PortalViewer loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PortalViewerDbMap.MAP);
    query.addWhere("Id", id);
    return (PortalViewer)super.loadObject(query, con);
  }

  public PortalViewer loadByUserId(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(id, null);
  }

  public PortalViewer loadByUserId(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PortalViewerDbMap.MAP);
    query.addWhere("UserId", id);
    // Also requires the USER type, which PortalViewerDbMap stores as "U". A row with type "C" is
    // therefore not returned even when its users_pk1 matches the given id.
    query.addWhere("PortalViewerType", PortalViewer.Type.USER);
    return (PortalViewer)super.loadObject(query, con);
  }
}
