package blackboard.apps.cx;

import blackboard.apps.cx.cartridge.CartridgeDownloadException;
import blackboard.apps.cx.cartridge.CartridgeDownloader;
import blackboard.apps.cx.cartridge.CxCartridgeInfo;
import blackboard.apps.cx.cartridge.Status;
import blackboard.apps.cx.util.CxUtil;
import blackboard.apps.cx.util.LogHook;
import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.data.announcement.Announcement;
import blackboard.data.assessment.CourseAssessment;
import blackboard.data.calendar.CalendarEntry;
import blackboard.data.content.Content;
import blackboard.data.content.Link;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.data.course.Cartridge;
import blackboard.data.course.Course;
import blackboard.data.discussionboard.Forum;
import blackboard.data.gradebook.impl.Gradebook;
import blackboard.data.navigation.CourseToc;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.task.Task;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.plugin.Version;
import blackboard.util.FileUtil;
import blackboard.util.TextFormat;
import blackboard.util.ZipUtil;

import com.melnofen.cx.convert.Convert;
import com.melnofen.util.archive.Archive;
import com.melnofen.util.archive.ArchiveHandler;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 ** Collection of I/O readers and writers for Course Export package file.
 *
 ** This abstraction layer allows Content Exchange to work with previous versions of packages.
 * Whether an import or an export is in progress is taken from the operation in the
 * configuration. It will also attempt to auto-detect the version type of an import package.
 *
 ** All users of this class must call <code>cleanup</code> (or at least <code>finalize()</code>
 * which calls cleanup) to clean out the working files of the  package. The <code>cleanup</code>
 * method <b><i>MUST</i></b> be called for export packages or the package file will never be
 * zipped up. However if it never gets called for an import it just
 * means it won't delete a temporary folder (the importing process must handle all undoing of
 * changes itself) but will still in the end free up the temporary folder, just later than usual.
 *
 * <p align="left"><b><i>Modeling Notes:</i></b>
 *    <ol>
 *       <li>This is a facade that aggregates the appropriate reader and writer classes based on
 *          the type of package that is opening, import or export.</li>
 *    </ol>
 */
public class CxPackage implements PackageReader, PackageWriter, LogHook {
   /**
    * The core control class that runs the package export or import.
    */
   private CxControl _cxControl = null;

   /**
    * The config information for this package export or import.
    */
   private CxConfig _cxConfig = null;

   /**
    * Properties object for the package information stored in licensing file.
    */
   private CxPackageInfo _packInfo = null;

   /**
    * Properties object for the cartridge information stored in cartridge file.
    */
   private CxCartridgeInfo _cartInfo = null;

   /**
    * Specific reader for this package.
    *
    * @see #_packageDir
    */
   private PackageReader _reader = null;

   /**
    * Specific writer for this package. Will always be BB6.
    *
    * @see #_packageDir
    */
   private PackageWriter _writer = null;

   /**
    * The directory the zip gets expanded into for reading or zipped from for writing.
    */
   private File _packageDir = null;

   /**
    * Version of the current package.
    *
    * @see #_reader
    */
   private Type _packType = null;

   /**
    * Reference to the log writer to allow flushing/closing on shutdown.
    */
   private BufferedWriter _logWriter = null;

   /**
    * For convenience so we know whether we need to clean up some things or not within <i>any</i>
    * instance of this class.
    */
   private boolean _bHaveCleanedUp = false;

   /**
    * Flag we set when expanding the archive so we know we need to remove files on failure.
    */
   private boolean _bDidWeExpand = false;

   /**
    * Flag we set if the system knows a cartridge and the cartridge says the contents of the
    * package are copy-protected, i.e., the contents can not be published via Content Exchange.
    */
   private boolean _bAreContentsProtected = false;

   /**
    * The session id of the download session.
    */
   private String _strCartSessionId = null;

   /**
    * The file to log to in the working directory of the package. This is the
    * same file as the log hook writes to.
    */
   private static final String LOG_INFO_FILE_NAME = ".bb-log-info";

   // Cached class references, resolved lazily by name.
   static Class fileSystemServiceClass;
   static Class typeClass;

   /**
    **
    * Constructor.
    *
    * @param  cxControl   the current CxControl instance.
    *
    * @throws PackageException if the writer fails to set up temporary working directory.
    */
   public CxPackage(CxControl cxControl) throws PackageException {
      _cxControl = cxControl;
      _cxConfig = _cxControl.getCxConfig();

      try {
         if(_cxConfig.getOperation().isIncoming())
            prepImport();
         else {
            prepExport();

            // Because writing a package is a one-shot (only one it goes out for) a single slot log
            //  is fine and we don't have to bother with reusable log slots here in the
            //  package-handling class.
            _cxControl.addLogHook(this);
         }
      }
      catch(Exception e) {
         // If anything goes wrong attempt to clean ourselves away.
         if(_bDidWeExpand && _packageDir != null)
            FileUtil.delete(_packageDir);

         if(e instanceof PackageException)
            throw (PackageException)e;

         throw new PackageException(CxUtil.getBundle().getString("cxpackage.unable.create.package"),
                                    e);
      }
   }

   /**
    *
    * Safety net garbage collection.
    *
    */
   protected void finalize() {
      if(!_bHaveCleanedUp) {
         try { cleanup(); }

         // No point reporting it if we're going away.
         catch(PackageException pe) { }
      }
   }

