/*
 * Imports one Task into the target course. The creator is mapped through the dependency table, and
 * an administrator takes ownership when no mapping is found. The course is assigned, the task is
 * persisted through the task persister, and the package-side Id is registered against the stored
 * Id in the shared context. Any failure is logged and swallowed, so one bad task does not stop the
 * import.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.task.Task;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.task.TaskDbPersister;

/**
 * The Task Import Module class implemented for import
 */
public class TaskImModule extends ImModule {
  public TaskImModule(CxPackageProps cxPackageProps,
                      CxControl cxControl,
                      Id courseId) {
    super(cxPackageProps, cxControl, courseId);
  }

  public void doImport(PackageEntry entry) {
    Task obj = null;

    try {
      obj = (Task) entry.getObj();
      
      BbPersistenceManager bbPm = _cxControl.getDbPm();

      obj.setCreatorUserId(_cxControl.processDependency(obj.getCreatorUserId()));

      // An unset Id after mapping means no imported or existing user matched the creator.
      // Ownership then falls to an administrator, and a warning names the task.
      if (!obj.getCreatorUserId().isSet()) {
        obj.setCreatorUserId(CxUtil.lookupAdministratorId(_cxControl));
        String[] args = { obj.getTitle() };
        _cxControl.log("taskimmodule.ownership.notlocated", 
                       args,
                       Log.WARNING);
      }

      TaskDbPersister persister = (TaskDbPersister) bbPm
                                                .getPersister("TaskDbPersister");
      obj.setCourseId(_courseId);
      // Rebuilt from the entry's external identifier with the same generateId call the export
      // uses, so it equals the Id other records refer to. It is built before persist, and after
      // persist it is paired with the Id the task then holds.
      Id idBefore = _cxControl.getXmlPm().generateId(obj.getId().getDataType(), entry.getExternalIdentifier());
      persister.persist(obj, _cxControl.getConnection());
      _cxControl.getContext().registerReference(idBefore,obj.getId());

    }
    catch (Exception e) {
      if (obj != null) {
        String[] args = { obj.getTitle() };
        _cxControl.log("taskimmodule.persist.error", args, Log.ERROR);
      }
      else {
        _cxControl.log("taskimmodule.persist.arecord.error", Log.ERROR);
      }
      _cxControl.log(e, Log.DEBUG);

    }
  }


}
