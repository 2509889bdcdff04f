/*
 * Saves and deletes ThreadArchive rows through the shared ThreadArchiveDbMap, guarded by
 * permissions named for ThreadArchive. init sets the create, modify and delete permissions, and
 * deleteById reads the delete permission from there. Each one-argument method passes a null
 * Connection to its two-argument form, which leaves connection handling to the base class.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.ThreadArchive;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ThreadArchiveDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Simple Persister for ThreadArchive objects.
 *
 *
 */

public class ThreadArchiveDbPersisterImpl extends NewBaseDbPersister
    implements ThreadArchiveDbPersister
{
  /**
   * @param pm
   * @param version
   */
  public void init(BbPersistenceManager pm, AppVersion version)
  {
    // The three permissions are assigned before super.init is called, so they already exist by the
    // time the base class finishes initialising.
    _createPermission = new PersistPermission("ThreadArchive", "create");
    _modifyPermission = new PersistPermission("ThreadArchive", "modify");
    _deletePermission = new PersistPermission("ThreadArchive", "delete");
    super.init(pm, version);
  }

  /**
   * @param target
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(ThreadArchive target)
      throws ValidationException, PersistenceException
  {
    persist(target, (Connection)null);
  }

  /**
   * @param target
   * @param con
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(ThreadArchive target, Connection con)
      throws ValidationException, PersistenceException
  {
    // All column handling comes from ThreadArchiveDbMap.MAP, so a property added there is picked
    // up here without changes.
    super.doPersist(ThreadArchiveDbMap.MAP, target, con);
  }

  /**
   * @param id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, (Connection)null);
  }

  /**
   * @param id
   * @param con
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The permission check comes first, so if it fails, no delete query is built or run.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query =
        new DeleteProcedureQuery(ThreadArchiveDbMap.MAP);
    // Only the Id is passed; unlike the loader, no RowStatus condition is added here.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
