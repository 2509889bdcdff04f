/*
 * Saves and deletes calendar entries through the base persister, using CalendarEntryDbMap.MAP for
 * column mapping. init sets the create, modify and delete permissions on the base class and then
 * calls super.init, and deleteById reads the delete permission set there. Saving goes through
 * doPersist. Deleting checks the delete permission, then runs a delete procedure query keyed on
 * the entry id. Overloads without a Connection forward null.
 */
package blackboard.persist.calendar.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.calendar.CalendarEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.calendar.CalendarEntryDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class CalendarEntryDbPersisterImpl extends NewBaseDbPersister implements CalendarEntryDbPersister
{
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    // The three permissions are assigned before super.init runs.
    _createPermission = new PersistPermission("CalendarEntry", "create");
    _modifyPermission = new PersistPermission("CalendarEntry", "modify");
    _deletePermission = new PersistPermission("CalendarEntry", "delete");
    super.init(pm, appVersion);
  }

  public void persist(CalendarEntry target)
      throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(CalendarEntry target, Connection con)
      throws ValidationException, PersistenceException
  {
    super.doPersist(CalendarEntryDbMap.MAP, target, con);
  }

  public void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The permission check runs before the delete query is built or run.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(CalendarEntryDbMap.MAP);
    // The delete procedure receives only the entry's Id.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
