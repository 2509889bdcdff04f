/*
 * Caches one loaded list per container id and checks it against a database modification date
 * whenever the entry is found. retrieve looks the id up in a synchronized reference map. An entry
 * is served only if its stored date is not earlier than the date the configured SQL returns now.
 * Otherwise the supplied loader reloads the list and the entry is replaced. A hit costs one date
 * query. A stale entry costs two date queries plus the load. Hits and misses are counted for
 * periodic debug logging.
 */
package blackboard.persist.qti;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.SelectQuery;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ReferenceMap;

public class QtiCache
{
    /**
     * Supplies the list to cache for a container. It is called only on a miss, with the connection
     * passed to retrieve.
     */
    public interface QtiCachingLoader
    {
        public List loadContents(Id containerId, Connection con) throws PersistenceException;
    }


    /**
     * NOT_FOUND is null, so a null list returned by the loader looks like a miss on every later
     * lookup and is reloaded each time.
     */
    private static final List NOT_FOUND = null;

    /**
     * A default commons-collections ReferenceMap holds keys strongly and values softly, so the
     * garbage collector may clear entries, and a cleared entry reads as absent. The wrapper makes
     * each get, put and remove atomic, but not the lookup-then-load sequence, so two threads can
     * both load one container and the later put wins.
     */
    private final Map _cache = Collections.synchronizedMap(new ReferenceMap());

    private final CacheLogger _logger = new CacheLogger();

    private final QtiCachingLoader _loader;
    /**
     * The SQL is run with the container id bound to its first placeholder, and only the first
     * column of the result is read, as a timestamp.
     */
    private final String _lastModificationDateSQL;
    private final BbPersistenceManager _pm;

    public QtiCache(QtiCachingLoader loader, String lastModificationDateSQL, BbPersistenceManager pm)
    {
        _loader = loader;
        _lastModificationDateSQL = lastModificationDateSQL;
        _pm = pm;
    }

    public List retrieve(Id containerId, Connection con) throws KeyNotFoundException, PersistenceException
    {
        List asiObjects = lookup(containerId, con);
        if( asiObjects == NOT_FOUND )
        {
            asiObjects = load(containerId, con);
            // The miss is counted after the load, so a load that throws is not counted.
            _logger.logMiss();
        }
        else
        {
            _logger.logHit();
        }

        return asiObjects;
    }

    private List load(Id containerId, Connection con) throws KeyNotFoundException, PersistenceException
    {
        // The modification date is read before the contents, so changes made in between
        // make the stored entry look stale on the next lookup.
        Date lastModified = loadLastModificationDateById(containerId, con);        
        List contents = _loader.loadContents(containerId, con);
        store(containerId, lastModified, contents);
        return contents;
    }

    public Date loadLastModificationDateById(Id asiObjectId, Connection con) throws PersistenceException
    {
        // Runs the configured SQL on the caller's connection. The result stays null if processRow
        // never ran.
        LastModificationDateQuery query = new LastModificationDateQuery(this, asiObjectId, _lastModificationDateSQL);
        _pm.runDbQuery(query, con);
        return query.getLastModified();
    }

    private List lookup(Id containerId, Connection con) throws PersistenceException
    {
        QtiCacheEntry entry = (QtiCacheEntry)_cache.get(containerId);
        if( entry == null )
            return NOT_FOUND;

        // For example, an entry stored with a date of 10:00 is served while the database still
        // reports 10:00, and reloaded once it reports 10:05.
        Date lastModified = loadLastModificationDateById(containerId, con);
        // An entry whose date equals the database date is still served. Only a strictly later
        // or a missing date forces a reload.
        if( entry.isOlderThan(lastModified) )
            return NOT_FOUND;

        return entry.getContents();
    }

    private void store(Id containerId, Date lastModified, List contents)
    {
        _cache.put(containerId, new QtiCacheEntry(lastModified, contents));
    }

    /**
     * Removes the entry so the next retrieve always reloads, whatever the dates say.
     */
    public void dispose(Id containerId)
    {
        _cache.remove(containerId);
    }

    private static final class QtiCacheEntry
    {
        private final Date _lastModified;
        private final List _contents;

        public QtiCacheEntry(Date lastModified, List resultObjects)
        {
            _lastModified = lastModified;
            _contents = resultObjects;
        }

        boolean isOlderThan(Date date)
        {
            // A null date on either side counts as stale. So a container whose date query reads no
            // row is reloaded on every retrieve.
            return _lastModified == null || date == null || _lastModified.before(date);
        }

        List getContents()
        {
            return _contents;
        }
    }

    // Counts cache hits and misses and logs the totals at debug level at most once per period.
    private static final class CacheLogger
    {
        /**
         * The period is 30,000 ms, or 30 seconds.
         */
        private static final int LOG_PERIOD_MILLIS = 1000 * 30;

        private int _hitCount = 0;
        private int _missCount = 0;
        /**
         * The clock starts at construction, so the first log line comes more than 30 seconds after
         * the cache is created. The counts are never reset, so every line shows running totals.
         */
        private long _lastLogTimeMillis = System.currentTimeMillis();

        synchronized void logHit()
        {
            ++_hitCount;
            logPeriodically();
        }

        synchronized void logMiss()
        {
            ++_missCount;
            logPeriodically();
        }

        private synchronized void logPeriodically()
        {
            long currentTimeMillis = System.currentTimeMillis();
            if( currentTimeMillis - _lastLogTimeMillis > LOG_PERIOD_MILLIS )
            {
                // getClass() here names the CacheLogger class, not the enclosing cache.
                BbServiceManager.getLogService().logDebug(getClass() + ": " + _hitCount + " HITS " + _missCount + " MISSES");
                _lastLogTimeMillis = currentTimeMillis;
            }
        }
    }

    private static final class LastModificationDateQuery extends SelectQuery
    {
        private final Id _id;
        private final String _sql;
        private Date _lastModified;

        LastModificationDateQuery(QtiCache qtiCache, Id id, String sql)
        {
            _id = id;
            _sql = sql;
        }

        Date getLastModified()
        {
            return _lastModified;
        }

        protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
        {
            PreparedStatement statement = con.prepareStatement(_sql);
            // Binds the container id to the single placeholder in the configured SQL.
            Bb5Util.setId(statement, 1, _id);
            return statement;
        }

        protected void processRow(ResultSet rst) throws SQLException, PersistenceException
        {
            _lastModified = rst.getTimestamp(1);
        }
    }
}