   /**
    *
    * Cleanly shut down all data steams to get the package files saved out and end the
    * download session if appropriate.
    *
    */
   public void cleanup() throws PackageException {
      if(!_bHaveCleanedUp) {
         // No cleanup necessary since we weren't able to set up in the first place.
         if(_packageDir == null) return;

         if(_cxConfig.getOperation().isIncoming()) {
            // For the zip case we can just delete the expanded files later and the system taking
            //  care of closing the handles on the zip.
            if(_bDidWeExpand) FileUtil.delete(_packageDir);

            // We have to close out the cartridge download session if we're pulling the file from
            //  the download server.
            if(_strCartSessionId != null && _strCartSessionId.length() != 0) {
               int nStatusCode         = -1;
               String strLog           = null;
               CxControl.Status status = _cxControl.getStatus();

               BbResourceBundle bundle = CxUtil.getBundle();

               if(status == CxControl.Status.SUCCESS) {
                  nStatusCode = 200;
                  strLog = bundle.getString("cxpackage.cartridge.success");
               }
               else if(status == CxControl.Status.SUCCESS_WITH_WARNINGS) {
                  nStatusCode = 200;
                  strLog = bundle.getString("cxpackage.cartridge.successwithwarning");
               }
               else if(status == CxControl.Status.SUCCESS_WITH_ERRORS) {
                  nStatusCode = 200;
                  strLog = bundle.getString("cxpackage.cartridge.successwitherror");
               }
               else {
                  nStatusCode = 600;
                  strLog = bundle.getString("cxpackage.cartridge.failure");
               }

               CartridgeDownloader.report(_strCartSessionId, nStatusCode, strLog);
            }
         }
         else {
            // Only try to do anything at all if we have writen any files.
            try {
               if(_packageDir.list().length > 0) {
                  // Let the writer write out its index file (if appropriate) so that's part of the
                  //  package being zipped up.
                  _writer.cleanup();

                  // Create and write out the package info file appropriate for the package.
                  CxPackageInfo packInfo = CxPackageInfo.create(_cxControl);
                  CxPackageInfo.store(packInfo, _packageDir);

                  // Don't forget to flush the log before zipping up the files.
                  if(_logWriter != null) {
                     _logWriter.flush();
                     _logWriter.close();
                  }

                  // Calculate signature.
                  CxPackageSig sig = CxPackageSig.create(_packageDir);

                  // Store it in the package.
                  CxPackageSig.store(sig, _packageDir);

                  // After the index but before zipping up...
                  ZipUtil.zip(new File(_cxConfig.getPackageName()), _packageDir, true, false);
               }

               // Remove the temp zip dir no matter what now that it's zipped.
               FileUtil.delete(_packageDir);
            }
            catch(IOException ioe) {
               String message = CxUtil.getBundle().getString("cxpackage.unable.create.package.file");
               throw new PackageException(message, ioe);
            }
         }

         _bHaveCleanedUp = true;
      }
   }

   /**
    * Returns the properties object loaded from the package.properties file if one exists. It is
    * the loaded object not a copy so any changes will be reflected in the object's contents.
    * If no package file exists this will return null instead.
    *
    * @return  <code>CxPackageInfo</code> object from the package if there was one, null otherwise.
    */
   public CxPackageInfo getPackageInfo() { return _packInfo; }

   /**
    * Return the type of the current package.
    *
    * @return  the type of the current package.
    */
   public Type getPackageType() { return _packType; }

   /**
    * Returns the properties object loaded from the cartridge information file if one exists. It is
    * the loaded object not a copy so any changes will be reflected in the object's contents.
    * If no cartridge file exists this will return null instead.
    *
    * @return  <code>CxCartridgeInfo</code> object from the package if there was one, null otherwise.
    */
   public CxCartridgeInfo getCartridgeInfo() { return _cartInfo; }

   /**
    * Sets the cartridge information for this package.
    *
    * @param cart   the cartridge to build the information from.
    *
    * @throws PackageException if there was a problem.
    */
   public void setCartridgeInfo(Cartridge cart) throws PackageException {
      // Only allowed when writing a package.
      getWriter();

      try {
         CxCartridgeInfo cxCartInfo = CxCartridgeInfo.create(cart);
         CxCartridgeInfo.store(cxCartInfo, _packageDir);
      }
      catch(IOException ioe) {
         String message = CxUtil.getBundle().getString("cxpackage.unable.write.cart.info");
         throw new PackageException(message, ioe);
      }
   }

   /**
    * Returns true if contents of the course have been copy-protected, false if not. This is not
    * whether a cartridge was pulled or not but whether that cartridge told us the contents were
    * copy-protected.
    *
    * @return   <code>true</code> if the contents of the course are copy-protected,
    *           <code>false<code> otherwise.
    */
   public boolean areContentsProtected() { return _bAreContentsProtected; }

