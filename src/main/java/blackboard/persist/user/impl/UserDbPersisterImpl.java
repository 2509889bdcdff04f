/*
 * Writes and deletes User rows through UserDbMap.MAP. Each operation checks a per-instance
 * permission first and then hands the work to the base persister. The one-argument forms pass null
 * as the connection to the two-argument forms, which do the work.
 */
package blackboard.persist.user.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.user.UserDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class UserDbPersisterImpl extends NewBaseDbPersister implements UserDbPersister
{

  /**
   * Created per persister instance. The "persist" permission guards writes and the "delete"
   * permission guards deletes.
   */
  private PersistPermission _persistPermission = new PersistPermission("User", "persist");
  private PersistPermission _deletePermission = new PersistPermission("User", "delete");

  /**
   * @param manager The persistence manager.
   * @param version The application version.
   */
  public void init(BbPersistenceManager manager, AppVersion version)
  {
    super.init(manager, version);
  }

  public void persist(User target) throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(User target, Connection con) throws ValidationException, PersistenceException
  {
    // The check comes before doPersist, so whatever it does on a denied permission happens before
    // any database access.
    SecurityUtil.checkPermission(_persistPermission);
    super.doPersist(UserDbMap.MAP, target, con);
  }

  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);

    // The delete is driven by the same map as persist. Its single parameter is named by the map's
    // "Id" property, not by the pk1 column.
    DeleteProcedureQuery query = new DeleteProcedureQuery(UserDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
