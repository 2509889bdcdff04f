package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

/**
 * The CourseNavigationSettingsExModule class is responsible for creating a single, package entry
 * for all course navigation settings.
 *
 */
public class CourseNavigationSettingsExModule extends ExModule {

	/**
	 * Constructor.
	 * 
	 * @param cxPackage
	 * @param cxControl
	 */
	public CourseNavigationSettingsExModule(CxPackage cxPackage, CxControl cxControl) {
		super( cxPackage, cxControl );
	}
	/* (non-Javadoc)
	 * @see blackboard.apps.cx.module.ExModule#doExport(java.lang.Object)
	 */
	public PackageEntry doExport( Object object ) {
		PackageEntry entry = null;
		BbList list = null;
		
		try {
			// The object must be a BbList of all course navigation settings, which becomes one
			// entry. Any failure, including a bad cast, is logged and null is returned.
			list = (BbList)object;
			entry = _cxPackage.setCourseNavigationSettings( list );
		} catch(Exception e) {
			String msg = "crsnavexmodule.persist.error";
			_cxControl.log(msg, CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
		return entry;
	}
}
