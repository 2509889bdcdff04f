package blackboard.platform.filesystem;

import blackboard.data.course.Course;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.persist.Id;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 *  The FileSystemService is responsible for providing a common
 *  interface to the platform subsystem to handle cross-platform
 *  file system operations.  Different implementations for file handling can be
 *  written depending on a specific operating system by implementing this
 *  interface.
 */
public interface FileSystemService extends CorePlatformService, SingletonService
{
  /**
	 * Returns an absolute path leading to the course directory.
   *
   * @param cid The external string representing the course ID.

	 * @return File The File object 
	 *
	 * @throws FileSystemException
	 */
  public File getCourseDirectory(String cid) throws FileSystemException ;

  /**
   * Returns an absolute path leading to the course directory.
	 *
	 * @param crs         The course object to receive directory for
	 *
	 * @return File       absolute path to course directory
	 *
	 * @throws FileSystemException
	 */
  public File getCourseDirectory(Course crs) throws FileSystemException ;

  /**
   * Returns an absolute path leading to the course directory, to be used for all web course based urls. Typically
   * this is relative to the application context directory.
	 *
	 * @param cid         The Id of the course to receive directory for
	 *
	 * @return String     Url context path pointer to course directory
	 *
	 * @throws FileSystemException
	 */
  public String getWebCourseDirectory(String cid) throws FileSystemException;

  /**
   * Returns an absolute path leading to the course directory, to be used for all web course based urls. Typically
   * this is relative to the application context directory.
   *
   * @param crs         The course object to receive directory for
   *
   * @return String     Url context path pointer to course directory
   *
   * @throws FileSystemException
   */
  public String getWebCourseDirectory(Course crs) throws FileSystemException;


   /**
   * Returns root course diretory under which each individual course would live.
   *
   * @return File the folder holding all course info.
   *
   * @throws FileSystemException
   */
  public File getRootCourseDirectory() throws FileSystemException;



  /**
   * Get a web path context pointer to the Content directory for a
   * given course.
   *
   * @param cid         The Id of the course to receive directory for
   * @param cntId       The Id of the content to receive the directory for.
   *
   * @return String     Url context path pointer to course directory
   *
   * @throws FileSystemException
   */
  public String getWebContentDirectory(String cid, Id cntId) throws FileSystemException;

  /**
   * Get a web path context pointer to the Content directory for a
   * given course.
   *
   * @param crs         The course from which the content originates in.
   * @param cntId       The content ID from which the content originates in.
   *
   * @return String     Url context path pointer to course directory
   *
   * @throws FileSystemException
   */
  public String getWebContentDirectory(Course crs, Id cntId) throws FileSystemException;


  /**
   * Get a web path context pointer to content assigned with a guid.
   *
   * @param courseId String ID of course
   * @param guid     String ID of content
   *
   * @return String
   *
   * @throws FileSystemException
   */
  public String getWebContentDirectory(String courseId, String guid)
        throws FileSystemException;

  /**
   * Get a file pointer to the content directory for a given course
   * @param cid         Course id representing file path.
   * @param cntId       Content identifier for path.
   *
   * @return File		File object pointing to the content directory of the given course.
   *
   * @throws FileSystemException
   */
  public File getContentDirectory(String cid, Id cntId) throws FileSystemException;


  /**
   * Get a file pointer to the content directory for a given course
   * @param crs         The course from which the content originates in.
   * @param cntId       Content identifier for path.
   *
   * @return File		File object pointing to the content directory of the given course.
   *
   * @throws FileSystemException
   */
  public File getContentDirectory(Course crs, Id cntId) throws FileSystemException;



   /**
   * Get a web path context pointer to the directory specified.
   *
   * @param cid             The Id of the course to receive directory for
   * @param aid       Id of attempt to get directory for
   * @param fileType        Type of attempt file contained in this location
   *
   * @return String         Url context path pointer to director
   *
   * @throws FileSystemException
   */
  public String getWebAttemptDirectory(String cid, Id aid, AttemptFile.FileType fileType)
    throws FileSystemException;

  /**
   * Get a web path context pointer to the directory specified.
   *
   * @param cid          The Id of the course to receive directory for
   * @param fileGuid      ID of directory
   * @param fileType        Type of attempt file contained in this location
   *
   * @return String         Url context path pointer to director
   *
   * @throws FileSystemException
   */
  public String getWebAttemptDirectory(String cid, String fileGuid, AttemptFile.FileType fileType)
    throws FileSystemException;

