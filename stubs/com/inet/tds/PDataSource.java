// Stand-in for the i-net TDS pooled data source (com.inet.tds, commercial, not to be had): a jTDS data source (net.sourceforge.jtds:jtds) with the setters InetConnectionPoolImpl calls.
package com.inet.tds;

import net.sourceforge.jtds.jdbcx.JtdsDataSource;

/**
 * The pool sizes are kept for PoolManager; "language" and "database" properties go to jTDS.
 */
public class PDataSource extends JtdsDataSource
{
  private int _initialPoolSize = 1;
  private int _minPoolSize = 1;
  private int _maxPoolSize = 10;

  public void setInstanceName(String instanceName)
  {
    setInstance(instanceName);
  }

  public void setProperty(String name, String value)
  {
    if ("language".equals(name))
    {
      setLanguage(value);
    }
    else if ("database".equals(name))
    {
      setDatabaseName(value);
    }
  }

  public void setInitialPoolSize(int size)
  {
    _initialPoolSize = size;
  }

  public void setMinPoolSize(int size)
  {
    _minPoolSize = size;
  }

  public void setMaxPoolSize(int size)
  {
    _maxPoolSize = size;
  }

  public int getMaxPoolSize()
  {
    return _maxPoolSize;
  }
}