   /**
    * Returns the Course information entry.
    *
    * @return  the Course information entry.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getCourse() throws PackageException { return getReader().getCourse(); }

   /**
    * Adds a Course object to the package and returns a package entry object for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the Course object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setCourse(Course obj) throws PackageException {
      return getWriter().setCourse(obj);
   }

   /**
    * Returns the CourseMemberships information entry. Will return null if there was no entry of
    * this type.
    *
    * @return  the CourseMemberships information entry.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getCourseMemberships() throws PackageException {
      return getReader().getCourseMemberships();
   }

   /**
    * Adds a list of CourseMembership objects to the package and returns a package entry object
    * for it.
    *
    * @param bbList   the list of objects to add.
    *
    * @return  package entry for the list of CourseMembership objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setCourseMemberships(BbList bbList) throws PackageException {
      return getWriter().setCourseMemberships(bbList);
   }

   /**
    * Returns the CourseUpload information entry. Will return null if there was no entry of
    * this type.
    *
    * @return  the CourseUpload information entry.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getCourseUploads() throws PackageException {
      return getReader().getCourseUploads();
   }

   /**
    * Adds a list of CourseUpload objects to the package and returns a package entry object
    * for it.
    *
    * @param bbList   the list of objects to add.
    *
    * @return  package entry for the list of CourseUpload objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setCourseUploads(BbList bbList) throws PackageException {
      return getWriter().setCourseUploads(bbList);
   }

   /**
    * Returns the GroupMemberships information entry. Will return null if there was no entry of
    * this type.
    *
    * @return  the GroupMemberships information entry.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getGroupMemberships() throws PackageException {
      return getReader().getGroupMemberships();
   }

   /**
    * Adds a list of GroupMembership objects to the package and returns a package entry object
    * for it.
    *
    * @param bbList   the list of objects to add.
    *
    * @return  package entry for the list of GroupMembership objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setGroupMemberships(BbList bbList) throws PackageException {
      return getWriter().setGroupMemberships(bbList);
   }

   /**
    * Returns the Groups information entry. Will return null if there was no entry of
    * this type.
    *
    * @return  the Groups information entry.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getGroups() throws PackageException { return getReader().getGroups(); }

   /**
    * Adds a list of Group objects to the package and returns a package entry object
    * for it.
    *
    * @param bbList   the list of objects to add.
    *
    * @return  package entry for the list of Group objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setGroups(BbList bbList) throws PackageException {
      return getWriter().setGroups(bbList);
   }

   /**
    * Returns the GroupUpload information entry. Will return null if there was no entry of
    * this type.
    *
    * @return  the GroupUpload information entry.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getGroupUploads() throws PackageException {
      return getReader().getGroupUploads();
   }

   /**
    * Adds a list of GroupUpload objects to the package and returns a package entry object
    * for it.
    *
    * @param bbList   the list of objects to add.
    *
    * @return  package entry for the list of GroupUpload objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setGroupUploads(BbList bbList) throws PackageException {
      return getWriter().setGroupUploads(bbList);
   }

   /**
    * Returns the next Announcement entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the Announcement entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextAnnouncement() throws PackageException {
      return getReader().getNextAnnouncement();
   }

   /**
    * Adds an Announcement object to the package and returns a package entry object
    * for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the Announcement object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addAnnouncement(Announcement obj) throws PackageException {
      return getWriter().addAnnouncement(obj);
   }

   /**
    * Returns the next Assessment entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the Assessment entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextAsiObject() throws PackageException {
      return getReader().getNextAsiObject();
   }

   /**
    * Adds an Assessment object to the package and returns a package entry object for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the Assessment object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addAsiObject(Assessment obj) throws PackageException {
      return getWriter().addAsiObject(obj);
   }

   /**
    * Returns the next Assessment attempt entries in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the Assessment attempt entries in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextAssessmentAttempts() throws PackageException {
      return getReader().getNextAssessmentAttempts();
   }

   /**
    * Adds Assessment Attempts to the package and returns a package entry object for it.
    * Takes no arguments.
    *
    * @return  package entry for the Assessment attempt objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addAssessmentAttempts() throws PackageException {
      return getWriter().addAssessmentAttempts();
   }

   /**
    * Returns the next Content entry in the package.
    *
    * @param parentEntry  the parent entry of the current entry.
    *
    * @return  the Content entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextContent(PackageEntry parentEntry) throws PackageException {
      return getReader().getNextContent(parentEntry);
   }

   /**
    * Adds a Content object to the package and returns a package entry object for it.
    *
    * @param  parentEntry parent content entry of this entry.
    * @param  obj         the object to add.
    *
    * @return  package entry for the Content object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addContent(PackageEntry parentEntry, Content obj)
      throws PackageException
   {
      return getWriter().addContent(parentEntry, obj);
   }

   /**
    * Returns the next CourseToc entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the CourseToc entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextCourseToc() throws PackageException {
      return getReader().getNextCourseToc();
   }

   /**
    * Adds a CourseToc object to the package and returns a package entry object for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the CourseToc object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addCourseToc(CourseToc obj) throws PackageException {
      return getWriter().addCourseToc(obj);
   }

   /**
    * Returns the next Forum entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the Forum entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextDiscussionBoard() throws PackageException {
      return getReader().getNextDiscussionBoard();
   }

   /**
    * Adds a Forum object to the package and returns a package entry object for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the Forum object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addDiscussionBoard(Forum obj) throws PackageException {
      return getWriter().addDiscussionBoard(obj);
   }

   /**
    * Returns the next Link entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the Link entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextLink() throws PackageException { return getReader().getNextLink(); }

   /**
    * Adds a Link object to the package and returns a package entry object for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the Link object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addLink(Link obj) throws PackageException { return getWriter().addLink(obj); }

   /**
    * Returns the next StaffInformation entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the StaffInformation entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextStaffInformation() throws PackageException {
      return getReader().getNextStaffInformation();
   }

   /**
    * Adds a StaffInfo object to the package and returns a package entry object for it.
    *
    * @param parentEntry  parent content entry of this entry.
    * @param obj          the object to add.
    *
    * @return  package entry for the StaffInfo object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addStaffInformation(PackageEntry parentEntry, StaffInfo obj)
      throws PackageException
   {
      return getWriter().addStaffInformation(parentEntry, obj);
   }

   /**
    * Returns the Users information entry in the package.
    *
    * @return  the Users information entry.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getUsers() throws PackageException { return getReader().getUsers(); }

   /**
    * Adds the User list to the package and returns a package entry object for it.
    *
    * @param list   the list of User DM objects to add.
    *
    * @return  package entry for the list of User objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setUsers(BbList list) throws PackageException {
      return getWriter().setUsers(list);
   }

   /**
    * Returns the Gradebook activity entry in the package.
    *
    * @return  the Gradebook entry.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getGradebook() throws PackageException { return getReader().getGradebook(); }

   /**
    * Adds a Gradebook activity-level object to the package and returns a package entry object
    * for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the Gradebook activity-level object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setGradebook(Gradebook obj) throws PackageException {
      return getWriter().setGradebook(obj);
   }

   /**
    * Returns the AttemptFiles entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  package entry for the collection of AttemptFiles list object read.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextAttemptFiles() throws PackageException {
      return getReader().getNextAttemptFiles();
   }

   /**
    * Adds a list of AttemptFiles objects to the package and returns a package entry object
    * for it.
    *
    * @param list   the list of AttemptFiles objects to add to the package.
    *
    * @return  package entry for the list of AttemptFiles objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addAttemptFiles(BbList list) throws PackageException {
      return getWriter().addAttemptFiles(list);
   }

   /**
    * Returns the next AvailabilityRule entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the AvailabilityRule entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextAvailabilityRule() throws PackageException {
      return getReader().getNextAvailabilityRule();
   }

   /**
    * Adds an AvailabilityRule object to the package and returns a package entry object for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the AvailabilityRule object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addAvailabilityRule(AvailabilityRule obj) throws PackageException {
      return getWriter().addAvailabilityRule(obj);
   }

   /**
    * Returns the next CourseAssessment entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the CourseAssessment entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextCourseAssessment() throws PackageException {
      return getReader().getNextCourseAssessment();
   }

   /**
    * Adds a CourseAssessment object to the package and returns a package entry object for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the CourseAssessment object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addCourseAssessment(CourseAssessment obj) throws PackageException {
      return getWriter().addCourseAssessment(obj);
   }

   /**
    * Returns the next CalendarEntry entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the CalendarEntry entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextCalendarEntry() throws PackageException {
      return getReader().getNextCalendarEntry();
   }

   /**
    * Adds a CalendarEntry object to the package and returns a package entry object for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the CalendarEntry object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addCalendarEntry(CalendarEntry obj) throws PackageException {
      return getWriter().addCalendarEntry(obj);
   }

   /**
    * Returns the next Task entry in the package.
    *
    * <p><i><b>Warning:</b> until a null is returned flagging the end of these entries, no other
    *    methods of this class should be used or results are not guaranteed.</i></p>
    *
    * @return  the Task entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getNextTask() throws PackageException { return getReader().getNextTask(); }

   /**
    * Adds a Task object to the package and returns a package entry object for it.
    *
    * @param obj  the object to add.
    *
    * @return  package entry for the Task object written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry addTask(Task obj) throws PackageException { return getWriter().addTask(obj); }

   /**
    * Returns the CollabSession entries in the package. Will return null if there were none.
    *
    * @return  the CollabSession entries collection in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getCollabSessions() throws PackageException {
      return getReader().getCollabSessions();
   }

   /**
    * Adds a collection of CollabSession objects to the package and returns a package entry object
    * for it.
    *
    * @param bbDmList   the list of CollabSession DM objects to add.
    *
    * @return  package entry for the CollabSession objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setCollabSessions(BbList bbDmList) throws PackageException {
      return getWriter().setCollabSessions(bbDmList);
   }

   /**
    * Returns the CourseApplicationSetting entry in the package.
    *
    * @return  package entry for the collection of CourseApplicationSetting list object read.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getCourseApplicationSettings() throws PackageException {
      return getReader().getCourseApplicationSettings();
   }

   /**
    * Adds the CourseApplicationSetting list to the package and returns a package entry object for
    * it.
    *
    * @param list   the list of CourseApplicationSetting DM objects to add.
    *
    * @return  package entry for the list of CourseApplicationSetting objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setCourseApplicationSettings(BbList list) throws PackageException {
      return getWriter().setCourseApplicationSettings(list);
   }

   /**
    * Returns the CourseNavigationSetting list in the package.
    *
    * @return  package entry for the collection of CourseNavigationSetting list object read.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getCourseNavigationSettings() throws PackageException {
      return getReader().getCourseNavigationSettings();
   }

   /**
    * Adds the CourseNavigationSetting list to the package and returns a package entry object for
    * it.
    *
    * @param list   the list of CourseNavigationSetting DM objects to add.
    *
    * @return  package entry for the collection of CourseNavigationSetting objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setCourseNavigationSettings(BbList list) throws PackageException {
      return getWriter().setCourseNavigationSettings(list);
   }

   /**
    * Returns the Conferences entry in the package.
    *
    * @return  the Conferences entry.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getConferences() throws PackageException {
      return getReader().getConferences();
   }

   /**
    * Adds the Conference object list to the package and returns a package entry object for it.
    *
    * @param list  the   list of Conferences objects to add.
    *
    * @return  package entry for the list of Conferences objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setConferences(BbList list) throws PackageException {
      return getWriter().setConferences(list);
   }

   /**
    * Returns the TaskProgress entry in the package.
    *
    * @return  the TaskProgress entry in the package.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getTaskProgress() throws PackageException {
      return getReader().getTaskProgress();
   }

   /**
    * Adds a collection of TaskProgress objects to the package and returns a package entry object
    * for it.
    *
    * @param bbDmList   the list of TaskProgress DM objects to add.
    *
    * @return  package entry for the TaskProgress objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setTaskProgress(BbList bbDmList) throws PackageException {
      return getWriter().setTaskProgress(bbDmList);
   }

   /**
    * Returns the TrackingEvents entry in the package.
    *
    * @return  package entry for the collection of TrackingEvents list object read.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getTrackingEvents() throws PackageException {
      return getReader().getTrackingEvents();
   }

   /**
    * Adds the TrackingEvents list to the package and returns a package entry object for it.
    *
    * @param list   the list of TrackingEvents DM objects to add.
    *
    * @return  package entry for the collection of TrackingEvents objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setTrackingEvents(BbList list) throws PackageException {
      return getWriter().setTrackingEvents(list);
   }

   /**
    * Returns the physical files for the glossary.
    *
    * @param getToDir   the directory to write the files to.
    *
    * @throws PackageException if there was a problem.
    */
   public void getGlossaryFiles(File getToDir) throws PackageException {
      getReader().getGlossaryFiles(getToDir);
   }

