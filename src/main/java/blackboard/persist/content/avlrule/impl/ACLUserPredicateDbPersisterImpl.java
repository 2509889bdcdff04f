package blackboard.persist.content.avlrule.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.avlrule.ACLUserPredicate;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.ACLUserPredicateDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Saves and deletes through ACLUserPredicateDbMap, the map the loader reads with, so writes and
 * reads share one table layout.
 */
public class ACLUserPredicateDbPersisterImpl extends NewBaseDbPersister implements ACLUserPredicateDbPersister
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
   * Save user ACL predicate to database.
   *
   * @param obj
   *          predicate
   */
  public void persist(ACLUserPredicate obj) throws ValidationException,
      PersistenceException
  {
    // Passes a null connection on; the two-argument overload does the work.
    persist(obj, null);
  }

  /**
   * Save user ACL predicate to database using supplied connection.
   *
   * @param obj
   *          predicate
   * @param c
   *          connection to use
   */
  public void persist(ACLUserPredicate obj, Connection c)
      throws ValidationException, PersistenceException
  {
    super.doPersist(ACLUserPredicateDbMap.MAP, obj, c);
  }

  /**
   * Delete user ACL predicate from database by id.
   *
   * @param id
   *          predicate id
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * Delete user ACL predicate from database by id using supplied connection.
   *
   * @param id
   *          predicate id
   * @param c
   *          connection to use
   */
  public void deleteById(Id id, Connection c) throws KeyNotFoundException, PersistenceException
  {
    // The check comes before the query is built, so a denial here stops the call before the
    // database is touched.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(ACLUserPredicateDbMap.MAP);
    // The key is named by its mapping, "Id", which the map binds to column pk1.
    query.addParameter("Id", id);
    super.runQuery(query, c);
  }

}
