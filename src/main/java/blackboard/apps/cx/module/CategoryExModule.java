/*
 * Adds the whole category list to the package as a single entry. The cast is inside the try, so a
 * wrong argument type, like any other failure, is logged and null is returned.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

public class CategoryExModule extends ExModule
{

  public CategoryExModule(CxPackage cxPackage, CxControl cxControl)
  {
    super(cxPackage, cxControl);
  }

  public PackageEntry doExport(Object object)
  {
    PackageEntry entry = null;

    try
    {
      entry = _cxPackage.setCategories((BbList)object);
    }
    catch (Exception e)
    {
      _cxControl.log("categoryexmodule.persist.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }

    return entry;
  }

}