   /**
    * Takes a directory full of files and includes them in the export package as bb app Glossaries.
    *
    * @param addFromDir   the directory to get Glossary files from to add to the package.
    *
    * @throws PackageException if there was a problem.
    */
   public void addGlossaryFiles(File addFromDir) throws PackageException {
      getWriter().addGlossaryFiles(addFromDir);
   }

   /**
    * Returns the physical files for messaging.
    *
    * @param getToDir   the directory to write the files to.
    *
    * @throws PackageException if there was a problem.
    */
   public void getMessagingFiles(File getToDir) throws PackageException {
      getReader().getMessagingFiles(getToDir);
   }

   /**
    * Takes a directory full of files and includes them in the export package as bb app Messaging.
    *
    * @param addFromDir   the directory to get Messaging files from to add to the package.
    *
    * @throws PackageException if there was a problem.
    */
   public void addMessagingFiles(File addFromDir) throws PackageException {
      getWriter().addMessagingFiles(addFromDir);
   }

   /**
    * Returns the physical files for PPG.
    *
    * @param getToDir   the directory to write the files to.
    *
    * @throws PackageException if there was a problem.
    */
   public void getPpgFiles(File getToDir) throws PackageException {
      getReader().getPpgFiles(getToDir);
   }

   /**
    * Takes a directory full of files and includes them in the export package as bb app PPG.
    *
    * @param addFromDir   the directory to get PPG files from to add to the package.
    *
    * @throws PackageException if there was a problem.
    */
   public void addPpgFiles(File addFromDir) throws PackageException {
      getWriter().addPpgFiles(addFromDir);
   }

