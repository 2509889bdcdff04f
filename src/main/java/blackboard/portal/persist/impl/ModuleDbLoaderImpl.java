package blackboard.portal.persist.impl;

import blackboard.base.BbList;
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
import blackboard.portal.data.Module;
import blackboard.portal.data.PortalExtraInfo;
import blackboard.portal.persist.ModuleDbLoader;
import blackboard.portal.persist.PortalExtraInfoDbLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements the ModuleDbLoader interface for loading module objects from the database. The
 * <code>loadById</code>, <code>loadAll</code> and <code>loadAllEnabled</code> methods get the requested object from
 * the persistence manager cache if possible, otherwise, the data is retrieved from the database and inserted into the
 * cache.
 * 
 * @see blackboard.portal.persist.ModuleDbLoader
 */
public class ModuleDbLoaderImpl extends NewBaseDbLoader implements ModuleDbLoader {
	/**
	 * Loads a module by id. The module is returned without its portal extra info.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadById(blackboard.persist.Id)
	 */
	public final Module loadById(Id id) throws KeyNotFoundException, PersistenceException {
		return loadById(id, null);
	}

	/**
	 * Loads a module by id inside an existing database transaction. The module is returned without its portal extra
	 * info.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadById(blackboard.persist.Id, java.sql.Connection)
	 */
	public final Module loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException {
		// The loader name "ModuleDbLoader" is the same string that refreshCache filters on and
		// that the persister refreshes by, so these entries are cleared whenever a module is saved
		// or deleted. The key shape (loader name, "loadById", one Id parameter) must stay
		// identical to the keys built in loadAll and loadAllEnabled. Otherwise their pre-filled
		// entries are never found.
		CacheKey ck = new CacheKey("ModuleDbLoader", "loadById");
		ck.addParameter(id);

		Cache cache = _pm.getCache();
		Object value = cache.getValue(ck);
		// A null from the cache counts as a miss, so the query runs.
		if (value != null) {
			return (Module) value;
		}

		SimpleSelectQuery query = new SimpleSelectQuery(ModuleDbMap.MAP);
		query.addWhere("Id", id);
		// This is reached only on a miss. The loaded module is cached under the same key, so the
		// next call for this id skips the database.
		value = super.loadObject(query, con);

		cache.addEntry(new CacheEntry(ck, value));

		return (Module) value;
	}

	/**
	 * Loads a module by id and fills in its portal extra info.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#heavyLoadById(blackboard.persist.Id)
	 */
	public final Module heavyLoadById(Id id) throws KeyNotFoundException, PersistenceException {
		return heavyLoadById(id, null);
	}

	/**
	 * Loads a module by id inside an existing database transaction and fills in its portal extra info.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#heavyLoadById(blackboard.persist.Id, java.sql.Connection)
	 */
	public final Module heavyLoadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException {
		// The extra info is loaded on the same connection as the module.
		return fillInTheRest(loadById(id, con), con);
	}

	/**
	 * This method loads all installed modules in the system.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadAll();
	 */
	public final BbList loadAll() throws KeyNotFoundException, PersistenceException {
		return loadAll((Connection) null);
	}

	/**
	 * This method loads all installed modules in the system, using an existing connection.
	 * 
	 * @param con
	 *            database connection
	 * @return list of objects
	 * @throws KeyNotFoundException
	 * @throws PersistenceException
	 */
	public final BbList loadAll(Connection con) throws KeyNotFoundException, PersistenceException {
		CacheKey ck = new CacheKey("ModuleDbLoader", "loadAll");

		Cache cache = _pm.getCache();
		Object value = cache.getValue(ck);
		if (value != null) {
			return (BbList) value;
		}

		SimpleSelectQuery query = new SimpleSelectQuery(ModuleDbMap.MAP);
		// Only modules marked install available are listed. The order, sort priority then title,
		// is kept in the cached list and seen by every caller that hits the cache.
		query.addWhere("InstallAvailable", new Boolean(true));
		query.addOrderBy("SortPriority", false);
		query.addOrderBy("Title");
		List lst = super.loadList(query, con);

		// An empty result is cached too, so a system with no installed modules does not query
		// again until the cache is refreshed.
		cache.addEntry(new CacheEntry(ck, lst));

		// Each module is also cached under the loadById key, so a later loadById for any listed
		// module is a cache hit.
		for (int i = 0; i < lst.size(); i++) {
			Module m = (Module) lst.get(i);
			CacheKey keyById = new CacheKey("ModuleDbLoader", "loadById");
			keyById.addParameter(m.getId());
			cache.addEntry(new CacheEntry(keyById, m));
		}

		return (BbList) lst;
	}

