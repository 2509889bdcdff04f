/*
 * Hands out unpooled JDBC connections opened through DriverManager with the configured URL and
 * driver properties. init adds the user and password to those properties, then opens and closes
 * one connection to check that the database is reachable. getConnection returns the held
 * connection if one is set, or else opens a new one. Because releaseConnection clears the held
 * connection, each call after init opens a fresh connection.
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
import java.util.Properties;

/**
* A ConnectionPoolImpl implementation for development mode.
*
*/
public class DevConnectionPoolImpl implements ConnectionPoolImpl
  {
  private DataStoreDescriptor _config;
  private Connection _con;
  private Properties _driverProps;

  public void init(DataStoreDescriptor config)
    throws InitializationException
    {
    _config = config;
    // The user and password are written into the Properties object returned by the descriptor, and
    // every later DriverManager call in getConnection passes that same object.
    _driverProps = config.getDriverProps();
    _driverProps.setProperty("user", _config.getDbUser());
    _driverProps.setProperty("password", _config.getDbPass());
    try
      {
      _con = getConnection();
      } catch (ConnectionNotAvailableException e) {
      throw new InitializationException("Error getting connection", e);
       } finally {
      // Runs on success and on failure; when getConnection throws, _con is left null and nothing
      // is closed.
      releaseConnection(_con);
      }
    }

    public void close() { }

    public Connection getConnection() throws ConnectionNotAvailableException
      {
      Connection con;
      if(_con != null)
        {
        con = _con;
        _con = null;
        } else {
      try
        {
        BbServiceManager.getLogService().logDebug("DevConnectionPoolImpl: instantiating new connection for url " + _config.getJdbcUrl());
        con = DriverManager.getConnection(_config.getJdbcUrl(), _driverProps);
        } catch (SQLException e) {
        throw new ConnectionNotAvailableException(e.toString(), e);
        }
      }
      return con;
      }


    /**
     * Closes the released connection; it is not kept for reuse.
     */
    public void releaseConnection(Connection con) {
    if(con != null)
      try
      {
      con.close();
      } catch (SQLException ignored) {
      ignored.printStackTrace();
      }
      // Runs even when the argument is null, because the if covers only the try statement; _con is
      // cleared whichever connection was passed.
      _con = null;
    }

  }