   /**
    * Returns the ContentStatus entry in the package.
    *
    * @return  the collection of ContentStatus objects in the package. If there was one.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getContentStatuses() throws PackageException {
      return getReader().getContentStatuses();
   }

   /**
    * Adds a list of ContentStatus objects to the package and returns a package entry object
    * for it.
    *
    * @param list   the list of ContentStatus objects to add to the package.
    *
    * @return  package entry for the list of ContentStatus objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setContentStatuses(List list) throws PackageException {
      return getWriter().setContentStatuses(list);
   }

   /**
    * Returns the Category entry in the package.
    *
    * @return  package entry for the collection of Category array read.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getCategories() throws PackageException {
      return getReader().getCategories();
   }

   /**
    * Adds a list of Category objects to the package and returns a package entry object
    * for it.
    *
    * @param list   the list of Category objects to add to the package.
    *
    * @return  package entry for the list of Category objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setCategories(BbList list) throws PackageException {
      return getWriter().setCategories(list);
   }

   /**
    * Returns the ItemCategory entries in the package.
    *
    * @return  package entry for the collection of ItemCategory array read.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getItemCategories() throws PackageException {
      return getReader().getItemCategories();
   }

   /**
    * Adds a list of ItemCategory objects to the package and returns a package entry object
    * for it.
    *
    * @param list   the list of ItemCategory objects to add to the package.
    *
    * @return  package entry for the list of ItemCategory objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setItemCategories(BbList list) throws PackageException {
      return getWriter().setItemCategories(list);
   }

   /**
    * Returns the AssessmentCreationSetting entry in the package.
    *
    * @return  package entry for the collection of AssessmentCreationSetting array read.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getAssessmentCreationSettings() throws PackageException {
      return getReader().getAssessmentCreationSettings();
   }

   /**
    * Returns the UserForumSetting entry in the package.
    *
    * @return  package entry for the collection of UserForumSetting array read.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getUserForumSettings() throws PackageException {
      return getReader().getUserForumSettings();
   }

   /**
    * Returns the ContentHandler entry in the package.
    *
    * @return  package entry for the collection of ContentHandler array read.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry getContentHandlers() throws PackageException {
      return getReader().getContentHandlers();
   }

   /**
    * Adds the AssessmentCreationSetting list to the package and returns a package entry object for
    * it.
    *
    * @param list   the list of AssessmentCreationSetting objects to add to the package.
    *
    * @return  package entry for the list of AssessmentCreationSetting objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setAssessmentCreationSettings(BbList list) throws PackageException {
      return getWriter().setAssessmentCreationSettings(list);
   }

   /**
    * Adds the ContentHandler list to the package and returns a package entry object for
    * it.
    *
    * @param list   the list of ContentHandler objects to add to the package.
    *
    * @return  package entry for the list of ContentHandler objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setContentHandlers(BbList list) throws PackageException {
      return getWriter().setContentHandlers(list);
   }

   /**
    * Adds the UserForumSetting list to the package and returns a package entry object for
    * it.
    *
    * @param list   the list of UserForumSetting objects to add to the package.
    *
    * @return  package entry for the list of UserForumSetting objects written.
    *
    * @throws PackageException if there was a problem.
    */
   public PackageEntry setUserForumSettings(BbList list) throws PackageException {
      return getWriter().setUserForumSettings(list);
   }

