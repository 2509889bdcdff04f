/*
 * Saves and deletes announcements through the base persister using AnnouncementDbMap.MAP. init
 * sets the create, modify and delete permissions for Announcement before handing over to the base
 * init, and the overloads without a connection forward with a null one.
 */
package blackboard.persist.announcement.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.announcement.Announcement;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.announcement.AnnouncementDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class AnnouncementDbPersisterImpl extends NewBaseDbPersister implements AnnouncementDbPersister
{

  public void init(BbPersistenceManager bbPm, AppVersion appVersion)
  {
    _createPermission = new PersistPermission("Announcement", "create");
    _modifyPermission = new PersistPermission("Announcement", "modify");
    _deletePermission = new PersistPermission("Announcement", "delete");
    
    super.init(bbPm, appVersion);
  }
  
  public void persist(Announcement announ) throws ValidationException, PersistenceException
  {
    persist(announ, null);
  }
    
  public void persist(Announcement announ, Connection con) throws ValidationException, PersistenceException
  {
    // Writing the row is left to doPersist, driven by the map; this class checks no permission
    // before it.
    super.doPersist(AnnouncementDbMap.MAP, announ, con);
  }

  public void deleteById(Id announId) throws KeyNotFoundException, PersistenceException
  {
    deleteById(announId, null);
  }

  /**
   * The delete permission is checked before the query is built, and the delete then runs as a
   * DeleteProcedureQuery keyed on the Id property.
   */
  public void deleteById(Id announId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // check permissions
    SecurityUtil.checkPermission(_deletePermission);
    // run the query
    DeleteProcedureQuery query = new DeleteProcedureQuery(AnnouncementDbMap.MAP);
    query.addParameter("Id", announId);
    super.runQuery(query, con);
  }
}
