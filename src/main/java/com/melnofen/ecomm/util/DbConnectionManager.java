package com.melnofen.ecomm.util;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Stack;

/**
 * A named pool of JDBC connections. The pool reads &lt;pool&gt;.driver, &lt;pool&gt;.url, &lt;pool&gt;.user and
 * &lt;pool&gt;.password from the ecommerce properties (PropertiesManager).
 */
public class DbConnectionManager
{
  private final String _poolName;
  private final Stack _free = new Stack();

  public DbConnectionManager(String poolName)
  {
    _poolName = poolName;
  }

  /**
   * A free connection of the pool, or a new one; null when none can be opened.
   */
  public synchronized Connection getConnection()
  {
    try
    {
      while (!_free.isEmpty())
      {
        Connection conn = (Connection) _free.pop();
        if (!conn.isClosed())
        {
          return conn;
        }
      }
      PropertiesManager props = PropertiesManager.getInstance();
      String driver = props.getProperty(_poolName + ".driver");
      if (driver != null)
      {
        Class.forName(driver);
      }
      return DriverManager.getConnection(props.getProperty(_poolName + ".url"),
                                         props.getProperty(_poolName + ".user"),
                                         props.getProperty(_poolName + ".password"));
    }
    catch (Exception e)
    {
      LogWriter.logError("DbConnectionManager " + _poolName + ": no connection: " + e);
      return null;
    }
  }

  /**
   * Returns a connection to the pool.
   */
  public synchronized void close(Connection conn)
  {
    try
    {
      if (conn != null && !conn.isClosed())
      {
        if (!conn.getAutoCommit())
        {
          conn.rollback();
          conn.setAutoCommit(true);
        }
        _free.push(conn);
      }
    }
    catch (SQLException e)
    {
      LogWriter.logError("DbConnectionManager " + _poolName + ": close: " + e);
    }
  }
}