   /**
    ** Sets up a temp directory and a package writer for package export.
    *
    * @throws PackageException if it is unable to allocate the temp directory.
    */
   private void prepExport() throws PackageException {
      // Create a temporary directory to store all the files that will be zipped.
      try {
         FileSystemService service = (FileSystemService)BbServiceManager.lookupService(
            fileSystemServiceClass == null ?
               (fileSystemServiceClass =
               classForName("blackboard.platform.filesystem.FileSystemService")) :
                  fileSystemServiceClass);

         // Remember it so it can be zipped up into the final package file.
         _packageDir = service.getTempDirectory();
      }
      catch(Exception e) {
         String message = CxUtil.getBundle().getString("cxpackage.unable.create.temp.dir");
         throw new PackageException(message, e);
      }

      // Exports are always written as BB6.
      _packType = Type.BB6;

      _writer = new Bb6PackageWriter(_cxControl, _packageDir);
   }

   /**
    * Sets up a temp directory and a package reader for package import.
    *
    * @throws PackageException if it is unable to allocate the temp directory, that it doesn't
    *                          exist (local file), or if extraction fails.
    */
   private void prepImport() throws PackageException {
      acquirePackage();
      loadPackageInfo();
      checkPackageSignature();

      _packType = identifyPackage(_packageDir);

      // Have to run the convert before doing anything else with the package, then reset the type
      //  to BB5 to handle the import.
      if(_packType == Type.CI4) {
         convertV4ToV5();
         _packType = Type.BB5;
      }

      // If we know it's a BB6 package.
      if(_packType == Type.BB6)
         _reader = new Bb6PackageReader(_cxControl, _packageDir);
      // If it's either import of BB5 or import of CI4 converted to BB5.
      else if(_packType == Type.BB5)
         _reader = new Bb5PackageReader(_cxControl, _packageDir);
      else {
         String message = CxUtil.getBundle().getString("cxpackage.unsupported.package",
                                                       _packType.toString());
         throw new PackageException(message);
      }
   }

   /**
    *
    * Returns the package type for the passed package file.
    *
    * @param packageDir   the dir to test for the package type.
    *
    * @return <code>CxPackage.Type</code> the package identifies itself as. Type.CI4 type means
    *         the package needs to be converted to V5 before importing.
    *
    * @throws PackageException for an invalid package that can't be identified.
    */
   private Type identifyPackage(File packageDir) throws PackageException {
      // If there is no properties file.
      if(_packInfo == null) {
         // Without package info, identify the package by its manifest file.
         if(new File(packageDir, "META-INF/MANIFEST.IMS").exists())
            return Type.CI4;
         else if(new File(packageDir, "imsmanifest.xml").exists())
            return Type.BB5;
      }
      // Use properties file.
      else {
         String strVersion = _packInfo.getProperty("cx.package.info.version");

         if(strVersion != null && strVersion.equals("6.0"))
            return Type.BB6;
      }

      String message = CxUtil.getBundle().getString("cxpackage.invalid.package");
      throw new PackageException(message);
   }

   /**
    * Sets up a temp directory and expands a package for import.
    *
    * @throws PackageException if it is unable to allocate the temp directory, that it doesn't
    *                          exist (local file), if a cartridge is given for a restore, or if
    *                          extraction fails.
    */
   private void acquirePackage() throws PackageException {
      String strPackage = _cxConfig.getPackageName();

      // Cartridge download strings are fetched from the download server; anything else is local.
      if(strPackage.startsWith("CCAP://")) {
         // A cartridge can only be imported, not restored.
         if(_cxConfig.getOperation() == CxConfig.Operation.RESTORE) {
            String message = CxUtil.getBundle().getString("cxpackage.must.import.cartridge");
            throw new PackageException(message);
         }

         downloadCartridge(strPackage);
      }
      else
         dealWithLocalFile(strPackage);
   }

