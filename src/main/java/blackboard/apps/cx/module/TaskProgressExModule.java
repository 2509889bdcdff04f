/*
 * Exports the list of task progress records by handing the whole list to the package and returning
 * the entry the package gives back. If the cast or the package call fails, the error is logged at
 * error level with the exception at debug level, and null is returned.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

/**
 * The Task Progress Export Module class, implemented for export
 * 
 *  
 */
public class TaskProgressExModule extends ExModule {
  /**
   * Constructor
   * 
   * @param cxPackage
   * @param cxControl
   */
  public TaskProgressExModule(CxPackage cxPackage, CxControl cxControl) {
    super(cxPackage, cxControl);
  }

  public PackageEntry doExport(Object object) {
    PackageEntry entry = null;
    BbList list = null;

    try {
      list = (BbList) object;
      entry = _cxPackage.setTaskProgress(list);
    }
    catch (Exception e) {
    	String msg = "taskprogressexmodule.persist.error";
      _cxControl.log(msg,Log.ERROR);
      _cxControl.log(e, Log.DEBUG);

    }
    return entry;
  }
}