  /**
   * Get a web path context pointer to the Attempt directory for a
   * given Attempt.
   *
   * @param crs          The course from which the attempt originates in.
   * @param aid       Id of attempt to get directory for
   * @param fileType        Type of attempt file contained in this location
   *
   * @return String         Url context path pointer to director
   *
   * @throws FileSystemException
   */
  public String getWebAttemptDirectory(Course crs, Id aid, AttemptFile.FileType fileType)
    throws FileSystemException;


  /**
   * Get a file pointer to the Attempt directory specified.
   *
   * @param cid         The Id of the course to receive directory for
   * @param aid       ID of attempt to get directory for
   * @param fileType        Type of attempt file contained in this location
   *
   * @return File A file object to directory
   *
   * @throws FileSystemException
   */
  public File getAttemptDirectory(String cid,  Id aid, AttemptFile.FileType fileType)
    throws FileSystemException;

  /**
   * Get a file pointer to the Attempt directory specified.
   *
   * @param crs          The course from which the attempt originates in.
   * @param aid       ID of attempt to get directory for
   * @param fileType        Type of attempt file contained in this location
   *
   * @return File A file object to directory
   *
   * @throws FileSystemException
   */
  public File getAttemptDirectory(Course crs,  Id aid, AttemptFile.FileType fileType)
    throws FileSystemException;

  /**
   * Get an <code>File</code> object pointing to the Branding Directory of the
   * given Branding.  This directory will store all graphics associated with a
   * given Branding.
   *
   * @param brandingId Branding identifier.
   * @return <code>File</code> pointing to a file directory.
   *
   * @throws FileSystemException thrown
   */
  public File getBrandingDirectory(Id brandingId) throws FileSystemException;

    /**
   * Get an <code>String</code> object pointing to the Branding Directory of the
   * given Branding.  This directory will store all graphics associated with a
   * given Branding.
   *
   * @param brandingId Branding identifier.
   * @return <code>String</code> pointing to a file directory.
   *
   * @throws FileSystemException thrown
   */
  public String getWebBrandingDirectory(Id brandingId) throws FileSystemException;


  /**
   * Get a File pointer to the directory specified.
   *
   * @param productID         The Id of the product to receive directory for
   * @throws FileSystemException
   * @return File - the product directory as a File object.
   */
  public File getProductDirectory(Integer productID) throws FileSystemException;

  /**
   * Get a web path pointer to the directory specified.
   *
   * @param productID         The Id of the product to receive directory for
   * @throws FileSystemException
   * @return String         Url context path pointer to directory
   */
  public String getWebProductDirectory(Integer productID) throws FileSystemException;

  /**
   * Returns the sponsors directory, where partner files can be placed.
   *
   *
   * @param did         identifier for which we wish the directory
   *
   * @return File       Directory object
   *
   * @throws FileSystemException
   */
  public File getSponsorsDirectory(Id did) throws FileSystemException;


  /**
   * Web path counterpart of getSponsorsDirectory(Id) for the same identifier.
   */
  public String getWebSponsorsDirectory(Id did) throws FileSystemException;

  /**
   * Returns the Platform VI data. If it doesn't exist, it will be created.
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getVIDataDirectory() throws FileSystemException;

  /**
   * Returns the specified Virtual Installations VI data directory.
   * If it doesn't exist, it will be created.
   *
   * @param vi  The Virtual Installation to get directory of.
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getVIDataDirectory(VirtualInstallation vi) throws FileSystemException;

  /**
   * Returns the Web path to the VI data. If it doesn't exist, it will be created.
   *
   * @return String
   *
   * @exception FileSystemException
   */
  public String getWebVIDataDirectory() throws FileSystemException;

  /**
   * Returns the Web path to the VI data. If it doesn't exist, it will be created.
   *
   * @return String
   *
   * @exception FileSystemException
   */
  public String getWebVIDataDirectory(VirtualInstallation v) throws FileSystemException;


  /**
   * Returns the VI system data. If it doesn't exist, it will be created.
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getVISystemDataDirectory() throws FileSystemException;

  /**
   * Returns the Web path to VI data. If it doesn't exist, it will be created.
   *
   * @return String
   *
   * @exception FileSystemException
   */
  public String getWebVISystemDataDirectory() throws FileSystemException;

