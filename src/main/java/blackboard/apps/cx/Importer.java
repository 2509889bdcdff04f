/*
 * Imports a package into a course: it finds the target course by course id or creates one,
 * attaches the package's cartridge, and then runs a fixed sequence of area steps. Each area step
 * pulls entries from a CxPackage and hands them to a matching import module, along with the shared
 * CxPackageProps, the CxControl and the course's Id. CxControl is the shared context for timers,
 * logging, the persistence manager and the database connection. A failure in the course or
 * cartridge steps aborts the run, while each import and copy step logs its own errors and lets the
 * next one go on. The course-TOC step caches TOC entries that point at content, and the content
 * step reads that cache later, so those two steps must stay in that order.
 */
package blackboard.apps.cx;

import blackboard.apis.chalk.action.ChalkImportJob;
import blackboard.apps.cx.CxConfig.Area;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.cartridge.CxCartridgeInfo;
import blackboard.apps.cx.module.AnnouncementImModule;
import blackboard.apps.cx.module.AsiObjectImModule;
import blackboard.apps.cx.module.AssessmentAttemptsImModule;
import blackboard.apps.cx.module.AssessmentCreationSettingsImModule;
import blackboard.apps.cx.module.AttemptFileImModule;
import blackboard.apps.cx.module.AvailabilityRuleImModule;
import blackboard.apps.cx.module.CalendarEntryImModule;
import blackboard.apps.cx.module.CategoryImModule;
import blackboard.apps.cx.module.CollabSessionImModule;
import blackboard.apps.cx.module.ConferenceImModule;
import blackboard.apps.cx.module.ContentHandlerImModule;
import blackboard.apps.cx.module.ContentImModule;
import blackboard.apps.cx.module.ContentStatusImModule;
import blackboard.apps.cx.module.CourseApplicationSettingsImModule;
import blackboard.apps.cx.module.CourseAssessmentImModule;
import blackboard.apps.cx.module.CourseMembershipImModule;
import blackboard.apps.cx.module.CourseNavigationSettingsImModule;
import blackboard.apps.cx.module.CourseSettingImModule;
import blackboard.apps.cx.module.CourseTocImModule;
import blackboard.apps.cx.module.CourseUploadImModule;
import blackboard.apps.cx.module.DiscussionBoardImModule;
import blackboard.apps.cx.module.GradebookImModule;
import blackboard.apps.cx.module.GroupImModule;
import blackboard.apps.cx.module.GroupMembershipImModule;
import blackboard.apps.cx.module.GroupUploadImModule;
import blackboard.apps.cx.module.ItemCategoryImModule;
import blackboard.apps.cx.module.LinkImModule;
import blackboard.apps.cx.module.StaffInfoImModule;
import blackboard.apps.cx.module.TaskImModule;
import blackboard.apps.cx.module.TaskProgressImModule;
import blackboard.apps.cx.module.TrackingEventImModule;
import blackboard.apps.cx.module.UserForumSettingsImModule;
import blackboard.apps.cx.module.UserImModule;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.BbObject;
import blackboard.data.ValidationWarning;
import blackboard.data.course.Cartridge;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CartridgeDbLoader;
import blackboard.persist.course.CartridgeDbPersister;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseDbPersister;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.platform.intl.BbResourceBundle;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * The Importer class imports data from a package into an existing course, or
 * creates a new course if one doesn't exist.
 * 
 * <p>
 * The intent of this class is to dispatch to import modules.
 * 
 */
public class Importer
{

  /**
   * Import settings. The constructor accepts only configs whose operation is incoming, and
   * processCourse, the area gates and the RESTORE checks all read this config.
   */
  CxConfig          _cxConfig          = null;
  /**
   * Shared context built from _cxConfig. It supplies timers, logging, the persistence manager and
   * the connection, both to this class and to every module it creates.
   */
  CxControl         _cxControl         = null;
  /**
   * Source of all package entries. It stays null if its construction fails in execute, and that
   * null tells the finally block to skip cleanup.
   */
  CxPackage         _cxPackage         = null;
  /**
   * Properties built from the package in execute and passed unchanged to every import module.
   */
  CxPackageProps    _cxPackageProps    = null;
  /**
   * Target course. processCourse sets it, reloadCourse replaces it with a freshly loaded copy, and
   * its Id is handed to each module.
   */
  Course            _course            = null;
  /**
   * True only when processCourse persisted a new course. It turns off the cartridge conflict check
   * and tells the course-setting module that the course is new.
   */
  boolean           _bCreatedNewCourse = false;

  /**
   * Holds the PackageEntry objects for CourseToc entries whose target type is CONTENT and that
   * received a valid Id on import. importCourseTocs fills it and importContent reads it.
   */
  ArrayList _contentTocEntries = new ArrayList();


  /**
   * Localized message source. It is fetched in the constructor before the config check, so that
   * check can already use it for its exception text.
   */
  BbResourceBundle          _bundle                          = null;


