/*
 * Pools Oracle connections through an OracleConnectionCacheImpl wrapped around an
 * OracleConnectionPoolDataSource. The data source is built from the descriptor, the driver
 * properties and a configured driver type. init builds the data source and cache, sets statement
 * caching, and checks the setup by taking and releasing one connection. getConnection takes a
 * connection from the cache and replaces the cache when it gets a closed connection or an error
 * mentioning "closed". It then sets the row prefetch on the connection it returns. The cache
 * reference is read before each attempt and compared under _cacheLock, so only the first failing
 * thread replaces the cache.
 */
package blackboard.db.impl;

import blackboard.base.InitializationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.ConnectionPoolImpl;
import blackboard.db.DataStoreDescriptor;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.pool.OracleConnectionCacheImpl;
import oracle.jdbc.pool.OracleConnectionPoolDataSource;

/**
* A ConnectionPoolImpl implementation for Oracle.
*
*/
public class OracleConnectionPoolImpl
  implements ConnectionPoolImpl
  {
  // Implementation only works for oci8 and thin drivers
  final String OCI_DRIVER_DEFAULT = "oci8";
  final String THIN_DRIVER = "thin";
  final String TCPIP_PROTOCOL = "tcp";
  final int DEFAULT_PORT = 1521;

  static final String MAX_POOL    = "max-pool-size";
  static final String MIN_POOL    = "min-pool-size";
  static final String PREFETCH    = "default-row-prefetch";
  static final String STMT_CACHE  = "statement-cache-size";
  static final String DEBUG       = "debug";
  static final String TIMEOUT     = "timeout";
  static final String CLOSED_MESSAGE = "closed";

  private DataStoreDescriptor _config;
  private ConnectionPoolDataSource _ds;
  /**
   * Volatile because getConnection reads it without a lock while refreshConnectionPool may swap in
   * a new cache.
   */
  private volatile OracleConnectionCacheImpl _oracleCache;
  /**
   * Guards only the replacement of _oracleCache; ordinary gets do not take this lock.
   */
  private final Object _cacheLock = new Object();
  private boolean _debug = false;

  /**
   * Initialize the pool, determine the driver type
   */
  public void init(DataStoreDescriptor config)
    throws InitializationException
    {
    _config = config;
    try
      {
      OracleConnectionPoolDataSource pds = new OracleConnectionPoolDataSource();
      pds.setServerName(_config.getDbHost());
      pds.setUser(_config.getDbUser());
      pds.setPassword(_config.getDbPass());
      pds.setNetworkProtocol(TCPIP_PROTOCOL);
      pds.setLoginTimeout(Integer.parseInt(_config.getDriverProps().getProperty(TIMEOUT,"10")));
      pds.setDescription(_config.getAppVersion().toString());

      // The driver type comes from the configuration service and defaults to "thin"; the check
      // against "thin" ignores case.
      String driverType = BbServiceManager.getConfigurationService().getBbProperty("bbconfig.oracle.client.drivertype", THIN_DRIVER);

      // the thin driver takes the database name, other drivers the service name
      if (driverType.equalsIgnoreCase(THIN_DRIVER))
        pds.setDatabaseName(_config.getDbName());
      else
        pds.setServiceName(_config.getDbName());
      pds.setDriverType(driverType);

      int port = _config.getDbPort();
      // A port of -1 is replaced by 1521, and any other value is used as given.
      if (port == -1) port = DEFAULT_PORT;
      pds.setPortNumber(port);

      _ds = pds;

      _oracleCache = new OracleConnectionCacheImpl(_ds);
      // With no properties set, the limits are a maximum of 10 and a minimum of 1; a non-numeric
      // value throws NumberFormatException, which init does not catch.
      _oracleCache.setMaxLimit(Integer.parseInt(_config.getDriverProps().getProperty(MAX_POOL,"10")));
      _oracleCache.setMinLimit(Integer.parseInt(_config.getDriverProps().getProperty(MIN_POOL,"1")));
      _oracleCache.setCacheScheme(1);

      _debug = Boolean.valueOf(_config.getDriverProps().getProperty(DEBUG,"false")).booleanValue();

      // set the statement cache
      try
        {
        // Statement caching is optional, so any failure here, including a non-numeric size, is
        // logged and init goes on. E.g. a size of 20 enables implicit caching of 20 statements,
        // while 0 or a negative value turns caching off.
        int size = new Integer(_config.getDriverProps().getProperty(STMT_CACHE,"0")).intValue();
        BbServiceManager.getLogService().logDebug("Setting statement cache size to: " + size);
        if (size > 0)
          {
          _oracleCache.setStmtCacheSize(size);
          _oracleCache.setImplicitCachingEnabled(true);
          } else {
          _oracleCache.setStmtCacheSize(0);
          _oracleCache.setImplicitCachingEnabled(false);
          }
        BbServiceManager.getLogService().logDebug("Statement caching: " + _oracleCache.getImplicitCachingEnabled());
        } catch (Exception e) {
        BbServiceManager.getLogService().logInfo("Could not set Oracle performance parameter: " + e.getMessage(), e);
        }

      // test the connection
      Connection temp = _oracleCache.getConnection();
      // Releasing the test connection also logs the cache's active and total sizes; a SQLException
      // from the cache becomes an InitializationException.
      releaseConnection(temp);
      } catch (SQLException sqe) {
      throw new InitializationException("Error getting connection", sqe);
      }
    }

  /**
   * Get the connection from the cache and set any performance / debug flags
   */
  public Connection getConnection()
    throws ConnectionNotAvailableException
    {
    Connection con = null;
    // The cache is captured once, so a refresh can tell whether another thread has already
    // replaced it.
    OracleConnectionCacheImpl cache = _oracleCache;
    try
      {
      con = cache.getConnection();
      if(con.isClosed())
        {
        // A connection from this refresh still gets the prefetch setting below; one obtained in
        // the catch block does not.
        con = refreshConnectionPool(cache);
        }

      if(_debug)
        try
          {
          // Creating and catching an exception prints the caller's stack trace together with the
          // connection.
          throw new Exception("DEBUG GET " + con);
          } catch (Exception e) {
          e.printStackTrace();
          }

      try
        {
        // set prefetch size
        OracleConnection oconn = (OracleConnection)con;
        // If the connection is not an OracleConnection, the cast fails; that and any prefetch
        // error are only logged, and the connection is returned without the setting. With no
        // property set, the prefetch is 10 rows.
        oconn.setDefaultRowPrefetch(Integer.parseInt(_config.getDriverProps().getProperty(PREFETCH,"10")));
        BbServiceManager.getLogService().logDebug("Default row prefetch set to: " + oconn.getDefaultRowPrefetch());
        } catch (Exception e) {
        BbServiceManager.getLogService().logInfo("Could not set Oracle performance parameter: "+e.getMessage(), e);
        }

        } catch (SQLException e) {
        String msg = e.getMessage();
        // Only messages containing "closed" lead to a refresh; other SQL errors become
        // ConnectionNotAvailableException.
        if(msg.indexOf(CLOSED_MESSAGE) > -1)
          {
          con = refreshConnectionPool(cache);
          } else {
          throw new ConnectionNotAvailableException(e.toString(), e);
          }
        }
      return con;
      }

      /**
       * Refresh the Oracle connection cache
       */
      public Connection refreshConnectionPool()
        throws ConnectionNotAvailableException
        {
        // Passes the current cache, so this call closes and replaces it unless another thread has
        // swapped it first.
        return refreshConnectionPool(_oracleCache);
        }

      private Connection refreshConnectionPool(OracleConnectionCacheImpl seen)
        throws ConnectionNotAvailableException
        {
        Connection con = null;
        // Locks the pool, closes the cache the caller saw fail and replaces it with a fresh cache
        // using the same limits and scheme, unless another thread has already replaced it.
        synchronized (_cacheLock)
          {
          try
            {
            // Example: threads A and B both capture cache C1 and fail. A locks, closes C1 and
            // installs C2. B then sees that C2 differs from C1 and only takes a connection from
            // C2.
            if (_oracleCache != seen)
              return _oracleCache.getConnection();
            } catch (SQLException exc) {
            throw new ConnectionNotAvailableException(exc.getLocalizedMessage(), exc);
            }
          // Here _oracleCache is still the cache the caller saw, so close shuts exactly that one.
          close();
          try
            {
            _oracleCache = new OracleConnectionCacheImpl(_ds);
            _oracleCache.setMaxLimit(Integer.parseInt(_config.getDriverProps().getProperty(MAX_POOL,"10")));
            _oracleCache.setMinLimit(Integer.parseInt(_config.getDriverProps().getProperty(MIN_POOL,"1")));
            _oracleCache.setCacheScheme(1);
            con = _oracleCache.getConnection();
            } catch (Exception exc) {
            throw new ConnectionNotAvailableException(exc.getLocalizedMessage(), exc);
            }
          }
        return con;
        }

        public void close()
          {
          // Before init there is no cache, so close does nothing.
          if(_oracleCache == null) return;
          try
            {
            _oracleCache.close();
            } catch (SQLException ignored) {
            ignored.printStackTrace();
            }
          }

        public void releaseConnection(Connection con)
          {
          if(_debug)
            try
              {
              throw new Exception("DEBUG RELEASE " + con);
              } catch (Exception e) {
              e.printStackTrace();
              }

          if(con != null)
            {
            try
              {
              con.close();
              // Logged only after a successful close; the sizes are read from whichever cache is
              // current at that moment.
              BbServiceManager.getLogService().logDebug("Releasing database connection : " + con + " reported active size : " + _oracleCache.getActiveSize() + " ; reported cache size : " + _oracleCache.getCacheSize());
              } catch (SQLException ignored) {
              ignored.printStackTrace();
              }
            }
          }
    }
