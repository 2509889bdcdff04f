// Stand-in for the i-net TDS SQL Server JDBC driver (com.inet.tds, commercial, not to be had): hands each connection on to the jTDS driver (net.sourceforge.jtds:jtds).
package com.inet.tds;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Accepts the "jdbc:inetdae7:host:port" URLs the tools build and opens the connection through
 * jTDS as "jdbc:jtds:sqlserver://host:port".
 */
public class TdsDriver implements Driver
{
  private static final String PREFIX = "jdbc:inetdae7:";

  private final Driver _jtds = new net.sourceforge.jtds.jdbc.Driver();

  public boolean acceptsURL(String url)
  {
    return url != null && url.startsWith(PREFIX);
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
    {
      return null;
    }
    return _jtds.connect("jdbc:jtds:sqlserver://" + url.substring(PREFIX.length()), info);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return _jtds.getMajorVersion();
  }

  public int getMinorVersion()
  {
    return _jtds.getMinorVersion();
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }
}