  /**
   * Rejects a config whose operation is not incoming by throwing a CxException before any other
   * field is set, so no CxControl is built for it.
   */
  protected Importer(CxConfig cxConfig)
      throws CxException
  {
    _bundle = CxUtil.getBundle();

    if( !cxConfig.getOperation().isIncoming() )
      throw new CxException(_bundle.getString("importer.invalid.cxconfig"));

    _cxConfig = cxConfig;
    _cxControl = new CxControl(_cxConfig);
  }

  /**
   * Runs the whole import. processCourse and dealWithCartridgeCase throw CxException on failure,
   * and processChalkTitle has no catch of its own. Anything thrown by those steps lands in the
   * Throwable handler, which logs it as FATAL with the stack at DEBUG and skips every step after
   * it. The import and copy steps catch their own exceptions, so one failing area does not stop
   * the later ones.
   */
  public void execute()
  {
    _cxControl.startTimer("Total");

    try
    {

      // If this constructor throws, _cxPackage stays null and the finally block skips both cleanup
      // calls.
      _cxPackage = new CxPackage(_cxControl);
      _cxPackageProps = new CxPackageProps(_cxPackage);

      // Get the target course or create one if it does not exist.
      processCourse();

      // Associate the package's cartridge, if any, with the course.
      dealWithCartridgeCase();

      // Runs on every import with no area check. It reads the course id, so it has to come after
      // processCourse.
      copyPpgFiles();

      // Must follow dealWithCartridgeCase, because it acts only when the course now carries a
      // cartridge Id, including one attached during this run.
      processChalkTitle();


      // These three settings steps, like importContentHandlers, run only when the COURSESETTING
      // area is included.
      importCourseSettings();
      importCourseApplicationSettings();
      importCourseNavigationSettings();
      // Runs regardless of area selection. It must come before importContent, which processes only
      // the content TOC entries cached here.
      importCourseTocs();

      importContentHandlers();

      importGroups();

      // This step and the membership and upload steps that follow run only for RESTORE, whatever
      // areas are selected.
      importUsers();
      importCourseMemberships();
      importCourseUploads();

      importGroupMemberships();
      importGroupUploads();

      // These four steps run when either the POOL or the ASSESSMENT area is included.
      importCategories();
      importAsiObjects();
      importItemCategories();
      importAssessmentCreationSettings();
      importAnnouncements();
      importCalendarEntries();
      importTasks();
      importDiscussionBoard();
      importUserForumSettings();
      importStaffInformation();
      importContent();
      importAssessmentAttempts();
      importGradebook();
      importAttemptFiles();
      importCourseAssessments();
      importLinks();
      importCollabSessions();
      importCourseStatistics();
      importContentStatuses();
      importAvailabilityRules();
      copyGlossaryFiles();
      copyMessagingFiles();
    }
    catch( Throwable t )
    {
      Object[] args = {t.getLocalizedMessage()};
      String str = _bundle.getString("importer.ctx.error", args);

      _cxControl.logRaw(str, Log.FATAL);
      _cxControl.log(t, Log.DEBUG);
    }
    finally
    {
      // Cleanup time is measured separately, and this happens whether the main sequence finished
      // or aborted.
      _cxControl.startTimer("CleanupTotal");

      if( _cxPackage != null )
      {
        try
        {
          // Purges assessment data for BB6 packages first. cleanup catches its own query errors,
          // so the package cleanup after it still runs.
          cleanup();
          _cxPackage.cleanup();
        }
        catch( Exception e )
        {
          // A failure in either cleanup call is logged here and does not prevent the status report
          // and control teardown below.
          _cxControl.logRaw(e.getLocalizedMessage(), Log.FATAL);
          _cxControl.log(e, Log.DEBUG);
        }
      }
      _cxControl.stopTimer("CleanupTotal");
      // Printed before _cxControl.cleanup, because the report is built from the control passed to
      // it.
      CxUtil.printStatusReport(_cxControl);
      _cxControl.cleanup();
    }
  }

  /**
   * Gets the target course or creates one if it does not exists.
   */
  private void processCourse()
      throws CxException
  {
    // A missing course is not an error here. KeyNotFoundException leaves _course null so the
    // creation branch below runs, while any other persistence error aborts the import.
    try
    {
      CourseDbLoader loader = (CourseDbLoader) _cxControl.getDbPm().getLoader("CourseDbLoader");

      _course = loader.loadByCourseId(_cxConfig.getCourseId(), _cxControl.getConnection(), true);
      // Reached only when the load succeeded; it passes the stored course id back to the config.
      _cxConfig.updateCourseIdCase(_course.getCourseId());
    }
    catch( KeyNotFoundException knfe )
    {
      // course does not exist.
    }
    catch( PersistenceException pe )
    {
      throw new CxException(_bundle.getString("importer.course.novalidate"), pe);
    }

    // RESTORE only targets a course that does not exist yet. Restoring over an existing course is
    // refused, which ends the whole import through execute.
    if( _course != null && _cxConfig.getOperation() == CxConfig.Operation.RESTORE )
    {
      throw new CxException(_bundle.getString("importer.course.restore"));
    }

    // New course: the id comes from the config and the title is a localized default.
    if( _course == null )
    {
      _course = new Course();
      _course.setCourseId(_cxConfig.getCourseId());
      _course.setTitle(_bundle.getString("importer.course.new"));

      // With the CreateOrg feature on, the service level becomes COMMUNITY and the organization
      // title overrides the one set just above.
      boolean bCreateOrg = _cxConfig.getFeature("CreateOrg");
      if( bCreateOrg )
      {
        _course.setServiceLevelType(Course.ServiceLevel.COMMUNITY);
        _course.setTitle(_bundle.getString("importer.org.new"));
      }

      try
      {
        CourseDbPersister persister = (CourseDbPersister) _cxControl.getDbPm().getPersister(
            "CourseDbPersister");
        persister.persist(_course, _cxControl.getConnection());

        // Set only after persist succeeds. If persist fails, the flag stays false and the import
        // aborts anyway.
        _bCreatedNewCourse = true;

        // The reload looks the course up by _course.getId(), so persist has to have put the new Id
        // on the object. The reload then brings back the stored values.
        reloadCourse();
      }
      catch( Exception e )
      {
        // Failures from persisting and from reloading both end up here and abort the import.
        String error = _bundle.getString("importer.course.nocreate");
        throw new CxException(error, e);
      }
    }
  }

