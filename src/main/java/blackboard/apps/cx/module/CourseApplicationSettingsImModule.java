package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.CourseNavigationApplicationDbLoader;
import blackboard.persist.navigation.CourseNavigationApplicationDbPersister;
import blackboard.util.ExceptionUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The CourseApplicationSettingsImModule class is responsible for importing the application settings
 * to a given course ID.
 *
 */
public class CourseApplicationSettingsImModule extends ImModule {

	/**
	 * Settings already in the target course, keyed by application name. buildSettingsMap fills it
	 * before any package setting is compared.
	 */
	private HashMap _mapSettings = new HashMap();
	/**
	 * A violation of this foreign key during persist is logged as a warning, not an error.
	 */
	private final static String STR_FK_NAME="COURSE_APPLICATION_FK1";

	/**
	 * Constructor.
	 * 
	 * @param cxPackageProps
	 * @param cxControl
	 * @param courseId
	 */
	public CourseApplicationSettingsImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId) {
		super( cxPackageProps, cxControl, courseId );
	}
	/**
	 * Import the list of application settings to the given course ID.
	 * 
	 * @param entry
	 */
	/* (non-Javadoc)
	 * @see blackboard.apps.cx.module.ImModule#doImport(blackboard.apps.cx.PackageEntry)
	 */
	public void doImport( PackageEntry entry ) {
		try {
			BbList list = (BbList)entry.getObj();
			
			BbPersistenceManager bbPm = _cxControl.getDbPm();
			CourseNavigationApplicationDbPersister persister = (CourseNavigationApplicationDbPersister)bbPm.getPersister( "CourseNavigationApplicationDbPersister" );
			
			CourseNavigationApplication fromPack = null;
			CourseNavigationApplication fromSys = null;
			CourseNavigationApplication obj = null;
			
			// Build a map for comparison
			buildSettingsMap();

			// A package setting missing from the course is always persisted. One already present
			// is skipped unless the operation is RESTORE; then the system copy is updated from the
			// package.
			for(Iterator itr = list.iterator(); itr.hasNext(); ) {
				fromPack = (CourseNavigationApplication)itr.next();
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
					// New and merged objects alike are pointed at the target course before
					// persisting.
					obj.setCourseId( _courseId );
					persister.persist( obj, _cxControl.getConnection() );
				} catch(Exception e) {
					// One failed setting is logged with its application name and does not stop the
					// loop. Only a violation of STR_FK_NAME is downgraded to a warning.
					boolean bWarning = ExceptionUtil.isSqlConstraintViolation( e, STR_FK_NAME );
					if(bWarning) {
						String[] args = new String[]{ obj.getApplication() };
						_cxControl.log("crsappsettingsimmodule.persist.crsapp.warning", args, CxControl.Log.WARNING);
					} else {
						String[] args = new String[]{ obj.getApplication() };
						_cxControl.log("crsappsettingsimmodule.persist.crsapp.error", args, CxControl.Log.ERROR);
					}
					_cxControl.log(e, CxControl.Log.DEBUG);
				}
			}
		} catch(Exception e) {
			String msg = "crsappsettingsimmodule.persist.error";
			_cxControl.log(msg, CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
	}
	/**
	 * Build a map of course navigation applications from the given course, keyed by application.
	 * 
	 * @throws Exception
	 */
	private void buildSettingsMap() throws Exception {
		try {
			CourseNavigationApplication obj = null;
			CourseNavigationApplicationDbLoader loader = (CourseNavigationApplicationDbLoader)_cxControl.getDbPm().getLoader( "CourseNavigationApplicationDbLoader" );
			// Any load failure is rethrown as a PersistenceException. doImport's outer catch then
			// skips every setting in the entry.
			BbList list = loader.loadByCourseId( _courseId, _cxControl.getConnection() );
			for(Iterator itr = list.iterator(); itr.hasNext(); ) {
				obj = (CourseNavigationApplication)itr.next();
				// If two loaded settings share an application name, the later one wins.
				_mapSettings.put( obj.getApplication(), obj );
			}
		} catch(Exception e) {
			String msg = CxUtil.getBundle().getString("crsappsettingsimmodule.reconciliation");
			throw new PersistenceException(msg, e);
		}
	}
	/**
	 * Return the CourseNavigationApplication object from the map.
	 * 
	 * @return the CourseNavigationApplication object from the map.
	 */
	private CourseNavigationApplication getSettingFromMap( CourseNavigationApplication obj ) {
		return (CourseNavigationApplication)_mapSettings.get(obj.getApplication());
	}
	/**
	 * Merge the information from the package object into the one that will actually be updated. 
	 * @param fromPack
	 * @param fromSys
	 * @return	the object to be persisted.
	 */
	private CourseNavigationApplication mergeSettings( CourseNavigationApplication fromPack, CourseNavigationApplication fromSys ) {
		// Only the label, enabled, guest and observer values are copied; the label comes from the
		// package's persistent label. Other fields keep the system's values.
		fromSys.setLabel( fromPack.getPersistentLabel() );
		fromSys.setIsEnabled( fromPack.getIsEnabled() );
		fromSys.setAllowGuests( fromPack.getAllowGuests() );
		fromSys.setAllowObservers( fromPack.getAllowObservers() );
		return fromSys;
	}
}