   /**
    * Downloads the cartridge given the composite download string and expands it.
    *
    * @param downloadString   the string to download the cartridge with.
    *
    * @throws PackageException if it is unable to download for any reason.
    */
   private void downloadCartridge(String downloadString) throws PackageException {
      boolean bCouldParse = false;
      _cxControl.startTimer("PackageDownloadTotal");

      // Attempt to pull the session ID for later use in reporting back success or failure.
      try {
         // Grab the session id from the "sid=" part of the download string.
         RE re = new RE("CCAP://.+/sid=([a-zA-Z0-9]+)");
         REMatch match = re.getMatch(downloadString);

         if(match != null) {
            _strCartSessionId = TextFormat.getSubstring(match, downloadString, 1);

            if(_strCartSessionId != null && _strCartSessionId.length() != 0)
               bCouldParse = true;
         }
      }
      catch(REException ree) { } // In which case bCouldParse will remain false.

      if(!bCouldParse) {
         String message =
            CxUtil.getBundle().getString("cxpackage.invalid.cart.download.string", downloadString);
         throw new PackageException(message);
      }

      // Try to create our temp space to download into.
      try {
         FileSystemService service = (FileSystemService)BbServiceManager.lookupService(
             fileSystemServiceClass == null ?
                (fileSystemServiceClass =
                classForName("blackboard.platform.filesystem.FileSystemService")) :
                   fileSystemServiceClass);

         _packageDir = service.getTempDirectory();
         _bDidWeExpand = true;
      }
      catch(Exception e) {
         String message = CxUtil.getBundle().getString("cxpackage.unable.create.temp.dir");
         throw new PackageException(message, e);
      }

      // Next download the archive into our temp area.
      try {
         Status status = CartridgeDownloader.download(_strCartSessionId, _packageDir);

         // If there's any warning text (as opposed to full-blown error text) log it to the user.
         String strWarning = status.getWarning();

         if(strWarning != null && strWarning.length() != 0)
            _cxControl.logRaw(strWarning, CxControl.Log.WARNING);

         // Look for the cartridge information file.
         loadCartridgeInfo();

         // The one situation that is a fail regardless of anything else.
         if(_cartInfo == null) {
            String message = CxUtil.getBundle().getString("cxpackage.unable.load.cart.info");
            throw new CartridgeDownloadException(message);
         }

         // Old package.
         if(_cartInfo.getProperty("cx.cartridge.id") == null)
            _cartInfo = null;
         // Has an ID so we know exactly what cartridge it was; its contents are copy-protected.
         else {
            _bAreContentsProtected = true;
         }
      }
      catch(Exception e) {
         // Report the failure back to the cartridge server.
         CartridgeDownloader.report(_strCartSessionId, 600,
                                    "The cartridge download failed for the following reason:\r\n" +
                                    e.getMessage());

         String message = CxUtil.getBundle().getString("cxpackage.unable.download.cart");
         throw new PackageException(message, e);
      }

      _cxControl.stopTimer("PackageDownloadTotal");
   }

   /**
    * Attempts to expands a package from a local source.
    *
    * @throws PackageException if it is based on local path and that package is not found or it is
    *                          unable to allocate the temp directory or if extraction fails.
    */
   private void dealWithLocalFile(String strPackageName) throws PackageException {
      File file = new File(strPackageName);

      // If it doesn't exist and it's a local request it's probably the wrong file name.
      if(!file.exists()) {
         String message = CxUtil.getBundle().getString("cxpackage.package.non.existent");
         throw new PackageException(message);
      }

      // We can't count on the extension because they could have faked entering the package into
      //  the system as a zip and then dropped it in as a .png file or something.
      try {
         if(ZipUtil.isZipFile(file)) {
            // Try to create our temp space for extraction. A directory package is used in place
            //  and needs none.
            try {
               FileSystemService service = (FileSystemService)BbServiceManager.lookupService(
                   fileSystemServiceClass == null ?
                      (fileSystemServiceClass =
                      classForName("blackboard.platform.filesystem.FileSystemService")) :
                         fileSystemServiceClass);

               _packageDir = service.getTempDirectory();
               _bDidWeExpand = true;
            }
            catch(Exception e) {
               String message = CxUtil.getBundle().getString("cxpackage.unable.create.temp.dir");
               throw new PackageException(message, e);
            }

            ZipUtil.unzip(file, _packageDir);
         }
         else if(file.isDirectory())
            _packageDir = file;
         else {
            String message = CxUtil.getBundle().getString("cxpackage.unrecognized.file.type");
            throw new PackageException(message);
         }
      }
      catch(Exception e) {
         String message = CxUtil.getBundle().getString("cxpackage.unable.extract.archive");
         throw new PackageException(message, e);
      }

      // Not downloading with a non-local file so check for the cartridge file here.
      loadCartridgeInfo();
   }

   /**
    * Opens the package properties file if it exists. IO errors are logged as a warning and
    * leave the package info unset.
    */
   private void loadPackageInfo() {
      try {
         _packInfo = CxPackageInfo.load(_packageDir);
      }
      catch(IOException ioe) {
         _cxControl.log("cxpackage.packageread.error", CxControl.Log.WARNING);
         _cxControl.log(ioe, CxControl.Log.DEBUG);
      }
   }

   /**
    * Opens the cartridge properties file if one exists.
    */
   private void loadCartridgeInfo() {
      try {
         _cartInfo = CxCartridgeInfo.load(_packageDir);
      }
      // For past versions of the package that have no cartridge information don't report anything
      //  to keep things cleaner.
      catch(IOException ioe) { }
   }

   /**
    * Checks the signature of packages from release 6.0.11.0 on and logs a warning if the package
    * has no signature or its signature does not match the calculated one.
    */
   private void checkPackageSignature() {
      if(_packInfo != null) {
         // Only packages from release 6.0.11.0 on are signed.
         String strVersion = _packInfo.getProperty("app.release.number");

         if(strVersion != null) {
            try {
               int nCompare = Version.parse(strVersion).compare(new Version(6, 0, 11, 0));

               if(nCompare == 0 || nCompare == 1) {
                  boolean bShowWarning = false;
                  // See if there's a signature in the package.
                  CxPackageSig packageSig = CxPackageSig.load(_packageDir);

                  // We would have created this on export, so a missing one means a bad package.
                  if(packageSig == null)
                     bShowWarning = true;
                  // Otherwise calculate ours.
                  else {
                     CxPackageSig calculatedSig = CxPackageSig.create(_packageDir);

                     // We both have a signature but they're different.
                     if(calculatedSig != null && !packageSig.equals(calculatedSig))
                        bShowWarning = true;
                  }

                  if(bShowWarning)
                     _cxControl.log("cxpackage.package.incompatible.error", CxControl.Log.WARNING);
               }
            }
            // Any failure in the check is ignored.
            catch(Exception e) { }
         }
      }
   }

