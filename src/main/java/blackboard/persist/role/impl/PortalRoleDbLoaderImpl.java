package blackboard.persist.role.impl;

import blackboard.base.BbList;
import blackboard.data.role.PortalRole;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.persist.user.impl.UserDbMap;
import blackboard.persist.user.impl.UserRoleDbMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Database loader for portal roles. Lookups by id, name, role id, removable, all and default are
 * cached under the loader name "PortalRoleDbLoader". The per-user lookups are never cached and
 * query on every call.
 */
public class PortalRoleDbLoaderImpl extends NewBaseDbLoader implements PortalRoleDbLoader
{
	/**
	 * Loads an PortalRole
	 * @param id The Primary Key of the PortalRole object
	 * @return PortalRole
	 */
	public PortalRole loadById(Id id) throws KeyNotFoundException, PersistenceException {
		return loadById(id, null);
	}

	/**
	 * Loads an PortalRole
	 * @param id The Primary Key of the PortalRole object
	 * @param con The SQL Connection
	 * @return PortalRole
	 */
	public PortalRole loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
	{
		// The loader name in the key must match the FilterCacheByLoader string in refreshCache, or
		// refreshCache will not evict these entries.
		CacheKey ck = new CacheKey("PortalRoleDbLoader", "loadById");
		ck.addParameter(id);
		Cache cache = _pm.getCache();
		PortalRole value = (PortalRole)cache.getValue(ck);
		if (value != null) {
			return value;
		}
		else {
			SimpleSelectQuery query = new SimpleSelectQuery(PortalRoleDbMap.MAP);
			query.addWhere("Id", id);
			// Every query in this class keeps only rows with row_status 0 (the valid rows),
			// including the hand-written SQL below.
			query.addWhere("RowStatus", new Integer(0));
			value = (PortalRole)super.loadObject(query, con);
			// Reached only when loadObject returns. A lookup that throws caches nothing, so it is
			// retried on the next call.
			cache.addEntry(new CacheEntry(ck, value));
		}
		return value;
	}

	/**
	 * Loads a PortalRole by Role Name
	 * @param name  The Role Name
	 * @return PortalRole
	 */
	public PortalRole loadByRoleName(String name) throws KeyNotFoundException, PersistenceException
	{
		return loadByRoleName(name, null);
	}

	/**
	 * Loads a PortalRole by Role Name
	 * @param name  The Role Name
	 * @param con  The JDBC connection
	 * @return PortalRole
	 */
	public PortalRole loadByRoleName(String name, Connection con) throws KeyNotFoundException, PersistenceException
	{
		CacheKey ck = new CacheKey("PortalRoleDbLoader", "loadByRoleName");
		ck.addParameter(name);
		Cache cache = _pm.getCache();
		PortalRole value = (PortalRole)cache.getValue(ck);
		if (value != null) {
			return value;
		}
		else {
			SimpleSelectQuery query = new SimpleSelectQuery(PortalRoleDbMap.MAP);
			// The role name goes through SimpleSelectQuery's where clause, not the LOWER()
			// comparison that loadByRoleId uses.
			query.addWhere("RoleName", name);
			query.addWhere("RowStatus", new Integer(0));
			value = (PortalRole)super.loadObject(query, con);
			cache.addEntry(new CacheEntry(ck, value));
		}
		return value;
	}

	/**
	 * Loads a PortalRole by Role Id
	 * @param roleId  The Role Id
	 * @return PortalRole
	 */
	public PortalRole loadByRoleId(String roleId) throws KeyNotFoundException, PersistenceException
	{
		return loadByRoleId(roleId, null);
	}

	/**
	 * Loads a PortalRole by Role Id
	 * @param roleId  The Role Id
	 * @param con  The JDBC connection
	 * @return PortalRole
	 */
	public PortalRole loadByRoleId(String roleId, Connection con) throws KeyNotFoundException, PersistenceException
	{
		CacheKey ck = new CacheKey("PortalRoleDbLoader", "loadByRoleId");
		// The key holds roleId exactly as passed. "Student" and "STUDENT" therefore get separate
		// cache entries, even though the query matches both to the same row.
		ck.addParameter(roleId);
		Cache cache = _pm.getCache();
		PortalRole value = (PortalRole)cache.getValue(ck);
		if (value != null) {
			return value;
		}
		else {
			LoadByRoleIdQuery query = new LoadByRoleIdQuery(roleId);
			value = (PortalRole)super.loadObject(query, con);
			cache.addEntry(new CacheEntry(ck, value));
		}
		return value;
	}

	/**
	 * This is used internal to force a refresh of any cached objects that
	 * this loader may have updated.
	 */
	public void refreshCache () throws PersistenceException
	{
		FilterCacheByLoader filter = new FilterCacheByLoader("PortalRoleDbLoader");
        _pm.getCache().clear(filter);
	}

    public String getCacheFileName() { return "institution_roles.db"; }


	/**
	 * Loads list of removeable roles
	 * @return list of removeable roles
	 */
	public BbList loadRemovable() throws PersistenceException
	{
		return loadRemovable(null);
	}

