package blackboard.platform.filesystem;

import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;

import java.io.File;

/**
 * The <code>AssessmentFileManager</code> class provides methods to normalize
 * access to Assessment files and is responsible for making sure the assessment
 * directories exist.
 *
 */
public class AssessmentFileManager
{
  /**
   * Class used for the FileSystemService lookup, resolved by classForName on first use and then
   * reused. Concurrent first calls resolve the same Class, so a repeated assignment stores the
   * same value.
   */
  static Class fileSystemServiceClass;

  /**
   * Returns a <code>File</code> object pointing to the root assessment 
 * directory for a given course. If the needed directories do not exist, 
 * they are created.
   *
   * @param courseId The external string representing the course ID.
   * @return a <code>File</code> object pointing to the assessment directory
   *
   * @throws FileSystemException
   */   
  public static File getAssessmentDirectory(String courseId) throws FileSystemException
  {
     // Null and empty ids are rejected before the service lookup. A null id gives the message
     // "Invalid Course Id:null".
     if(courseId == null || courseId.length() == 0)
     {
       throw new FileSystemException(
        new StringBuffer().append( "Invalid Course Id:" ).append(courseId).toString() );
     }
     // The service itself is looked up on every call; only its Class is cached.
     FileSystemService fileSystemService =
                       (FileSystemService)BbServiceManager.safeLookupService((fileSystemServiceClass==null)?(fileSystemServiceClass=classForName("blackboard.platform.filesystem.FileSystemService")):fileSystemServiceClass);

     // java.io.File drops the trailing separator of the child name, so the result is <course
     // dir>/assessment with no trailing separator.
     File assDir = new File( fileSystemService.getCourseDirectory(courseId),  new StringBuffer().append("assessment").append(File.separatorChar).toString());

     // An existing directory is returned as is; otherwise mkdirs also creates any missing parent,
     // including the course directory.
     if (!assDir.exists())
       assDir.mkdirs();
     return assDir;
  }

  /**
   * Returns a <code>String</code> pointing to the root assessment 
 * directory for a given course.
   * @param courseId The external string representing the course ID.
   * @return a <code>String</code> representing the URL context path to the assessment
   * directory.
   * @throws FileSystemException
   */
   public static String getWebAssessmentDirectory(String courseId) throws FileSystemException
  {
 	if( courseId == null || courseId.length() == 0)
    {
		throw new FileSystemException(
        new StringBuffer().append( "Invalid Course Id:" ).append(courseId).toString() );

    }

	  FileSystemService fileSystemService =
                       (FileSystemService)BbServiceManager.safeLookupService((fileSystemServiceClass==null)?(fileSystemServiceClass=classForName("blackboard.platform.filesystem.FileSystemService")):fileSystemServiceClass);
      // Web paths always use '/', whatever File.separatorChar is. The course web path is appended
      // with nothing in between, giving "<web course dir>assessment/". Nothing is created on disk
      // here.
      String assDir = new StringBuffer().append( fileSystemService.getWebCourseDirectory(courseId)).append("assessment").append('/').toString();

    return assDir;
  }

  /**
   * Get a File object pointing to a location within the 'assessment' directory
	for a given course.
	*
	* @param courseId The external string representing the course ID.
   * @param fileGuid The file-specific directory name.
   * @return a <code>File</code> object pointing to the assessment directory for
   * the the given course. If the needed directories do not exist, 
 * they are created.
	*
	* @throws FileSystemException
	*/
   public static File getAssessmentDirectory( String courseId, String fileGuid) throws FileSystemException
  {
    // Only fileGuid is checked here; courseId is checked by the one-argument overload. A bad
    // fileGuid is reported even when courseId is also invalid.
    if( fileGuid == null || fileGuid.length() == 0)
    {
      throw new FileSystemException(
        new StringBuffer().append( "Invalid File GUID:" ).append(fileGuid).toString() );
    }

    // The one-argument call creates <course dir>/assessment first, then <fileGuid> is nested under
    // it.
    File assDir = new File(getAssessmentDirectory(courseId),
                               new StringBuffer().append(fileGuid).append(File.separatorChar).toString());

    if (!assDir.exists())
      assDir.mkdirs();
    return assDir;
  }

