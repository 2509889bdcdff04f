package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.CourseNavigationItemDbLoader;
import blackboard.persist.navigation.CourseNavigationItemDbPersister;
import blackboard.util.ExceptionUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The CourseNavigationSettingsImModule is responsible for importing the navigation settings
 * from a package into a given course.
 *
 */
public class CourseNavigationSettingsImModule extends ImModule {

	/**
	 * Navigation items already in the target course, keyed by internal handle. buildSettingsMap
	 * fills it before package items are compared.
	 */
	private HashMap _mapSettings = new HashMap();
	/**
	 * A violation of this foreign key during persist is logged as a warning, not an error.
	 */
	private final static String STR_FK_NAME="COURSE_NAVIGATION_ITEM_FK2";

	/**
	 * Constructor.
	 * @param cxPackageProps	the properties associated with this import operation.
	 * @param cxControl			the central controller to handle the logging.
	 * @param courseId			the <code>Id</code> of the course we're importing into.
	 */
	public CourseNavigationSettingsImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId) {
		super( cxPackageProps, cxControl, courseId );
	}
	/**
	 * Import the list of navigation settings and place them in the appropriate course.  For each setting
	 * currently in the <code>PackageEntry</code>, perform the following steps:
	 * <UL>
	 * <LI>Build a <code>HashMap</code> of current navigation settings mapped to their internal handle. This
	 * variable is <code>_mapSettings</code>.</LI>
	 * <LI>Attempt to retrieve this setting from the current navigation tables.</LI>
	 * <LI>If it's not there, add it without checking.</LI>
	 * <LI>If it is there:</LI>
	 * <UL>
	 * <LI>If we're in restore mode (i.e. overwrite), then merge the new information and update.</LI>
	 * <LI>Otherwise, skip it.</LI>
	 * </UL>
	 * </UL>
	 * @param entry	The <code>PackageEntry</code> to import.  It must contain a list of all <code>CourseNavigationItem</code>
	 * objects.
	 */
	/* (non-Javadoc)
	 * @see blackboard.apps.cx.module.ImModule#doImport(blackboard.apps.cx.PackageEntry)
	 */
	public void doImport( PackageEntry entry ) {
		try {
			BbList list = (BbList)entry.getObj();
			
			BbPersistenceManager bbPm = _cxControl.getDbPm();
			CourseNavigationItemDbPersister persister = (CourseNavigationItemDbPersister)bbPm.getPersister( "CourseNavigationItemDbPersister" );
			
			CourseNavigationItem fromPack = null;
			CourseNavigationItem fromSys = null;
			CourseNavigationItem obj = null;
			
			// Build a map for comparison
			buildSettingsMap();

			// An item missing from the course is always persisted. An existing item is skipped
			// unless the operation is RESTORE; then the system copy is updated from the package.
			for(Iterator itr = list.iterator(); itr.hasNext(); ) {
				fromPack = (CourseNavigationItem)itr.next();
				fromSys = getSettingFromMap( fromPack );
				if(fromSys == null) {
					// Not already in the system.  Save it...
					obj = fromPack;
				} else {
					if(_cxControl.getCxConfig().getOperation() != CxConfig.Operation.RESTORE) {
						// Already in the system and we're not restoring, so
						// nothing more to do
						continue;
					}
					// Already in the system, but we're in restore mode, so overwrite
					// the system's version.
					obj = mergeSettings( fromPack, fromSys );
				}
				try {
					// New and merged items alike are pointed at the target course before
					// persisting.
					obj.setCourseId( _courseId );
					persister.persist( obj, _cxControl.getConnection() );
				} catch(Exception e) {
					// A failed item is logged with its internal handle and does not stop the loop.
					// Only a violation of STR_FK_NAME is downgraded to a warning.
					boolean bWarning = ExceptionUtil.isSqlConstraintViolation(e, STR_FK_NAME);
					String[] args = new String[]{ obj.getInternalHandle() };
					if(bWarning) {
						_cxControl.log("crsnavimmodule.persist.warning", args, CxControl.Log.WARNING);
					} else {
						_cxControl.log("crsnavimmodule.persist.error", args, CxControl.Log.ERROR);
					}
					_cxControl.log(e, CxControl.Log.DEBUG);
				}
			}
		} catch(Exception e) {
			String msg = "crsnavimmodule.persist.error.short";
			_cxControl.log(msg, CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
	}
	/**
	 * Build a map of CNIs from the given course, keyed by internal handle.
	 * 
	 * @throws Exception
	 */
	private void buildSettingsMap() throws Exception {
		try {
			CourseNavigationItem obj = null;
			CourseNavigationItemDbLoader loader = (CourseNavigationItemDbLoader)_cxControl.getDbPm().getLoader( "CourseNavigationItemDbLoader" );
			// Any load failure is rethrown as a PersistenceException. doImport's outer catch then
			// skips every item in the entry.
			BbList list = loader.loadByCourseId( _courseId, _cxControl.getConnection() );
			for(Iterator itr = list.iterator(); itr.hasNext(); ) {
				obj = (CourseNavigationItem)itr.next();
				// If two loaded items share an internal handle, the later one wins.
				_mapSettings.put( obj.getInternalHandle(), obj );
			}
		} catch(Exception e) {
			String msg = CxUtil.getBundle().getString("crsnavimmodule.reconciliation");
			throw new PersistenceException(msg, e);
		}
	}
	/**
	 * Return the CourseNavigationItem object from the map.
	 * 
	 * @return the CourseNavigationItem object from the map.
	 */
	private CourseNavigationItem getSettingFromMap( CourseNavigationItem obj ) {
		return (CourseNavigationItem)_mapSettings.get(obj.getInternalHandle());
	}
	/**
	 * Merge the information from the package object into the one that will actually be updated. 
	 * @param fromPack
	 * @param fromSys
	 * @return	the object to be persisted.
	 */
	private CourseNavigationItem mergeSettings( CourseNavigationItem fromPack, CourseNavigationItem fromSys ) {
		// Only the enabled flag is taken from the package; every other field keeps the system's
		// value.
		fromSys.setIsEnabled( fromPack.getIsEnabled() );
		return fromSys;
	}
}
