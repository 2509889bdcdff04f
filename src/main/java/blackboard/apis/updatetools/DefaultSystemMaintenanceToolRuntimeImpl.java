/*
 * Extends the install runtime with database, persistence, plug-in and virtual-installation
 * services, each fetched from BbServiceManager on every call; the working directory check is
 * inherited unchanged.
 */
package blackboard.apis.updatetools;

import blackboard.base.InitializationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.platform.BbServiceManager;
import blackboard.platform.db.JdbcService;
import blackboard.platform.persistence.PersistenceService;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;

class DefaultSystemMaintenanceToolRuntimeImpl
  extends DefaultSystemInstallToolRuntimeImpl
  implements SystemMaintenanceToolRuntime
{
  public DefaultSystemMaintenanceToolRuntimeImpl (File viWorkingDir)
    throws InitializationException, FatalUpdateToolException
  { super(viWorkingDir); }

  public JdbcService getJdbcService ()
  { return BbServiceManager.getJdbcService(); }

  public PersistenceService getPersistenceService ()
  { return BbServiceManager.getPersistenceService(); }

  /**
   * Loaded by name on the first getVirtualInstallationManager call and reused afterwards;
   * safeLookupService receives this Class object rather than the imported type.
   */
  static Class virtualInstallationManagerClass;
  public VirtualInstallationManager getVirtualInstallationManager ()
  { return (VirtualInstallationManager)BbServiceManager.safeLookupService(
    virtualInstallationManagerClass == null ?
    virtualInstallationManagerClass = loadClass("blackboard.platform.vxi.service.VirtualInstallationManager") :
    virtualInstallationManagerClass);
  }

  public BbPersistenceManager getAdminPersistenceManager()
  { throw new RuntimeException("method not implemented"); }

  /**
   * Cached in the same way, on the first getPlugInManager call.
   */
  static Class plugInManagerClass;
  public PlugInManager getPlugInManager ()
  { return (PlugInManager)BbServiceManager.safeLookupService(
    plugInManagerClass == null ? plugInManagerClass =
    loadClass("blackboard.platform.plugin.PlugInManager") : plugInManagerClass);
  }

  /**
   * Same conversion as in UpdateToolFactory: a ClassNotFoundException becomes
   * NoClassDefFoundError, so the service getters declare no checked exception.
   */
  static Class loadClass (String className)
  {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e)
    { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
