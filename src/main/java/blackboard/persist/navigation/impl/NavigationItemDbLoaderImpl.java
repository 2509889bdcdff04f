/*
 * Loads navigation items through NavigationItemDbMap with the same read-through caching the
 * application loader uses. Each key is built from the loader name, the method name and the
 * argument; a null from the cache is a miss, and a queried result is stored afterwards. Lookups by
 * id, internal handle, application plus component type, family and component type are cached.
 * loadAll always queries and caches nothing. Lists are ordered by Position or Label, and
 * refreshCache clears every entry under "NavigationItemDbLoader".
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.NavigationItem;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.navigation.NavigationItemDbLoader;

import java.sql.Connection;

public class NavigationItemDbLoaderImpl extends NewBaseDbLoader implements NavigationItemDbLoader
{
  @Override
  public NavigationItem loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  @Override
  public NavigationItem loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // No method here seeds this key, so an id is cached only after its own lookup.
    CacheKey ck = new CacheKey("NavigationItemDbLoader", "loadById");
    ck.addParameter(id);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
      return (NavigationItem) value;
    SimpleSelectQuery query = new SimpleSelectQuery(NavigationItemDbMap.MAP);
    query.addWhere("Id", id);
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (NavigationItem) value;
  }

  @Override
  public NavigationItem loadByInternalHandle(String handle) throws KeyNotFoundException, PersistenceException
  {
    return loadByInternalHandle(handle, null);
  }

  @Override
  public NavigationItem loadByInternalHandle(String handle, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("NavigationItemDbLoader", "loadByInternalHandle");
    ck.addParameter(handle);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
      return (NavigationItem) value;
    SimpleSelectQuery query = new SimpleSelectQuery(NavigationItemDbMap.MAP);
    // "InternalHandle" is the mapping name for the internal_handle column.
    query.addWhere("InternalHandle", handle);
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (NavigationItem) value;
  }

  @Override
  public NavigationItem loadByApplicationAndComponentType(String application, NavigationItem.ComponentType ct) 
      throws KeyNotFoundException, PersistenceException
  {
    return loadByApplicationAndComponentType(application, ct, null);
  }

  @Override
  public NavigationItem loadByApplicationAndComponentType(String application, NavigationItem.ComponentType ct, Connection con) 
      throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("NavigationItemDbLoader", "loadByApplicationAndComponentType");
    // Both arguments are folded into one parameter string; for example, application "tools" with a
    // type whose toFieldName() returns "X" gives "tools_X". A null ct throws NullPointerException
    // here, before any cache or database access.
    ck.addParameter(application + "_" + ct.toFieldName());
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
      return (NavigationItem) value;
    SimpleSelectQuery query = new SimpleSelectQuery(NavigationItemDbMap.MAP);
    query.addWhere("Application", application);
    // ct is passed as the enum constant, which NavigationItemDbMap binds to its stored string.
    query.addWhere("ComponentType", ct);
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (NavigationItem) value;
  }

  @Override
  public BbList loadByFamily(String family) throws KeyNotFoundException, PersistenceException
  {
    return loadByFamily(family, null);
  }

  @Override
  public BbList loadByFamily(String family, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // One entry holds the whole list for each family.
    CacheKey ck = new CacheKey("NavigationItemDbLoader", "loadByFamily");
    ck.addParameter(family);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
      return (BbList) value;
    SimpleSelectQuery query = new SimpleSelectQuery(NavigationItemDbMap.MAP);
    query.addWhere("Family", family);
    // Family members come back in Position order.
    query.addOrderBy("Position");
    value = super.loadList(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (BbList) value;
  }

  @Override
  public BbList loadByComponentType(NavigationItem.ComponentType ct) throws KeyNotFoundException, PersistenceException
  {
    return loadByComponentType(ct, null);
  }

  @Override
  public BbList loadByComponentType(NavigationItem.ComponentType ct, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("NavigationItemDbLoader", "loadByComponentType");
    // Here the key parameter is the enum constant itself, not its field name as in
    // loadByApplicationAndComponentType.
    ck.addParameter(ct);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
      return (BbList) value;
    SimpleSelectQuery query = new SimpleSelectQuery(NavigationItemDbMap.MAP);
    query.addWhere("ComponentType", ct);
    // Ordered by Label, unlike the family lookup, which uses Position.
    query.addOrderBy("Label");
    value = super.loadList(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (BbList) value;
  }

  @Override
  public BbList loadAll() throws KeyNotFoundException, PersistenceException
  {
    return loadAll(null);
  }

  @Override
  public BbList loadAll(Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Never served from the cache, so each call runs a full select.
    SimpleSelectQuery query = new SimpleSelectQuery(NavigationItemDbMap.MAP);
    query.addOrderBy("Position");
    return (BbList) super.loadList(query, con);
  }

  @Override
  public void refreshCache() throws PersistenceException
  {
    // Uses the same loader name as every key above, so all cached single items and lists are
    // dropped.
    FilterCacheByLoader filter = new FilterCacheByLoader("NavigationItemDbLoader");
    _pm.getCache().clear(filter);
  }

  @Override
  public String getCacheFileName()
  {
    return "navigation_item.db";
  }
}
