package blackboard.persist.content.avlrule.impl;

import blackboard.base.BbList;
import blackboard.data.content.avlrule.ACLUserPredicate;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.ACLUserPredicateDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * Reads rows of avl_crit_acl_user through ACLUserPredicateDbMap. Names used in where and order
 * clauses are that map's mapping names.
 */
public class ACLUserPredicateDbLoaderImpl extends NewBaseDbLoader implements ACLUserPredicateDbLoader
{

  /**
   * Load predicate by pk1 id.
   */
  public ACLUserPredicate loadById(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    // Passes a null connection on. The two-argument overload builds the query, so changes to the
    // lookup belong there.
    return loadById(id, null);
  }

  /**
   * Load predicate by pk1 id.
   */
  public ACLUserPredicate loadById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ACLUserPredicateDbMap.MAP);
    query.addWhere("Id", id);
    return (ACLUserPredicate)super.loadObject(query, c);
  }

  /**
   * Load collection of predicates for given availability criteria id.
   */
  public BbList loadByCriteriaId(Id criteriaId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCriteriaId(criteriaId, null);
  }

  /**
   * Load collection of predicates for given availability criteria id.
   */
  public BbList loadByCriteriaId(Id criteriaId, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ACLUserPredicateDbMap.MAP);
    query.addWhere("CriteriaId", criteriaId);
    // Ordering by Id keeps the predicates for one criteria in the same order on every load.
    query.addOrderBy("Id");
    return (BbList)super.loadList(query, c);
  }

  /**
   * Get predicate for given availability criteria id and user id.
   */
  public ACLUserPredicate loadByCriteriaIdAndUserId(Id criteriaId, Id userId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByCriteriaIdAndUserId(criteriaId, userId, null);
  }

  /**
   * Get predicate for given availability criteria id and user id.
   */
  public ACLUserPredicate loadByCriteriaIdAndUserId(Id criteriaId,
      Id userId, Connection c) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ACLUserPredicateDbMap.MAP);
    query.addWhere("CriteriaId", criteriaId);
    // "UserId" maps to column users_pk1. Together with the criteria condition, only the row
    // joining this criteria and this user is sought.
    query.addWhere("UserId", userId);
    return (ACLUserPredicate)super.loadObject(query, c);
  }
}
