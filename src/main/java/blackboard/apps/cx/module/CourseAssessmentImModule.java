package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.assessment.CourseAssessment;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.assessment.CourseAssessmentDbPersister;

/**
 * The CourseAssessmentImModule is responsible for importing a PackageEntry, containing a CourseAssessment
 * object for the given course.
 *
 */
public class CourseAssessmentImModule extends ImModule {

	/**
	 * @param cxPackageProps	the properties associated with this import operation.
	 * @param cxControl the manifest controller
	 * @param courseId	the course ID this course assessment will be imported into.
	 */
	public CourseAssessmentImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId) {
		super( cxPackageProps, cxControl, courseId );
	}
	/**
	 * Import the assessment into the system.  This consists of resolving the assessment dependency
	 * and persisting the object.  If the dependency cannot be resolved, the assessment is skipped.
	 * 
	 * @param entry	a PackageEntry containing a CourseAssessment.
	 */
	/* (non-Javadoc)
	 * @see blackboard.apps.cx.module.ImModule#doImport(blackboard.apps.cx.PackageEntry)
	 */
	public void doImport( PackageEntry entry ) {
		CourseAssessment obj = null;
		
		try {
			obj = (CourseAssessment)entry.getObj();
			BbPersistenceManager bbPm = _cxControl.getDbPm();
			// The package's assessment id is replaced by the resolved one before it is checked.
			Id packageAsmtId = obj.getQtiAssessmentId();
			obj.setQtiAssessmentId(_cxControl.processDependency(packageAsmtId));
			// An unresolved assessment skips this entry. It is reported only when the config
			// includes that assessment.
			if(!obj.getQtiAssessmentId().isSet()) {
				// Ignore, but only report if user has included assessment items
				if(_cxControl.getCxConfig().shouldInclude(CxConfig.Area.ASSESSMENT,
														 packageAsmtId.toExternalString())) {
					String msg = "crsasmtimmodule.asmt.notlocated";
					_cxControl.log(msg, CxControl.Log.ERROR);
				}
			} else {
				CourseAssessmentDbPersister persister = (CourseAssessmentDbPersister)bbPm.getPersister( "CourseAssessmentDbPersister" );

				obj.setCourseId(_courseId);
				// The package-side id is rebuilt from the entry's external identifier before
				// persist assigns the new id. Registering the pair maps package references onto
				// the persisted record.
				Id idBefore = _cxControl.getXmlPm().generateId( obj.getId().getDataType(), entry.getExternalIdentifier() );
				persister.persist(obj, _cxControl.getConnection());
				_cxControl.getContext().registerReference( idBefore, obj.getId() );
			}
		} catch(Exception e) {
			String msg = "crsasmtimmodule.persist.error";
			_cxControl.log(msg, CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
	}
}
