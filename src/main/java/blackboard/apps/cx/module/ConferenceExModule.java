/*
 * Exports a course's conference list by handing it to the package's setConferences and returning
 * the resulting entry; a cast or package failure is logged by message key and null is returned.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

public class ConferenceExModule extends ExModule
{
  public ConferenceExModule(CxPackage cxPackage,
                            CxControl cxControl)
  {
    super(cxPackage, cxControl);
  }

  public PackageEntry doExport(Object object)
  {
    PackageEntry entry = null;
    BbList list = null;
    try
    {
      list = (BbList)object;
      entry = _cxPackage.setConferences(list);
    }
    catch(Exception e)
    {
      String msg = "conferenceexmodule.perist.error";
      _cxControl.log(msg, CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    return entry;
  }
}
