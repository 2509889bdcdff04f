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
import blackboard.portal.data.BrandAssociation;
import blackboard.portal.persist.BrandAssociationDbLoader;

import java.sql.Connection;
import java.util.List;

/**
 * The load-layer implementation for a BrandAssociation object.
 */
public class BrandAssociationDbLoaderImpl extends NewBaseDbLoader implements BrandAssociationDbLoader
{
  //
  // Loads the BrandAssociation for the given virtual host id, using the cache when possible.
  //
  public BrandAssociation loadByVirtualHost(Id vrtHost) throws KeyNotFoundException, PersistenceException
  {
    return loadByVirtualHost(vrtHost, null);
  }

  /**
   * The cache key is the loader name, the method name, then the virtual host id. loadAll writes
   * this same key, so the two must stay spelled alike.
   */
  public BrandAssociation loadByVirtualHost(Id vrtHost, Connection con) throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey("BrandAssociationDbLoader","loadByVirtualHost");
    ck.addParameter(vrtHost);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);

    // A hit returns the cached object. A miss queries the database, and the result is not added to
    // the cache here. Only loadAll fills this key.
    if (value != null)
      return (BrandAssociation) value;

    SimpleSelectQuery query = new SimpleSelectQuery(BrandAssociationDbMap.MAP);
    query.addWhere("PortalBranding",vrtHost);

    value = super.loadObject(query,con);    

    return (BrandAssociation) value;
  }

  //
  // Loads the BrandAssociation corresponding to the given Id, using the cache when possible.
  // @param id The Id of the record to load
  // @return A BrandAssociation object corresponding to the given Id.
  //
  public BrandAssociation loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  public BrandAssociation loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // This key matches the per-row "loadById" entry written by loadAll. On a miss the loaded
    // object is not cached here.
    CacheKey ck = new CacheKey("BrandAssociationDbLoader","loadById");
    ck.addParameter(id);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);

    if (value != null)
      return (BrandAssociation) value;

    SimpleSelectQuery query = new SimpleSelectQuery(BrandAssociationDbMap.MAP);
    query.addWhere("Id",id);

    value = super.loadObject(query,con);    

    return (BrandAssociation) value;
  }

  //
  // Loads the BrandAssociation for the given role id, using the cache when possible.
  //
  public BrandAssociation loadByRoleId(Id userRoleId) throws KeyNotFoundException, PersistenceException
  {
    return loadByRoleId(userRoleId, null);
  }

  public BrandAssociation loadByRoleId(Id userRoleId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // This key matches the per-row "loadByRoleId" entry written by loadAll. On a miss the loaded
    // object is not cached here.
    CacheKey ck = new CacheKey("BrandAssociationDbLoader","loadByRoleId");
    ck.addParameter(userRoleId);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);

    if (value != null)
      return (BrandAssociation) value;

    SimpleSelectQuery query = new SimpleSelectQuery(BrandAssociationDbMap.MAP);
    query.addWhere("PortalRole",userRoleId);
    
    value = super.loadObject(query,con);    

    return (BrandAssociation) value;
  }


  /**
   * Loads a BrandAssociation by the hostname and the role ID. The role ID may be 
   * null if no role ID is provided.
   * 
   * @param hostName - the hostname of the request
   * @param userRoleId - the id of the current user's role (or null if none is available)
   * @return a BrandAssociation matching the given parameters
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BrandAssociation loadByHostAndRoleId(String hostName, Id userRoleId) 
    throws KeyNotFoundException, PersistenceException
  {
    return loadByHostAndRoleId(hostName, userRoleId, null);
  }
  
  public BrandAssociation loadByHostAndRoleId(String hostName, Id userRoleId, Connection con) 
    throws KeyNotFoundException, PersistenceException
  {
    // The key parameter is the host name, plus "_userRole_" and the role's external string when a
    // role is given. For example, host "portal" with a role whose external string is "R" gives
    // "portal_userRole_R". loadAll builds the same string, so both formats must match.
    CacheKey ck = new CacheKey("BrandAssociationDbLoader","loadByHostAndRoleId");
    String keyParam = hostName;
    // Without a role the key is the bare host name. loadAll never writes that key, so host-only
    // lookups always go to the database.
    if(userRoleId != null)
    {
      keyParam = keyParam + "_userRole_" + userRoleId.toExternalString();
    }
    ck.addParameter(keyParam);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);

    if (value != null)
      return (BrandAssociation) value;

    SimpleSelectQuery query = new SimpleSelectQuery(BrandAssociationDbMap.MAP);
    // With no role the query filters on hostname alone, so any role's row for that host can match.
    if(userRoleId != null)
    {
      query.addWhere("PortalRole",userRoleId);
    }
    query.addWhere("Hostname", hostName);
    
    value = super.loadObject(query,con);    

    return (BrandAssociation) value;
  }

  //
  // Loads all BrandAssociations and caches them under every lookup key.
  //
  public BbList loadAll()  throws KeyNotFoundException, PersistenceException
  {
    return loadAll(null);
  }

  public BbList loadAll(Connection con)  throws KeyNotFoundException, PersistenceException
  {
    // This list entry and the per-row entries below all use the loader name
    // "BrandAssociationDbLoader", so refreshCache clears them together.
    CacheKey ck = new CacheKey("BrandAssociationDbLoader","loadAll");
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);

    if (value != null)
      return (BbList) value;

    SimpleSelectQuery query = new SimpleSelectQuery(BrandAssociationDbMap.MAP);

    // order by virtual host id
    query.addOrderBy("PortalBranding");

    // Execute the query
    List lst = super.loadList(query, con);

    // Add the list to the cache
    cache.addEntry(new CacheEntry(ck,lst));

    // For each member of the list, add entries keyed by id, virtual host id and role id
    for (int i=0; i<lst.size(); i++)
    {
      // Each row is cached under the same keys the single loaders read, so later lookups by id,
      // virtual host or role skip the query. Rows sharing a virtual host or role id map to the
      // same key.
      BrandAssociation pb = (BrandAssociation)lst.get(i);

      CacheKey keyById = new CacheKey("BrandAssociationDbLoader","loadById");
      keyById.addParameter(pb.getId());
      cache.addEntry(new CacheEntry(keyById, pb));
      
      CacheKey keyByVirtualHost = new CacheKey("BrandAssociationDbLoader","loadByVirtualHost");
      keyByVirtualHost.addParameter(pb.getPortalBrandingId());
      cache.addEntry(new CacheEntry(keyByVirtualHost, pb));

      CacheKey keyByRoleId = new CacheKey("BrandAssociationDbLoader","loadByRoleId");
      keyByRoleId.addParameter(pb.getPortalRoleId());
      cache.addEntry(new CacheEntry(keyByRoleId, pb));
      
      // If a role ID is present, add a cache entry keyed by hostname and role ID
      Id portalRoleId = pb.getPortalRoleId();
      // Rows without a role get no host-and-role entry.
      if(null != portalRoleId)
      {
        String keyParam = pb.getHostName() + "_userRole_" + pb.getPortalRoleId().toExternalString(); 
        CacheKey keyByHostAndRoleId = new CacheKey("BrandAssociationDbLoader","loadByHostAndRoleId");
        keyByHostAndRoleId.addParameter(keyParam);
        cache.addEntry(new CacheEntry(keyByHostAndRoleId, pb));
      }
    }
    
    // The cast assumes loadList returns a BbList.
    return (BbList) lst;
  }

  public void refreshCache() throws PersistenceException
  {
    // Clears every entry keyed under this loader name, which covers all the keys built in this
    // class.
    FilterCacheByLoader filter = new FilterCacheByLoader("BrandAssociationDbLoader");
    _pm.getCache().clear(filter);
  }

  public String getCacheFileName()
  {
    return "brand.db";
  }

}
