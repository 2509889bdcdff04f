package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.BbFile;
import blackboard.data.course.Course;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * The export module used to back up the course settings and banner image.
 *  
 */
public class CourseSettingExModule extends ExModule
{
  /**
   * A constructor to construct this CourseSettingExModule with
   * given CxPackage and CxControl.
   *
   * @param cxPackage
   * @param cxControl
   */
  public CourseSettingExModule(CxPackage cxPackage, CxControl cxControl)
  {
    super(cxPackage, cxControl);
  }

  /**
   * Save the wrapper entry associated with the given Course into the export
   * package, along with its banner image file if there is one.
   * 
   * @param object
   * @return a PackageEntry with the specified object
   */
  public PackageEntry doExport(Object object)
  {
    PackageEntry entry = null;
    
    try
    {
      Course obj = (Course)object;
      
      entry = _cxPackage.setCourse(obj);

      // If there is banner image, save it.
      BbFile file = obj.getBannerImageFile();
      if( CxUtil.isValidBbFile( file ) )
      {
        // An error while locating or adding the banner is logged here, so the course entry already
        // created is still returned.
        try
        {
        File baseFile = CxUtil.getBaseCourseDir(_cxControl.getCxConfig().getCourseId());
        File sourceFile = new File( baseFile,  file.getPath() );
        
        // The banner path comes from the course record. The file is added only when it exists and
        // its canonical path lies under the course directory, so a path such as "../other/x.gif"
        // is logged as not located instead of being packaged.
        if ( sourceFile != null && sourceFile.exists()
             && isWithinDirectory( baseFile, sourceFile ) )
        {
          entry.addFile(FileUtil.encodeFilePath( file.getPath() ), sourceFile);
        }
        else
        {
          String[] args =  { file.getPath() };
          _cxControl.log("crssettingsexmodule.banner.notlocated", args,
                         CxControl.Log.WARNING);
        }
        }
        catch (Exception e)
        {
          String[] args = { file.getPath(), e.getLocalizedMessage() };
          _cxControl.log("crssettingsexmodule.banner.copy.error", args,
                         CxControl.Log.ERROR);
          _cxControl.log(e, CxControl.Log.DEBUG);
        }
      }
    }
    catch (Exception e)
    {
      _cxControl.log("crssettingsexmodule.persist.error",
                     CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    // This is null only when the cast or setCourse failed.
    return entry;
  }

  /**
   * Check that the given file resolves to a location inside the given directory.
   */
  private static boolean isWithinDirectory( File baseDir, File file )
    throws IOException
  {
    String basePath = baseDir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    // Appending the separator stops a sibling directory from passing as a child: "/data/c10/a.gif"
    // does not start with "/data/c1/".
    String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
    return filePath.startsWith( prefix );
  }
}
