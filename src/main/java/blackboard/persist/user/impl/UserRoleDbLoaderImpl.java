/*
 * Loads UserRole records from user_roles through UserRoleDbMap.MAP. Each method builds a
 * SimpleSelectQuery filtered by id, by user id, by portal role id, or by both ids. Every query
 * also requires RowStatus 0, so rows with any other status never come back from these loaders.
 * Single-record lookups go through loadObject and the lists through loadList. The overloads
 * without a connection pass null to the forms that take one.
 */
package blackboard.persist.user.impl;

import blackboard.base.BbList;
import blackboard.data.user.UserRole;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.user.UserRoleDbLoader;

import java.sql.Connection;

/**
 * The loadById and loadByUserId methods are final, while the portal role methods can still be
 * overridden.
 */
public class UserRoleDbLoaderImpl extends NewBaseDbLoader implements UserRoleDbLoader
{
  
  /**
   * @see blackboard.persist.user.UserRoleDbLoader#loadById(Id)
   */
  public final UserRole loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * @see blackboard.persist.user.UserRoleDbLoader#loadById(Id, Connection)
   */
  public final UserRole loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(UserRoleDbMap.MAP);
    query.addWhere("Id", id);
    // Because of this filter, a row whose id matches but whose row_status is not 0 is treated the
    // same as a missing row.
    query.addWhere("RowStatus", new Integer(0));
    return (UserRole) super.loadObject(query, con);
  }

  public final BbList loadByUserId(Id userId) throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(userId, null);
  }

  public final BbList loadByUserId(Id userId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(UserRoleDbMap.MAP);
    query.addWhere("UserId", userId);
	query.addWhere("RowStatus", new Integer(0));
    query.addOrderBy("UserId");
    // The base loader's result is cast to BbList, the return type promised by the loader
    // interface.
    return (BbList) super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.user.UserRoleDbLoader#loadByPortalRoleId(Id)
   */
  public BbList loadByPortalRoleId(Id portalRoleId) throws KeyNotFoundException, PersistenceException
  {
    return loadByPortalRoleId(portalRoleId, null);
  }

  /**
   * @see blackboard.persist.user.UserRoleDbLoader#loadByPortalRoleId(Id, Connection)
   */
  public BbList loadByPortalRoleId(Id portalRoleId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(UserRoleDbMap.MAP);
    query.addWhere("PortalRoleId", portalRoleId);
	query.addWhere("RowStatus", new Integer(0));
    query.addOrderBy("PortalRoleId");
    return (BbList) super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.user.UserRoleDbLoader#loadByUserIdAndPortalRoleId(Id, Id)
   */
  public UserRole loadByUserIdAndPortalRoleId(Id userId, Id portalRoleId) throws KeyNotFoundException, PersistenceException
  {
    return loadByUserIdAndPortalRoleId(userId, portalRoleId, null);
  }

  /**
   * @see blackboard.persist.user.UserRoleDbLoader#loadByUserIdAndPortalRoleId(Id, Id, Connection)
   */
  public UserRole loadByUserIdAndPortalRoleId(Id userId, Id portalRoleId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(UserRoleDbMap.MAP);
    // Both ids must match on the same active row for a single UserRole to be returned.
    query.addWhere("UserId", userId);
    query.addWhere("PortalRoleId", portalRoleId);
	query.addWhere("RowStatus", new Integer(0));
    return (UserRole) super.loadObject(query, con);
  }
}
