/*
 * Buffers tracking events in memory in one queue per virtual installation, keyed by the
 * installation's BbUid. serviceInit resolves the context and installation managers, reads the
 * license flag and, if the config value parses, a reap interval. serviceStartup then creates a
 * queue for each installation that exists at that moment. postTrackingEvent appends to the current
 * context's queue, and TrackingManagerTask sets each queue's enabled flag from the registry and
 * drains it.
 */
package blackboard.platform.tracking;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.CorePlatformService;
import blackboard.platform.LicenseManager;
import blackboard.platform.SingletonService;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.impl.ContextImpl;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TrackingEventManager implements CorePlatformService, SingletonService {

    /**
     * Maps BbUid to ViEventQueue; TrackingManagerTask iterates this table directly.
     */
    Hashtable _viQueueTable;
    ContextManager _ctxMgr;
    VirtualInstallationManager _viMgr;
    boolean _licensed;
    long _interval = 2000;

    static final String TR_ENABLED_KEY = "tracking_ind";
    static final String INTERVAL_CFG_KEY = "blackboard.service.trackingmanager.param.reap-interval";
    static final String LICENSE_KEY = "system.reporting";

    public TrackingEventManager() {
        _viQueueTable = new Hashtable();
    }

    public void serviceInit(ConfigurationService cfgSvc) throws BbServiceException, InitializationException {
        _ctxMgr = (ContextManager)BbServiceManager.lookupService(ContextManager.class);
        _viMgr  = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
        LicenseManager licenseMgr = BbServiceManager.getLicenseManager();
        _licensed = licenseMgr.isLicensed(LICENSE_KEY);
        try {
            // A missing property reaches Long.parseLong as null, which throws
            // NumberFormatException, so the 2000 ms default stays.
            _interval = Long.parseLong(cfgSvc.getBbProperty(INTERVAL_CFG_KEY));
        } catch (NumberFormatException nfe) {
            // keep the default interval
        }
    }

    /**
     * Returns the concrete class, the same class TrackingManagerTask passes to lookupService.
     */
    public Class getServiceInterface() {
        return this.getClass();
    }

    public void serviceShutdown() throws BbServiceException {
    }

    /**
     * Installations added after startup get no queue, so events posted for them fail in
     * postTrackingEvent with a null queue.
     */
    public void serviceStartup() throws BbServiceException {
        List viList = _viMgr.getAllVirtualInstallations();
        VirtualInstallation vi;  
        ViEventQueue vq;
        for (int i = 0; i < viList.size(); i++) {
          vi = (VirtualInstallation)viList.get(i);
          vq = new ViEventQueue(vi.getBbUid());
          _viQueueTable.put(vq._bbuid, vq);
        }
    }

    /**
     * Returns false on any exception, such as a missing context, no queue for the installation, or
     * a context that is not a ContextImpl. It returns true otherwise, even when the event is
     * dropped because the queue is disabled or the system is unlicensed.
     */
    public boolean postTrackingEvent(TrackingEvent te) {     
        try {
            Context ctx = _ctxMgr.getContext();
            VirtualInstallation vi = ctx.getVirtualInstallation(); 
            ViEventQueue vq = (ViEventQueue)_viQueueTable.get(vi.getBbUid());
            // A session id below 1 counts as unset and is filled from the current session.
            if (te.getSessionId() < 1) {
              te.setSessionId(((ContextImpl) ctx).getSession().getBbSessionId());
            } 
            if (vq._enabled && _licensed) {
              vq.add(te);
            }
        } catch (Exception e) {
          return false;
        }
        return true;
    }
    
    /**
     * _enabled starts false, so events are dropped until TrackingManagerTask first reads the
     * registry flag for this installation.
     */
    class ViEventQueue {
      boolean _enabled;
      String  _bbuid;
      ArrayList _queue = new ArrayList();
      ViEventQueue(String bbuid) {
        _bbuid = bbuid;
      }

      /**
       * Synchronized on the queue object, which is the lock TrackingManagerTask holds when it
       * swaps in a new list.
       */
      synchronized void add(TrackingEvent te) {
          _queue.add(te);
      }
    
    }
}
