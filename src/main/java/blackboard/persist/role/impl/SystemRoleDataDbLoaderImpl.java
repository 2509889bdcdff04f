/*
 * Loads SystemRoleData for a system role and stores results in the persistence manager's shared
 * cache under keys tagged "SystemRoleDataDbLoader". A lookup checks the cache first; on a miss it
 * queries SYSTEM_ROLES through SystemRoleDataDbMap and caches the row it gets back. refreshCache
 * removes every entry carrying that tag, so the next lookups go back to the database.
 */
package blackboard.persist.role.impl;

import blackboard.data.role.SystemRoleData;
import blackboard.data.user.User;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.role.SystemRoleDataDbLoader;

import java.sql.Connection;

/**
 * Class definition for db loader
 *
 */
public class SystemRoleDataDbLoaderImpl extends NewBaseDbLoader implements SystemRoleDataDbLoader
{
  /**
   * @inheritDoc
   */
  public final SystemRoleData loadBySystemRole( User.SystemRole sysRole ) throws KeyNotFoundException, PersistenceException
  {
    // Delegates with a null connection, so caching is handled in one place.
    return loadBySystemRole( sysRole, null );
  }
  
  /**
   * @inheritDoc
   */
  public final SystemRoleData loadBySystemRole( User.SystemRole sysRole, Connection conn ) throws KeyNotFoundException, PersistenceException
  {
    final String methodName = "loadBySystemRole";
    // The key combines the loader tag, the method name and the role, so each role is cached
    // separately.
    CacheKey ck = new CacheKey( "SystemRoleDataDbLoader", methodName );
    ck.addParameter( sysRole );

    Cache cache = _pm.getCache();
    SystemRoleData value = (SystemRoleData)cache.getValue( ck );
    // A null value means a cache miss, and only a miss reaches the database.
    if( value != null ) return value;

    SimpleSelectQuery query = new SimpleSelectQuery( SystemRoleDataDbMap.MAP );
    query.addWhere( "SystemRole", sysRole );

    // If loadObject throws, the method exits before addEntry and nothing is cached.
    value = (SystemRoleData)super.loadObject( query, conn );

    cache.addEntry( new CacheEntry( ck, value ) );

    return value;
  }
  
  /**
   * @inheritDoc
   */
  public void refreshCache() throws PersistenceException
  {
    // The filter matches the tag given to CacheKey in loadBySystemRole.
    FilterCacheByLoader filter = new FilterCacheByLoader( "SystemRoleDataDbLoader" );
    _pm.getCache().clear( filter );
  }

  public String getCacheFileName()
  {
      return "system_roles_hashref.db";
  }
  
}
