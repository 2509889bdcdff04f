/*
 * Timer task that moves each installation's queued tracking events into that installation's
 * database. For every queue it refreshes the enabled flag from the tracking_ind registry entry,
 * swaps in an empty list, and inserts the drained events in a single transaction committed once at
 * the end. A failure for one installation rolls back its transaction, is logged, and the loop
 * moves on to the next installation. Events already drained from a failed batch are not put back.
 */
package blackboard.platform.tracking;

import blackboard.db.ConnectionManager;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.impl.InsertProcedureQuery;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.platform.tracking.persist.impl.TrackingEventDbMap;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

public class TrackingManagerTask extends TimerTask {
    public void run() {
        ConnectionManager conMgr  = null;
        Connection       conn    = null;
        InsertProcedureQuery insert = null;
        TrackingEventManager trMgr;
        try {
          // If either lookup throws, the whole pass is skipped silently, because the log service
          // may itself be unavailable.
          trMgr = (TrackingEventManager)BbServiceManager.lookupService(TrackingEventManager.class);
          BbServiceManager.getLogService();
        } catch (Throwable t) {
          return;
        }
        TrackingEventManager.ViEventQueue vq;
        TrackingEvent te;
        VirtualInstallation vi;
        BbPersistenceManager bbpm;
        SystemRegistryEntryDbLoader regLoader;

        //Flush each VI's queue into its database
        for (Iterator it = trMgr._viQueueTable.values().iterator(); it.hasNext();) {
          try {
            // Reset on each iteration so the finally block never releases a connection left from
            // the previous installation.
            conMgr = null;
            conn = null;
            vq = (TrackingEventManager.ViEventQueue)it.next();
            vi = trMgr._viMgr.getVirtualInstallationByBbuid(vq._bbuid);
            bbpm = BbPersistenceManager.getInstance(vi);
            regLoader = (SystemRegistryEntryDbLoader)bbpm.getLoader("SystemRegistryEntryDbLoader");
            try {
              // The registry value is read as Y/N. Any failure, including a missing entry,
              // disables the queue, and postTrackingEvent then drops new events for it.
              vq._enabled = DbUtil.ynToBoolean( regLoader.loadByKey(TrackingEventManager.TR_ENABLED_KEY).getValue() );
            } catch (Throwable t) {
              vq._enabled = false;
            }
            ArrayList tempQueue = vq._queue;
            synchronized(vq) {
                           // After the swap, new events go to the fresh list, while tempQueue is
                           // drained by this task alone.
                           vq._queue = new ArrayList();
            }
            conMgr = (((DatabaseContainer)(bbpm.getContainer())).getBbDatabase()).getConnectionManager();
            conn = conMgr.getConnection();
            // With autocommit off, all events for one installation are committed together or
            // rolled back together.
            conn.setAutoCommit(false);
            //Insert each queued event
            while (!tempQueue.isEmpty()) {
              te = (TrackingEvent)tempQueue.remove(0);
              insert = new InsertProcedureQuery(TrackingEventDbMap.MAP, te);
              bbpm.runDbQuery(insert, conn);
            }
            conn.commit();

          } catch (Throwable t) {
            DbUtil.rollbackConnection(conn);
            BbServiceManager.getLogService().logError(t.getMessage(), t);
          } finally {
              // A connection is released only if a connection manager was obtained for this
              // installation.
              if (conMgr != null)
                  conMgr.releaseConnection(conn);
          }
        }
    }
}
