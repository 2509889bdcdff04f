/*
 * Loads ModuleType rows from the module_type table and keeps results in the persistence manager's
 * cache, under keys tagged "ModuleTypeDbLoader". Each lookup first checks the cache with a key
 * built from the method name and argument. It queries through ModuleTypeDbMap.MAP only on a miss,
 * then stores the result. loadAll also seeds the loadById and loadByExtRef keys for every row it
 * returns, so later single lookups can be served from the cache. refreshCache clears entries by
 * the same loader tag.
 */
package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.ModuleType;
import blackboard.portal.persist.ModuleTypeDbLoader;

import java.sql.Connection;
import java.util.List;

public class ModuleTypeDbLoaderImpl extends NewBaseDbLoader implements
    ModuleTypeDbLoader
{
  public final ModuleType loadByExtRef(String extRef)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByExtRef(extRef, (Connection) null);
  }

  public final ModuleType loadByExtRef(String extRef, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The key combines loader name, method name and extRef, so it matches the key loadAll writes
    // for the same type.
    CacheKey ck = new CacheKey("ModuleTypeDbLoader", "loadByExtRef");
    ck.addParameter(extRef);
    Cache cache = this._pm.getCache();

    Object value = cache.getValue(ck);
    if (value != null)
    {
      return (ModuleType) value;
    }

    SimpleSelectQuery query = new SimpleSelectQuery(ModuleTypeDbMap.MAP);
    query.addWhere("ExtRef", extRef);
    // If loadObject throws, the exception leaves before addEntry runs, so nothing is cached for
    // this extRef.
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));

    return (ModuleType) value;
  }

  public final ModuleType loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, (Connection) null);
  }

  public final ModuleType loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Same key shape as the one loadAll writes per row, so either source serves later loadById
    // calls.
    CacheKey ck = new CacheKey("ModuleTypeDbLoader", "loadById");
    ck.addParameter(id);
    Cache cache = this._pm.getCache();

    Object value = cache.getValue(ck);
    if (value != null)
    {
      return (ModuleType) value;
    }

    SimpleSelectQuery query = new SimpleSelectQuery(ModuleTypeDbMap.MAP);
    query.addWhere("Id", id);
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));

    return (ModuleType) value;
  }

  public final BbList loadAll()
    throws KeyNotFoundException, PersistenceException
  {
    return loadAll((Connection) null);
  }

  public final BbList loadAll(Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("ModuleTypeDbLoader", "loadAll");
    Cache cache = this._pm.getCache();

    Object value = cache.getValue(ck);
    if (value != null)
    {
      return (BbList) value;
    }

    SimpleSelectQuery query = new SimpleSelectQuery(ModuleTypeDbMap.MAP);
    // Ordered by Title, so the cached list keeps that order for every later caller.
    query.addOrderBy("Title");
    List lst = super.loadList(query, con);

    cache.addEntry(new CacheEntry(ck, lst));

    // Seeding per-row keys means a list of 3 types adds 6 more cache entries: one loadById key and
    // one loadByExtRef key for each row.
    for (int i = 0; i < lst.size(); i++)
    {
      ModuleType mt = (ModuleType) lst.get(i);
      CacheKey keyById = new CacheKey("ModuleTypeDbLoader", "loadById");
      keyById.addParameter(mt.getId());
      cache.addEntry(new CacheEntry(keyById, mt));
      CacheKey keyByExtRef = new CacheKey("ModuleTypeDbLoader", "loadByExtRef");
      keyByExtRef.addParameter(mt.getExtRef());
      cache.addEntry(new CacheEntry(keyByExtRef, mt));
    }
    return (BbList) lst;
  }

  public void refreshCache() throws PersistenceException {
    // The filter is built from the same loader name used as the first part of every key above.
    FilterCacheByLoader filter = new FilterCacheByLoader("ModuleTypeDbLoader");
    this._pm.getCache().clear(filter);
  }

  public String getCacheFileName() {
    return "module_type.db";
  }
}
