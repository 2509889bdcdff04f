/*
 * Loads navigation application records through NavigationApplicationDbMap, using a read-through
 * cache held by the persistence manager. Each lookup builds a CacheKey from the loader name
 * "NavigationApplicationDbLoader", the method name and its argument. A cache hit is returned at
 * once; otherwise a select runs and its result is stored under that key. loadAll also seeds the
 * per-id and per-application keys, so later single lookups for any row it loaded hit the cache.
 * refreshCache drops every entry filed under the loader name.
 */
package blackboard.persist.navigation.impl;

import blackboard.base.BbList;
import blackboard.data.navigation.NavigationApplication;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.navigation.NavigationApplicationDbLoader;

import java.sql.Connection;
import java.util.List;

public class NavigationApplicationDbLoaderImpl extends NewBaseDbLoader implements NavigationApplicationDbLoader
{
  @Override
  public NavigationApplication loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    // Delegates with a null connection; the two-argument form does all caching and querying.
    return loadById(id, null);
  }

  @Override
  public NavigationApplication loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // This name pair must stay identical to the one loadAll builds for its per-id entries, or
    // seeded entries would never be found.
    CacheKey ck = new CacheKey("NavigationApplicationDbLoader", "loadById");
    ck.addParameter(id);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    // A null from the cache counts as a miss, so the database is queried.
    if(value != null)
      return (NavigationApplication) value;
    SimpleSelectQuery query = new SimpleSelectQuery(NavigationApplicationDbMap.MAP);
    // "Id" is the property name registered in NavigationApplicationDbMap, not the pk1 column.
    query.addWhere("Id", id);
    value = super.loadObject(query, con);
    // Stored only after the query returns; an exception from loadObject skips caching.
    cache.addEntry(new CacheEntry(ck, value));
    return (NavigationApplication) value;
  }

  @Override
  public NavigationApplication loadByApplication(String application) throws KeyNotFoundException, PersistenceException
  {
    return loadByApplication(application, null);
  }

  @Override
  public NavigationApplication loadByApplication(String application, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("NavigationApplicationDbLoader", "loadByApplication");
    ck.addParameter(application);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
      return (NavigationApplication) value;
    SimpleSelectQuery query = new SimpleSelectQuery(NavigationApplicationDbMap.MAP);
    // "Application" must match a mapping name; the key built above mirrors the one loadAll seeds
    // for each row.
    query.addWhere("Application", application);
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (NavigationApplication) value;
  }

  @Override
  public BbList loadAll() throws KeyNotFoundException, PersistenceException
  {
    return loadAll(null);
  }

  @Override
  public BbList loadAll(Connection con) throws KeyNotFoundException, PersistenceException
  {
    // No parameter is added, so one shared entry holds the whole list.
    CacheKey ck = new CacheKey("NavigationApplicationDbLoader", "loadAll");
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
      return (BbList) value;
    SimpleSelectQuery query = new SimpleSelectQuery(NavigationApplicationDbMap.MAP);
    query.addOrderBy("Label");
    List lst = super.loadList(query, con);
    // The list is cached under its own key before the loop adds the single-row keys.
    cache.addEntry(new CacheEntry(ck, lst));
    // For example, three loaded applications add three loadById and three loadByApplication
    // entries, six besides the list entry.
    for(int i = 0; i < lst.size(); i++)
    {
      NavigationApplication na = (NavigationApplication)lst.get(i);
      CacheKey keyById = new CacheKey("NavigationApplicationDbLoader", "loadById");
      keyById.addParameter(na.getId());
      cache.addEntry(new CacheEntry(keyById, na));
      CacheKey keyByApplication = new CacheKey("NavigationApplicationDbLoader", "loadByApplication");
      keyByApplication.addParameter(na.getApplication());
      cache.addEntry(new CacheEntry(keyByApplication, na));
    }
    // The cast assumes loadList produced a BbList; otherwise ClassCastException is thrown here
    // after the list was already cached.
    return (BbList)lst;
  }

  @Override
  public void refreshCache() throws PersistenceException
  {
    // Uses the same loader name as every CacheKey above, so single-row and list entries are
    // cleared together.
    FilterCacheByLoader filter = new FilterCacheByLoader("NavigationApplicationDbLoader");
    _pm.getCache().clear(filter);
  }

  @Override
  public String getCacheFileName()
  {
    return "application.db";
  }
}
