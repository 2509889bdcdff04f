package blackboard.apis.updatetools;

import blackboard.persist.BbPersistenceManager;
import blackboard.platform.db.JdbcService;
import blackboard.platform.persistence.PersistenceService;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

/**
 * Adds database, persistence, plug-in and virtual-installation services to the install runtime.
 */
public interface SystemMaintenanceToolRuntime
  extends SystemInstallToolRuntime
{
      /**
       * returns the service as required by the blackboard.db.JdbcService class.
       * This service is for general purpose database work.
       */
	    public JdbcService getJdbcService();

      /**
       *
       * @return UpdateTool's handle to the object persistance service.
       */
      public PersistenceService getPersistenceService();

      /**
       *
       * @return	An instance of the <code>VirtualInstallationManager</code> service, that can be
       * used for maintaining the Virtual Installation environment.
       */
      public VirtualInstallationManager getVirtualInstallationManager();

      public BbPersistenceManager getAdminPersistenceManager();

      /**
       * The default runtime looks this service up by class name on first call.
       */
      public PlugInManager getPlugInManager();
}