	/**
	 * Loads list of removeable roles
	 * @param con  The JDBC connection
	 * @return  list of removeable roles
	 */
	public BbList loadRemovable(Connection con) throws PersistenceException
	{
		// Takes no parameters, so a single cache entry holds the list for all callers until
		// refreshCache clears it.
		CacheKey ck = new CacheKey("PortalRoleDbLoader", "loadRemovable");
		Cache cache = _pm.getCache();
		BbList value = (BbList)cache.getValue(ck);
		if (value != null) {
			return value;
		}
		else {
			SimpleSelectQuery query = new SimpleSelectQuery(PortalRoleDbMap.MAP);
			query.addWhere("RowStatus", new Integer(0));
			// Both conditions apply: valid rows that are also flagged removable.
			query.addWhere("IsRemovable", new Boolean(true));
			value = (BbList)super.loadList(query, con);
			cache.addEntry(new CacheEntry(ck, value));
		}
		return value;
	}

	/**
	 * Loads all roles
	 * @return BbList of roles
	 */
	public BbList loadAll() throws PersistenceException
	{
		return loadAll(null);
	}

	/**
	 * Loads all roles
	 * @param con  The JDBC connection
	 * @return BbList of roles
	 */
	public BbList loadAll(Connection con) throws PersistenceException
	{
		CacheKey ck = new CacheKey("PortalRoleDbLoader", "loadAll");
		Cache cache = _pm.getCache();
		BbList value = (BbList)cache.getValue(ck);
		if (value != null) {
			return value;
		}
		else {
			SimpleSelectQuery query = new SimpleSelectQuery(PortalRoleDbMap.MAP);
			query.addWhere("RowStatus", new Integer(0));
			value = (BbList)super.loadList(query, con);
			cache.addEntry(new CacheEntry(ck, value));
		}
		return value;
	}

	/**
	 * Loads default Role
	 * @return PortalRole
	 */
	public PortalRole loadDefault() throws PersistenceException
	{
		return loadDefault(null);
	}

	/**
	 * Loads default Role
	 * @param con  The JDBC connection
	 * @return PortalRole
	 */
	public PortalRole loadDefault(Connection con) throws PersistenceException
	{
		// Single shared cache entry. The default is fixed below and not configurable here.
		CacheKey ck = new CacheKey("PortalRoleDbLoader", "loadDefault");
		Cache cache = _pm.getCache();
		PortalRole value = (PortalRole)cache.getValue(ck);
		if (value != null) {
			return value;
		}
		else {
			SimpleSelectQuery query = new SimpleSelectQuery(PortalRoleDbMap.MAP);
			// The default is always the valid role whose id is "STUDENT". There is no fallback if
			// that row is missing or has a non-zero row_status.
			query.addWhere("RoleID", "STUDENT");
			query.addWhere("RowStatus", new Integer(0));
			value = (PortalRole)super.loadObject(query, con);
			cache.addEntry(new CacheEntry(ck, value));
		}
		return value;
	}

	/**
	 * Loads all roles (primary plus secondary) by user id
	 * @param userId  the user id param
	 * @return BbList of PortalRole's
	 */
	public BbList loadAllByUserId(Id userId) throws PersistenceException
	{
		return loadAllByUserId(userId, null);
	}

	/**
	 * Loads all roles (primary plus secondary) by user id
	 * @param userId  the user id param
	 * @param con  The JDBC connection
	 * @return BbList of PortalRole's
	 */
	public BbList loadAllByUserId(Id userId, Connection con) throws PersistenceException
	{
		// Runs two uncached queries. The primary role is appended after the secondary roles, so it
		// is always the last element. The list is not deduplicated, so a role that is both primary
		// and secondary appears twice.
		BbList secondaryList = null;
		PortalRole primaryRole = null;
		secondaryList = loadSecondaryRolesByUserId(userId, con);
		primaryRole = loadPrimaryRoleByUserId(userId, con);
		secondaryList.add(primaryRole);
		return secondaryList;
	}

	/**
	 * Loads primary role by user id
	 * @param userId  the user id param
	 * @return PortalRole
	 */
	public PortalRole loadPrimaryRoleByUserId(Id userId) throws PersistenceException
	{
		return loadPrimaryRoleByUserId(userId, null);
	}

	/**
	 * Loads primary role by user id
	 * @param userId  the user id param
	 * @param con  The JDBC connection
	 * @return PortalRole
	 */
	public PortalRole loadPrimaryRoleByUserId(Id userId, Connection con) throws PersistenceException
	{
		// Not cached; every call runs the join against the users table.
		LoadPrimaryRoleByUserIdQuery query = new LoadPrimaryRoleByUserIdQuery(userId);
		return (PortalRole)super.loadObject(query, con);
	}

	/**
	 * Loads secondary role(s) by user id
	 * @param userId  the user id param
	 * @return BbList of PortalRole's
	 */
	public BbList loadSecondaryRolesByUserId(Id userId) throws PersistenceException
	{
		return loadSecondaryRolesByUserId(userId, null);
	}

