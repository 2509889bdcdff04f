package blackboard.persist.content.avlrule.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.ACLGroupPredicate;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.ACLGroupPredicateDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Writes and deletes rows through the same map the loader reads with, so both see the same table
 * and columns.
 */
public class ACLGroupPredicateDbPersisterImpl extends NewBaseDbPersister implements ACLGroupPredicateDbPersister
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
   * Save group ACL predicate to database.
   *
   * @param obj
   *          predicate
   */
  public void persist(ACLGroupPredicate obj) throws ValidationException,
      PersistenceException
  {
    // Passes a null connection on; the two-argument overload does the work.
    persist(obj, null);
  }

  /**
   * Save group ACL predicate to database using supplied connection.
   *
   * @param obj
   *          predicate
   * @param c
   *          connection to use
   */
  public void persist(ACLGroupPredicate obj, Connection c)
      throws ValidationException, PersistenceException
  {
    super.doPersist(ACLGroupPredicateDbMap.MAP, obj, c);
  }

  /**
   * Delete group ACL predicate from database by id.
   *
   * @param id
   *          predicate id
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * Delete group ACL predicate from database by id using supplied connection.
   *
   * @param id
   *          predicate id
   * @param c
   *          connection to use
   */
  public void deleteById(Id id, Connection c) throws KeyNotFoundException, PersistenceException
  {
    // This runs before the query is built, so a denial raised here stops the call before any
    // database work.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(ACLGroupPredicateDbMap.MAP);
    // The parameter is named by the map's "Id" mapping, which the map ties to column pk1.
    query.addParameter("Id", id);
    super.runQuery(query, c);
  }

}
