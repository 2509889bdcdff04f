/*
 * Loads entitlements and caches them in the persistence manager's cache under the loader TYPE.
 * Every entitlement is first loaded into a uid map that is cached as a whole. Role lookups turn
 * the role enum into its database string, run a role query, and resolve each returned uid through
 * loadByEntitlementUid, so a role lookup also fills the full entitlement map. init must run before
 * any lookup, because it builds the enum-to-string tables those lookups read.
 */
package blackboard.platform.security.authorization.persist.impl;

import blackboard.base.AppVersion;
import blackboard.base.BbEnum;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.user.impl.UserDbMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.security.authorization.data.Entitlement;
import blackboard.platform.security.authorization.data.EntitlementList;
import blackboard.platform.security.authorization.data.Entitlements;
import blackboard.platform.security.authorization.persist.EntitlementDbLoader;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class EntitlementDbLoaderImpl extends NewBaseDbLoader implements EntitlementDbLoader
{
  /**
   * Both tables are filled once by initRoleEnumMaps and only read afterwards.
   */
  private Hashtable _systemRoles = null;
  private Hashtable _courseRoles = null;
  public static final String TYPE = "EntitlementDbLoader";
  
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm,appVersion);
    // Runs after super.init so the role tables exist before any public load call.
    initRoleEnumMaps();
  }

  public void refreshCache()
    throws PersistenceException
  {
    // Drops only entries whose key carries this loader's TYPE, which covers the uid map and every
    // role list.
    FilterCacheByLoader filter = new FilterCacheByLoader(TYPE);
    _pm.getCache().clear(filter);
  }

  public String getCacheFileName()
  {
    return "entitlements.db";
  }

  /**
   * Precomputes each role enum's database string, so a lookup costs one hash probe instead of a
   * mapping call.
   */
  private void initRoleEnumMaps()
  {
    _courseRoles = new Hashtable();
    DbBbEnumMapping courseRoleMapping = CourseMembershipDbMap.COURSE_ROLE_MAPPING;
    BbEnum[] courseRoleEnums = CourseMembership.Role.getValues();
    int numRoles = courseRoleEnums.length;
    for(int i=0; i<numRoles; i++)
    {
      _courseRoles.put(courseRoleEnums[i],courseRoleMapping.enumToString(courseRoleEnums[i]));
    }

    _systemRoles = new Hashtable();
    DbBbEnumMapping systemRoleMapping = UserDbMap.SYSTEM_ROLE_MAPPING;
    BbEnum[] systemRoleEnums = User.SystemRole.getValues();
    numRoles = systemRoleEnums.length;
    for(int j=0; j<numRoles; j++)
    {
      _systemRoles.put(systemRoleEnums[j],systemRoleMapping.enumToString(systemRoleEnums[j]));
    }
  }

  public Entitlements loadByCourseRole(CourseMembership.Role courseRole)
  {
    try
    {
      // A null role makes Hashtable.get throw NullPointerException, which the catch below turns
      // into a RuntimeException.
      String courseRoleString = (String)_courseRoles.get(courseRole);
      return(loadByCourseRole(courseRoleString));
    }
    catch(Exception e)
    {
      // Any failure, whether a bad role or a database error, is logged and rethrown unchecked with
      // a localized message, so callers need no checked-exception handling.
      BbServiceManager.getLogService().logError("Security infrastructure has not been initialized correctly",e);
      throw new RuntimeException(SecurityUtil.getBundle().getString("security.entitlementloader.error"));
    }
  }

  public Entitlements loadBySystemRole(User.SystemRole systemRole)
  {
    try
    {
      // Same lookup rule as the course-role path: a null role fails inside Hashtable.get and is
      // caught below.
      String sysRoleString = (String)_systemRoles.get(systemRole);
      return(loadBySystemRole(sysRoleString));
    }
    catch(Exception e)
    {
      BbServiceManager.getLogService().logError("Security infrastructure has not been initialized correctly",e);
      throw new RuntimeException(SecurityUtil.getBundle().getString("security.entitlementloader.error"));
    }
  }

  /**
   * Returns null both for an unknown uid and for any load failure, which is only logged, so
   * callers cannot tell the two cases apart from the result.
   */
  public Entitlement loadByEntitlementUid(String name)
  {
    try
    {
      Hashtable entitlementUidMap = loadAllEntitlements();
      return((Entitlement)entitlementUidMap.get(name));
    }
    catch(Exception e)
    {
      BbServiceManager.getLogService().logError("Security infrastructure has not been initialized correctly",e);
      return null;
    }
  }

  /**
   * Returns the cached uid map if one is present; otherwise it loads every entitlement row,
   * numbers and masks each one, and caches the map.
   */
  private Hashtable loadAllEntitlements()
    throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey(TYPE,"loadAllEntitlements");
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
    {
      return (Hashtable)value;
    }
    
    Hashtable uidMap = new Hashtable();
    Entitlement entitlement = null;
    
    SimpleSelectQuery query = new SimpleSelectQuery(EntitlementDbMap.MAP);
    // The uid ordering fixes the load order numbers, so they stay stable from one load to the
    // next.
    query.addOrderBy("EntitlementUid");
    
    List list = super.loadList(query, null);
    int loadIdx = 0;
    for(Iterator iterator=list.iterator(); iterator.hasNext();)
    {
      // The index is incremented before it is assigned, so numbering starts at 1: with uids a, b,
      // c, entitlement a gets 1 and c gets 3.
      loadIdx++;
      entitlement = (Entitlement)iterator.next();
      entitlement.setLoadOrder(loadIdx);
      entitlement.setMask();
      uidMap.put(entitlement.getEntitlementUid(),entitlement);
    }
    // Cached under a key with no parameters, so one map serves every uid lookup until refreshCache
    // clears it.
    cache.addEntry(new CacheEntry(ck, uidMap));
    
    return(uidMap);
  }
  
  /**
   * Each role string gets its own cache entry, because the role is added as a key parameter.
   */
  private EntitlementList loadByCourseRole(String cRoleVal)
    throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey(TYPE,"loadByCourseRole");
    ck.addParameter(cRoleVal);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
    {
      return (EntitlementList)value;
    }

    // Passing this loader lets the unmarshaller resolve each uid through the cached full map
    // rather than with a query per row.
    CourseRoleEntitlementSelectQuery query = new CourseRoleEntitlementSelectQuery(cRoleVal,this);
    List list = super.loadList(query, null);
    EntitlementList result = new EntitlementList();
    for(Iterator iterator=list.iterator(); iterator.hasNext();)
    {
      result.add((Entitlement)iterator.next());
    }
    cache.addEntry(new CacheEntry(ck, result));
    return result;
  }
  
  /**
   * Mirrors the course-role path but reads the system-role table, with a separate cache key name
   * so the two kinds of entry never collide.
   */
  private EntitlementList loadBySystemRole(String sRoleVal)
    throws KeyNotFoundException, PersistenceException
  {
    CacheKey ck = new CacheKey(TYPE,"loadBySystemRole");
    ck.addParameter(sRoleVal);
    Cache cache = _pm.getCache();
    Object value = cache.getValue(ck);
    if(value != null)
    {
      return (EntitlementList)value;
    }

    SystemRoleEntitlementSelectQuery query = new SystemRoleEntitlementSelectQuery(sRoleVal,this);
    List list = super.loadList(query, null);
    EntitlementList result = new EntitlementList();
    for(Iterator iterator=list.iterator(); iterator.hasNext();)
    {
      result.add((Entitlement)iterator.next());
    }
    cache.addEntry(new CacheEntry(ck, result));
    return result;
  }
}
