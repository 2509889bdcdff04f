/*
 * Reads the rows that link a tab to a portal role, either one row by its own Id or every row for
 * one tab. Results are cached in the persistence manager's cache under keys built from the loader
 * name, the method name and the argument. A hit skips the query; a miss runs a SimpleSelectQuery
 * over TabInstitutionRoleDbMap and stores the result. refreshCache clears every entry tagged with
 * this loader's name. Both loadById overloads are final.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.TabInstitutionRole;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.impl.SimpleSelectQuery;

public class TabInstitutionRoleDbLoaderImpl extends blackboard.persist.impl.NewBaseDbLoader implements blackboard.persist.navigation.TabInstitutionRoleDbLoader{
 public final blackboard.data.navigation.TabInstitutionRole loadById(blackboard.persist.Id id)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        return loadById(id, null);
 }
 public final blackboard.data.navigation.TabInstitutionRole loadById(blackboard.persist.Id id, java.sql.Connection con)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        CacheKey ck = new CacheKey("TabInstitutionRoleDbLoader", "loadById");
        ck.addParameter(id);
        Cache cache = _pm.getCache();
        Object value = cache.getValue(ck);
        // A null from the cache counts as a miss and falls through to the database.
        if(value != null){
            return (TabInstitutionRole)value;
        }
        SimpleSelectQuery query = new SimpleSelectQuery(TabInstitutionRoleDbMap.MAP);
        query.addWhere("Id", id);

        // The result is cached only after loadObject returns, so a failing query leaves the cache
        // unchanged.
        value = super.loadObject(query, con);
        cache.addEntry(new CacheEntry(ck, value));
        return (TabInstitutionRole)value;
 }
 public blackboard.base.BbList loadByTabId(blackboard.persist.Id id)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        return loadByTabId(id, null);
 }
 public blackboard.base.BbList loadByTabId(blackboard.persist.Id id, java.sql.Connection con)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        CacheKey ck = new CacheKey("TabInstitutionRoleDbLoader", "loadByTabId");
        // Each tab Id gets its own list entry.
        ck.addParameter(id);
        Cache cache = _pm.getCache();
        Object value = cache.getValue(ck);
        if(value != null){
            return (BbList)value;
        }
        SimpleSelectQuery query = new SimpleSelectQuery(TabInstitutionRoleDbMap.MAP);
        // TabId maps to the tab_pk1 column. No order-by is added, so the database decides the row
        // order.
        query.addWhere("TabId", id);

        value = super.loadList(query, con);
        cache.addEntry(new CacheEntry(ck, value));
        return (BbList)value;
 }
 public void refreshCache( )throws blackboard.persist.PersistenceException {
         // Clears both the loadById and the loadByTabId entries, since both are tagged
         // "TabInstitutionRoleDbLoader".
         FilterCacheByLoader filter = new FilterCacheByLoader("TabInstitutionRoleDbLoader");
         _pm.getCache().clear(filter);
 }
 public String getCacheFileName( ) {
     return "tab_institution_role.db";
 }

}