   /**
    ** Converts this V4 package to V5 format for processing by the V5 import code. The expanded
    * V4 package is pushed through the conversion tool and the converted result becomes the
    * package directory.
    *
    * @throws PackageException if there was a problem.
    */
   private void convertV4ToV5() throws PackageException {
      File recycleDir                 = null; // The working dir to expand and convert the V4 to.
      ArchiveHandler hOldArch         = null; // Old V4 expanded package.
      ArchiveHandler hNewArch         = null; // New V5 expanded package.

      _cxControl.log("cxpackage.package.ci4.error", CxControl.Log.INFO);
      _cxControl.startTimer("PackageConvertTotal");

      try {
         // Use the recycle directory as the working directory for the conversion.
         FileSystemService service = (FileSystemService)BbServiceManager.lookupService(
            fileSystemServiceClass == null ?
               (fileSystemServiceClass =
               classForName("blackboard.platform.filesystem.FileSystemService")) :
                  fileSystemServiceClass);

         recycleDir = service.getRecycleDirectory();
      }
      catch(Exception e) {
         String message = CxUtil.getBundle().getString("cxpackage.unable.create.temp.dir");
         throw new PackageException(message, e);
      }

      // Convert package from v4 format to v5 format.
      try {
         Properties props = new Properties();
         props.put("temp-dir", recycleDir.getAbsolutePath());         // Expand to recycle here.
         props.put("handler.1", "com.melnofen.util.archive.ArchiveHandlerDir");
         Archive.registerSettings(props);

         // Open the package as-is.
         hOldArch = Archive.open(_packageDir.getAbsolutePath());
         // Pass in the package as-is and get a new V5 package back.
         hNewArch = Convert.convertV4ToV5(hOldArch);

         hNewArch.close();
         hOldArch.close();

         // We've converted it, now delete the old package directory if we expanded it.
         if(_bDidWeExpand) FileUtil.delete(_packageDir);

         // Make our new expanded dir the package dir so it can be used.
         _packageDir = new File(hNewArch.getFilename()); // Set our export dir to import from.
         _bDidWeExpand = true;
      }
      catch(Exception e) {
         // Clean up anything that we might have partially expanded.
         if(_bDidWeExpand && _packageDir != null) FileUtil.delete(_packageDir);
         if(hNewArch != null) FileUtil.delete(new File(hNewArch.getFilename()));

         String message = CxUtil.getBundle().getString("cxpackage.error.ci4.conversion",
                                                       e.getMessage());
         throw new PackageException(message, e);
      }

      _cxControl.stopTimer("PackageConvertTotal");
      _cxControl.log("cxpackage.package.ci4.process.success", CxControl.Log.INFO);
   }

   /**
    * Gets the reader for this package.
    *
    * @return  the reader for this package.
    *
    * @throws UnsupportedOperationException if there's no reader in place.
    */
   private PackageReader getReader() throws UnsupportedOperationException {
      if(_reader != null)
         return _reader;
      else
         throw new UnsupportedOperationException(CxUtil.getBundle().getString("cxpackage.no.reader"));
   }

   /**
    * Gets the writer for this package.
    *
    * @return  the writer for this package.
    *
    * @throws UnsupportedOperationException if there's no writer in place.
    */
   private PackageWriter getWriter() throws UnsupportedOperationException {
      if(_writer != null)
         return _writer;
      else
         throw new UnsupportedOperationException(CxUtil.getBundle().getString("cxpackage.no.writer"));
   }

   /**
    * Implementation of the LogHook interface. Note that this method does not translate the strings.
    *
    * @param strLogMsg  the translated string to write to the log.
    */
   public void log(String strLogMsg) {
      try {
         if(_packageDir != null) {
            if(_logWriter == null) {
               File logFile = new File(_packageDir, LOG_INFO_FILE_NAME);
               _logWriter = new BufferedWriter(new FileWriter(logFile));
            }

            _logWriter.write(strLogMsg);
            _logWriter.newLine();
         }
      }
      catch(IOException ioe) { }
   }

   /**
    * Loads a class by name, turning a missing class into a <code>NoClassDefFoundError</code>.
    *
    * @param className  the fully qualified class name.
    *
    * @return  the loaded class.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      }
      catch(ClassNotFoundException cnfe) {
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }

   /**
    * The package types: a CI4 package, a BB5 package or a BB6 package.
    *
    *    Type properties:
    * <ul>
    *    <li>typesafe enum</li>
    * </ul>
    */
   public static final class Type extends BbEnum {
      /**
       * CI-4.
       */
      public static final Type CI4 = new Type("CI4");

      /**
       * BB-5.
       */
      public static final Type BB5 = new Type("BB5");

      /**
       * BB-6.
       */
      public static final Type BB6 = new Type("BB6");

      /**
       * The default package type.
       */
      public static final Type DEFAULT = (Type)defineDefault(BB6);

      /**
       ** The private constructor for the enum.
       *
       * @param enumFieldName  the String description of the enum
       */
      private Type(String enumFieldName) { super(enumFieldName); }

      /**
       ** Follows the same scheme as all the other enum classes.
       *
       * @return Type[] the values
       */
      public static Type[] getValues() { return (Type[])BbEnum.getValues(typeClass == null ? (typeClass = classForName("blackboard.apps.cx.CxPackage$Type")) : typeClass); }

      /**
       ** Reference from the external String.
       *
       * @param  externalString String to reference the <b>Type</b> enum against
       * @return Type reference by the external String
       */
      public static Type fromExternalString(String externalString) throws IllegalArgumentException {
         return (Type)BbEnum.fromExternalString(externalString, typeClass == null ? (typeClass = classForName("blackboard.apps.cx.CxPackage$Type")) : typeClass);
      }
   }
}
