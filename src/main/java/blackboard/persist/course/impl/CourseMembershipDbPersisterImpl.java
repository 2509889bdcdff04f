/*
 * Saves and deletes course memberships through CourseMembershipDbMap, checking a permission first
 * on each call. persist checks the "CourseMembership"/"persist" permission and then hands the
 * object to doPersist. deleteById checks "delete" and then runs a DeleteProcedureQuery keyed by
 * Id. If the check throws, nothing reaches the database. The one-argument overloads pass a null
 * connection.
 */
package blackboard.persist.course.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.course.CourseMembership;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseMembershipDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class CourseMembershipDbPersisterImpl extends NewBaseDbPersister implements
CourseMembershipDbPersister
{
  /**
   * Both permissions are built once per persister instance and reused on every call.
   */
  private PersistPermission _persistPermission =
      new PersistPermission("CourseMembership", "persist");
  private PersistPermission _deletePermission =
      new PersistPermission("CourseMembership", "delete");


  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }

  public void persist(CourseMembership target) throws ValidationException,
      PersistenceException
  {
    persist(target, null);
  }

  public void persist(CourseMembership target, Connection con)
      throws ValidationException, PersistenceException
  {
    SecurityUtil.checkPermission(this._persistPermission);
    super.doPersist(CourseMembershipDbMap.MAP, target, con);
  }

  public void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(this._deletePermission);

    DeleteProcedureQuery query = new DeleteProcedureQuery(
        CourseMembershipDbMap.MAP);
    // "Id" is the map's property name, which the map ties to the pk1 column.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
