package blackboard.platform.plugin;

import blackboard.base.BbList;
import blackboard.persist.CachingLoader;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.vxi.data.VirtualInstallation;

/**
 * Interface that defines loading based operations on a {@link blackboard.platform.plugin.PlugIn} object.
 * 
 * @see blackboard.platform.plugin.PlugIn
 **/
public interface PlugInDbLoader
  extends Loader, CachingLoader
{
  /**
   * An 'all' plugin fetch.
   * @param vi the virtual installation to load the plugins for
   * @return a list of PlugIn objects
   * @throws PersistenceException 
   */
  public BbList loadAll(VirtualInstallation vi) throws PersistenceException;
  
  ////////////////////////////  LOADER INTERFACE   /////////////////////////
  public static final String TYPE = "PlugInDbLoader";
}
