/*
 * Imports tracking events into a course. Each event from the entry's list is moved to the target
 * course, its user, content, forum and group Ids are mapped through the dependency table, and the
 * event is persisted. A failed persist is logged and the loop moves on. A failure while casting or
 * mapping reaches the outer catch instead, which ends the import of all remaining events in the
 * entry.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.platform.tracking.persist.TrackingEventDbPersister;

import java.util.Iterator;

/**
 * The Tracking event Import Module class implemented for import.
 */
public class TrackingEventImModule extends ImModule {
  public TrackingEventImModule(CxPackageProps cxPackageProps,
      CxControl cxControl,
      Id courseId) {
    super(cxPackageProps, cxControl, courseId);
  }

  public void doImport(PackageEntry entry) {
    try {
      BbList list = (BbList) entry.getObj();

      BbPersistenceManager bbPm = _cxControl.getDbPm();
      TrackingEventDbPersister persister;
      persister = (TrackingEventDbPersister) bbPm.getPersister(
      "TrackingEventDbPersister");

      TrackingEvent obj = null;
      for (Iterator itr = list.iterator(); itr.hasNext();) {
        obj = (TrackingEvent) itr.next();

        obj.setCourseId(_courseId);

        // Only set Ids are mapped; an unset one is left alone, since an event need not refer to a
        // user, content item, forum or group.
        if (obj.getUserId().isSet()) {
          obj.setUserId(_cxControl.processDependency(obj.getUserId()));
        }

        if (obj.getContentId().isSet()) {
          obj.setContentId(_cxControl.processDependency(obj.getContentId()));
        }

        if (obj.getForumId().isSet()) {
          obj.setForumId(_cxControl.processDependency(obj.getForumId()));
        }

        if (obj.getGroupId().isSet()) {
          obj.setGroupId(_cxControl.processDependency(obj.getGroupId()));
        }
        try {
          persister.persist(obj, _cxControl.getConnection());
        }
        catch (Exception e) {
        	String msg = "trackingimmodule.persist.error";
          _cxControl.log(msg, Log.ERROR);
          _cxControl.log(e, Log.DEBUG);
        }
      }
    }
    catch (Exception e) {
    	String msg = "trackingimmodule.persist.events.error";
      _cxControl.log(msg, Log.ERROR);
      _cxControl.log(e, Log.DEBUG);

    }

  }

}
