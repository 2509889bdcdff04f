/*
 * Exports item categories by handing the given object, cast to a list, to the package. Any
 * failure, including a failed cast, is logged at error level with the stack trace at debug level.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

/**
 * <code>ItemCategoryExModule</code> is responsible for exporting
 * Item Categories.
 *
 */
public class ItemCategoryExModule extends ExModule
{
	public ItemCategoryExModule(CxPackage cxPackage, CxControl cxControl) 
    {
		super(cxPackage, cxControl);
	}

	public PackageEntry doExport(Object obj)
    {
        PackageEntry pe = null;
        
		try
        {
			_cxPackage.setItemCategories((BbList)obj);
		}
        catch (Exception e)
        {
            _cxControl.log("itemcategoryexmodule.persist.error", Log.ERROR);
            _cxControl.log(e, Log.DEBUG);
		}
        
		return pe;
	}

}
