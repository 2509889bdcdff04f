/*
 * Saves and deletes user forum settings rows through the shared database persister base, using the
 * UserForumSettingsDbMap mapping for both. Each write first checks a Forum permission through
 * SecurityUtil. Each overload without a connection forwards to its connection-taking twin with
 * null, so the checks sit in one place.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.UserForumSettingsDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class UserForumSettingsDbPersisterImpl extends NewBaseDbPersister implements UserForumSettingsDbPersister
{
  /**
   * Checked before every save. A separate permission guards deletes, so the two can be granted
   * apart.
   */
  private PersistPermission _persistPermission = new PersistPermission("Forum", "persist");
  private PersistPermission _deletePermission = new PersistPermission("Forum", "delete");

  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }

  public void persist(UserForumSettings target)
    throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  public void persist(UserForumSettings target, Connection con)
    throws ValidationException, PersistenceException
  {
    SecurityUtil.checkPermission(_persistPermission);

    // The same map drives the column mapping here and the delete procedure below, so a change to
    // it affects both.
    super.doPersist(UserForumSettingsDbMap.MAP, target, con);
  }

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);

    DeleteProcedureQuery query = new DeleteProcedureQuery(UserForumSettingsDbMap.MAP);
    // Only the row's Id is bound, so no other column narrows the delete.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

}
