package blackboard.platform.context;

import blackboard.persist.PersistenceException;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualSystemException;

/**
 * Current virtual host and the virtual installation it belongs to.
 */
public interface SystemContext
{
  /**
   * Get the virtual installation of this context.
   *
   * @return VirtualInstallation
   */
  public VirtualInstallation getVirtualInstallation() throws VirtualSystemException, PersistenceException;

  /**
   * Get the virtual host of this context.
   *
   * @return VirtualHost
   */
  public VirtualHost getVirtualHost() throws VirtualSystemException;

}