  /**
   * Replaces _course with a copy loaded by its primary Id, so later steps see changes that modules
   * persisted. A load failure becomes a CxException, and there is nothing to do when no course is
   * set.
   */
  private void reloadCourse()
      throws CxException
  {
    if( _course == null )
      return;

    try
    {
      CourseDbLoader loader = (CourseDbLoader) _cxControl.getDbPm().getLoader("CourseDbLoader");

      _course = loader.loadById(_course.getId(), _cxControl.getConnection(), true);
    }
    catch( PersistenceException pe )
    {
      throw new CxException(_bundle.getString("importer.course.noreload"), pe);
    }
  }

  /**
   * Associates the package's cartridge with the target course.
   */
  private void dealWithCartridgeCase()
      throws CxException
  {
    // Without cartridge info in the package, the course is left as it is, including any cartridge
    // it already has.
    CxCartridgeInfo cartInfo = _cxPackage.getCartridgeInfo();
    if( cartInfo == null )
      return;  // we do not remove cartridge info.

    // Cartridge built from three package properties. Only its identifier decides whether it
    // matches the course's current cartridge.
    Cartridge obj = new Cartridge();
    obj.setIdentifier(cartInfo.getProperty("cx.cartridge.id"));
    obj.setPublisherName(cartInfo.getProperty("cx.cartridge.publisher.name"));
    obj.setTitle(cartInfo.getProperty("cx.cartridge.title"));

    /*
     * Check for case where we are importing a cartridge into the same course
     * that has same cartridge information.
     */
    if( _bCreatedNewCourse == false )
    {
      // Only an existing course can already have a cartridge. A course created in this run skips
      // straight to attaching one.
      Cartridge cartridge = _course.getCartridge();

      if( cartridge != null )
      {
        // The same identifier means the course already holds this cartridge, so nothing is
        // written. The publisher name is not compared here.
        if( cartridge.getIdentifier().equals(obj.getIdentifier()) == true )
        {
          return;  // packages are the same.
        }
        else // importing a new cartridge
        {
          // A different cartridge is refused. The message is built from three bundle parts, with
          // the middle one chosen by whether the package contents are protected. This throw sits
          // outside the try below, so it reaches execute unwrapped and stops the import.
          StringBuffer msg = new StringBuffer(
              _bundle.getString("importer.course.target.cartridge.copyprotected"));
          if( _cxPackage.areContentsProtected() )
            msg.append(_bundle.getString("importer.course.current.cartridge.copyprotected"));
          else
            msg.append(_bundle.getString("importer.package.current.cartridge.copyprotected"));
          msg.append(_bundle.getString("importer.cartridge.copyprotected.end"));
          throw new CxException(msg.toString());
        }
      }
    }

    // Any failure while looking up, persisting or linking below is wrapped in one CxException and
    // aborts the import.
    try
    {
      Cartridge existingCart = null;
      BbPersistenceManager bbPm = _cxControl.getDbPm();

      try
      {
        CartridgeDbLoader cartLoader = (CartridgeDbLoader) bbPm.getLoader("CartridgeDbLoader");
        // Reuses a cartridge already stored with the same identifier and publisher name, so
        // several courses importing the same cartridge share one record.
        existingCart = cartLoader.loadByIdentifierAndPublisherName(obj.getIdentifier(), obj
            .getPublisherName(), _cxControl.getConnection());

        obj = existingCart;
      }
      catch( KeyNotFoundException knfe )
      {
        // does not exist - persist the one from the archive.

        CartridgeDbPersister cartPersister = (CartridgeDbPersister) bbPm
            .getPersister("CartridgeDbPersister");
        // Not found, so the package's cartridge is stored. persist must give obj an Id, because
        // the course is linked through obj.getId() right after.
        cartPersister.persist(obj, _cxControl.getConnection());
      }

      // Both the object and its Id are set on the course, and then the course is persisted so the
      // link is saved.
      _course.setCartridge(obj);
      _course.setCartridgeId(obj.getId());

      CourseDbPersister coursePersister = (CourseDbPersister) bbPm.getPersister("CourseDbPersister");
      coursePersister.persist(_course, _cxControl.getConnection());
    }
    catch( Exception e )
    {
      throw new CxException(_bundle.getString("importer.cartridgeinfo.error"), e);
    }
  }

