/*
 * Imports task progress records from the list held by the package entry. Each record has its task
 * Id and then its user Id mapped through the dependency table, and it is persisted only when both
 * map to set Ids. Each record has its own try, so a failed record is logged and the loop
 * continues. The outer try covers the cast and the persister lookup, and a failure there drops the
 * whole list.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxException;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.task.TaskProgress;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.task.TaskProgressDbPersister;

import java.util.Iterator;

/**
 * The Task Progress Import Module class implemented for import
 */
public class TaskProgressImModule extends ImModule {
  public TaskProgressImModule(CxPackageProps cxPackageProps,
      CxControl cxControl,
      Id courseId) {
    super(cxPackageProps, cxControl, courseId);
  }

  public void doImport(PackageEntry entry) {
    try {
      BbList list = (BbList) entry.getObj();

      BbPersistenceManager bbPm = _cxControl.getDbPm();

      TaskProgressDbPersister persister = (TaskProgressDbPersister) bbPm
      .getPersister("TaskProgressDbPersister");

      TaskProgress obj = null;
      for (Iterator itr = list.iterator(); itr.hasNext();) {
        obj = (TaskProgress) itr.next();
        try {
          obj.setTaskId(_cxControl.processDependency(obj.getTaskId()));
          
          // An unset task Id means the task was not imported. The CxException sends the record to
          // the per-record catch, so it is logged and never persisted, and the user Id is not
          // mapped.
          if (!obj.getTaskId().isSet()) {
            throw new CxException(CxUtil.getBundle().getString(
                "taskprogressimmodule.map.taskid"));
          }
          
          obj.setUserId(_cxControl.processDependency(obj.getUserId()));
          
          // The same rule applies to the user: progress whose user did not map is logged and
          // skipped.
          if (!obj.getUserId().isSet()) {
            throw new CxException(CxUtil.getBundle().getString(
                "taskprogressimmodule.map.userid"));
          }

          persister.persist(obj, _cxControl.getConnection());
        }
        catch (Exception e) {
          _cxControl.log("taskprogressimmodule.taskstatus.notrestored",
          Log.ERROR);
          _cxControl.log(e, Log.DEBUG);

        }
      }

    }
    catch (Exception e) {
      _cxControl.log("taskprogressimmodule.persist.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);

    }

  }

}
