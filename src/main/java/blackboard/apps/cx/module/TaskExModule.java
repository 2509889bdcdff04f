/*
 * Exports one Task into the package. It casts the given object and asks the package to add it. It
 * then builds an external Id from the task's data type and the new entry's external identifier,
 * and registers the task's own Id against that Id in the shared context so later references can be
 * rewritten. Failures are logged rather than thrown, and the method then returns null.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.task.Task;
import blackboard.persist.Id;

/**
 * The Task Export Module class implemented for export
 * 
 *  
 */
public class TaskExModule extends ExModule {
  /**
   * Constructor
   * 
   * @param cxPackage
   * @param cxControl
   */
  public TaskExModule(CxPackage cxPackage,
                      CxControl cxControl) {
    super(cxPackage, cxControl);
  }
  
  public PackageEntry doExport(Object object) {
    PackageEntry entry = null;
    Task obj = null;

    try {
      obj = (Task) object;
      Id idBefore = obj.getId();
      entry = _cxPackage.addTask(obj);
      Id extId = 
               _cxControl.getXmlPm().generateId(idBefore.getDataType(), 
                                                entry.getExternalIdentifier());
      _cxControl.getContext().registerReference(idBefore, extId);
    }
    catch (Exception e) {
      // obj stays null when the cast fails or the given object is null, and then there is no title
      // to name in the log.
      if (obj != null) {
        String[] args = { obj.getTitle() };
        _cxControl.log("taskexmodule.persist.error", args, Log.ERROR);
      }
      else {
        _cxControl.log("taskexmodule.persist.arecord.error", Log.ERROR);
      }
      _cxControl.log(e, Log.DEBUG);

    }
    return entry;
  }
}
