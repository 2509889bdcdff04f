package blackboard.platform.filesystem;

import blackboard.data.course.Course;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;

import java.io.File;

/**
 * The <code>GradebookFileManager</code> class provides methods to normalize access to Gradebook files
 * and is responsible for making sure the gradebook directories exist.
 *
 */
public class GradebookFileManager
{
	/**
	 * Class used for the FileSystemService lookup, resolved on first use through classForName and
	 * then reused.
	 */
	static Class fileSystemServiceClass;
	/**
	 * Get a web path context pointer to the gradebook directory for a given course.
	 *
	 * @param crs         The course from which the content originates in.
	 */
	public String getWebContentDirectory(Course crs) throws FileSystemException {
		String strWebContentDir;

		//Get the application context directory for gradebook related files
		FileSystemService fileSystemService =
					(FileSystemService)BbServiceManager.safeLookupService((fileSystemServiceClass==null)?(fileSystemServiceClass=classForName("blackboard.platform.filesystem.FileSystemService")):fileSystemServiceClass);

		// Gives "<web course dir>gradebook/" with no separator added between the parts. Nothing is
		// created on disk.
		strWebContentDir = new StringBuffer().append(fileSystemService.getWebCourseDirectory(crs)).append("gradebook").append('/').toString();
		return strWebContentDir;
	}

	/**
	 * Get a web path context pointer to the gradebook directory for a given course and content.
	 *
	 * @param crs         The course from which the content originates in.
	 * @param contentId   The content ID from which the content originates in.
	 */
	public String getWebContentDirectory(Course crs,Id contentId) throws FileSystemException{
          // contentId must be non-null. The result is "<web course dir>gradebook/<contentId>/".
          return new StringBuffer().append(getWebContentDirectory(crs)).append(contentId.toExternalString()).append('/').toString();
        }

	/**
	 * Returns a <code>File</code> object pointing to the gradebook directory for a given course. If the 
         * needed directories do not exist, they are created.
	 *
	 * @param courseId        The string value representing external course Id.
	 *
	 * @return a <code>File</code> object pointing to the gradebook directory for 
         * the the given course.
	 *
	 * @throws FileSystemException
	 */
	public static File getGradebookDirectory(String courseId) throws FileSystemException
	{
		// Null and empty ids are rejected before the service lookup.
		if (courseId == null || courseId.length() == 0)
    {
				throw new FileSystemException( new StringBuffer().append("Invalid Course Id:").append(courseId).toString() );
    }
		FileSystemService fileSystemService =
					(FileSystemService)BbServiceManager.safeLookupService((fileSystemServiceClass==null)?(fileSystemServiceClass=classForName("blackboard.platform.filesystem.FileSystemService")):fileSystemServiceClass);

		//Getting a file pointer to the gradebook directory
		File grdDir = new File(fileSystemService.getCourseDirectory(courseId),new StringBuffer().append( "gradebook").append(File.separatorChar).toString());
		//if directory does not exist, then create it
		if (!grdDir.exists())
			grdDir.mkdirs();
		return grdDir;
	}

	/**
	 * Get a File pointer to the gradebook directory for a given course and attempt.
	 *
	 * @param courseId The string value representing external course Id.
	 * @param attemptId    Id of current attempt being graded
	 *
	 * @return File pointer to the gradebook directory
	 *
	 * @throws FileSystemException
	 */
	public static File getGradebookDirectory(String courseId, Id attemptId) throws FileSystemException
	{
		// The attempt Id is checked first; courseId is checked by the one-argument overload.
		if (attemptId == null || !attemptId.isSet())
    {
				throw new FileSystemException(new StringBuffer().append("Invalid Attempt Id:").append(attemptId).toString() );
    }
		//Appending the attempt id so each attempt will have its own directory
		String localDirName = new StringBuffer().append( attemptId.toExternalString() ).append(File.separatorChar).toString();
		// The layout is <course dir>/gradebook/<attemptId>, created together with its parents.
		File grdDir = new File(getGradebookDirectory(courseId), localDirName);
		//if directory does not exist, then create it
		if (!grdDir.exists())
			grdDir.mkdirs();
		return grdDir;
	}

    /**
   * Returns a <code>File</code> object pointing to the gradebook instructor directory for a given course and attempt. If
   * any of the needed directories do not exist, they are created.
   *
   * @param courseId        The string value representing external course Id.
   * @param attemptId    Id of current attempt being graded
   * @param fileGuid        Directory in which files are being uploaded.
   *
   * @return a <code>File</code> object pointing to the gradebook instructor directory for
   * the the given course and attempt.
   *
   * @throws FileSystemException
   */
    public static File getGradebookInstructorDirectory(String courseId, Id attemptId, String fileGuid) throws FileSystemException
    {
        if (fileGuid == null || fileGuid.length() == 0)
        {
            throw new FileSystemException(
                    new StringBuffer().append( "Invalid File GUID:" ).append(fileGuid).toString() );
        }
			 //Appending the file guid so the files will have their own directory
			 String localDirName = new StringBuffer().append( "instructor").append(File.separatorChar).append(fileGuid ).append(File.separatorChar).toString();
     	  // The layout is <course dir>/gradebook/<attemptId>/instructor/<fileGuid>. The two-level
     	  // child name lets one mkdirs create both instructor and the guid folder.
     	  File grdDir = new File( getGradebookDirectory(courseId, attemptId), localDirName);

        //if directory does not exist, then create it
        if (!grdDir.exists())
            grdDir.mkdirs();
        return grdDir;
    }

/**
   * Returns a <code>File</code> object pointing to the gradebook student directory for a given course and attempt. If
   * any of the needed directories do not exist, they are created.
   *
   * @param courseId        The string value representing external course Id.
   * @param attemptId    Id of current attempt being graded
   * @param fileGuid        Directory in which files are being uploaded.
   *
   * @return a <code>File</code> object pointing to the gradebook student directory for
   * the the given course and attempt.
   *
   * @throws FileSystemException
   */
    public static File getGradebookStudentDirectory( String courseId, Id attemptId, String fileGuid) throws FileSystemException
    {
        if (fileGuid == null || fileGuid.length() == 0)
        {
					throw new FileSystemException(
							new StringBuffer().append( "Invalid File GUID:" ).append(fileGuid).toString() );
        }

      //Appending the file guid so the files will have their own directory
		 String localDirName = new StringBuffer().append( "student").append(File.separatorChar).append(fileGuid ).append(File.separatorChar).toString();
			// Mirrors the instructor layout under "student", so instructor and student files for
			// one attempt and guid never share a directory.
			File grdDir = new File(getGradebookDirectory(courseId, attemptId), localDirName);

        //if directory does not exist, then create it
        if (!grdDir.exists())
            grdDir.mkdirs();
        return grdDir;
    }

    static Class classForName(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
    }

}
