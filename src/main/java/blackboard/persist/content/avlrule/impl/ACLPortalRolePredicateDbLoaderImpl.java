package blackboard.persist.content.avlrule.impl;

import blackboard.base.BbList;
import blackboard.data.content.avlrule.ACLPortalRolePredicate;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.avlrule.ACLPortalRolePredicateDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * Reads rows of avl_crit_acl_portal_role through ACLPortalRolePredicateDbMap. Where and order
 * clauses use that map's mapping names, not its columns.
 */
public class ACLPortalRolePredicateDbLoaderImpl extends NewBaseDbLoader implements ACLPortalRolePredicateDbLoader
{

  /**
   * Load predicate by pk1 id.
   */
  public ACLPortalRolePredicate loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    // Passes a null connection on. Only the two-argument overload builds the query, so changes to
    // the lookup belong there.
    return loadById(id, null);
  }

  /**
   * Load predicate by pk1 id.
   */
  public ACLPortalRolePredicate loadById(Id id, Connection c)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ACLPortalRolePredicateDbMap.MAP);
    query.addWhere("Id", id);
    return (ACLPortalRolePredicate)super.loadObject(query, c);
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
    SimpleSelectQuery query = new SimpleSelectQuery(ACLPortalRolePredicateDbMap.MAP);
    query.addWhere("CriteriaId", criteriaId);
    // Ordering by Id keeps the list order the same across loads for one criteria.
    query.addOrderBy("Id");
    return (BbList)super.loadList(query, c);
  }

  /**
   * Get predicate for given availability criteria id and role id.
   */
  public ACLPortalRolePredicate loadByCriteriaIdAndPortalRoleId(Id criteriaId,
      Id roleId) throws KeyNotFoundException, PersistenceException
  {
    return loadByCriteriaIdAndPortalRoleId(criteriaId, roleId, null);
  }

  /**
   * Get predicate for given availability criteria id and role id.
   */
  public ACLPortalRolePredicate loadByCriteriaIdAndPortalRoleId(Id criteriaId,
      Id roleId, Connection c) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ACLPortalRolePredicateDbMap.MAP);
    query.addWhere("CriteriaId", criteriaId);
    // roleId is matched against the "PortalRoleId" mapping, which is column portal_role_pk1. It is
    // matched together with the criteria id in one query.
    query.addWhere("PortalRoleId", roleId);
    return (ACLPortalRolePredicate)super.loadObject(query, c);
  }

}
