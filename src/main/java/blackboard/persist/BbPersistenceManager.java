package blackboard.persist;

import blackboard.base.AppVersion;
import blackboard.base.InitializationException;
import blackboard.db.BbDatabase;
import blackboard.db.BbQuery;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.impl.Query;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.impl.config.PersistenceManagerConfig;
import blackboard.platform.BbServiceManager;
import blackboard.platform.log.LogService;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The PersistenceManager provides access to data objects which can be persisted
 * in a Container (e.g., a database).
 */
public class BbPersistenceManager
{
    /** the container and context for this persistence manager */
    private Container _container = null;
    private PersistenceContext _context = null;
    /** the cache for this persistence manager */
    private Cache _cache = null;
    /** the singleton instances of this class (by container), guarded by _containerToInstance */
    private static Hashtable _containerToInstance = new Hashtable();
    /** map of VirtualInstallations to Containers, guarded by _viToContainer */
    private static Hashtable _viToContainer = new Hashtable();
    /** the logger */
    private LogService _log = null;
    /** the cache of pre-bound loaders and persisters */
    private Hashtable _lpCache = new Hashtable();
    /** the cache token map */
    private Map _cacheTokenMap;
    /** indicate not touched */
    private static final long UNTOUCHED = -1;
    
    /**
     * Every instance starts with its own empty cache, loader/persister cache and cache token map.
     * PersistenceManagerConfig.init() runs on each construction.
     */
    private BbPersistenceManager(Container targetContainer, PersistenceContext context) throws InitializationException
    {
        _container = targetContainer;
        _context = context;
        _cache = new Cache();
        _cacheTokenMap = new HashMap();
        PersistenceManagerConfig.init();
        _log = BbServiceManager.getLogService();
    }

    /**
     * Returns one shared instance per container, matched by the container's equals and hashCode.
     * For DatabaseContainer, two containers over the same BbDatabase therefore share an instance.
     * The created instance has a null context.
     */
    public static BbPersistenceManager getInstance(Container targetContainer) throws InitializationException
    {
        BbPersistenceManager instance = null;
        synchronized (_containerToInstance)
        {
            instance = (BbPersistenceManager) _containerToInstance.get(targetContainer);
            if (instance == null)
            {
                instance = new BbPersistenceManager(targetContainer, null);
                _containerToInstance.put(targetContainer, instance);
            }
        }
        return instance;
    }

    /**
     * The container is resolved while the _containerToInstance lock is held, so the nested lock
     * order is _containerToInstance, then _viToContainer. Any other code taking both locks must
     * use the same order to avoid deadlock.
     */
    public static BbPersistenceManager getInstance(VirtualInstallation vi) throws InitializationException
    {
        BbPersistenceManager instance = null;
        synchronized (_containerToInstance)
        {
            Container targetContainer = getContainer(vi);
            instance = (BbPersistenceManager) _containerToInstance.get(targetContainer);
            if (instance == null)
            {
                instance = new BbPersistenceManager(targetContainer, null);
                _containerToInstance.put(targetContainer, instance);
            }
        }
        return instance;
    }

    /**
     * Remote installations always map to RemoteDbContainer's default instance, stored again on
     * every call. Each local installation gets one DatabaseContainer, created on first use and
     * reused afterwards.
     */
    private static Container getContainer(VirtualInstallation vi)
    {
        Container dc = null;
        synchronized (_viToContainer)
        {
            dc = (Container) _viToContainer.get(vi);
            if (vi.getIsRemote())
            {
                _viToContainer.put(vi, RemoteDbContainer.getDefaultInstance());
                return RemoteDbContainer.getDefaultInstance();
            }
            else if (dc == null)
            {
                dc = new DatabaseContainer(BbDatabase.getInstance(vi));
                _viToContainer.put(vi, dc);
            }
        }
        return dc;
    }

    /**
     * Unlike the other factories, this always builds a new instance and never registers it. Each
     * call gets its own caches and the given context.
     */
    public static BbPersistenceManager getInstance(Container targetContainer, PersistenceContext context) throws InitializationException
    {
        return new BbPersistenceManager(targetContainer, context);
    }
    
    /**
     * Gets the container which this persistence manager instance provides access to.
     * 
     * @return The container.
     */
    public final Container getContainer()
    {
        return _container;
    }

    public final Cache getCache()
    {
        return _cache;
    }

    public final PersistenceContext getContext()
    {
        return _context;
    }
    
    public final LogService getLogService()
    {
        return _log;
    }
    
    /**
     * Finds and returns the appropriate Loader implementation for the specified loader type, using the AppVersion
     * for this persistence manager.
     * 
     * @param loaderType
     *                  The type of the loader to find.
     * @return The Loader.
     * @throws PersistenceException
     *  If the loader cannot be instantiated.
     */
    public final Loader getLoader(String loaderType) throws PersistenceException
    {
        return getLoader(loaderType, _container.getAppVersion());
    }

