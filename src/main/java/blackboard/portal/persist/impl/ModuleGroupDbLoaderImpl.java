package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.data.user.User;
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
import blackboard.portal.data.ModuleGroup;
import blackboard.portal.persist.ModuleGroupDbLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class implements the ModuleGroupDbLoader interface for loading module group objects from the database.
 * 
 * @see blackboard.portal.persist.ModuleGroupDbLoader
 */
public class ModuleGroupDbLoaderImpl extends NewBaseDbLoader implements ModuleGroupDbLoader {
	/**
	 * This method loads records from the database by primary key (id).
	 * 
	 * @see blackboard.portal.persist.ModuleGroupDbLoader#loadById(blackboard.persist.Id)
	 */
	@Override
	public ModuleGroup loadById(Id id) throws KeyNotFoundException, PersistenceException {
		return loadById(id, null);
	}

	/**
	 * Loads a set of records from the database by primary key (id) using an existing connection.
	 * 
	 * @see blackboard.portal.persist.ModuleGroupDbLoader#loadById(blackboard.persist.Id, java.sql.Connection)
	 */
	public ModuleGroup loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException {
		// This is not cached. This class adds no cache entries, so every load queries the
		// database.
		SimpleSelectQuery query = new SimpleSelectQuery(ModuleGroupDbMap.MAP);
		query.addWhere("Id", id);
		return (ModuleGroup) super.loadObject(query, con);
	}

	/**
	 * Creates and executes a ModuleGroupDbLoader database load by role
	 * 
	 * @see blackboard.portal.persist.ModuleGroupDbLoader#loadByInstRole(User.InstRole, Connection con)
	 */
	public ModuleGroup loadByInstRole(User.InstRole role) throws KeyNotFoundException, PersistenceException {
		return loadByInstRole(role, null);
	}

	/**
	 * Creates and executes a ModuleGroupDbLoader database load by role inside an existing database transaction.
	 * 
	 * @see blackboard.portal.persist.ModuleGroupDbLoader#loadByInstRole(User.InstRole, Connection con)
	 */
	public ModuleGroup loadByInstRole(User.InstRole role, Connection con) throws KeyNotFoundException,
			PersistenceException {
		SimpleSelectQuery query = new SimpleSelectQuery(ModuleGroupDbMap.MAP);
		// The role is turned into a portal role id and matched against the same column as
		// loadByPortalRoleId.
		query.addWhere("PortalRoleId", User.InstRole.mapToPortalRoleId(role));
		return (ModuleGroup) super.loadObject(query, con);
	}

	/**
	 * Creates and executes a ModuleGroupDbLoader database load by portal role id
	 */
	public ModuleGroup loadByPortalRoleId(Id role_id) throws KeyNotFoundException, PersistenceException {
		return loadByPortalRoleId(role_id, null);
	}

	/**
	 * Creates and executes a ModuleGroupDbLoader database load by portal role id with an existing connection.
	 */
	public ModuleGroup loadByPortalRoleId(Id role_id, Connection con) throws KeyNotFoundException,
			PersistenceException {
		SimpleSelectQuery query = new SimpleSelectQuery(ModuleGroupDbMap.MAP);
		query.addWhere("PortalRoleId", role_id);
		return (ModuleGroup) super.loadObject(query, con);
	}

	/**
	 * Loads the module groups which contain a specific module.
	 */
	public BbList loadByModuleId(Id id) throws KeyNotFoundException, PersistenceException {
		return loadByModuleId(id, null);
	}

	/**
	 * Loads the module groups which contain a specific module.
	 */
	public BbList loadByModuleId(Id id, Connection con) throws KeyNotFoundException, PersistenceException {
		LoadByModuleId query = new LoadByModuleId(id);
		return (BbList) super.loadList(query, con);
	}

	/**
	 * Loads all module groups in the system, ordered by id.
	 * 
	 * @see blackboard.portal.persist.ModuleGroupDbLoader#loadAll()
	 */
	public BbList loadAll() throws KeyNotFoundException, PersistenceException {
		return loadAll(null);
	}

	/**
	 * Loads all module groups in the system, ordered by id.
	 * 
	 * @see blackboard.portal.persist.ModuleGroupDbLoader#loadAll(Connection)
	 */
	public BbList loadAll(Connection con) throws KeyNotFoundException, PersistenceException {
		SimpleSelectQuery query = new SimpleSelectQuery(ModuleGroupDbMap.MAP);
		// Results are ordered by id, so callers see a stable order.
		query.addOrderBy("Id");
		return (BbList) super.loadList(query, con);
	}

	/**
	 * This method resets the cache for the ModuleGroupDbLoader and should be invoked whenever a module group is created,
	 * modified, or deleted.
	 * 
	 * @see blackboard.portal.persist.ModuleGroupDbLoader#refreshCache()
	 */
	public void refreshCache() throws PersistenceException {
		// This clears entries keyed under "ModuleGroupDbLoader". This class adds none itself.
		FilterCacheByLoader filter = new FilterCacheByLoader("ModuleGroupDbLoader");
		_pm.getCache().clear(filter);
	}

	/**
	 * <code>LoadByModuleId</code> is an inner class which provides the query to load the module groups containing a
	 * given module.
	 * 
	 * @see blackboard.portal.persist.ModuleGroupDbLoader#loadByModuleId(blackboard.persist.Id)
	 */
	public class LoadByModuleId extends UnmarshallSelectQuery {
		/**
		 * The constructor replaces this value. An Id.UNSET_ID argument makes prepareStatement fail
		 * at assertIsSet.
		 */
		Id _id = Id.UNSET_ID;

		public LoadByModuleId(Id id) {
			_id = id;
		}

		/**
		 * This method creates and returns an unmarshaller for the module group columns aliased with "mg".
		 */
		@Override
		protected DbUnmarshaller createUnmarshaller() {
			// The alias "mg" must match the alias of module_group in the SQL.
			return new DbBbObjectMapUnmarshaller(ModuleGroupDbMap.MAP, "mg");
		}

		/**
		 * This method prepares and returns the statement for execution.
		 * 
		 * @param con
		 *            the connection
		 * @throws KeyNotFoundException
		 *             if the module id is not set
		 * @throws SQLException
		 *             if the is a problem preparing the statement
		 */
		@Override
		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
			StringBuffer sql = new StringBuffer();
			sql.append("select ").append(ModuleGroupDbMap.MAP.getSelectColumnListSql("mg")).toString();
			sql.append(" from module_group mg, module_module_group mmg ");
			// The single placeholder is bound to the module id below. There is no ORDER BY, so
			// group order is whatever the database returns.
			sql.append(" where mmg.module_pk1 = ? and");
			sql.append("       mmg.module_group_pk1 = mg.pk1");

			// A null id throws NullPointerException here, before any statement is prepared.
			_id.assertIsSet();
			PreparedStatement stmt = con.prepareStatement(sql.toString());
			Bb5Util.setId(stmt, 1, _id);

			return stmt;
		}

	}

	/**
	 * Get the file name for the cache
	 * 
	 * @return the filename
	 */
	public String getCacheFileName() {
		// This cache file name is distinct from the "module.db" used by ModuleDbLoaderImpl.
		return "module_group.db";
	}

}
