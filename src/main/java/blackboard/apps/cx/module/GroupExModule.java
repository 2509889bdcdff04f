/*
 * Exports a course's groups by casting the given object to a BbList and handing it to the package,
 * whose returned entry is passed back; any failure is logged and yields null.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

/**
 * The <code>GroupExModule</code> handles exporting the objects required
 * to store <code>Group</code> data into a course package.
 *
 */
public class GroupExModule extends ExModule
{
	public GroupExModule (CxPackage cxPackage, CxControl cxControl)
	{
		super (cxPackage, cxControl);
	}
	
	public PackageEntry doExport (Object object)
	{
		PackageEntry entry = null;
		BbList list = null;
		
		try
		{
			// An argument that is not a BbList throws here and is caught below.
			list = (BbList) object;
			entry = _cxPackage.setGroups(list);
		}
		catch (Exception e)
		{
			String msg = "groupexmodule.persist.error";
			_cxControl.log(msg, CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
				
		return entry;
	}
}
