/*
 * Saves and deletes Link rows through the column mapping in LinkDbMap.MAP. Create, modify and
 * delete permissions are bound to the "Content" permission name. The permission fields, including
 * the one deleteById checks, are only assigned in init, which sets them before calling the
 * parent's init. Saves go through the base doPersist. Deletes check the delete permission and then
 * run a delete-procedure query keyed on the Id.
 */
package blackboard.persist.content.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.Link;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.LinkDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Straight forward RDBMS OO interface implementation for the link table.  Also re-defines the
 * standard persist permission to "Content" based.
 */
public class LinkDbPersisterImpl extends NewBaseDbPersister
  implements LinkDbPersister
{
  /* @see blackboard.persist.BasePersister#init( BbPersistenceManager pm, AppVersion appVersion )  */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    //redefines STANDARD persist permission to Content
    _createPermission = new PersistPermission("Content", "create");
    _modifyPermission = new PersistPermission("Content", "modify");
    _deletePermission = new PersistPermission("Content", "delete");

    //call parent init
    super.init(pm, appVersion);
  }

  /**
   * @see blackboard.persist.BbObjectDbPersister#persist(blackboard.data.BbObject)
   */
  public void persist(Link target) throws ValidationException, PersistenceException
  {
    // Delegates with a null Connection; how a null connection is handled is left to the base
    // doPersist.
    persist(target, null);
  }

  /**
   * @see blackboard.persist.BbObjectDbPersister#persist(blackboard.data.BbObject, Connection)
   */
  public void persist(Link target, Connection con) throws ValidationException, PersistenceException
  {
    // LinkDbMap.MAP supplies the table name and every column mapping for the save, including the
    // paired link_source_table and link_source_pk1 columns.
    super.doPersist(LinkDbMap.MAP, target, con);
  }

  /**
   * @see blackboard.persist.ObjectDbPersister#deleteById(Id)
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    // The permission is checked here and again in the two-argument overload, so the check runs
    // twice on this path.
    SecurityUtil.checkPermission(_deletePermission);
    deleteById(id, null);
  }

  /**
   * @see blackboard.persist.ObjectDbPersister#deleteById(Id, Connection)
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(LinkDbMap.MAP);
    // The parameter name "Id" matches the mapping name given to the pk1 column in LinkDbMap.MAP.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }
}
