/*
 * Loads every plug-in row for a given installation using PlugInDbMap.MAP. It refreshes plug-in
 * state by asking the PlugInManager service to reinitialise, and it names the file used for cache
 * synchronisation.
 */
package blackboard.platform.plugin.impl;

import blackboard.base.BbList;
import blackboard.db.BbDatabase;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.platform.BbServiceManager;
import blackboard.platform.plugin.PlugInDbLoader;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.sql.Connection;

public class PlugInDbLoaderImpl extends NewBaseDbLoader implements PlugInDbLoader
{
  static Class plugInManagerClass;

  /**
   * Uses the installation's own database connection and wraps any failure in a
   * PersistenceException. The connection is released in finally even when it is still null.
   */
  public BbList loadAll(VirtualInstallation vi) throws PersistenceException
  {
    BbDatabase db = BbDatabase.getInstance(vi);
    Connection conn = null;
    
    BbList list;
    try
    {
      conn = db.getConnectionManager().getConnection();
      SimpleSelectQuery ssq = new SimpleSelectQuery(PlugInDbMap.MAP);
      list = (BbList)super.loadList(ssq, conn);
    }
    catch (Exception e) {
      throw new PersistenceException("PlugInDbLoaderImpl.loadAll()", e);
    } finally {
      db.getConnectionManager().releaseConnection(conn);
    }

    return list;
  }

  public void refreshCache() throws PersistenceException
  {
    // Resolves the manager class once and caches it in plugInManagerClass before looking up the
    // service.
    PlugInManager pMgr = (PlugInManager)
      BbServiceManager.safeLookupService(plugInManagerClass == null ? 
      (plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager")) : plugInManagerClass);

    pMgr.reInit();
  }

  public String getCacheFileName()
  {
    return "plugin_synch.db";
  }

  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, keeping only its message.
   */
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
