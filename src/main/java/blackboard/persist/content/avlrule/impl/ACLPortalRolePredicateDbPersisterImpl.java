package blackboard.persist.content.avlrule.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.ACLPortalRolePredicate;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.ACLPortalRolePredicateDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Uses ACLPortalRolePredicateDbMap for both saves and deletes, matching the loader, so all three
 * touch the same table and columns.
 */
public class ACLPortalRolePredicateDbPersisterImpl extends NewBaseDbPersister implements ACLPortalRolePredicateDbPersister
{

  /**
   * Init persister.
   *
   * @param pm
   *          the persistence manager
   * @param ver
   *          the version of code
   */
  @Override
  public void init(final BbPersistenceManager pm, final AppVersion ver)
  {
    super.init(pm, ver);
  }

  /**
   * Save portal role ACL predicate to database.
   *
   * @param obj
   *          predicate
   */
  public void persist(ACLPortalRolePredicate obj) throws ValidationException,
      PersistenceException
  {
    // Passes a null connection on; the two-argument overload does the work.
    persist(obj, null);
  }

  /**
   * Save portal role ACL predicate to database using supplied connection.
   *
   * @param obj
   *          predicate
   * @param c
   *          connection to use
   */
  public void persist(ACLPortalRolePredicate obj, Connection c)
      throws ValidationException, PersistenceException
  {
    super.doPersist(ACLPortalRolePredicateDbMap.MAP, obj, c);
  }

  /**
   * Delete portal role ACL predicate from database by id.
   *
   * @param id
   *          predicate id
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * Delete portal role ACL predicate from database by id using supplied connection.
   *
   * @param id
   *          predicate id
   * @param c
   *          connection to use
   */
  public void deleteById(Id id, Connection c) throws KeyNotFoundException, PersistenceException
  {
    // Checked before the delete query exists, so a denial raised here ends the call with no
    // database access.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(ACLPortalRolePredicateDbMap.MAP);
    // The key is named by its mapping, "Id", which the map binds to column pk1.
    query.addParameter("Id", id);
    super.runQuery(query, c);
  }

}
