/*
 * Opens a new JDBC connection through DriverManager from the configured URL on every getConnection
 * call and closes it on release, so no connection is held between calls. init opens and closes one
 * connection to check the setup, and turns a failure into an InitializationException.
 */
package blackboard.db.impl;

import blackboard.base.InitializationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.ConnectionPoolImpl;
import blackboard.db.DataStoreDescriptor;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
* A ConnectionPoolImpl implementation for direct WebLogic connections.
*
*/
public class DirectWebLogicConnectionPoolImpl implements ConnectionPoolImpl
  {
  private DataStoreDescriptor _config;

  public void init(DataStoreDescriptor config)
    throws InitializationException
    {
    _config = config;
    try
      {
      releaseConnection(getConnection());
      } catch (ConnectionNotAvailableException e) {
      throw new InitializationException("Error getting connection", e);
      }
    }

  /**
   * Nothing is held between calls, so there is nothing to close.
   */
  public void close() { }

  public Connection getConnection()
    throws ConnectionNotAvailableException
    {
    Connection con;
    try
      {
      BbServiceManager.getLogService().logDebug("DirectWeblogicConnectionPoolImpl: instantiating new connection for url " + _config.getJdbcUrl());
      // Only the URL is passed, with no user, password or driver properties, unlike the
      // development pool.
      con = DriverManager.getConnection(_config.getJdbcUrl());
      } catch (SQLException e) {
      throw new ConnectionNotAvailableException(e.toString(), e);
      }
    return con;
    }

  public void releaseConnection(Connection con)
    {
    if (con != null)
      try
        {
        con.close();
        } catch (SQLException ignored) {
        // Close failures are printed and swallowed, so release never throws.
        ignored.printStackTrace();
        }
    }
  }