    /**
     * Finds and returns the appropriate Loader implementation for the specified loader type.
     * 
     * @param loaderType
     *                  The type of the loader to find.
     * @param appVersion
     *                  The version of the implementation to look for.
     * @return The Loader.
     * @throws PersistenceException
     *  If the loader cannot be instantiated.
     */
    public final Loader getLoader(String loaderType, AppVersion appVersion) throws PersistenceException
    {
        Loader l = (Loader) checkLPCache(loaderType, appVersion);
        
        // Loaders are built once per type and version, then shared by every caller of this
        // manager. init runs only on the first request for that key.
        if (l == null)
        {
            synchronized (_cacheTokenMap)
            {
                l = (Loader) checkLPCache(loaderType, appVersion);
                if (l == null)
                {
                    l = (Loader) PersistenceManagerConfig.getBoundImplementation(loaderType, appVersion);
                    l.init(this, appVersion);
                    if (l instanceof CachingLoader)
                    {
                        CachingLoader cl = (CachingLoader) l;
                        // Caching loaders get a cache token keyed by loaderType, which runCacheUpdate and
                        // refreshLoader look up later.
                        registerCachingLoader(cl, loaderType);
                    }
                    // The loader is stored only after init and token registration succeed. A failing init
                    // leaves nothing cached, and the next call tries again.
                    addToLPCache(loaderType, appVersion, l);
                }
            }
        }
        
        return l;
    }
    
    /**
     * Finds and returns the appropriate Persister implementation for the specified persister type, using the AppVersion
     * for this persistence manager.
     * 
     * @param persisterType
     *                  The type of the persister to find.
     * @return The Persister.
     */
    public final Persister getPersister(String persisterType) throws PersistenceException
    {
        return getPersister(persisterType, _container.getAppVersion());
    }

    /**
     * Finds and returns the appropriate Persister implementation for the specified persister type.
     * 
     * @param appVersion
     *                  The version of the implementation to look for.
     * @return The Persister.
     */
    public final Persister getPersister(String persisterType, AppVersion appVersion) throws PersistenceException
    {
        Persister p = (Persister) checkLPCache(persisterType, appVersion);
        
        // Persisters are cached the same way as loaders but never get cache tokens.
        if (p == null)
        {
            p = (Persister) PersistenceManagerConfig.getBoundImplementation(persisterType, appVersion);
            p.init(this, appVersion);
            addToLPCache(persisterType, appVersion, p);
        }
        
        return p;
    }
    
    public Id generateId(DataType dataType, String strKey) throws PersistenceException
    {
        return _container.generateId(dataType, strKey);
    }

    public Id generateId(DataType dataType, int nKey1, int nKey2) throws PersistenceException
    {
        return _container.generateId(dataType, nKey1, nKey2);
    }
    
    public Id generateId(DataType dataType, int nKey1) throws PersistenceException
    {
        return _container.generateId(dataType, nKey1);
    }

    public boolean isValidId(Id id)
    {
        return _container.isValidId(id);
    }

    /**
     * Used by code outside of loaders and persisters to run database queries using this persistence
     * manager's database.
     * 
     * @param query The query to execute.
     * @throws PersistenceException If there is an error executing the query, or if the container is
     *  not a Database container.
     */
    public void runDbQuery(BbQuery query) throws PersistenceException
    {
    	runDbQuery(query, null);
    }

    /**
     * With a null connection the query opens its own through executeQuery(). Otherwise it runs on
     * the caller's connection.
     */
    public void runDbQuery(BbQuery query, Connection con) throws PersistenceException
    {
        // This check runs before init because only a DatabaseContainer supplies the BbDatabase the
        // query needs.
        if (!(_container instanceof DatabaseContainer))
        {
            throw new PersistenceException("Can't execute database query on non-database container");
        }

        try
        {
            query.init(((DatabaseContainer)_container).getBbDatabase(), _container);
            if (con != null)
            {
            	query.executeQuery(con);
            }
            else
            {
            	query.executeQuery();
            }
        }
        catch (ConnectionNotAvailableException e)
        {
            throw new PersistenceException("Error running query: " + e.getMessage(), e);
        }
        catch (SQLException e)
        {
            throw new PersistenceException("Error running query: " + e.getMessage(), e);
        }
        catch (KeyNotFoundException e) 
        {
            throw new PersistenceException("Error running query: " + e.getMessage(), e);
        }
        finally
        {
            // The query is closed on every path, after any exception has been wrapped.
            query.close();
        }
    }
    

    /**
     * Used by code outside of loaders and persisters to run database queries using this persistence
     * manager's database.
     * 
     * @param query The query to execute.
     * @throws PersistenceException If there is an error executing the query, or if the container is
     *  not a Database container.
     */
    public void runDbQuery(Query query) throws PersistenceException
    {
    	runDbQuery(query, null);
    }

