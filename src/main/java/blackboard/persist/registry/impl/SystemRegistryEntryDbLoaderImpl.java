/*
 * Loads SystemRegistryEntry objects from the system_registry table via
 * SystemRegistryEntryDbMap.MAP. loadByKey does not query per key. It takes the whole table as a
 * Registry from loadRegistry and picks the entry from that. loadRegistry keeps the Registry in the
 * persistence manager's cache under one fixed CacheKey. refreshCache clears cache entries filtered
 * by the loader name "SystemRegistryEntryDbLoader", the same name the persister passes to
 * refreshLoader after each write. loadById skips the cache and queries each time.
 */
package blackboard.persist.registry.impl;

import blackboard.base.BbList;
import blackboard.data.registry.Registry;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;

import java.sql.Connection;

public class SystemRegistryEntryDbLoaderImpl
    extends NewBaseDbLoader
    implements SystemRegistryEntryDbLoader
{
    public final SystemRegistryEntry loadById(Id id)
        throws KeyNotFoundException, PersistenceException
    {
        return loadById(id, null);
    }

    public final SystemRegistryEntry loadById(Id id, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        SimpleSelectQuery query = new SimpleSelectQuery(SystemRegistryEntryDbMap.MAP);
        query.addWhere("Id", id);

        // con is passed through as given, null included, so connection handling is left to
        // loadObject.
        return (SystemRegistryEntry)super.loadObject(query, con);
    }

    public final SystemRegistryEntry loadByKey(String strKey)
        throws KeyNotFoundException, PersistenceException
    {
        return loadByKey(strKey, null);
    }

    public final SystemRegistryEntry loadByKey(String strKey, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        // The first call fills the cache; later calls are served from it until it is cleared.
        Registry sysReg = loadRegistry(con);
        SystemRegistryEntry value = (SystemRegistryEntry)sysReg.getEntry(strKey);

        // A key absent from the registry yields null here, which becomes a KeyNotFoundException
        // naming the key; for example, key "x" gives "System Registry Entry not found for key: x".
        if (value != null) {
            return value;
        }

        throw new KeyNotFoundException(new StringBuffer().append("System Registry Entry not found for key: ").append(strKey).toString());
    }

    public final Registry loadRegistry()
        throws KeyNotFoundException, PersistenceException
    {
        return loadRegistry(null);
    }

    /**
     * This caches the system registry
     *
     */
    public final Registry loadRegistry(Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        // Fixed key for the single cached Registry; its first part is the same loader name that
        // refreshCache filters on.
        CacheKey ck = new CacheKey("SystemRegistryEntryDbLoader", "loadRegistry");

        Cache cache = _pm.getCache();

        Object value = cache.getValue(ck);

        // A cached Registry is returned without touching con or the database.
        if (value != null)
            return (Registry)value;

        SimpleSelectQuery query = new SimpleSelectQuery(SystemRegistryEntryDbMap.MAP);

        // Create a blackboard.data.registry.Registry populated with
        // the return SystemRegistryEntries
        value = new Registry((BbList) super.loadList(query, con));

        // The new Registry is cached under ck, so later calls reuse this same instance.
        CacheEntry entry = new CacheEntry(ck, value);
        cache.addEntry(entry);
        return (Registry)value;
    }

    public void refreshCache()
        throws PersistenceException
    {
        FilterCacheByLoader filter = new FilterCacheByLoader("SystemRegistryEntryDbLoader");

        _pm.getCache().clear(filter);
    }

    public String getCacheFileName()
    {
        return "system_registry.db";
    }
}