  /** Process any ChalkImportJobs. */
  private void processChalkTitle()
  {

    // Read after dealWithCartridgeCase, so a cartridge attached earlier in this same run counts.
    Id cartridgeId = _course.getCartridgeId();


    // Only courses with a cartridge are processed.
    if( cartridgeId == null || !cartridgeId.isSet() )
    {
      return;
    }

    // The timer starts only after the cartridge check, so courses without a cartridge record no
    // ChalkTitle time.
    _cxControl.startTimer("ChalkTitle");

    // createJob may return null, in which case nothing runs. There is no exception handling here,
    // so anything the job throws propagates to execute and ends the import.
    ChalkImportJob job = ChalkImportJob.createJob( _course,  _cxControl.getConnection());
    if ( job != null )
    {
      job.run();
      
      // Output warnings.
      List warningList = job.getWarnings();
      // Each warning is logged raw at WARNING level using its toString text.
      for( Iterator sequence = warningList.iterator(); sequence.hasNext(); )
      {
        ValidationWarning warning = (ValidationWarning) sequence.next();          
        String message = warning.toString();
        _cxControl.logRaw(message,  Log.WARNING);
      }

      // Output error.
      Throwable error = job.getError();
      // A job error is logged at ERROR level but does not stop the import.
      if( error != null )
        _cxControl.log(error, Log.ERROR);
          
    }

    _cxControl.stopTimer("ChalkTitle");
  }

