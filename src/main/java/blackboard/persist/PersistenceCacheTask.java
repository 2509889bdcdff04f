/*
 * Runs as a timer job that refreshes the persistence cache once for each virtual installation. run
 * lists every installation and passes each to handleCacheUpdate. handleCacheUpdate makes that
 * installation the current context, asks the database persistence manager to run its cache update,
 * and then releases the context.
 */
package blackboard.persist;

import blackboard.base.BbList;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.log.LogService;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.util.TimerTask;

/**
 * An automated task which runs the persistence cache updates
 * for every virtual installation.
 */
public class PersistenceCacheTask
  extends TimerTask
{
	/**
	 * These services are looked up once, when the task object is constructed.
	 */
	LogService _log = (LogService)BbServiceManager.safeLookupService(LogService.class);
	VirtualInstallationManager _vMgr = (VirtualInstallationManager)BbServiceManager.safeLookupService(VirtualInstallationManager.class);
	ContextManager _cMgr = (ContextManager)BbServiceManager.safeLookupService(ContextManager.class);

	public void run()
  {
		try {
		  BbList vList = getVirtualInstallationsListing();
		  BbList.Iterator iter = vList.getFilteringIterator();
      while (iter.hasNext())
      {
        VirtualInstallation vInst = (VirtualInstallation)iter.next();
        handleCacheUpdate(vInst);
      }
		} catch (Throwable t) {
			_log.logError(getClass().getName(), t);
		}
  }

  private void handleCacheUpdate(VirtualInstallation vInst)
  {
    try {
      _cMgr.setContext(vInst);
      
      // The manager is looked up after setContext, so each lookup happens within that
      // installation's context.
      BbPersistenceManager bbpm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      bbpm.runCacheUpdate();
    } catch (Exception e) {
      // A failure is logged, and the loop in run moves on to the next installation.
      _log.logError("Failed to run cache updates.", e);
    } finally {
      // Releasing in finally keeps a failed update from leaving its context in place for the next
      // installation.
      _cMgr.releaseContext();
    }
  }

	private BbList getVirtualInstallationsListing() {
		return _vMgr.getAllVirtualInstallations();
	}

}
