package blackboard.apis.updatetools;

import blackboard.base.InitializationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualSystemException;

import java.io.File;

class DefaultVirtualInstallationMaintenanceToolRuntimeImpl
  extends DefaultSystemMaintenanceToolRuntimeImpl
  implements VirtualInstallationMaintenanceToolRuntime
{
  /**
   * Both stay null until initViRuntime succeeds, so the getters return null before then.
   */
  private VirtualInstallation _targetVi;
  private BbPersistenceManager _defaultDbPm;

  public DefaultVirtualInstallationMaintenanceToolRuntimeImpl (File viWorkingDir)
    throws InitializationException,
           FatalUpdateToolException
  { super(viWorkingDir); }

  /**
   * looks up the target virtual installation by host name and sets up
   * the default persistence manager for it. This is done separately
   * from construction, once the target host is known.
   */
  public void initViRuntime (String targetViHost)
    throws InitializationException
  {
    // A lookup failure leaves both fields unchanged and is rethrown as InitializationException.
    try
    { _targetVi = getVirtualInstallationManager().getVirtualInstallation(targetViHost); }
    catch (VirtualSystemException e)
    { throw new InitializationException(e); }
    _defaultDbPm = BbPersistenceManager.getInstance(_targetVi);
  }

  public VirtualInstallation getTargetVirtualInstallation()
  { return _targetVi; }

  public BbPersistenceManager getDefaultPersistenceManager()
  { return _defaultDbPm; }
}