	/**
	 * This method loads only enabled modules in the system.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadAllEnabled()
	 */
	public final BbList loadAllEnabled() throws KeyNotFoundException, PersistenceException {
		return loadAllEnabled((Connection) null);
	}

	/**
	 * This method loads only enabled modules in the system, using an existing connection.
	 * 
	 * @param con
	 *            database connection
	 * @return list of objects
	 * @throws KeyNotFoundException
	 * @throws PersistenceException
	 */
	public final BbList loadAllEnabled(Connection con) throws KeyNotFoundException, PersistenceException {
		CacheKey ck = new CacheKey("ModuleDbLoader", "loadAllEnabled");

		Cache cache = _pm.getCache();
		Object value = cache.getValue(ck);
		if (value != null) {
			return (BbList) value;
		}

		SimpleSelectQuery query = new SimpleSelectQuery(ModuleDbMap.MAP);
		query.addWhere("InstallAvailable", new Boolean(true));
		// This adds to the loadAll filter: a module must be both install available and enabled.
		query.addWhere("EnabledInd", new Boolean(true));
		query.addOrderBy("SortPriority", false);
		query.addOrderBy("Title");
		List lst = super.loadList(query, con);

		cache.addEntry(new CacheEntry(ck, lst));

		for (int i = 0; i < lst.size(); i++) {
			Module m = (Module) lst.get(i);
			CacheKey keyById = new CacheKey("ModuleDbLoader", "loadById");
			keyById.addParameter(m.getId());
			cache.addEntry(new CacheEntry(keyById, m));
		}

		return (BbList) lst;
	}

	/**
	 * This method loads all enabled, installed modules in the module groups of a given layout.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadAllUserAddableByLayoutId(blackboard.persist.Id)
	 */
	public final BbList loadAllUserAddableByLayoutId(Id layoutId) throws KeyNotFoundException, PersistenceException {
		return loadAllUserAddableByLayoutId(layoutId, null);
	}

	/**
	 * This method loads all enabled, installed modules in the module groups of a given layout, using an existing
	 * connection.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadAllUserAddableByLayoutId(blackboard.persist.Id,
	 *      java.sql.Connection)
	 */
	public final BbList loadAllUserAddableByLayoutId(Id layoutId, Connection con) throws KeyNotFoundException,
			PersistenceException {
		// This is not cached, unlike loadAll, so every call queries the database.
		LoadAllUserAddableByLayoutIdQuery query = new LoadAllUserAddableByLayoutIdQuery(layoutId);
		return (BbList) super.loadList(query, con);
	}

	/**
	 * Heavy loads all module objects in the system.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#heavyLoadAll()
	 */
	public final BbList heavyLoadAll() throws KeyNotFoundException, PersistenceException {
		return heavyLoadAll((Connection) null);
	}

	/**
	 * Heavy loads all module objects in the system, using an existing conncetion.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#heavyLoadAll(java.sql.Connection)
	 */
	public final BbList heavyLoadAll(Connection con) throws KeyNotFoundException, PersistenceException {
		// fillInTheRest builds a new list, so the list cached by loadAll is not replaced by the
		// heavy result.
		return fillInTheRest(loadAll(con), con);
	}

	/**
	 * Loads all the user addable modules for a given layout which have not been added to it yet.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadUnselectedByLayoutId(blackboard.persist.Id)
	 */
	public final BbList loadUnselectedByLayoutId(Id layoutId) throws KeyNotFoundException, PersistenceException {
		return loadUnselectedByLayoutId(layoutId, null);
	}

	/**
	 * Loads all the user addable modules for a given layout which have not been added to it yet, using an existing
	 * connection.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadUnselectedByLayoutId(blackboard.persist.Id,
	 *      java.sql.Connection)
	 */
	public final BbList loadUnselectedByLayoutId(Id layoutId, Connection con) throws KeyNotFoundException,
			PersistenceException {
		LoadUnselectedByLayoutIdQuery query = new LoadUnselectedByLayoutIdQuery(layoutId);
		return (BbList) super.loadList(query, con);
	}

	/**
	 * Loads all the enabled, installed modules which have not been added to a given layout.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadDefaultUnselectedByLayoutId(blackboard.persist.Id)
	 */
	public final BbList loadDefaultUnselectedByLayoutId(Id layoutId) throws KeyNotFoundException, PersistenceException {
		return loadDefaultUnselectedByLayoutId(layoutId, null);
	}

	/**
	 * Loads all the enabled, installed modules which have not been added to a given layout, using an existing
	 * connection.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadDefaultUnselectedByLayoutId(blackboard.persist.Id,
	 *      java.sql.Connection)
	 */
	public final BbList loadDefaultUnselectedByLayoutId(Id layoutId, Connection con) throws KeyNotFoundException,
			PersistenceException {
		LoadDefaultUnselectedByLayoutIdQuery query = new LoadDefaultUnselectedByLayoutIdQuery(layoutId);
		return (BbList) super.loadList(query, con);
	}

