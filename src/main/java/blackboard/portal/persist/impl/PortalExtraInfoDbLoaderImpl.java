/*
 * Loads single PortalExtraInfo records through PortalExtraInfoDbMap.MAP, either by primary key or
 * by the combination of module id, portal viewer id and folder name. Every shorter
 * loadByCompositeId overload funnels into the four-argument form, passing null for an omitted
 * folder name or connection. Each query result is cast to PortalExtraInfo.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.PortalExtraInfo;
import blackboard.portal.persist.PortalExtraInfoDbLoader;

import java.sql.Connection;

public class PortalExtraInfoDbLoaderImpl extends NewBaseDbLoader
  implements PortalExtraInfoDbLoader
{
  public final PortalExtraInfo loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  public final PortalExtraInfo loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PortalExtraInfoDbMap.MAP);
    query.addWhere("Id", id);
    return (PortalExtraInfo)super.loadObject(query, con);
  }

  public final PortalExtraInfo loadByCompositeId(Id moduleId, Id portalViewerId)
    throws KeyNotFoundException, PersistenceException
  {
    // The null folder name reaches the addNullWhere branch for FolderName, so the column is not
    // left out of the query.
    return loadByCompositeId(moduleId, portalViewerId, null, null);
  }

  public final PortalExtraInfo loadByCompositeId(Id moduleId, Id portalViewerId, String folderName)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCompositeId(moduleId, portalViewerId, folderName, null);
  }

  public final PortalExtraInfo loadByCompositeId(Id moduleId, Id portalViewerId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCompositeId(moduleId, portalViewerId, null, con);
  }

  public final PortalExtraInfo loadByCompositeId(Id moduleId, Id portalViewerId, String folderName, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PortalExtraInfoDbMap.MAP);
    // An Id that is present but not set is treated the same as null. Each of the three properties
    // gets exactly one condition, either addWhere with the value or addNullWhere, so none of them
    // is ever dropped from the query.
    if ((moduleId != null) && (moduleId.isSet()))
      query.addWhere("ModuleId", moduleId);
    else {
      query.addNullWhere("ModuleId");
    }
    if ((portalViewerId != null) && (portalViewerId.isSet()))
      query.addWhere("PortalViewerId", portalViewerId);
    else {
      query.addNullWhere("PortalViewerId");
    }
    // An empty string counts as no folder name, so loadByCompositeId(m, v, "") builds the same
    // query as passing null.
    if ((folderName != null) && (!(folderName.equals(""))))
      query.addWhere("FolderName", folderName);
    else {
      query.addNullWhere("FolderName");
    }
    return (PortalExtraInfo)super.loadObject(query, con);
  }
}
