package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.assessment.CourseAssessment;
import blackboard.persist.Id;

/**
 * The ExModule classes are responsible for generating PackageEntry objects that can be
 * written to an XML file.
 * This class, in particular, is responsible for creating the PackageEntry objects for CourseAssessment objects.
 * It relies on the CxControl to determine which CourseAssessment objects should be generated.
 */
public class CourseAssessmentExModule extends ExModule {

	/**
	 * Create a single PackageEntry representing a CourseAssessment object.
	 * 
	 * @param cxPackage the package containing the file(s) to build.
	 * @param cxControl the manifest controller
	 */
	public CourseAssessmentExModule( CxPackage cxPackage, CxControl cxControl ) {
		super( cxPackage, cxControl );
	}
	/**
	 * Export the PackageEntry from the given object.  In this case, the object will
	 * be a CourseAssessment.  The original ID is registered against the generated
	 * external ID.
	 * 
	 * @param object	A CourseAssessment DataObject.
	 * @return	a PackageEntry representing the given CourseAssessment, or null if its assessment could not be located.
	 */
	/* (non-Javadoc)
	 * @see blackboard.apps.cx.module.ExModule#doExport(java.lang.Object)
	 */
	public PackageEntry doExport( Object object ) {
		PackageEntry entry = null;
		CourseAssessment obj = null;
		
		try {
			obj = (CourseAssessment)object;
			// The course assessment is exported only if its assessment resolves; otherwise null is
			// returned.
			Id asiId = _cxControl.processDependency(obj.getQtiAssessmentId());
			if(asiId == null || !asiId.isSet()) {
				// The missing-assessment error is logged only when the ASSESSMENT area includes
				// this assessment id. Excluded assessments are dropped silently.
				if(_cxControl.getCxConfig().shouldInclude(CxConfig.Area.ASSESSMENT,
																				obj.getQtiAssessmentId().toExternalString())) {
					String msg = "crsasmtexmodule.asmt.notlocated";
					_cxControl.log(msg, CxControl.Log.ERROR);
				}
			} else {
				// The internal id is read before the entry is built. It is then registered against
				// an id generated from the entry's external identifier, so later references
				// resolve to the package id.
				Id idBefore = obj.getId();
				entry = _cxPackage.addCourseAssessment( obj );
				Id extId = _cxControl.getXmlPm().generateId( idBefore.getDataType(), entry.getExternalIdentifier() );
				_cxControl.getContext().registerReference( idBefore, extId );
			}
		} catch(Exception e) {
			String msg = "crsasmtexmodule.persist.error";
			_cxControl.log(msg, CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
		return entry;
	}
}
