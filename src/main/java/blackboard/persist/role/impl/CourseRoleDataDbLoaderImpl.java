/*
 * Loads the display data for one course role from the COURSE_ROLES table and keeps each result in
 * the persistence manager's cache, keyed by that role. The one-argument load passes a null
 * connection to the two-argument one. That method checks the cache first and builds a select only
 * on a miss. refreshCache clears entries by the same loader name that starts each cache key.
 */
package blackboard.persist.role.impl;

import blackboard.data.course.CourseMembership;
import blackboard.data.role.CourseRoleData;
import blackboard.persist.Cache;
import blackboard.persist.CacheEntry;
import blackboard.persist.CacheKey;
import blackboard.persist.FilterCacheByLoader;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.role.CourseRoleDataDbLoader;

import java.sql.Connection;

public class CourseRoleDataDbLoaderImpl extends NewBaseDbLoader implements CourseRoleDataDbLoader
{
	public final CourseRoleData loadByCourseRole(CourseMembership.Role crsRole) throws KeyNotFoundException, PersistenceException {
		return loadByCourseRole(crsRole, null);
	}

	public final CourseRoleData loadByCourseRole(CourseMembership.Role crsRole, Connection con) throws KeyNotFoundException, PersistenceException {

		// The first key part must match the name given to FilterCacheByLoader in refreshCache, or
		// refreshCache would not clear these entries.
		CacheKey ck = new CacheKey("CourseRoleDataDbLoader", "loadByCourseRole");
		ck.addParameter(crsRole);
		Cache cache = _pm.getCache();
		CourseRoleData value = (CourseRoleData)cache.getValue(ck);
		if (value != null) {
			return value;
		}
		else {
			SimpleSelectQuery query = new SimpleSelectQuery(CourseRoleDataDbMap.MAP);
			// 'CourseRole' is the property that COURSE_ROLE_MAPPING binds, so a role such as
			// INSTRUCTOR is matched against its stored code P.
			query.addWhere("CourseRole", crsRole);
			value = (CourseRoleData)super.loadObject(query, con);
			cache.addEntry(new CacheEntry(ck, value));
		}
		return value;
	}

	/**
	 * This is used internal to force a refresh of any cached objects that
	 * this loader may have updated.
	 */
	public void refreshCache () throws PersistenceException
	{
		FilterCacheByLoader filter = new FilterCacheByLoader("CourseRoleDataDbLoader");
        _pm.getCache().clear(filter);
	}

    public String getCacheFileName() { return "course_roles_hashref.db"; }
}
