package blackboard.apis.updatetools;

import blackboard.base.InitializationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.platform.vxi.data.VirtualInstallation;

public interface VirtualInstallationMaintenanceToolRuntime
  extends SystemMaintenanceToolRuntime
{
  /**
   * initializes the runtime for the virtual installation with the
   * given host name. Called separately from construction, once the
   * target host is known.
   */
  public void initViRuntime (String viHostname)
    throws InitializationException;

  /**
   * Null until initViRuntime succeeds; the command-line launcher calls it with the host argument
   * before building the adapter.
   */
  public VirtualInstallation getTargetVirtualInstallation();

  /**
   * returns the database persistence manager for the target
   * Virtual Installation.
   *
   * @return BbPersistenceManager : db handle to default db
   */
  public BbPersistenceManager getDefaultPersistenceManager();
}