  /**
   * Imports the single course entry when COURSESETTING is selected. As in the other area steps, a
   * PackageException logs one message key and any other exception logs the matching "process" key.
   * Both are logged at ERROR with the stack at DEBUG, and the timer is stopped either way.
   */
  private void importCourseSettings()
  {
    if( !_cxConfig.shouldInclude(Area.COURSESETTING) )
      return;

    _cxControl.startTimer("CourseSettingsTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getCourse()) != null )
      {
        CourseSettingImModule module = new CourseSettingImModule(_cxPackageProps, _cxControl, _course
            .getId());
        // Tells the module whether processCourse created the course during this run.
        module.setIsCourseNew(_bCreatedNewCourse);
        module.doImport(entry);
        // The module changes the course record, so _course is reloaded for later steps that read
        // it. A reload failure is caught below as a processing error.
        reloadCourse();
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.coursesettings.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.coursesettings.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CourseSettingsTotal");
  }

  /**
   * Imports the optional application-settings entry under the same COURSESETTING gate. An absent
   * entry means there is nothing to do.
   */
  private void importCourseApplicationSettings()
  {
    if( !_cxConfig.shouldInclude(Area.COURSESETTING) )
      return;

    _cxControl.startTimer("CourseAppSettingsTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getCourseApplicationSettings()) != null )
      {
        CourseApplicationSettingsImModule module = new CourseApplicationSettingsImModule(
            _cxPackageProps, _cxControl, _course.getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.courseapp.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.courseapp.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CourseAppSettingsTotal");
  }

  /**
   * Same single-entry pattern for the navigation settings, also gated on COURSESETTING.
   */
  private void importCourseNavigationSettings()
  {
    if( !_cxConfig.shouldInclude(Area.COURSESETTING) )
      return;

    _cxControl.startTimer("CourseNavSettingsTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getCourseNavigationSettings()) != null )
      {
        CourseNavigationSettingsImModule module = new CourseNavigationSettingsImModule(
            _cxPackageProps, _cxControl, _course.getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.coursenav.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.coursenav.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CourseNavSettingsTotal");
  }

  private void importCourseTocs()
  {
    boolean bDidSomething = false;

    _cxControl.startTimer("CourseTocsTotal");

    // RESTORE removes the course's existing TOCs first so the restored ones replace them. If
    // removal fails, that is only a warning, and the import continues on top of whatever remains.
    if( _cxConfig.getOperation() == CxConfig.Operation.RESTORE )
    {
      try
      {
        CxUtil.removeAllCourseTocs(_cxControl, _course.getId());
      }
      catch( Exception e )
      {
        _cxControl.log("importer.coursetoc.noremove", Log.WARNING);
        _cxControl.log(e, Log.DEBUG);
      }
    }

    try
    {
      PackageEntry entry = null;
      // One module instance serves every TOC entry in the loop.
      CourseTocImModule module = new CourseTocImModule(_cxPackageProps, _cxControl, _course.getId());

      while( (entry = _cxPackage.getNextCourseToc()) != null )
      {
        module.doImport(entry);

        // A valid Id on the entry's object after doImport shows that the module stored it. Entries
        // that failed to store are neither counted nor cached. The object is cast to BbObject and
        // then to CourseToc, so TOC entries are expected to carry CourseToc objects.
        if( _cxControl.getDbPm().isValidId(((BbObject) entry.getObj()).getId()) )
        {
          bDidSomething = true;
          /*
           * cache the content CourseToc entries, so their
           * content can be imported later.
           */
          if( ((CourseToc) entry.getObj()).getTargetType() == CourseToc.Target.CONTENT )
          {
            // Cached instead of imported now; importContent later pulls the content under each
            // cached TOC.
            _contentTocEntries.add(entry);
          }
        }
      }
    }
    catch( PackageException pe )
    {
      // A failure stops the loop, and entries cached before it stay in the list for importContent.
      _cxControl.log("importer.coursetoc.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.coursetoc.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    // A RESTORE that stored no TOC at all, for example from a package with zero TOC entries, is
    // reported as an error, but the import goes on.
    if( !bDidSomething && _cxConfig.getOperation() == CxConfig.Operation.RESTORE )
    {
      _cxControl.log("importer.coursetoc.noinfo", Log.ERROR);
    }

    _cxControl.stopTimer("CourseTocsTotal");
  }

  /**
   * Imports the single groups entry when GROUP is selected. execute calls it ahead of the group
   * membership and group upload steps.
   */
  private void importGroups()
  {
    if( !_cxConfig.shouldInclude(Area.GROUP) )
      return;

    _cxControl.startTimer("GroupsTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getGroups()) != null )
      {
        GroupImModule module = new GroupImModule(_cxPackageProps, _cxControl, _course.getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.groups.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.groups.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("GroupsTotal");
  }

  /**
   * RESTORE only. execute calls it before course memberships and uploads.
   */
  private void importUsers()
  {
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("UsersTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getUsers()) != null )
      {
        UserImModule module = new UserImModule(_cxPackageProps, _cxControl, _course.getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.users.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.users.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("UsersTotal");
  }

  /**
   * RESTORE only; imports the single course-membership entry after users.
   */
  private void importCourseMemberships()
  {
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("CourseMembersTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getCourseMemberships()) != null )
      {
        CourseMembershipImModule module = new CourseMembershipImModule(_cxPackageProps, _cxControl,
            _course.getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.coursemem.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.coursemem.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CourseMembersTotal");
  }

  /**
   * RESTORE only; imports the single course-upload entry.
   */
  private void importCourseUploads()
  {
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("CourseUploadsTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getCourseUploads()) != null )
      {
        CourseUploadImModule module = new CourseUploadImModule(_cxPackageProps, _cxControl, _course
            .getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.courseupload.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.courseupload.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CourseUploadsTotal");
  }

  /**
   * RESTORE only. It is declared here, but execute calls it near the end, after course statistics.
   */
  private void importContentStatuses()
  {
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("ReviewStatusTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getContentStatuses()) != null )
      {
        ContentStatusImModule module = new ContentStatusImModule(_cxPackageProps, _cxControl, _course
            .getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.content.status.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.content.status.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("ReviewStatusTotal");
  }

  /**
   * RESTORE only. execute calls it after importGroups and the user steps.
   */
  private void importGroupMemberships()
  {
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("GroupMembersTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getGroupMemberships()) != null )
      {
        GroupMembershipImModule module = new GroupMembershipImModule(_cxPackageProps, _cxControl,
            _course.getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.groupmem.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.groupmem.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("GroupMembersTotal");
  }

  /**
   * RESTORE only; imports the single group-upload entry after group memberships.
   */
  private void importGroupUploads()
  {
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("GroupUploadsTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getGroupUploads()) != null )
      {
        GroupUploadImModule module = new GroupUploadImModule(_cxPackageProps, _cxControl, _course
            .getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.groupupload.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.groupupload.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("GroupUploadsTotal");
  }

  /**
   * The gate passes when either area is on. For example, with POOL off and ASSESSMENT on,
   * categories are still imported.
   */
  private void importCategories()
  {
    if( !_cxConfig.shouldInclude(Area.POOL) && !_cxConfig.shouldInclude(Area.ASSESSMENT) )
      return;

    _cxControl.startTimer("CategoriesTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getCategories()) != null )
      {
        CategoryImModule module = new CategoryImModule(_cxPackageProps, _cxControl, _course.getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.categories.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.categories.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CategoriesTotal");
  }

  private void importAsiObjects()
  {
    if( !_cxConfig.shouldInclude(Area.POOL) && !_cxConfig.shouldInclude(Area.ASSESSMENT) )
      return;

    _cxControl.startTimer("AsiObjectsTotal");

    try
    {
      PackageEntry entry = null;
      AsiObjectImModule module = new AsiObjectImModule(_cxPackageProps, _cxControl, _course.getId());

      // Every ASI object entry goes through one module. The first failure ends the loop, and the
      // remaining objects are skipped.
      while( (entry = _cxPackage.getNextAsiObject()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.asi.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.asi.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("AsiObjectsTotal");
  }

  /**
   * Uses the same POOL-or-ASSESSMENT gate; imports one item-category entry after the ASI objects.
   */
  private void importItemCategories()
  {
    if( !_cxConfig.shouldInclude(Area.POOL) && !_cxConfig.shouldInclude(Area.ASSESSMENT) )
      return;

    _cxControl.startTimer("ItemCategoriesTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getItemCategories()) != null )
      {
        ItemCategoryImModule module = new ItemCategoryImModule(_cxPackageProps, _cxControl, _course
            .getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.itemcategories.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.itemcategories.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("ItemCategoriesTotal");
  }

  /**
   * Uses the same POOL-or-ASSESSMENT gate for the single assessment-creation-settings entry.
   */
  private void importAssessmentCreationSettings()
  {
    if( !_cxConfig.shouldInclude(Area.POOL) && !_cxConfig.shouldInclude(Area.ASSESSMENT) )
      return;

    _cxControl.startTimer("AssessmentCreationSettingsTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getAssessmentCreationSettings()) != null )
      {
        AssessmentCreationSettingsImModule module = new AssessmentCreationSettingsImModule(
            _cxPackageProps, _cxControl, _course.getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.assessmentcreationsettings.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.assessmentcreationsettings.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("AssessmentCreationSettingsTotal");
  }

  private void importAnnouncements()
  {
    if( !_cxConfig.shouldInclude(Area.ANNOUNCEMENT) )
      return;

    _cxControl.startTimer("AnnouncementsTotal");

    try
    {
      PackageEntry entry = null;
      AnnouncementImModule module = new AnnouncementImModule(_cxPackageProps, _cxControl, _course
          .getId());

      // Announcements are imported one entry at a time through the same module, stopping at the
      // first failure.
      while( (entry = _cxPackage.getNextAnnouncement()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.announcements.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.announcements.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("AnnouncementsTotal");
  }

  /**
   * RESTORE only. It is the last import step in execute, coming after content statuses.
   */
  private void importAvailabilityRules()
  {
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("AvailabilityRulesTotal");

    try
    {
      PackageEntry entry = null;
      AvailabilityRuleImModule module = new AvailabilityRuleImModule(_cxPackageProps, _cxControl,
          _course.getId());

      while( (entry = _cxPackage.getNextAvailabilityRule()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.avlrule.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.avlrule.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("AvailabilityRulesTotal");
  }

  private void importCalendarEntries()
  {
    if( !_cxConfig.shouldInclude(Area.CALENDAR) )
      return;

    _cxControl.startTimer("CalendarTotal");

    try
    {
      PackageEntry entry = null;
      CalendarEntryImModule module = new CalendarEntryImModule(_cxPackageProps, _cxControl, _course
          .getId());

      // Imports calendar entries when CALENDAR is selected, one by one through a shared module.
      while( (entry = _cxPackage.getNextCalendarEntry()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.calendar.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.calendar.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CalendarTotal");
  }

  /**
   * Tasks are imported when TASK is selected. Task progress is imported as well, but only on
   * RESTORE.
   */
  private void importTasks()
  {
    if( !_cxConfig.shouldInclude(Area.TASK) )
      return;

    _cxControl.startTimer("TasksTotal");

    try
    {
      PackageEntry entry = null;
      TaskImModule tModule = new TaskImModule(_cxPackageProps, _cxControl, _course.getId());

      while( (entry = _cxPackage.getNextTask()) != null )
      {
        tModule.doImport(entry);
      }

      // getTaskProgress is called only on RESTORE because of short-circuit evaluation. entry is
      // null after the loop until it is reassigned here, and if the task loop throws, progress is
      // skipped as well.
      if( _cxConfig.getOperation() == CxConfig.Operation.RESTORE
          && (entry = _cxPackage.getTaskProgress()) != null )
      {
        TaskProgressImModule tpModule = new TaskProgressImModule(_cxPackageProps, _cxControl, _course
            .getId());

        tpModule.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.tasks.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.tasks.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("TasksTotal");
  }

  private void importDiscussionBoard()
  {
    if( !_cxConfig.shouldInclude(Area.DISCUSSION) )
      return;

    _cxControl.startTimer("DiscussionBoardsTotal");

    try
    {
      // Conferences and boards share one try, so a failing conference import also skips every
      // board.
      PackageEntry entry = null;

      // import conferences.
      if( (entry = _cxPackage.getConferences()) != null )
      {
        ConferenceImModule module = new ConferenceImModule(_cxPackageProps, _cxControl, _course
            .getId());
        module.doImport(entry);
      }

      DiscussionBoardImModule module = new DiscussionBoardImModule(_cxPackageProps, _cxControl, _course
          .getId());

      // Each board entry goes through the same module, after the conferences entry.
      while( (entry = _cxPackage.getNextDiscussionBoard()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.dboard.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.dboard.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("DiscussionBoardsTotal");
  }

  /**
   * Also gated on DISCUSSION, and called right after importDiscussionBoard, so these settings are
   * applied once the boards exist in this run.
   */
  private void importUserForumSettings()
  {
    if( !_cxConfig.shouldInclude(Area.DISCUSSION))
      return;

    _cxControl.startTimer("UserForumSettingsTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getUserForumSettings()) != null )
      {
        UserForumSettingsImModule module = 
          new UserForumSettingsImModule(_cxPackageProps, _cxControl, _course.getId());
        module.doImport(entry);
      }

    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.userforumsettings.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.userforumsettings.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("UserForumSettingsTotal");
  }

  /**
   * Gated on COURSESETTING, but execute calls it after importCourseTocs and before groups, not
   * together with the other settings steps.
   */
  private void importContentHandlers()
  {
    if( !_cxConfig.shouldInclude(Area.COURSESETTING) )
      return;

    _cxControl.startTimer("ContentHandlerTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getContentHandlers()) != null )
      {
        ContentHandlerImModule module = new ContentHandlerImModule(_cxPackageProps, _cxControl, 
            _course.getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.contenthandler.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.contenthandler.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("ContentHandlerTotal");
  }
  
  private void importStaffInformation()
  {
    if( !_cxConfig.shouldInclude(Area.STAFFINFORMATION) )
      return;

    _cxControl.startTimer("StaffInfoTotal");

    try
    {
      PackageEntry entry = null;
      StaffInfoImModule module = new StaffInfoImModule(_cxPackageProps, _cxControl, _course.getId());

      // Imports staff information entries when STAFFINFORMATION is selected, stopping at the first
      // failure.
      while( (entry = _cxPackage.getNextStaffInformation()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.staffinfo.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.staffinfo.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("StaffInfoTotal");
  }
  
  
  private void importContent()
  {
    // There is no area check here. The step does nothing unless importCourseTocs cached at least
    // one content TOC entry.
    if( _contentTocEntries.size() == 0 )
      return;

    _cxControl.startTimer("ContentTotal");

    PackageEntry entry = null;
    PackageEntry tocEntry = null;

    // One module serves all TOCs, and it is told which TOC it is working under before each entry.
    ContentImModule module = new ContentImModule(_cxPackageProps, _cxControl, _course.getId());


    for( int i = 0 ; i < _contentTocEntries.size() ; i++ )
    {
      tocEntry = (PackageEntry) _contentTocEntries.get(i);

      // The try sits inside the for loop, so a failure under one TOC is logged and the next TOC is
      // still processed. The other looping steps stop at their first failure instead.
      try
      {
        // getNextContent takes the TOC entry and returns null once that TOC's content is used up.
        while( (entry = _cxPackage.getNextContent(tocEntry)) != null )
        {
          module.setCurrentCourseToc((CourseToc) tocEntry.getObj());

          module.doImport(entry);
        }
      }
      catch( PackageException pe )
      {
        _cxControl.log("importer.content.error", Log.ERROR);
        _cxControl.log(pe, Log.DEBUG);
      }
      catch( Exception e )
      {
        _cxControl.log("importer.content.process.error", Log.ERROR);
        _cxControl.log(e, Log.DEBUG);
      }
    }

    _cxControl.stopTimer("ContentTotal");
  }

  private void importAssessmentAttempts()
  {
    // RESTORE only. It runs after content and before the gradebook.
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("AssessmentAttemptsTotal");

    try
    {
      PackageEntry entry = null;
      AssessmentAttemptsImModule module = new AssessmentAttemptsImModule(_cxPackageProps, _cxControl,
          _course.getId());

      while( (entry = _cxPackage.getNextAssessmentAttempts()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.assessment.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.assessment.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("AssessmentAttemptsTotal");
  }

  private void importGradebook()
  {
    if( !_cxConfig.shouldInclude(Area.GRADEBOOK) )
      return;

    _cxControl.startTimer("GradebookTotal");

    try
    {
      PackageEntry entry = null;

      // Imports the single gradebook entry when GRADEBOOK is selected.
      if( (entry = _cxPackage.getGradebook()) != null )
      {
        GradebookImModule module = new GradebookImModule(_cxPackageProps, _cxControl, _course.getId());

        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.gradebook.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.gradebook.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("GradebookTotal");
  }

  private void importAttemptFiles()
  {
    // RESTORE only. It runs after the gradebook and attempts.
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("AttemptFilesTotal");

    try
    {
      PackageEntry entry = null;
      AttemptFileImModule module = new AttemptFileImModule(_cxPackageProps, _cxControl, _course
          .getId());

      while( (entry = _cxPackage.getNextAttemptFiles()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.attempt.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.attempt.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("AttemptFilesTotal");
  }

  private void importCourseAssessments()
  {
    // Needs both content inclusion and ASSESSMENT. For example, with content included but
    // ASSESSMENT off, nothing is imported.
    if( !CxUtil.isContentBeingIncluded(_cxControl) || !_cxConfig.shouldInclude(Area.ASSESSMENT) )
      return;

    _cxControl.startTimer("CourseAssessmentTotal");

    try
    {
      PackageEntry entry = null;
      CourseAssessmentImModule module = new CourseAssessmentImModule(_cxPackageProps, _cxControl,
          _course.getId());

      while( (entry = _cxPackage.getNextCourseAssessment()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.courseassessment.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.courseassessment.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CourseAssessmentTotal");
  }

  private void importLinks()
  {
    // Runs if any of the three conditions holds. Selecting only ANNOUNCEMENT is enough.
    if( !(CxUtil.isContentBeingIncluded(_cxControl) || _cxConfig.shouldInclude(Area.ANNOUNCEMENT) || 
          _cxConfig.shouldInclude(Area.COURSESETTING)))  
      return;

    _cxControl.startTimer("LinksTotal");

    try
    {
      PackageEntry entry = null;
      LinkImModule module = new LinkImModule(_cxPackageProps, _cxControl, _course.getId());

      while( (entry = _cxPackage.getNextLink()) != null )
      {
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.link.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.link.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("LinksTotal");
  }

  private void importCollabSessions()
  {
    if( !_cxConfig.shouldInclude(Area.COLLABORATION) )
      return;

    _cxControl.startTimer("CollabSessionTotal");

    try
    {
      PackageEntry entry = null;

      if( (entry = _cxPackage.getCollabSessions()) != null )
      {
        CollabSessionImModule module = new CollabSessionImModule(_cxPackageProps, _cxControl, _course
            .getId());
        // Archives are processed only on RESTORE; other imports bring in just the sessions.
        module.setShouldProcessArchives(_cxConfig.getOperation() == CxConfig.Operation.RESTORE);
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.collab.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.collab.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CollabSessionTotal");
  }

  private void importCourseStatistics()
  {
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("CourseStatsTotal");

    try
    {
      PackageEntry entry = null;

      // Course statistics come from the tracking-events entry, and only on RESTORE.
      if( (entry = _cxPackage.getTrackingEvents()) != null )
      {
        TrackingEventImModule module = new TrackingEventImModule(_cxPackageProps, _cxControl, _course
            .getId());
        module.doImport(entry);
      }
    }
    catch( PackageException pe )
    {
      _cxControl.log("importer.stats.error", Log.ERROR);
      _cxControl.log(pe, Log.DEBUG);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.stats.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("CourseStatsTotal");
  }

  private void copyGlossaryFiles()
  {
    if( !_cxConfig.shouldInclude(Area.GLOSSARY) )
      return;

    _cxControl.startTimer("GlossaryTotal");

    try
    {
      // Files are extracted into the course's glossary directory, located by course id.
      File glossaryDir = CxUtil.getBaseGlossaryDir(_course.getCourseId());
      _cxPackage.getGlossaryFiles(glossaryDir);

      // Remove the generated glossary files.
      new File(glossaryDir, "glossary_export.csv").delete();
      // File.delete returns false instead of throwing when a file is missing, and the result is
      // ignored, so packages without these files pass through this step.
      new File(glossaryDir, "glossary.html").delete();
      new File(glossaryDir, "gloss_panel.html").delete();
    }
    catch( Exception e )
    {
      _cxControl.log("importer.glossary.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("GlossaryTotal");
  }

  /**
   * RESTORE only. Like the glossary step, it extracts files into a directory keyed by the course
   * id.
   */
  private void copyMessagingFiles()
  {
    if( _cxConfig.getOperation() != CxConfig.Operation.RESTORE )
      return;

    _cxControl.startTimer("MessagingTotal");

    try
    {
      File messageDir = CxUtil.getBaseMessagingDir(_course.getCourseId());
      _cxPackage.getMessagingFiles(messageDir);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.messaging.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("MessagingTotal");
  }

  private void copyPpgFiles()
  {
    _cxControl.startTimer("PpgFileTotal");

    try
    {
      // The directory is located by course id, so this runs after processCourse. A failure is
      // logged and the import continues.
      File ppgDir = CxUtil.getBasePpgFileDir(_course.getCourseId());
      _cxPackage.getPpgFiles(ppgDir);
    }
    catch( Exception e )
    {
      _cxControl.log("importer.ppg.process.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);
    }

    _cxControl.stopTimer("PpgFileTotal");
  }

  /**
   * Applies only to BB6 packages and calls a stored procedure for the course. A failure is logged
   * as a WARNING without a stack, and execute still runs the package cleanup afterwards.
   */
  private void cleanup()
  {
    if( _cxPackage.getPackageType() != CxPackage.Type.BB6 )
      return;

    try
    {
      PurgeCorruptAsmtQuery query = new PurgeCorruptAsmtQuery(this, _course.getId());
      _cxControl.getDbPm().runDbQuery(query, _cxControl.getConnection());
    }
    catch( Exception e )
    {
      _cxControl.log("importer.purge.corrupt.assessment.error", CxControl.Log.WARNING);
    }
  }

  /**
   * Stored-procedure query that takes the course's primary key as its one input parameter.
   */
  private static class PurgeCorruptAsmtQuery extends StoredProcedureQuery
  {


    public PurgeCorruptAsmtQuery(Importer importer, Id courseId)
    {
      super("purge_corrupt_asmt_assignment");
      this.importer = importer;
      _courseId = null;
      _courseId = courseId;
      // The parameter name declared here is the same name marshallParams uses to look up its
      // position.
      addInputParameter("crsmain_pk1");
    }

    protected void marshallParams(CallableStatement stmt)
        throws SQLException
    {
      // Binds the course Id at the position registered for crsmain_pk1 when the statement runs.
      Bb5Util.setId(stmt, getColumnPosition("crsmain_pk1"), _courseId);
    }

    private Id                _courseId;
    private final Importer    importer;
  }
}
