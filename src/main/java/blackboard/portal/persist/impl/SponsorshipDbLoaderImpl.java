/*
 * Loads Sponsorship rows through SponsorshipDbMap.MAP by id, by tab or by area, and keeps each
 * answer in the persistence manager's cache. Each lookup builds a CacheKey from the loader name
 * "SponsorshipDbLoader", its own method name and its argument. It returns a cached value when one
 * is found, and otherwise queries the database and stores the result. refreshCache clears entries
 * by that same loader name, and SponsorshipDbPersisterImpl requests a refresh under that name
 * after each save.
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
import blackboard.portal.data.Sponsorship;
import blackboard.portal.persist.SponsorshipDbLoader;

import java.sql.Connection;

public class SponsorshipDbLoaderImpl extends NewBaseDbLoader
  implements SponsorshipDbLoader
{
  public Sponsorship loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  public Sponsorship loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The key combines the loader name, this method's name and the id, and refreshCache filters on
    // the loader name.
    CacheKey ck = new CacheKey("SponsorshipDbLoader", "loadById");
    ck.addParameter(id);
    Cache cache = this._pm.getCache();
    Object value = cache.getValue(ck);
    // A null from the cache counts as a miss, so the query runs and its result is stored.
    if (value != null) {
      return (Sponsorship)value;
    }
    SimpleSelectQuery query = new SimpleSelectQuery(SponsorshipDbMap.MAP);
    query.addWhere("Id", id);
    value = super.loadObject(query, con);
    // Stores the loaded object under the key just built, so the cache check above finds it on
    // later calls with the same id.
    cache.addEntry(new CacheEntry(ck, value));
    return (Sponsorship)value;
  }

  public BbList loadByTabId(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByTabId(id, null);
  }

  public BbList loadByTabId(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("SponsorshipDbLoader", "loadByTabId");
    ck.addParameter(id);
    Cache cache = this._pm.getCache();
    Object value = cache.getValue(ck);
    if (value != null) {
      return (BbList)value;
    }
    SimpleSelectQuery query = new SimpleSelectQuery(SponsorshipDbMap.MAP);
    query.addWhere("TabId", id);
    // The list is sorted by Position before it is cached, so a cached hit returns it in the same
    // order.
    query.addOrderBy("Position");
    value = super.loadList(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (BbList)value;
  }

  public BbList loadByArea(String area)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByArea(area, null);
  }

  public BbList loadByArea(String area, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("SponsorshipDbLoader", "loadByArea");
    ck.addParameter(area);
    Cache cache = this._pm.getCache();
    Object value = cache.getValue(ck);
    if (value != null) {
      return (BbList)value;
    }
    SimpleSelectQuery query = new SimpleSelectQuery(SponsorshipDbMap.MAP);
    // The area string serves as both the filter and the key parameter, so each distinct area value
    // is looked up under its own key.
    query.addWhere("Area", area);
    query.addOrderBy("Position");
    value = super.loadList(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (BbList)value;
  }

  public void refreshCache()
    throws PersistenceException
  {
    // Uses the same loader name as every CacheKey built above.
    FilterCacheByLoader filter = new FilterCacheByLoader("SponsorshipDbLoader");
    this._pm.getCache().clear(filter);
  }

  /**
   * Returns a fixed file name, which nothing in this class reads.
   */
  public String getCacheFileName() {
    return "sponsorships.db";
  }
}
