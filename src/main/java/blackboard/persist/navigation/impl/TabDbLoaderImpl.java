/*
 * Reads tabs from the tab table through TabDbMap, by Id, by navigation item handle, or all at once
 * ordered by Position. Every result is cached in the persistence manager's cache under a key built
 * from the loader name, the method name and the argument. A hit returns with no query; a miss runs
 * a SimpleSelectQuery and stores the result. loadAll also fills the per-Id entries, so a later
 * loadById for any listed tab is served from the cache. TabDbPersisterImpl asks the manager to
 * refresh this loader by name after each write.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.Tab;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.navigation.TabDbLoader;

import java.sql.Connection;
import java.util.List;

public class TabDbLoaderImpl extends NewBaseDbLoader implements TabDbLoader {

    public Tab loadById(Id id) throws KeyNotFoundException, PersistenceException {
        return loadById(id, null);
    }

    public Tab loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException {
        CacheKey ck = new CacheKey("TabDbLoader", "loadById");
        ck.addParameter(id);
        Cache cache = _pm.getCache();
        Object value = cache.getValue(ck);
        // A null from the cache counts as a miss and falls through to the database.
        if (value != null) {
            return (Tab) value;
        }

        SimpleSelectQuery query = new SimpleSelectQuery(TabDbMap.MAP);
        query.addWhere("Id", id);

        // The result is cached only after loadObject returns, so a failing query leaves the cache
        // unchanged.
        value = super.loadObject(query, con);
        cache.addEntry(new CacheEntry(ck, value));
        return (Tab) value;
    }

    public Tab loadByNavigationItem(String handle) throws KeyNotFoundException, PersistenceException {
        return loadByNavigationItem(handle, null);
    }

    public Tab loadByNavigationItem(String handle, Connection con) throws KeyNotFoundException,
            PersistenceException {
        CacheKey ck = new CacheKey("TabDbLoader", "loadByNavigationItem");
        ck.addParameter(handle);
        Cache cache = _pm.getCache();
        Object value = cache.getValue(ck);
        if (value != null) {
            return (Tab) value;
        }

        SimpleSelectQuery query = new SimpleSelectQuery(TabDbMap.MAP);
        // NavigationItemHandle maps to the internal_handle column in TabDbMap.
        query.addWhere("NavigationItemHandle", handle);

        value = super.loadObject(query, con);
        cache.addEntry(new CacheEntry(ck, value));
        return (Tab) value;
    }

    public BbList loadAll() throws KeyNotFoundException, PersistenceException {
        return loadAll(null);
    }

    public BbList loadAll(Connection con) throws KeyNotFoundException, PersistenceException {
        // No parameter is added, so there is one loadAll entry, and it holds the complete ordered
        // list.
        CacheKey ck = new CacheKey("TabDbLoader", "loadAll");
        Cache cache = _pm.getCache();
        Object value = cache.getValue(ck);
        if (value != null) {
            return (BbList) value;
        }

        SimpleSelectQuery query = new SimpleSelectQuery(TabDbMap.MAP);
        query.addOrderBy("Position");

        List lst = super.loadList(query, con);
        cache.addEntry(new CacheEntry(ck, lst));

        // also cache each tab under its own loadById key

        Tab t;
        for (int i = 0; i < lst.size(); i++) {
            t = (Tab) lst.get(i);
            // This key is built exactly like the one in loadById (same loader name, method name
            // and Id parameter), so it fills the same entry. For example, three tabs produce one
            // list entry plus three loadById entries.
            CacheKey keyById = new CacheKey("TabDbLoader", "loadById");
            keyById.addParameter(t.getId());
            cache.addEntry(new CacheEntry(keyById, t));
        }
        return (BbList) lst;
    }

    public void refreshCache() throws PersistenceException {
        // Clears the loadById, loadByNavigationItem and loadAll entries alike, since all of them
        // are tagged "TabDbLoader".
        FilterCacheByLoader filter = new FilterCacheByLoader("TabDbLoader");
        _pm.getCache().clear(filter);
    }

    public String getCacheFileName() {
        return "tab.db";
    }
}