  /**
   * Returns the Platform session directory, which may or may not be different
   * from VI directory. If it doesn't exist, it will be created.
   * <p>
   * This directory should contain any temporary files
   * that have to be in expanded form.
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getSessionDirectory() throws FileSystemException;

  /**
   * Returns the web path to the Platform session directory, which may or may not be different
   * from VI directory. If it doesn't exist, it will be created.
   *
   * @return String      The directory path to the session in relationship to the context directory for the application.
   *
   * @exception FileSystemException
   */
  public String getWebSessionDirectory() throws FileSystemException ;

  /**
   * Returns the Session Directory pertaining to the given user context.
   *
   * @return File  The File handle of the user context directory.
   *
   * @exception FileSystemException  Exception form the lower in file system service.
   */
  public File getContextSessionDirectory() throws FileSystemException ;

  /**
   * Returns the web path to the Session Directory pertaining to the given user context.
   *
   * @return String  The web path of the user context directory.
   *
   * @exception FileSystemException  Exception form the lower in file system service.
   */
  public String getWebContextSessionDirectory() throws FileSystemException ;


  /**
   * Returns the root path to the directory where the application server is sitting.
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getApplicationDirectory() throws FileSystemException;

  /**
   * Returns the temporary directory. If it doesn't exist, it will
   * be created.
   * <p>
   * This directory can be used by any code that has
   * to write files on VI level temporarily for any use.
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getTempDirectory() throws FileSystemException;

  /**
   * Returns the logs directory. If it doesn't exist, it will
   * be created.
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getLogsDirectory() throws FileSystemException;

  /**
   * Returns the Platform recycle directory. If it doesn't exist, it will
   * be created.
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getRecycleDirectory() throws FileSystemException;

  /**
   * Get a file pointer to the recycle directory for the given course.
   * @param crs Course  // the course to which the given content belongs.
   * @return File
   *
   * @exception FileSystemException
   */
  public File getRecycleDirectory(Course crs) throws FileSystemException;

  /**
  * Return the recycle directory for the given file.  If not recycle directory exists, one will be created.
  *
  * @param f Original file being checked for the corresponding recycle directory.
  * @return File the recycle directory for the given file
  */
  public File getRecycleDirectory(File f) throws FileSystemException, IOException;

  /**
   * Returns the Messaging directory specific to the given course.  If it doesn't exist, it will
   * be created.  Gets a file pointer to the message files for given course.
   *
   * @param cid courseId used to get path for directory files.
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getMessagingDirectory(String cid) throws FileSystemException;

  /**
   * Returns the Messaging directory specific to the given course.  If it doesn't exist, it will
   * be created.  Gets a file pointer to the message files for the given course.
   *
   * @param crs course context from which the directory is generated
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getMessagingDirectory(Course crs) throws FileSystemException;

  /**
   * Returns the Messaging directory specific to the given course.  If it doesn't exist, it will
   * be created.  Gets a file pointer to the message files for the given course.
   *
   * @param cid course context from which the directory is generated
   *
   * @return File
   *
   * @exception FileSystemException
   */
  public File getMessagingDirectory(Id cid) throws FileSystemException;


  /**
   * Returns the Messaging directory specific to the given course.  If it doesn't exist, it will
   * be created.  Gets a path in the web to the message files for the given course.
   *
   * @param cid courseId used to get path for directory files.
   * @return String
   * @exception FileSystemException
   */
  public String getWebMessagingDirectory(String cid) throws FileSystemException;

  /**
   * Returns the Messaging directory specific to the given course.  If it doesn't exist, it will
   * be created.  Gets a path in the web to the message files for the given course.
   *
   * @param crs course context from which the directory is generated
   * @return String
   * @exception FileSystemException
   */
  public String getWebMessagingDirectory(Course crs) throws FileSystemException;

  /**
   * Returns the Messaging directory specific to the given course.  If it doesn't exist, it will
   * be created.  Gets a path in the web to the message files for the given course.
   *
   * @param cid course context from which the directory is generated
   * @return String
   * @exception FileSystemException
   */
  public String getWebMessagingDirectory(Id cid) throws FileSystemException;

  /**
   * Process uploaded files to the server.
   *
   * @param request  The request carrying the upload information.
   * @return MultipartRequest  The parsed multipart request.
   *
   * @exception IOException
   */
  public MultipartRequest processUpload( HttpServletRequest request ) throws IOException ;

}