    public void runDbQuery(Query query, Connection con) throws PersistenceException
    {
        if (!(_container instanceof DatabaseContainer))
        {
            throw new PersistenceException("Can't execute database query on non-database container");
        }

        try
        {
            query.init(((DatabaseContainer)_container).getBbDatabase(), _container);
            // Unlike the BbQuery overload, the connection is passed straight to the query, whether
            // or not it is null.
            query.executeQuery(con);
        }
        catch (ConnectionNotAvailableException e)
        {
            throw new PersistenceException("Error running query: " + e.getMessage(), e);
        }
        catch (SQLException e)
        {
            throw new PersistenceException("Error running query: " + e.getMessage(), e);
        }
        catch (KeyNotFoundException e) 
        {
            throw new PersistenceException("Error running query: " + e.getMessage(), e);
        }
        finally
        {
            query.close();
        }
    }



    private Object checkLPCache(String strType, AppVersion appVersion)
    {
        return _lpCache.get(generateLPCacheKey(strType, appVersion));
    }
    
    private void addToLPCache(String strType, AppVersion appVersion, Loader loader)
    {
        _lpCache.put(generateLPCacheKey(strType, appVersion), loader);
    }
    
    private void addToLPCache(String strType, AppVersion appVersion, Persister persister)
    {
        _lpCache.put(generateLPCacheKey(strType, appVersion), persister);
    }
    
    /**
     * The key is the type, a colon, then the version's string form: "CourseDbLoader" gives
     * "CourseDbLoader:" followed by the AppVersion text. One type can therefore have a cached
     * instance per version.
     */
    private String generateLPCacheKey(String strType, AppVersion appVersion)
    {
        return strType + ":" + appVersion;
    }

    /**
     * Allows callers to programmatically register bindings between objects and their loaders
     * and persisters at runtime.
     * 
     * @param filePath The file path to load bindings from.
     * @throws InitializationException If loading the configuration file fails.
     */
    public void addConfigurationBindings(String filePath) throws InitializationException
    {
        PersistenceManagerConfig.addBindingsFromFile(filePath);
    }
    
    /**
     * Allows callers to programmatically register bindings between objects and their loaders
     * and persisters at runtime.
     * 
     * @param in The input stream to load bindings from.
     * @throws InitializationException If loading the configuration fails.
     */
    public void addConfigurationBindings(InputStream in) throws InitializationException
    {
        PersistenceManagerConfig.addBindingsFromInputStream(in);
    }



