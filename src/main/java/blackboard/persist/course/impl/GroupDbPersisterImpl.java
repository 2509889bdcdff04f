package blackboard.persist.course.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.course.Group;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.GroupDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Group persistence object.
 */
public class GroupDbPersisterImpl
    extends NewBaseDbPersister
    implements GroupDbPersister
{
  /**
   * Both permissions are built once per instance and checked on every persist or delete call.
   */
  private PersistPermission _persistPermission = new PersistPermission("Group", "persist");
  private PersistPermission _deletePermission = new PersistPermission("Group", "delete");

  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm,appVersion);
  }
  /**
   * Persists <code>target</code> into the database after checking the
   * persist permission.
   * 
   * @param target A Group instance.
   * @throws ValidationException If the persist action fails because
   * <code>target</code> was invalid in some way.
   * @throws PersistenceException If the persist action fails.
   */
  public void persist(Group target) throws ValidationException, PersistenceException
  {
    // A null connection is passed to the two-argument form.
    persist(target, null);
  }

  public void persist(
    Group target,
    Connection con)
    throws ValidationException, PersistenceException
  {
    // The check runs before the write, so a denied caller changes nothing.
    SecurityUtil.checkPermission(_persistPermission);
    super.doPersist(GroupDbMap.MAP, target, con);
  }

  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(
    Id id,
    Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The delete permission is checked before the query is built. The delete runs as a procedure
    // query keyed by the Id property.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(GroupDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