	/**
	 * This method resets the cache for the ModuleDbLoader and should be invoked whenever a module is created, modified,
	 * or deleted.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#refreshCache()
	 */
	public void refreshCache() throws PersistenceException {
		// This clears every entry keyed under "ModuleDbLoader", including the per-id entries added
		// by loadAll and loadAllEnabled.
		FilterCacheByLoader filter = new FilterCacheByLoader("ModuleDbLoader");
		_pm.getCache().clear(filter);
	}

	/**
	 * Get the fill name for the cache
	 * 
	 * @return the filename
	 */
	public String getCacheFileName() {
		return "module.db";
	}

	public BbList heavyLoadByModuleType(String mt) throws KeyNotFoundException, PersistenceException {
		return heavyLoadByModuleType(mt, (Connection) null);
	}

	public BbList heavyLoadByModuleType(String mt, Connection con) throws KeyNotFoundException, PersistenceException {
		// The result is neither cached nor ordered. Rows come back in whatever order the database
		// returns.
		SimpleSelectQuery query = new SimpleSelectQuery(ModuleDbMap.MAP);
		query.addWhere("ModuleTypeExtRef", mt);

		return fillInTheRest((BbList) super.loadList(query, con), con);
	}

	/**
	 * Inner class which implements the query to load all the enabled, installed, user addable modules in the module
	 * groups of a given layout which have not been added to that layout yet.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadUnselectedByLayoutId(blackboard.persist.Id,
	 *      java.sql.Connection)
	 */
	public class LoadUnselectedByLayoutIdQuery extends UnmarshallSelectQuery {
		/**
		 * The constructor replaces this value. Passing Id.UNSET_ID makes prepareStatement fail at
		 * assertIsSet.
		 */
		Id _layoutId = Id.UNSET_ID;

		/**
		 * This constructor accepts the Id of the layout for which the unselected modules are loaded.
		 */
		public LoadUnselectedByLayoutIdQuery(Id layoutId) {
			_layoutId = layoutId;
		}

		/**
		 * This unmarshaller instantiats and fills in just a portion of each Module object in the list initially.
		 */
		protected DbUnmarshaller createUnmarshaller() {
			// The alias "m" must match the alias of the module table in the SQL and the one passed
			// to getSelectColumnListSql.
			return new DbBbObjectMapUnmarshaller(ModuleDbMap.MAP, "m");
		}

		/**
		 * Internal method to build the SQL query.
		 */
		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
			// The query joins module to the layout through its module groups, then drops modules
			// already on the layout. The unqualified module_pk1 resolves to mmg.module_pk1, which
			// the join makes equal to m.pk1. DISTINCT makes a module found through several of
			// the layout's groups come back once.
			String strSql = (new StringBuffer())
					.append(" SELECT DISTINCT ").append(ModuleDbMap.MAP.getSelectColumnListSql("m")).append(" ")
					.append(" FROM module_module_group mmg, ")
					.append("    layout_module_group lmg, module m ")
					.append(" WHERE m.pk1 = mmg.module_pk1 AND ")
					.append("    mmg.module_group_pk1 = lmg.module_group_pk1 AND ")
					.append("    lmg.layout_pk1 = ? AND m.enabled_ind='Y' AND m.install_available='Y' AND m.user_addable_ind='Y' AND ")
					.append("    module_pk1 NOT IN ")
					.append("        (SELECT module_pk1 ")
					.append("      FROM module_layout where layout_pk1=?) ")
					.append(" ORDER BY m.sort_priority DESC, m.title ASC ")
					.toString();

