package blackboard.persist.content.avlrule.impl;

import blackboard.base.BbList;
import blackboard.data.content.avlrule.ACLGroupPredicate;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.ACLGroupPredicateDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * Reads rows of avl_crit_acl_group through ACLGroupPredicateDbMap. The names in every where and
 * order clause are that map's mapping names, not column names.
 */
public class ACLGroupPredicateDbLoaderImpl extends NewBaseDbLoader implements ACLGroupPredicateDbLoader
{

  /**
   * Load predicate by pk1 id.
   */
  public ACLGroupPredicate loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    // Passes a null connection on. Only the two-argument overload builds the query, so changes to
    // the lookup belong there.
    return loadById(id, null);
  }

  /**
   * Load predicate by pk1 id.
   */
  public ACLGroupPredicate loadById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ACLGroupPredicateDbMap.MAP);
    query.addWhere("Id", id);
    return (ACLGroupPredicate)super.loadObject(query, c);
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
    SimpleSelectQuery query = new SimpleSelectQuery(ACLGroupPredicateDbMap.MAP);
    query.addWhere("CriteriaId", criteriaId);
    // Ordering by Id makes repeated loads for one criteria return the predicates in the same
    // order.
    query.addOrderBy("Id");
    return (BbList)super.loadList(query, c);
  }

  /**
   * Get predicate for given availability criteria id and group id.
   */
  public ACLGroupPredicate loadByCriteriaIdAndGroupId(Id criteriaId,
      Id groupId) throws KeyNotFoundException, PersistenceException
  {
    return loadByCriteriaIdAndGroupId(criteriaId, groupId, null);
  }

  /**
   * Get predicate for given availability criteria id and group id.
   */
  public ACLGroupPredicate loadByCriteriaIdAndGroupId(Id criteriaId,
      Id groupId, Connection c) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ACLGroupPredicateDbMap.MAP);
    // Both conditions apply to one query, so only the row linking this criteria to this group is
    // sought.
    query.addWhere("CriteriaId", criteriaId);
    query.addWhere("GroupId", groupId);
    return (ACLGroupPredicate)super.loadObject(query, c);
  }

}
