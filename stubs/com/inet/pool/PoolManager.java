// Stand-in for the i-net connection pool manager (com.inet.pool, commercial, not to be had): keeps closed connections of each data source for reuse.
package com.inet.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * A connection handed out is a handle on a pooled physical connection; closing the handle puts the
 * physical connection back in the idle list of its data source.
 */
public class PoolManager implements ConnectionEventListener
{
  private static final PoolManager DEFAULT = new PoolManager();

  private final Map _idle = new HashMap();
  private final List _all = new ArrayList();

  public static PoolManager getDefault()
  {
    return DEFAULT;
  }

  public synchronized Connection getConnection(ConnectionPoolDataSource ds) throws SQLException
  {
    List idle = (List) _idle.get(ds);
    PooledConnection pooled;
    if (idle != null && !idle.isEmpty())
    {
      pooled = (PooledConnection) idle.remove(idle.size() - 1);
    }
    else
    {
      pooled = ds.getPooledConnection();
      pooled.addConnectionEventListener(this);
      _all.add(new Object[] { ds, pooled });
    }
    return pooled.getConnection();
  }

  public synchronized void connectionClosed(ConnectionEvent event)
  {
    PooledConnection pooled = (PooledConnection) event.getSource();
    for (Iterator i = _all.iterator(); i.hasNext();)
    {
      Object[] entry = (Object[]) i.next();
      if (entry[1] == pooled)
      {
        List idle = (List) _idle.get(entry[0]);
        if (idle == null)
        {
          idle = new ArrayList();
          _idle.put(entry[0], idle);
        }
        idle.add(pooled);
        return;
      }
    }
  }

  public synchronized void connectionErrorOccurred(ConnectionEvent event)
  {
    PooledConnection pooled = (PooledConnection) event.getSource();
    for (Iterator i = _all.iterator(); i.hasNext();)
    {
      if (((Object[]) i.next())[1] == pooled)
      {
        i.remove();
      }
    }
    for (Iterator i = _idle.values().iterator(); i.hasNext();)
    {
      ((List) i.next()).remove(pooled);
    }
  }

  public synchronized void closeAll()
  {
    for (Iterator i = _all.iterator(); i.hasNext();)
    {
      try
      {
        ((PooledConnection) ((Object[]) i.next())[1]).close();
      }
      catch (SQLException ignored)
      {
      }
    }
    _all.clear();
    _idle.clear();
  }
}
