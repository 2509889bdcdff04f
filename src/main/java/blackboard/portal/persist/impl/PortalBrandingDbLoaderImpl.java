/*
 * Loads PortalBranding rows through PortalBrandingDbMap.MAP and caches each result under keys
 * tagged "PortalBrandingDbLoader". Each finder builds a key from its method name and argument and
 * returns the cached value on a hit. Otherwise it runs one SimpleSelectQuery and caches what the
 * base loader returns. Virtual host lookups upper-case the host first, so callers' casing doesn't
 * matter. loadAll also seeds the by-id, by-host and default keys for each row, and refreshCache
 * clears entries by the loader tag.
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
import blackboard.portal.data.PortalBranding;
import blackboard.portal.persist.PortalBrandingDbLoader;

import java.sql.Connection;
import java.util.List;

public class PortalBrandingDbLoaderImpl extends NewBaseDbLoader implements
    PortalBrandingDbLoader
{
  public final PortalBranding loadDefault() throws KeyNotFoundException,
    PersistenceException
  {
    return loadDefault((Connection) null);
  }

  public final PortalBranding loadDefault(Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("PortalBrandingDbLoader", "loadDefault");
    // The key parameter is the constant IS_DEFAULT, so there is one default key, which loadAll
    // also writes when it meets a row flagged default.
    ck.addParameter(PortalBranding.IS_DEFAULT);
    Cache cache = this._pm.getCache();

    Object value = cache.getValue(ck);
    if (value != null) {
      return (PortalBranding) value;
    }
    SimpleSelectQuery query = new SimpleSelectQuery(PortalBrandingDbMap.MAP);
    // When several rows are flagged default, ordering by Id gives loadObject the rows in a fixed
    // order, so the pick is the same on every query.
    query.addWhere("DefaultInd", new Boolean("true"));
    query.addOrderBy("Id");
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (PortalBranding) value;
  }

  public final PortalBranding loadByName(String name) throws KeyNotFoundException,
    PersistenceException
  {
    return loadByName(name, (Connection) null);
  }

  public final PortalBranding loadByName(String name, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("PortalBrandingDbLoader", "loadByName");
    ck.addParameter(name);
    Cache cache = this._pm.getCache();

    Object value = cache.getValue(ck);
    if (value != null) {
      return (PortalBranding) value;
    }
    SimpleSelectQuery query = new SimpleSelectQuery(PortalBrandingDbMap.MAP);
    query.addWhere("Name", name);
    query.addOrderBy("Name");
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (PortalBranding) value;
  }

  public final PortalBranding loadByVirtualHost(String vrtHost)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByVirtualHost(vrtHost, (Connection) null);
  }

  public final PortalBranding loadByVirtualHost(String vrtHost, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Upper-casing before both the key and the where clause means "abc" and "ABC" share one cache
    // entry and one query; a null host throws NullPointerException here.
    vrtHost = vrtHost.toUpperCase();
    CacheKey ck = new CacheKey("PortalBrandingDbLoader", "loadByVirtualHost");
    ck.addParameter(vrtHost);
    Cache cache = this._pm.getCache();

    Object value = cache.getValue(ck);
    if (value != null) {
      return (PortalBranding) value;
    }
    SimpleSelectQuery query = new SimpleSelectQuery(PortalBrandingDbMap.MAP);
    query.addWhere("VirtualHost", vrtHost);
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (PortalBranding) value;
  }

  public final PortalBranding safeLoadByVirtualHost(String vrtHost)
    throws KeyNotFoundException, PersistenceException
  {
    return safeLoadByVirtualHost(vrtHost, (Connection) null);
  }

  public final PortalBranding safeLoadByVirtualHost(String vrtHost, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    vrtHost = vrtHost.toUpperCase();
    CacheKey ck = new CacheKey("PortalBrandingDbLoader", "safeLoadByVirtualHost");
    ck.addParameter(vrtHost);
    Cache cache = this._pm.getCache();

    PortalBranding pb = null;
    Object value = cache.getValue(ck);
    if (value != null) {
      return (PortalBranding) value;
    }
    // Fall back to the default branding when no branding matches the host
    try {
      // vrtHost is already upper-cased, so upper-casing it again in loadByVirtualHost leaves it
      // unchanged; that call caches its result under its own key.
      pb = loadByVirtualHost(vrtHost, con);
    }
    catch (KeyNotFoundException knfe) {
      // Only KeyNotFoundException triggers the fallback. Other PersistenceExceptions, and a
      // failure to find a default, reach the caller.
      pb = loadDefault(con);
    }

    return pb;
  }

  public final PortalBranding loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, (Connection) null);
  }

  public final PortalBranding loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Same key shape as the one loadAll writes per row, so either source serves later loadById
    // calls.
    CacheKey ck = new CacheKey("PortalBrandingDbLoader", "loadById");
    ck.addParameter(id);
    Cache cache = this._pm.getCache();

    Object value = cache.getValue(ck);
    if (value != null) {
      return (PortalBranding) value;
    }
    SimpleSelectQuery query = new SimpleSelectQuery(PortalBrandingDbMap.MAP);
    query.addWhere("Id", id);
    value = super.loadObject(query, con);
    cache.addEntry(new CacheEntry(ck, value));
    return (PortalBranding) value;
  }

  public final BbList loadAll() throws KeyNotFoundException, PersistenceException
  {
    return loadAll((Connection) null);
  }

  public final BbList loadAll(Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("PortalBrandingDbLoader", "loadAll");
    Cache cache = this._pm.getCache();

    Object value = cache.getValue(ck);
    if (value != null) {
      return (BbList) value;
    }
    SimpleSelectQuery query = new SimpleSelectQuery(PortalBrandingDbMap.MAP);
    // Rows come ordered by VirtualHost, and the whole list is cached under one key with no
    // parameter.
    query.addOrderBy("VirtualHost");
    List lst = super.loadList(query, con);

    cache.addEntry(new CacheEntry(ck, lst));

    // For example, 4 brandings with 1 flagged default add 4 by-id, 4 by-host and 1 default entry,
    // 9 in all.
    for (int i = 0; i < lst.size(); i++) {
      PortalBranding pb = (PortalBranding) lst.get(i);
      CacheKey keyById = new CacheKey("PortalBrandingDbLoader", "loadById");
      keyById.addParameter(pb.getId());
      cache.addEntry(new CacheEntry(keyById, pb));
      CacheKey keyByVirtualHost = new CacheKey("PortalBrandingDbLoader", "loadByVirtualHost");
      keyByVirtualHost.addParameter(pb.getVirtualHost());
      cache.addEntry(new CacheEntry(keyByVirtualHost, pb));
      if (pb.isDefault()) {
        CacheKey keyIsDefault = new CacheKey("PortalBrandingDbLoader", "loadDefault");
        keyIsDefault.addParameter(PortalBranding.IS_DEFAULT);
        cache.addEntry(new CacheEntry(keyIsDefault, pb));
      }
    }
    return (BbList) lst;
  }

  public void refreshCache() throws PersistenceException {
    // The filter uses the same loader name as the first part of every key above.
    FilterCacheByLoader filter = new FilterCacheByLoader("PortalBrandingDbLoader");
    this._pm.getCache().clear(filter);
  }

  public String getCacheFileName() {
    return "virtual_hosts.db";
  }
}