    /**
     * Check all registered cache tokens and update the cache if necessary.
     */
    protected void runCacheUpdate()
    {
        try
        {
            // All token times are read in one query before the token map is locked, so the
            // database round trip happens outside the lock.
            LoadCacheTimesQuery query = new LoadCacheTimesQuery();
            runDbQuery(query);
            
            synchronized (_cacheTokenMap)
            {
                for (Iterator i = _cacheTokenMap.values().iterator(); i.hasNext();)
                {
                    CacheToken cft = (CacheToken) i.next();
                    // A missing row comes back as UNTOUCHED (-1). That value never exceeds
                    // lastModified, which starts at 0 and is only set from database times, so it
                    // falls through to the second branch.
                    long time = query.getLastModified(cft.tokenName);
                    // On the first pass lastModified is 0, so any stored time after the epoch
                    // triggers a refresh.
                    if (time > cft.lastModified)
                    {
                        // if cache token has a more recent time, update it
                        CachingLoader cl = (CachingLoader)getLoader(cft.loaderName);
                        cl.refreshCache();
                        cft.lastModified = time;
                    }
                    else if (time == UNTOUCHED)
                    {
                        // if cache token has an invalid time, update it and write it back
                        cft.notifyCache();
                        // notifyCache above has called touch_cache for this key and stored the
                        // returned time, so the next pass compares against that time.
                        CachingLoader cl = (CachingLoader)getLoader(cft.loaderName);
                        cl.refreshCache();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from a single loader's refresh, ends the pass for the
            // remaining tokens. It is only logged, never thrown to the caller.
            _log.logError("Failed to run cache update.", e);
        }
    }
    
    
    /**
     * Register the loader's cacheKey with the manager.
     * @param cl the caching loader to register.
     */
    private void registerCachingLoader(CachingLoader cl, String loaderType)
    {
        // If the cache file name ends in ".db", the token name is the part before its first ".db":
        // "users.db" gives "users". Tokens are keyed by loader type, so registering again replaces
        // the token and resets its time to 0.
        CacheToken cft = new CacheToken(cl.getCacheFileName(), loaderType);
        synchronized (_cacheTokenMap)
        {
            _cacheTokenMap.put(cft.loaderName, cft);
        }
    }
    
    /**
     * Refresh the specified caching loader's cache.
     * @param loaderType
     * @throws PersistenceException 
     */
    public void refreshLoader(String loaderType) throws PersistenceException
    {
        try 
        {
            CachingLoader cl = (CachingLoader)getLoader(loaderType);
            // signal cache tokens to refresh
            synchronized (_cacheTokenMap)
            {
                CacheToken cft = (CacheToken)_cacheTokenMap.get(loaderType);
                // The database time is touched first so other VMs see a newer time on their next
                // runCacheUpdate. Storing that time locally keeps this VM's next update from
                // refreshing again, since the times are then equal.
                cft.notifyCache();
            }
            // then refresh this VM's cache
            cl.refreshCache();
        } 
        catch (PersistenceException e) 
        {
            // notifyCache logs its own failures instead of throwing, so only a failure to obtain
            // the loader reaches here.
            throw new PersistenceException("Error refreshing loader; the cache could not be signalled.", e);
        } 
    }

    
    /**
     * A container to track each cache key and its last checked time.
     */
    private class CacheToken
    {
        public String tokenName;
        public String loaderName;
        public long lastModified;
        
        public CacheToken(String tok, String ldr)
        {
            if (tok.endsWith(".db"))
            {
                tok = tok.substring(0, tok.indexOf(".db"));
            }
            
            tokenName = tok;
            loaderName = ldr;
            // 0 means no database time has been seen yet; runCacheUpdate relies on this.
            lastModified = 0;
        }
        
        /**
         * Increment the last modified time.
         */
        void notifyCache()
        {
            NotifyCacheQuery query = new NotifyCacheQuery(this.tokenName);
            try
            {
                runDbQuery(query);
                this.lastModified = query._result;
            } 
            catch (PersistenceException pe) 
            {
                _log.logError("Failed to notifyCache()", pe);
            }
        }
    }
    
    /**
     * A (stored proc) query to increment the last modified time of the specified cache key in the
     * database.
     */
    private class NotifyCacheQuery extends StoredProcedureQuery
    {
        String _cacheKey;
        long _result;
        
        
        NotifyCacheQuery(String cacheKey)
        {
            super("touch_cache");
            _cacheKey = cacheKey;
            
            
            // The add order fixes the indexes: marshallParams binds index 1 to the key and index 2
            // to the timestamp output parameter.
            super.addInputParameter("p_cache_key");
            super.addOutputParameter("p_last_modified");
        }
        
        
        /**
         * @see blackboard.persist.impl.StoredProcedureQuery#marshallParams(java.sql.CallableStatement)
         */
        protected void marshallParams(CallableStatement stmt) throws SQLException,
                PersistenceException
        {
            stmt.setString(1, _cacheKey);
            stmt.registerOutParameter(2, Types.TIMESTAMP);
        }
        
        


        /**
         * @see blackboard.persist.impl.StoredProcedureQuery#processResults(java.sql.CallableStatement)
         */
        public void processResults(CallableStatement stmt) throws SQLException,
            PersistenceException
        {
            // Stored as milliseconds since the epoch, the same unit LoadCacheTimesQuery produces,
            // so the two times can be compared.
            _result = stmt.getTimestamp(2).getTime();
        }
        
        /**
         * @see blackboard.persist.impl.StoredProcedureQuery#getUseResultSet()
         */
        public boolean getUseResultSet()
        {
            // The result comes from the output parameter, not from a result set.
            return false;
        }
        
    }
    
    
    /**
     * A query which returns the values of LAST_MODIFIED listed in the cache_tokens table.
     */
    private class LoadCacheTimesQuery extends SelectQuery
    {
        private Map _mapTimes;
        
        LoadCacheTimesQuery()
        {
            _mapTimes = new HashMap();
        }

        /**
         * @see blackboard.persist.impl.SelectQuery#processRow(java.sql.ResultSet)
         */
        protected void processRow(ResultSet rst) throws SQLException, PersistenceException
        {
            String cacheKey = rst.getString("cache_key");
            // Milliseconds since the epoch, compared directly with CacheToken.lastModified.
            long lastModified = rst.getTimestamp("last_modified").getTime();
            _mapTimes.put(cacheKey, new Long(lastModified));
        }
        
        long getLastModified(String cacheKey)
        {
            Long value = (Long)_mapTimes.get(cacheKey);
            if (value == null)
            {
                // A key with no row in cache_tokens is reported as UNTOUCHED (-1).
                return UNTOUCHED;
            }
            
            return value.longValue();
        }
        
        /**
         * @see blackboard.persist.impl.SelectQuery#prepareStatement(java.sql.Connection)
         */
        protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
        {
            String sql = "select cache_key, last_modified from cache_tokens";
            return con.prepareStatement(sql);
        }
    }
}
