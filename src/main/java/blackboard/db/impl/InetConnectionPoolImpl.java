/*
 * Pools SQL Server connections through the Inet PoolManager, using a PDataSource built from the
 * descriptor and its driver properties. init configures the data source and checks it by taking
 * and releasing one connection. getConnection asks the pool manager for a connection. If it gets a
 * closed connection, or an error whose message contains "closed", it rebuilds the pool and takes
 * one more connection. A generation counter is read before each attempt and compared under a lock
 * on the data source, so only the first of several failing threads closes the pool.
 */
package blackboard.db.impl;

import blackboard.base.InitializationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.ConnectionPoolImpl;
import blackboard.db.DataStoreDescriptor;
import blackboard.platform.BbServiceManager;

import com.inet.pool.PoolManager;
import com.inet.tds.PDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

/**
* A ConnectionPoolImpl for the Inet SQL server driver.
*
*/
public class InetConnectionPoolImpl
  implements ConnectionPoolImpl
  {
  static final String DEF_LANGUAGE = "us_english";
  static final String INIT_POOL = "init-pool-size";
  static final String MAX_POOL = "max-pool-size";
  static final String MIN_POOL = "min-pool-size";
  static final String DB_LANGUAGE = "language";
  static final String DB = "database";
  static final int DEFAULT_PORT = 1433;
  static final String DEBUG = "debug";
  static final String TIMEOUT = "timeout";
  static final String CLOSED_MESSAGE = "closed";
  private DataStoreDescriptor _config;
  private ConnectionPoolDataSource _ds;
  private PoolManager _poolMgr;
  private boolean _debug;
  // Raised on every rebuild, so a caller that saw a closed connection before another thread
  // rebuilt the pool does not close the new one.
  private volatile int _generation;
  {
    _poolMgr = PoolManager.getDefault();
    _debug = false;
    }

    public void init(DataStoreDescriptor config)
      throws InitializationException
      {
      _config = config;
      try
        {
        _poolMgr = PoolManager.getDefault();
        PDataSource pds = new PDataSource();
        pds.setServerName(_config.getDbHost());
        pds.setDatabaseName(_config.getDbName());
        pds.setUser(_config.getDbUser());
        pds.setPassword(_config.getDbPass());
        // A non-numeric timeout or pool size makes Integer.parseInt throw NumberFormatException,
        // which leaves init unwrapped, since only ConnectionNotAvailableException is caught.
        pds.setLoginTimeout(Integer.parseInt(_config.getDriverProps().getProperty(TIMEOUT,"10")));
        pds.setDescription(_config.getAppVersion().toString());
        pds.setProperty(DB_LANGUAGE, _config.getDriverProps().getProperty(DB_LANGUAGE,DEF_LANGUAGE));
        pds.setInitialPoolSize(Integer.parseInt(_config.getDriverProps().getProperty(INIT_POOL,"1")));
        pds.setMinPoolSize(Integer.parseInt(_config.getDriverProps().getProperty(MIN_POOL,"1")));
        pds.setMaxPoolSize(Integer.parseInt(_config.getDriverProps().getProperty(MAX_POOL,"10")));
        pds.setProperty(DB, _config.getDbName());
        // An instance name is set only when it is non-null and non-empty.
        if(_config.getDbInstance() != null && _config.getDbInstance().length() != 0 )
          pds.setInstanceName(_config.getDbInstance());

        int port = _config.getDbPort();
        // A port of -1 is replaced by 1433, and any other value, e.g. 1500, is kept.
        if (port == -1) port = DEFAULT_PORT;
        pds.setPortNumber(port);
        _ds = pds;

        // Debugging is on only for a case-insensitive "true"; any other value or a missing key
        // leaves it off.
        _debug = Boolean.valueOf(_config.getDriverProps().getProperty(DEBUG,"false")).booleanValue();

        releaseConnection(getConnection());
        } catch (ConnectionNotAvailableException e) {
        throw new InitializationException("Error getting connection", e);
         }
        }


        public Connection getConnection()
          throws ConnectionNotAvailableException
          {
          Connection con = null;
          // Read before the pool is asked, so a rebuild that another thread makes after this point
          // is noticed in refreshConnectionPool and not repeated.
          int generation = _generation;
          try
            {
            con = _poolMgr.getConnection(_ds);
            if(con.isClosed())
              {
             con = refreshConnectionPool(generation);
             }

           if(_debug)
             try { throw new Exception("DEBUG GET " + con);} catch (Exception e) {e.printStackTrace();}

            } catch (SQLException e) {

              String msg = e.getMessage();
              // Only errors whose message contains "closed" trigger a rebuild; any other
              // SQLException is wrapped and thrown.
              if(msg.indexOf(CLOSED_MESSAGE) > -1)
                {
                con = refreshConnectionPool(generation);
                } else {
                throw new ConnectionNotAvailableException(e.toString(), e);
                }
              }
            return con;
            }

            public Connection refreshConnectionPool() throws ConnectionNotAvailableException
              {
              // Passes the current generation, so this call closes and reopens the pool unless
              // another thread rebuilds it first.
              return refreshConnectionPool(_generation);
              }

            private Connection refreshConnectionPool(int generation) throws ConnectionNotAvailableException
              {
              Connection con = null;
              // Synchronizing on the data source makes concurrent rebuilds close and reopen the
              // pool one at a time; a pool already rebuilt since the caller looked is kept.
              synchronized (_ds)
                {
                // Example: two threads both read generation 3 and get closed connections. The
                // first to lock finds 3, closes the pool and moves to 4. The second finds 4 and
                // only takes a connection from the rebuilt pool.
                if (generation == _generation)
                  {
                  close();
                  // Raised while the lock is held, so two rebuilds never end on the same
                  // generation.
                  _generation++;
                  }
                try
                  {
                  con = _poolMgr.getConnection(_ds);
                  } catch (Exception exc) {
                  throw new ConnectionNotAvailableException(exc.getLocalizedMessage(), exc);
                   }
                }
              return con;
              }

              public void close()
                {
                try
                  {
                  if(_poolMgr != null)
                    _poolMgr.closeAll();
                  } catch(Exception ignored) {
                  BbServiceManager.getLogService().logInfo("Error on pool close.", ignored);
                  }
                }

              public void releaseConnection(Connection con)
                {
                if(_debug)
                  try { throw new Exception("DEBUG RELEASE " + con); }
                catch (Exception e) {e.printStackTrace(); }


                if(con != null)
                  try
                  {
                    con.close();
                    } catch (SQLException ignored) {
                    // Release failures are logged and swallowed, so callers never get an exception
                    // here.
                    BbServiceManager.getLogService().logInfo("Error releasing connection.", ignored);
                    }
                  }
                }