	/**
	 * Loads secondary role(s) by user id
	 * @param userId  the user id param
	 * @param con  The JDBC connection
	 * @return BbList of PortalRole's
	 */
	public BbList loadSecondaryRolesByUserId(Id userId, Connection con) throws PersistenceException
	{
		// Not cached; every call runs the join against the user-role table.
		LoadSecondaryRolesByUserIdQuery query = new LoadSecondaryRolesByUserIdQuery(userId);
		return (BbList)super.loadList(query, con);
	}


	/**
	 * Load a portal role by role ID.  Case is not significant in the comparison.
	 */
	public class LoadByRoleIdQuery extends UnmarshallSelectQuery
	{
		/**
		 * Bound as a parameter below, never concatenated into the SQL text.
		 */
		String _roleId = null;

		/**
		 * Sets up the query for use.
		 *
		 * @param roleId
		 */
		public LoadByRoleIdQuery(String roleId)
		{
			_roleId = roleId;
		}

		protected DbUnmarshaller createUnmarshaller() {
			// The alias "pr" must match the alias used in prepareStatement. The unmarshaller reads
			// the columns that getSelectColumnListSql("pr") produces.
			return new DbBbObjectMapUnmarshaller(PortalRoleDbMap.MAP, "pr");
		}

		protected Statement prepareStatement(Connection con)
			throws SQLException, PersistenceException
		{
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT " + PortalRoleDbMap.MAP.getSelectColumnListSql("pr"));
			sql.append(" FROM " + PortalRoleDbMap.MAP.getTableName() + " pr");
			// LOWER on both sides makes the match ignore case. For example, "student" finds a row
			// stored as "STUDENT".
			sql.append(" WHERE LOWER(role_id) = LOWER(?)");

			// add the row status check.
			sql.append(" AND row_status = 0");	// only valid rows

			PreparedStatement stmt = con.prepareStatement(sql.toString());

			// set role Id
			stmt.setString(1, _roleId);

			return stmt;
		}
	}


	/**
	 * Load the secondary roles of a user by user id.
	 */
	public class LoadSecondaryRolesByUserIdQuery extends UnmarshallSelectQuery
	{
		/**
		 * Overwritten by the constructor. A null userId leaves this field null, and assertIsSet
		 * then throws NullPointerException.
		 */
		Id _userId = Id.UNSET_ID;

		/**
		 * Sets up the query for use.
		 *
		 * @param userId
		 */
		public LoadSecondaryRolesByUserIdQuery(Id userId)
		{
			_userId = userId;
		}

		protected DbUnmarshaller createUnmarshaller() {
			// "pr" must stay in step with the alias in the SQL below.
			return new DbBbObjectMapUnmarshaller(PortalRoleDbMap.MAP, "pr");
		}

		protected Statement prepareStatement(Connection con)
			throws SQLException, PersistenceException
		{
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT " + PortalRoleDbMap.MAP.getSelectColumnListSql("pr"));
			sql.append(" FROM " + PortalRoleDbMap.MAP.getTableName() + " pr, ");
			sql.append("      " + UserRoleDbMap.MAP.getTableName() + " ur");
			// Secondary roles are reached through the user-role table, one row per role held by
			// the user.
			sql.append(" WHERE ur.users_pk1 = ?");
			sql.append("       AND pr.row_status = 0");
			sql.append("       AND pr.pk1 = ur.institution_roles_pk1");

			// Validate
			_userId.assertIsSet();

			// The id is checked before the statement is prepared, so an unset id never reaches the
			// database.
			PreparedStatement stmt = con.prepareStatement(sql.toString());

			// set user Id
			Bb5Util.setId(stmt, 1, _userId);

			return stmt;
		}
	}

	/**
	 * Load the primary role of a user by user id.
	 */
	public class LoadPrimaryRoleByUserIdQuery extends UnmarshallSelectQuery
	{
		Id _userId = Id.UNSET_ID;

		/**
		 * Sets up the query for use.
		 *
		 * @param userId
		 */
		public LoadPrimaryRoleByUserIdQuery(Id userId)
		{
			_userId = userId;
		}

		protected DbUnmarshaller createUnmarshaller() {
			// "pr" must stay in step with the alias in the SQL below.
			return new DbBbObjectMapUnmarshaller(PortalRoleDbMap.MAP, "pr");
		}

		protected Statement prepareStatement(Connection con)
			throws SQLException, PersistenceException
		{
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT " + PortalRoleDbMap.MAP.getSelectColumnListSql("pr"));
			sql.append(" FROM " + PortalRoleDbMap.MAP.getTableName() + " pr, ");
			sql.append("      " + UserDbMap.MAP.getTableName() + " u");
			// The primary role is the one referenced by the user row's institution_roles_pk1. The
			// join drops it if that role's row_status is not 0.
			sql.append(" WHERE u.pk1 = ?");
			sql.append("       AND pr.row_status = 0");
			sql.append("       AND pr.pk1 = u.institution_roles_pk1");

			// Validate
			_userId.assertIsSet();

			// The id is checked before the statement is prepared, so an unset id never reaches the
			// database.
			PreparedStatement stmt = con.prepareStatement(sql.toString());

			// set user Id
			Bb5Util.setId(stmt, 1, _userId);

			return stmt;
		}
	}
}
