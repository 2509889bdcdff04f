/*
 * Wraps the result loader so that loading all result objects of a container goes through a
 * QtiCache, while loadContents still reaches the database load without the cache. init must run
 * before any load, because it builds the cache from this loader, the persistence manager and a
 * query that reads a result row's bbmd_date_modified by pk1.
 */
package blackboard.persist.qti.results.impl;

import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.QtiCache;

import java.sql.Connection;
import java.util.List;

public class CachingResultObjectDbLoaderImpl extends ResultObjectDbLoaderImpl implements QtiCache.QtiCachingLoader
{
	private static final String LAST_MODIFICATION_DATE_SQL = "SELECT bbmd_date_modified FROM qti_result_data WHERE pk1 = ?";

	private QtiCache _cache;

	public void init(BbPersistenceManager pm, AppVersion appVersion)
	{
		super.init(pm, appVersion);
		_cache = new QtiCache(this, LAST_MODIFICATION_DATE_SQL, pm);
	}

	public List loadResultObjectsWithAsiObjectsByContainerId(Id containerId, Connection con) throws KeyNotFoundException, PersistenceException
	{
		// Needs init to have run first; until then _cache is null and this call throws
		// NullPointerException.
		return _cache.retrieve(containerId, con);
	}

	public List loadContents(Id containerId, Connection con) throws KeyNotFoundException, PersistenceException
	{
		// Calls the superclass method, not the override above, so this load never goes back
		// through the cache.
		return super.loadResultObjectsWithAsiObjectsByContainerId(containerId, con);
	}

	public void dispose(Id containerId)
	{
		_cache.dispose(containerId);
	}
}
