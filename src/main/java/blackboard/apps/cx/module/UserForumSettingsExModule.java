/*
 * Hands the list of per-user forum settings to the package for export. Errors from the cast or the
 * package call are logged at error level, with the exception itself at debug level, and are not
 * rethrown.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

/**
 * The User forum settings Export Module class implemented for export
 */
public class UserForumSettingsExModule extends ExModule {
  public UserForumSettingsExModule(CxPackage cxPackage, CxControl cxControl) {
    super(cxPackage, cxControl);
  }

  public PackageEntry doExport(Object object) {
    PackageEntry entry = null;

    try {
      BbList list = (BbList) object;
      _cxPackage.setUserForumSettings(list);
    }
    catch (Exception e) {
      _cxControl.log("userforumsettingsexmodule.persist.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);

    }
    return entry;
  }

}
