/*
 * Loads admin system registry entries from the administration database, either one row by Id or
 * the whole table as a Registry kept in the persistence manager's cache. Each overload without a
 * connection borrows an administration connection, delegates to its connection-taking form and
 * releases the connection in a finally block. Key lookups go through loadRegistry, so after the
 * first load they are answered from the cached Registry. That lasts until refreshCache clears the
 * cache entries filtered by this loader's name.
 */
package blackboard.persist.registry.impl;

import blackboard.base.BbList;
import blackboard.data.registry.AdminSystemRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.AdminSystemRegistryEntryDbLoader;

import java.sql.Connection;

/**
 * The admin system registry loader implementation.
 *
 */
public class AdminSystemRegistryEntryDbLoaderImpl extends NewBaseDbLoader implements AdminSystemRegistryEntryDbLoader
{
  public final AdminSystemRegistryEntry loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // Declared outside the try so the finally block can hand the connection back whether the
    // delegate returns or throws.
    Connection con = null;
    try
    {
      con = ConnectionManager.getAdministrationConnection();
      return loadById(id, con);
    } catch(ConnectionNotAvailableException cna) {
      // Wrapping keeps the declared exceptions to KeyNotFoundException and PersistenceException.
      throw new PersistenceException(cna);
    } finally {
      ConnectionManager.releaseAdministrationConnection(con);
    }
  }

  public final AdminSystemRegistryEntry loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Queries the table by primary key directly rather than going through the cached Registry, so
    // a row changed since the Registry was cached is read as stored.
    SimpleSelectQuery query = new SimpleSelectQuery(AdminSystemRegistryEntryDbMap.MAP);
    query.addWhere("Id", id);
    return (AdminSystemRegistryEntry)super.loadObject(query, con);
  }

  public final AdminSystemRegistryEntry loadByKey(String strKey)
    throws KeyNotFoundException, PersistenceException
  {
    Connection con = null;
    try
    {
      con = ConnectionManager.getAdministrationConnection();
      return loadByKey(strKey, con);
    } catch(ConnectionNotAvailableException cna) {
      throw new PersistenceException(cna);
    } finally {
      ConnectionManager.releaseAdministrationConnection(con);
    }
  }

  public final AdminSystemRegistryEntry loadByKey(String strKey, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Fetches the whole registry, from cache when present, and looks the key up in memory instead
    // of querying by key.
    Registry sysReg = loadRegistry(con);
    Object value = sysReg.getEntry(strKey);

    // A null from getEntry is reported as KeyNotFoundException, so this method never returns null.
    if (value != null)
    {
      return (AdminSystemRegistryEntry) value;
    }
    else
    {
      String msg = "System Registry Entry not found for key: " + strKey;
      throw new KeyNotFoundException(msg);
    }

  }

  public final Registry loadRegistry()
    throws KeyNotFoundException, PersistenceException
  {
    Connection con = null;
    try
    {
      con = ConnectionManager.getAdministrationConnection();
      return loadRegistry(con);
    } catch(ConnectionNotAvailableException cna) {
      throw new PersistenceException(cna);
    } finally {
      ConnectionManager.releaseAdministrationConnection(con);
    }
  }

  public final Registry loadRegistry(Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // One fixed key, so a single cached Registry is shared by every caller; its first component is
    // the same loader name that refreshCache filters on.
    final CacheKey cacheKey = new CacheKey("AdminSystemRegistryEntryDbLoader", "loadRegistry");
    final Cache cache = _pm.getCache();

    Object value = cache.getValue(cacheKey);

    // On a cache hit the method returns without using con.
    if (value != null)
      return (Registry) value;

    SimpleSelectQuery query = new SimpleSelectQuery(AdminSystemRegistryEntryDbMap.MAP);
    // On a cache miss every row of the table is selected, with no where clause, and the list is
    // wrapped in a Registry before it is cached.
    value = new Registry((BbList)super.loadList(query, con));
    cache.addEntry(new CacheEntry(cacheKey, value));
    return (Registry) value;
  }

  /**
   * Remove all AdminSystemRegistryEntry data from the cache.
   */
  public void refreshCache()
    throws PersistenceException
  {
    final FilterCacheByLoader filter = new FilterCacheByLoader("AdminSystemRegistryEntryDbLoader");
    _pm.getCache().clear(filter);
  }

  /**
   * Get the name of the cache file.
   *
   * @return Name of the cache file name.
   */
  public String getCacheFileName() {
    return "admin_system_registry.db";
  }

}
