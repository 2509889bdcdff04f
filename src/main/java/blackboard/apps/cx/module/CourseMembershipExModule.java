package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.BbFile;
import blackboard.data.course.CourseMembership;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * The ExModule classes are responsible for generating PackageEntry objects that can be
 * written to an XML file.
 * This class, in particular, is responsible for creating the PackageEntry objects for CourseMembership objects,
 * including any attached image files.
 */
public class CourseMembershipExModule extends ExModule {
	
	/**
	 * Create a single PackageEntry representing a list of CourseMembership objects.
	 * 
	 * @param cxPackage the package containing the file(s) to build.
	 * @param cxControl the manifest controller
	 */
	public CourseMembershipExModule( CxPackage cxPackage, CxControl cxControl ) {
		super( cxPackage, cxControl );
	}
	/* (non-Javadoc)
	 * @see blackboard.apps.cx.module.ExModule#doExport(java.lang.Object)
	 */
	public PackageEntry doExport( Object object ) {
		PackageEntry entry = null;
		BbList list = null;
		
		try {
			list = (BbList)object;
			// One entry holds all memberships. Images are attached afterwards, so an image failure
			// never loses the membership data.
			entry = _cxPackage.setCourseMemberships( list );

			// Add the image file references
			Iterator i = list.iterator();
			while(i.hasNext()) {
				CourseMembership obj = (CourseMembership)i.next();
				BbFile file = obj.getImageFile();
				if(CxUtil.isValidBbFile(file)) {
					// Add this image into the package
					try {
						// The image path is resolved under the member's homepage directory for
						// this course.
						File baseFile = CxUtil.getBaseUserHomepageDir(_cxControl.getCxConfig().getCourseId(), obj.getId());
						File sourceFile = new File(baseFile, file.getPath());
						// The file is added only if it exists and stays inside that directory
						// after canonicalization; otherwise a warning is logged. It is stored as
						// "<membership external id>/<path>", the first place the import module
						// looks.
						if(sourceFile != null && sourceFile.exists() && isInsideDirectory(baseFile, sourceFile)) {
							// Leverage the internal ID to ensure a valid link
							entry.addFile(obj.getId().toExternalString()+File.separator+file.getPath(), sourceFile);
						} else {
							String[] args = new String[]{file.getPath()};
							_cxControl.log("crsmembershipexmodule.img.notlocated", args, CxControl.Log.WARNING);
						}
					} catch(Exception e) {
						String[] args = new String[]{file.getPath(), e.getLocalizedMessage()};
						_cxControl.log("crsmembershipexmodule.img.copy.error", args, CxControl.Log.ERROR);
						_cxControl.log(e, CxControl.Log.DEBUG);
					}
				}
			}
		} catch(Exception e) {
			String msg = "crsmembershipexmodule.persist.error";
			_cxControl.log(msg, CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
		return entry;
	}
	/**
	 * Return whether the given file lies within the given directory.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		// Both paths are canonicalized so ".." segments are resolved before comparing. The
		// trailing separator stops base "/a/b" from matching "/a/bc/x". A file equal to the base
		// itself returns false.
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
}
