/*
 * Reads palette items from the palette_item table through PaletteItemDbMap and keeps every result
 * in the persistence manager's shared cache. Each lookup builds a cache key from the loader name,
 * the method name and its argument. On a hit it returns the cached value. On a miss it runs a
 * select query and stores the result under that key. refreshCache drops all entries tagged with
 * this loader's name, and PaletteItemDbPersisterImpl asks the manager to refresh the loader by
 * that same name after each write.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.PaletteItem;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.impl.SimpleSelectQuery;

public class PaletteItemDbLoaderImpl extends blackboard.persist.impl.NewBaseDbLoader implements blackboard.persist.navigation.PaletteItemDbLoader{
 public blackboard.data.navigation.PaletteItem loadById(blackboard.persist.Id id)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        return loadById(id, null);
 }
 public blackboard.data.navigation.PaletteItem loadById(blackboard.persist.Id id, java.sql.Connection con)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        // The loader name must match the one given to the filter in refreshCache, so that a
        // refresh reaches these entries.
        CacheKey ck = new CacheKey("PaletteItemDbLoader", "loadById");
        ck.addParameter(id);
        Cache cache = _pm.getCache();
        Object value = cache.getValue(ck);
        // A null from the cache counts as a miss and falls through to the database.
        if(value != null){
            return (PaletteItem)value;
        }
        SimpleSelectQuery query = new SimpleSelectQuery(PaletteItemDbMap.MAP);
        query.addWhere("Id", id);

        // The result is cached only after loadObject returns, so a failing query leaves the cache
        // unchanged.
        value = super.loadObject(query, con);
        cache.addEntry(new CacheEntry(ck, value));
        return (PaletteItem)value;
 }
 public blackboard.base.BbList loadByPaletteFamily(String family)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        return loadByPaletteFamily(family, null);
 }
 public blackboard.base.BbList loadByPaletteFamily(String family, java.sql.Connection con)throws blackboard.persist.KeyNotFoundException, blackboard.persist.PersistenceException {
        // Each family gets its own entry, because the family string is the key's only parameter.
        CacheKey ck = new CacheKey("PaletteItemDbLoader", "loadByPaletteFamily");
        ck.addParameter(family);
        Cache cache = _pm.getCache();
        Object value = cache.getValue(ck);
        if(value != null){
            return (BbList)value;
        }
        SimpleSelectQuery query = new SimpleSelectQuery(PaletteItemDbMap.MAP);
        query.addWhere("PaletteFamily", family);
        // The list is sorted by Position before it is cached, so every cache hit returns the items
        // in that same order.
        query.addOrderBy("Position");

        value = super.loadList(query, con);
        cache.addEntry(new CacheEntry(ck, value));
        return (BbList)value;
 }
 public void refreshCache( )throws blackboard.persist.PersistenceException {
         FilterCacheByLoader filter = new FilterCacheByLoader("PaletteItemDbLoader");
         _pm.getCache().clear(filter);
 }
 public String getCacheFileName( ) {
     return "palette_item.db";
 }

}