			// The id is checked before preparing, so an unset id never reaches the database. A
			// null layoutId throws NullPointerException here.
			_layoutId.assertIsSet();
			PreparedStatement stmt = con.prepareStatement(strSql);
			// Both placeholders take the layout id. The first limits the layout's groups, and the
			// second the modules already on the layout.
			Bb5Util.setId(stmt, 1, _layoutId);
			Bb5Util.setId(stmt, 2, _layoutId);
			return stmt;
		}

	}

	/**
	 * Inner class which implements the query to load all the modules in the system could be added to a given layout.
	 * 
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadAllUserAddableByLayoutId(blackboard.persist.Id,
	 *      java.sql.Connection)
	 */
	public class LoadAllUserAddableByLayoutIdQuery extends UnmarshallSelectQuery {
		Id _layoutId = Id.UNSET_ID;

		/**
		 * This constructor accepts the Id of the layout for which the addable modules are loaded.
		 */
		public LoadAllUserAddableByLayoutIdQuery(Id layoutId) {
			_layoutId = layoutId;
		}

		/**
		 * This unmarshaller instantiats and fills in just a portion of each Module object in the list initially.
		 */
		protected DbUnmarshaller createUnmarshaller() {
			return new DbBbObjectMapUnmarshaller(ModuleDbMap.MAP, "m");
		}

		/**
		 * Internal method to build the SQL query.
		 */
		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
			// DISTINCT applies to the whole row, not just M.PK1. All selected columns come from
			// one module row, so each module appears once even when several of the layout's groups
			// contain it. This query does not check user_addable_ind.
			String strSql = (new StringBuffer())
					.append(" SELECT DISTINCT(M.PK1), ").append(ModuleDbMap.MAP.getSelectColumnListSql("m")).append(" ")
					.append(" FROM module_module_group mmg, ").append("    layout_module_group lmg, module m ")
					.append(" WHERE m.pk1 = mmg.module_pk1 AND ")
					.append("    mmg.module_group_pk1 = lmg.module_group_pk1 AND ")
					.append("    lmg.layout_pk1 = ? ")
					.append(" AND m.install_available='Y' AND m.enabled_ind='Y'  ")
					.append(" ORDER BY m.sort_priority DESC, m.title ASC ")
					.toString();

			_layoutId.assertIsSet();
			PreparedStatement stmt = con.prepareStatement(strSql);
			Bb5Util.setId(stmt, 1, _layoutId);
			return stmt;
		}
	}

	/**
	 * Inner class which implements the query to load all the enabled, installed modules in the system which have not
	 * been added to a given layout.
	 * 
	 * @see blackboard.portal.persist.ModuleDbLoader#loadDefaultUnselectedByLayoutId(blackboard.persist.Id, java.sql.Connection)
	 */
	public class LoadDefaultUnselectedByLayoutIdQuery extends UnmarshallSelectQuery {
		Id _layoutId = Id.UNSET_ID;

		/**
		 * This constructor accepts the Id of the layout for which the unselected modules are loaded.
		 */
		public LoadDefaultUnselectedByLayoutIdQuery(Id layoutId) {
			_layoutId = layoutId;
		}

		/**
		 * This unmarshaller instantiats and fills in just a portion of each Module object in the list initially.
		 */
		protected DbUnmarshaller createUnmarshaller() {
			return new DbBbObjectMapUnmarshaller(ModuleDbMap.MAP, "m");
		}

		/**
		 * Internal method to build the SQL query.
		 */
		protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
			// There is no module group join here. Any enabled, installed module not on the layout
			// qualifies, whatever its groups or user_addable_ind.
			String strSql = (new StringBuffer())
					.append(" SELECT ").append(ModuleDbMap.MAP.getSelectColumnListSql("m")).append(" ")
					.append(" FROM module m ")
					.append(" WHERE m.enabled_ind='Y'  AND m.install_available='Y' AND ")
					.append("    m.pk1 NOT IN ")
					.append("        (SELECT module_pk1 ")
					.append("      FROM module_layout where layout_pk1=?) ")
					.append(" ORDER BY m.sort_priority DESC, m.title ASC ")
					.toString();

			_layoutId.assertIsSet();
			PreparedStatement stmt = con.prepareStatement(strSql);
			Bb5Util.setId(stmt, 1, _layoutId);
			return stmt;
		}
	};

	private Module fillInTheRest(Module module) throws KeyNotFoundException, PersistenceException {
		return fillInTheRest(module, null);
	}

	private Module fillInTheRest(Module module, Connection con) throws KeyNotFoundException, PersistenceException {
		PortalExtraInfo pei = null;

		try {
			// Only KeyNotFoundException is handled. Any other persistence error propagates, and
			// the module is left without extra info.
			pei = PortalExtraInfoDbLoader.Default.getInstance().loadByCompositeId(module.getId(), null, con);
		} catch (KeyNotFoundException e) {
			// It may be there for some modules. Creating a default one for others.
			pei = new PortalExtraInfo();
			pei.setModuleId(module.getId());
			pei.setPortalViewerId(Id.UNSET_ID);
		}
		// The module passed in is changed and returned, not copied.
		module.setPortalExtraInfo(pei);

		return module;
	}

	private BbList fillInTheRest(BbList list) throws KeyNotFoundException, PersistenceException {
		return fillInTheRest(list, null);
	}

	private BbList fillInTheRest(BbList list, Connection con) throws KeyNotFoundException, PersistenceException {
		// Modules keep their order and identity. The input list is left unchanged, and an empty
		// input gives an empty list.
		BbList newList = new BbList();
		Iterator i = list.iterator();

		while (i.hasNext()) {
			newList.add(fillInTheRest((Module) i.next(), con));
		}

		return newList;
	}

}
