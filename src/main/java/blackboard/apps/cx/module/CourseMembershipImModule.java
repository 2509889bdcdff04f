/*
 * Imports a list of course memberships from a package entry into the target course. Each packaged
 * user id is resolved through processDependency, and users that cannot be resolved are logged and
 * skipped. If the user already belongs to the course, the packaged membership id is registered
 * against the existing one and nothing is written. Otherwise the membership is persisted under the
 * target course, the old-to-new id mapping is registered, and any homepage image is copied from
 * the package's files into the member's homepage directory. Persist and image-copy failures are
 * logged per record and the loop moves on, while other exceptions end the whole import.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.BbFile;
import blackboard.data.course.CourseMembership;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.course.CourseMembershipDbPersister;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * The CourseMembershipImModule is responsible for persisting the PackageEntry of CourseMembership objects at import-time.
 */
public class CourseMembershipImModule extends ImModule {
  
  /**
   * Constructor
   * 
   * @param cxPackageProps
   * @param cxControl
   * @param courseId
   */
  public CourseMembershipImModule( CxPackageProps cxPackageProps, CxControl cxControl, Id courseId ) {
    super( cxPackageProps, cxControl, courseId );
  }
  /**
   * <P>
   * Import (that is, persist) the PackageEntry as a list of CourseMembership objects.
   * </P>
   * @param entry the package entry to import/persist.
   */
  /* (non-Javadoc)
   * @see blackboard.apps.cx.module.ImModule#doImport(blackboard.apps.cx.PackageEntry)
   */
  @SuppressWarnings("unchecked")
  public void doImport( PackageEntry entry ) {
    try {
      BbList list = (BbList)entry.getObj();
      
      BbPersistenceManager bbPm = _cxControl.getDbPm();
      CourseMembershipDbLoader loader = (CourseMembershipDbLoader)bbPm.getLoader( "CourseMembershipDbLoader" );
      CourseMembershipDbPersister persister = (CourseMembershipDbPersister)bbPm.getPersister( "CourseMembershipDbPersister" );
      
      CourseMembership memberInPackage = null;
      CourseMembership memberInSystem = null;
      Id iUserId = null;
      
      for(Iterator itr = list.iterator(); itr.hasNext(); ) {
        // Reset on each pass so that, when the lookup below throws KeyNotFoundException, a
        // membership found for an earlier user is not mistaken for this one.
        memberInSystem = null;
        memberInPackage = (CourseMembership)itr.next();
        iUserId = _cxControl.processDependency(memberInPackage.getUserId());
        if(iUserId != null && iUserId.isSet()) {
          memberInPackage.setUserId(iUserId);

          // First, see if it's already there
          try {
            // KeyNotFoundException leaves memberInSystem null, which selects the persist branch.
            // Any other exception escapes to the outer catch and stops the remaining records.
            memberInSystem = loader.loadByCourseAndUserId(_courseId, memberInPackage.getUserId(), _cxControl.getConnection());
          } catch(KeyNotFoundException knfe) {
            // OK... Not already there
          }
          if(memberInSystem != null) {
            // Already exists
            _cxControl.getContext().registerReference(memberInPackage.getId(), memberInSystem.getId());
            String msg = "crsasmtimmodule.already.exists";
            _cxControl.log(msg, CxControl.Log.INFO);
          }  else {
          
            // Right, so let's persist it...
            memberInPackage.setCourseId(_courseId);
            try {
              // The packaged id is captured before persist, which may replace it. It is the key
              // registered in the context and also the folder name the exporter used for the
              // image.
              Id idBefore = memberInPackage.getId();
              persister.persist(memberInPackage, _cxControl.getConnection());
              _cxControl.getContext().registerReference( idBefore, memberInPackage.getId() );
              
              // Now check to see if there's a personal homepage image to be attached
              BbFile file = memberInPackage.getImageFile();
              if(CxUtil.isValidBbFile(file)) {
                try {
                  // The directory is keyed by the newly persisted membership id, so the image is
                  // stored under the imported member.
                  File baseFile = CxUtil.getBaseUserHomepageDir(_cxControl.getCxConfig().getCourseId(), memberInPackage.getId());
                  File targetFile = new File(baseFile, file.getPath());
                  // The first lookup uses the "<old id>/<path>" layout written by export; the bare
                  // path is tried only if no file is found there.
                  File sourceFile = entry.getFile(idBefore.toExternalString()+File.separator+file.getPath());
                  if(sourceFile == null || !sourceFile.exists()) {
                    // Check the simple way
                    sourceFile = entry.getFile(file.getPath());
                  }
                  // The check is made on the target, so an image path whose ".." segments resolve
                  // outside baseFile is logged as not located rather than copied.
                  if(sourceFile != null && sourceFile.exists() && isInsideDirectory(baseFile, targetFile)) {
                    // Nested image paths need their parent folders created before the copy.
                    targetFile.getParentFile().mkdirs();
                    FileUtil.copyFile( sourceFile, targetFile );
                  } else {
                    String[] args = new String[]{file.getPath()};
                    _cxControl.log("crsmembershipimmodule.img.notlocated", args, CxControl.Log.WARNING);
                  }
                } catch(Exception e) {
                  String[] args = new String[]{file.getPath(), e.getLocalizedMessage()};
                  _cxControl.log("crsmembershipimmodule.img.copy.error", args, CxControl.Log.ERROR);
                  _cxControl.log(e, CxControl.Log.DEBUG);
                }

              }
            } catch(Exception e) {
              String msg = "crsmembershipimmodule.persist.error";
              _cxControl.log(msg, CxControl.Log.ERROR);
              _cxControl.log(e, CxControl.Log.DEBUG);
            }
          }
        } else {
          String msg = "crsasmtimmodule.user.notlocated";
          _cxControl.log(msg, CxControl.Log.ERROR);
        }
      }
    } catch(Exception e) {
      String msg = "crsmembershipimmodule.persist.records.error";
      _cxControl.log(msg, CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }
  /**
   * Return whether the given file lies within the given directory.
   */
  private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
    // Canonical paths resolve ".." segments and links. The trailing separator stops a sibling from
    // matching, since a base of /a/b would otherwise accept /a/bc/x.
    String basePath = baseDir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return filePath.startsWith(prefix);
  }
}
