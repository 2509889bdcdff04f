package blackboard.platform.filesystem;

import blackboard.data.course.Course;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;

import java.io.File;

/**
 * The <code>CourseFileManager</code> class provides methods to normalize
 * access to Content files and is responsible for making sure the content
 * directories exist.
 */
public class CourseFileManager
{
	/**
	 * Class used for the FileSystemService lookup, resolved on first use through classForName and
	 * then reused.
	 */
	static Class fileSystemServiceClass;

  /**
   * Get a web path context pointer to the content directory for a given course.
   *
   * @param crs         The course from which the content originates in.
   * @param contentId   The content ID from which the content originates in.
   *
   * @return String     Url context path pointer.
   *
   * @throws FileSystemException
   */
  public String getWebContentDirectory(Course crs, Id contentId) throws FileSystemException {
      // An instance method, unlike the static directory methods. contentId must be non-null, and
      // crs is passed straight to the service.
      String strWebContentDir, strContentId;

        //Get the content id in external string form
    strContentId = contentId.toExternalString();
        //Get the application context directory for content related files
        FileSystemService fileSystemService =
                (FileSystemService)BbServiceManager.safeLookupService((fileSystemServiceClass==null)?(fileSystemServiceClass=classForName("blackboard.platform.filesystem.FileSystemService")):fileSystemServiceClass);

    strWebContentDir = new StringBuffer().append(fileSystemService.getWebCourseDirectory(crs)).append( "content").append('/').toString();
    // "<web course dir>content/" plus "<contentId>/" gives "<web course dir>content/<contentId>/".
    // Nothing is created on disk.
    strWebContentDir = new StringBuffer().append( strWebContentDir ).append(strContentId).append('/').toString();
        return strWebContentDir;
    }

  /**
   * Return file handle of the content dir for the given course.
   * This returns the root content directory for the given course.
   * @param courseId The String value representing the course.
   * @return File the formed file object.
   * @throws FileSystemException if there was an error.
   */
   public static File getContentDirectory(String courseId) throws FileSystemException  {
        String strContentId = null;
        String strContentDir = null;
        File result = null;
        FileSystemService fileSystemService;

        // Only null and the empty string are rejected; an id made of spaces passes.
        if (null == courseId || "".equals(courseId))
            throw new FileSystemException("Invalid course.");

        //Set course directory for content related files
        strContentDir = new StringBuffer().append( "content").append(File.separatorChar).toString();

        //Get the application context directory for content related files
        fileSystemService =
                (FileSystemService)BbServiceManager.safeLookupService((fileSystemServiceClass==null)?(fileSystemServiceClass=classForName("blackboard.platform.filesystem.FileSystemService")):fileSystemServiceClass);

        //Get the content directory of the current course
        result = new File(fileSystemService.getCourseDirectory(courseId), strContentDir);

        // Creates <course dir>/content and any missing parent.
        if (!result.exists())
            result.mkdirs();
        return result;
  }


  /**
   * Get File handle of content directory for a given course and content item
   *
   * @param courseId The String value representing the course.
   * @param contentId   This is the content Id.
   * @return File		File object pointing to the content directory of the given course and content item.
   * @throws FileSystemException
   */
  public static File getContentDirectory(String courseId, Id contentId) throws FileSystemException {
      String strContentId =null;
      String strContentDir = null;
      File result = null;

      // contentId must be non-null; only an unset Id becomes a FileSystemException. It is checked
      // before courseId, which getContentDirectory(String) validates.
      if (!contentId.isSet())
          throw new FileSystemException("Content doesn't exist or isn't persisted.");

        //Get the external string version of the content ID
        strContentId = contentId.toExternalString();

        //Appending the content ID to the content directory
        strContentDir = new StringBuffer().append( strContentId ).append(File.separatorChar).toString();

        FileSystemService fileSystemService =
                (FileSystemService)BbServiceManager.safeLookupService((fileSystemServiceClass==null)?(fileSystemServiceClass=classForName("blackboard.platform.filesystem.FileSystemService")):fileSystemServiceClass);

        //Getting a file pointer to the content directory
        result = new File(getContentDirectory(courseId), strContentDir);
        // The layout is <course dir>/content/<contentId>, created together with its parents.
        if (!result.exists())
            result.mkdirs();

        return result;
    }

    /**
     * Returns the class with the given name, converting a
     * ClassNotFoundException into a NoClassDefFoundError.
     *
     * @param className the fully qualified class name
     * @return the class with the given name
     * @exception NoClassDefFoundError if the class cannot be found
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
