/*
 * Saves and removes Forum rows, checking a permission before each operation. Each operation has
 * two forms: one without a Connection that passes null, and one that takes a Connection, checks
 * the persist or delete permission through SecurityUtil, and then hands the work to
 * NewBaseDbPersister. Saving uses doPersist with ForumDbMap.MAP; deleting uses runQuery with a
 * DeleteByIdQuery named by a query key. The constructor builds the two permission objects once,
 * and all calls share them.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Forum;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ForumDbPersister;
import blackboard.persist.impl.DeleteByIdQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class ForumDbPersisterImpl extends NewBaseDbPersister
  implements ForumDbPersister
{
  private PersistPermission _persistPermission;
  private PersistPermission _deletePermission;

  public ForumDbPersisterImpl()
  {
    this._persistPermission = new PersistPermission("Forum", "persist");

    this._deletePermission = new PersistPermission("Forum", "delete");
  }

  /**
   * Only forwards to the base class; no setup of its own.
   */
  public void init(BbPersistenceManager pm, AppVersion appversion)
  {
    super.init(pm, appversion);
  }

  public void persist(Forum forum) throws ValidationException, PersistenceException
  {
    persist(forum, null);
  }

  public void persist(Forum data, Connection connection) throws ValidationException, PersistenceException {
    // The check runs before doPersist, so the write starts only after the check returns.
    SecurityUtil.checkPermission(this._persistPermission);
    super.doPersist(ForumDbMap.MAP, data, connection);
  }

  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(this._deletePermission);

    // Deletes by the given forum id through the query key remove_forummain_by_id.
    DeleteByIdQuery query = new DeleteByIdQuery("remove_forummain_by_id", id);
    super.runQuery(query, con);
  }

  public void deleteByConferenceId(Id id) throws KeyNotFoundException, PersistenceException {
    deleteByConferenceId(id, null);
  }

  public void deleteByConferenceId(Id id, Connection con) throws KeyNotFoundException, PersistenceException {
    SecurityUtil.checkPermission(this._deletePermission);
    // Uses the same delete permission as deleteById but a different query key,
    // remove_forummain_by_confmain.
    DeleteByIdQuery query = new DeleteByIdQuery("remove_forummain_by_confmain", id);
    super.runQuery(query, con);
  }
}
