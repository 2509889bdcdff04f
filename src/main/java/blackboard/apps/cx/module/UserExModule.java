/*
 * Exports the user list by passing the whole list to the package and returning the resulting
 * entry. A wrong object type or a package failure is logged at error level, with the exception at
 * debug level, and the method then returns null.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

/**
 * The User Export Module class implemented for export
 * 
 *  
 */
public class UserExModule extends ExModule {

  /**
   * Constructor
   * 
   * @param cxPackage
   * @param cxControl
   */
  public UserExModule(CxPackage cxPackage, CxControl cxControl) {
    super(cxPackage, cxControl);
  }

  public PackageEntry doExport(Object object) {
    PackageEntry entry = null;
    BbList list = null;

    try {
      list = (BbList) object;
      entry = _cxPackage.setUsers(list);
    }
    catch (Exception e) {
    	String msg = "userexmodule.persist.error";
      _cxControl.log(msg,Log.ERROR);
      _cxControl.log(e, Log.DEBUG);

    }
    return entry;
  }
}
