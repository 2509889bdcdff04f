package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;

/**
 * Base for export modules. It holds the package being written and the control used for logging,
 * configuration and database access, and doExport returns null on failure.
 */
public abstract class ExModule
{
	protected CxPackage _cxPackage = null;
	protected CxControl _cxControl = null;

	public ExModule(CxPackage cxPackage, CxControl cxControl)
	{
		_cxPackage = cxPackage;
		_cxControl = cxControl;
	}

	/**
	 * Do export of a BbObject; behavior will vary, but requires more
	 * specific supporting class to extract the correct information
	 * to represent this object. If the export in somehow unsuccessful
	 * (invalid object, unable to lookup, etc) return null.
	 *
	 * @param obj The object to export.  May be single object, or may
	 *			  be a List containing a type of objects.
	 * @return A PackageEntry; null if the export failed.
	 */
	public abstract PackageEntry doExport(Object obj);
}