  /**
   * Get a web path pointing to a location within the 'assessment' directory
	for a given course.
	*
	* @param courseId The external string representing the course ID.
   * @param fileGuid The file-specific directory name.
   * @return a <code>String</code> representing the URL context path to the assessment
   * directory for the the given course.
	*
	* @throws FileSystemException
	*/
  public static String getWebAssessmentDirectory( String courseId, String fileGuid) throws FileSystemException
  {

      if( fileGuid== null || fileGuid.length() == 0)
      {
       throw new FileSystemException(
        new StringBuffer().append( "Invalid File GUID:" ).append(fileGuid).toString() );
      }
      // The result ends with '/', e.g. "<web course dir>assessment/<fileGuid>/". Nothing is
      // created on disk.
      return new StringBuffer().append(getWebAssessmentDirectory(courseId)).append(fileGuid).append('/').toString();

  }

  /**
   * Returns a <code>File</code> object pointing to the assignment directory
 * for a given course.
   *
   * @param courseId The string value representing external course Id.
   * @return a <code>File</code> object pointing to the assignment directory for
   * the the given course. If the needed directories do not exist, 
 * they are created.
   *
   * @throws FileSystemException
   */
  public static File getAssignmentDirectory(String courseId) throws FileSystemException
  {
     // The message here has a space after the colon, unlike the assessment methods.
     if(courseId == null || courseId.length() == 0)
      {
       throw new FileSystemException(
        new StringBuffer().append( "Invalid Course Id: " ).append(courseId).toString() );

      }
      FileSystemService fileSystemService =
                       (FileSystemService)BbServiceManager.safeLookupService((fileSystemServiceClass==null)?(fileSystemServiceClass=classForName("blackboard.platform.filesystem.FileSystemService")):fileSystemServiceClass);

      // Uses the same "assessment" folder name as getAssessmentDirectory(String), so both methods
      // resolve to the same directory.
      File assDir = new File(fileSystemService.getCourseDirectory(courseId),
                               new StringBuffer().append("assessment").append(File.separatorChar).toString());

      if (!assDir.exists())
        assDir.mkdirs();
      return assDir;
  }

	/**
	 * Get a File object pointing to the assignment directory for a given course
           and assignment.
	 *
	 * @param courseId The string value representing external course Id.
         * @param assignmentId Id of the assignment
         * @return a <code>File</code> object pointing to the assignment directory for
         * the the given course and assignment. If the needed directories do not exist, 
 * they are created.
	 *
	 * @throws FileSystemException
	 */
  public static File getAssignmentDirectory( String courseId, Id assignmentId) throws FileSystemException
  {
    // A null Id or one that is not set is rejected; the message then holds the Id's string form or
    // "null".
    if( assignmentId == null || !assignmentId.isSet())
    {
      throw new FileSystemException(
        new StringBuffer().append( "Invalid Assignment Id: " ).append(assignmentId).toString() );

    }

    // The folder name is the assignment Id's external string, giving <course
    // dir>/assessment/<assignmentId>.
    File assDir = new File(getAssignmentDirectory(courseId),
                               new StringBuffer().append(assignmentId.toExternalString()).append(File.separatorChar).toString());

    if (!assDir.exists())
      assDir.mkdirs();

    return assDir;
  }

	/**
	 * Returns a File object pointing to a location within the assignment directory
	 * for a given course and assignment.
	 *
	 * @param courseId The string value representing external course Id.
    * @param assignmentId Id of the assignment
	 * @param fileGuid The file-specific directory name.
	 *
 * @return a <code>File</code> object pointing to the assignment directory for
 * the the given course. If the needed directories do not exist, 
 * they are created.
	 * @throws FileSystemException
	 */
  public static File getAssignmentDirectory( String courseId, Id assignmentId, String fileGuid) throws FileSystemException
  {
    if( fileGuid == null || fileGuid.length() == 0)
    {
      throw new FileSystemException(
        new StringBuffer().append( "Invalid File GUID:" ).append(fileGuid).toString() );

    }

    // The full layout is <course dir>/assessment/<assignmentId>/<fileGuid>. Checks run from the
    // innermost argument outward: fileGuid, then assignmentId, then courseId.
    File assDir = new File( getAssignmentDirectory( courseId,assignmentId),
                               new StringBuffer().append(fileGuid).append(File.separatorChar).toString());

    if (!assDir.exists())
      assDir.mkdirs();
    return assDir;
  }


    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so the inline lookup expression
     * needs no try/catch for a checked exception.
     */
    static Class classForName(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
    }

}
