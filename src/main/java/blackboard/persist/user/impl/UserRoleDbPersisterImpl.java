package blackboard.persist.user.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.user.UserRole;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.user.UserRoleDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Writes and deletes UserRole rows through UserRoleDbMap.MAP. The permission checks run in the
 * Connection-taking overloads, which every one-argument form calls with a null connection.
 */
public class UserRoleDbPersisterImpl extends NewBaseDbPersister implements UserRoleDbPersister
{

  private PersistPermission _persistPermission = new PersistPermission("UserRole", "persist");
  private PersistPermission _deletePermission = new PersistPermission("UserRole", "delete");

  /**
   * @param manager The persistence manager.
   * @param version The application version.
   */
  public void init(BbPersistenceManager manager, AppVersion version)
  {
    super.init(manager, version);
  }

  /**
   * @see blackboard.persist.user.UserRoleDbPersister#persist(blackboard.data.user.UserRole)
   */
  public void persist(UserRole target) throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  /**
   * @see blackboard.persist.user.UserRoleDbPersister#persist(blackboard.data.user.UserRole, java.sql.Connection)
   */
  public void persist(UserRole target, Connection con) throws ValidationException, PersistenceException
  {
    // The check runs before doPersist, so it guards both insert and update of a UserRole.
    SecurityUtil.checkPermission(_persistPermission);
    super.doPersist(UserRoleDbMap.MAP, target, con);
  }

/**
   * Deletes a user role by the passed id.
   *
   * @param id The user role id to delete.
   * @exception KeyNotFoundException The given key is not a valid database key.
   * @exception PersistenceException Encapsulates any non-runtime exceptions
   *     that occur within the persistence framework.
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * @param con Connection the connection to use for doing the database call.
   * @see blackboard.persist.user.UserRoleDbPersister#deleteById(Id)
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);
    
    DeleteProcedureQuery query = new DeleteProcedureQuery(UserRoleDbMap.MAP);
    // The name "Id" must match the property in UserRoleDbMap.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  public void deleteAllByUserId(Id userId) throws KeyNotFoundException, PersistenceException
  {
    deleteAllByUserId(userId, null);
  }

  /**
   * @param con Connection the connection to use for doing the database call.
   * @see blackboard.persist.user.UserRoleDbPersister#deleteAllByUserId(Id)
   */
  public void deleteAllByUserId(Id userId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);

    // Only UserId is passed, so the delete procedure is keyed by the user alone and no RowStatus
    // filter applies. The name must match the UserRoleDbMap property.
    DeleteProcedureQuery query = new DeleteProcedureQuery(UserRoleDbMap.MAP)
    {
      // MariaDB procedures take their parameters by position only, so the by-user form of
      // user_roles_rm has its own name there.
      protected String getSql() throws SQLException
      {
        return getBbDatabase().isMySql() ? "{call user_roles_rm_by_user(?)}" : super.getSql();
      }
    };
    query.addParameter("UserId", userId);
    super.runQuery(query, con);
  }
}
