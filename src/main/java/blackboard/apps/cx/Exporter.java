/*
 * Exports or archives one course into a package. The constructor rejects incoming operations and
 * builds the control object. execute loads the course, then runs a fixed sequence of steps. Each
 * step loads records for the course through a named persistence loader and hands them to an export
 * module that writes into the shared CxPackage. Most steps are gated either by an area the config
 * includes or by the operation being ARCHIVE, and each catches, logs and times its own failures,
 * so one failed area does not stop the rest. Cleanup and a status report follow even after a fatal
 * failure.
 */
package blackboard.apps.cx;

import blackboard.apps.cx.module.AnnouncementExModule;
import blackboard.apps.cx.module.AsiObjectExModule;
import blackboard.apps.cx.module.AssessmentAttemptsExModule;
import blackboard.apps.cx.module.AssessmentCreationSettingsExModule;
import blackboard.apps.cx.module.AttemptFileExModule;
import blackboard.apps.cx.module.AvailabilityRuleExModule;
import blackboard.apps.cx.module.CalendarEntryExModule;
import blackboard.apps.cx.module.CategoryExModule;
import blackboard.apps.cx.module.CollabSessionExModule;
import blackboard.apps.cx.module.ConferenceExModule;
import blackboard.apps.cx.module.ContentExModule;
import blackboard.apps.cx.module.ContentHandlerExModule;
import blackboard.apps.cx.module.ContentStatusExModule;
import blackboard.apps.cx.module.CourseApplicationSettingsExModule;
import blackboard.apps.cx.module.CourseAssessmentExModule;
import blackboard.apps.cx.module.CourseMembershipExModule;
import blackboard.apps.cx.module.CourseNavigationSettingsExModule;
import blackboard.apps.cx.module.CourseSettingExModule;
import blackboard.apps.cx.module.CourseTocExModule;
import blackboard.apps.cx.module.CourseUploadExModule;
import blackboard.apps.cx.module.DiscussionBoardExModule;
import blackboard.apps.cx.module.GradebookExModule;
import blackboard.apps.cx.module.GroupExModule;
import blackboard.apps.cx.module.GroupMembershipExModule;
import blackboard.apps.cx.module.GroupUploadExModule;
import blackboard.apps.cx.module.ItemCategoryExModule;
import blackboard.apps.cx.module.LinkExModule;
import blackboard.apps.cx.module.StaffInfoExModule;
import blackboard.apps.cx.module.TaskExModule;
import blackboard.apps.cx.module.TaskProgressExModule;
import blackboard.apps.cx.module.TrackingEventExModule;
import blackboard.apps.cx.module.UserExModule;
import blackboard.apps.cx.module.UserForumSettingsExModule;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.collab.persist.CollabSessionDbLoader;
import blackboard.data.content.Content;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.StaffInfoFolder;
import blackboard.data.content.metadata.Metadata;
import blackboard.data.course.Course;
import blackboard.data.discussionboard.Forum;
import blackboard.data.gradebook.impl.Gradebook;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.navigation.CourseToc;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.results.AssessmentResult;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.announcement.AnnouncementDbLoader;
import blackboard.persist.assessment.AssessmentCreationSettingsDbLoader;
import blackboard.persist.assessment.CourseAssessmentDbLoader;
import blackboard.persist.calendar.CalendarEntryDbLoader;
import blackboard.persist.category.CategoryDbLoader;
import blackboard.persist.category.ItemCategoryDbLoader;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.ContentStatusDbLoader;
import blackboard.persist.content.CourseUploadDbLoader;
import blackboard.persist.content.GroupUploadDbLoader;
import blackboard.persist.content.LinkDbLoader;
import blackboard.persist.content.StaffInfoDbLoader;
import blackboard.persist.content.avlrule.AvailabilityRuleDbLoader;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.course.GroupDbLoader;
import blackboard.persist.course.GroupMembershipDbLoader;
import blackboard.persist.discussionboard.ConferenceDbLoader;
import blackboard.persist.discussionboard.ForumDbLoader;
import blackboard.persist.discussionboard.UserForumSettingsDbLoader;
import blackboard.persist.gradebook.impl.AttemptFileDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.persist.gradebook.impl.impl.GradebookUtil;
import blackboard.persist.navigation.CourseNavigationApplicationDbLoader;
import blackboard.persist.navigation.CourseNavigationItemDbLoader;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.persist.qti.asi.AsiObjectDbLoader;
import blackboard.persist.qti.results.ResultObjectDbLoader;
import blackboard.persist.task.TaskDbLoader;
import blackboard.persist.task.TaskProgressDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.plugin.ContentHandlerDbLoader;
import blackboard.platform.tracking.persist.TrackingEventDbLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances are single-use: execute fills _course, _cxPackage and the TOC fields, and no method
 * resets them, so a second execute would start with the TOC entries recorded by the first.
 */
public class Exporter
{
  /**
   * Settings for the run: the operation kind, the course id and which areas, or single objects, to
   * include.
   */
  CxConfig _cxConfig = null;
  /**
   * Used by every step for timers, logging, the database connection and the config; built from
   * _cxConfig in the constructor.
   */
  CxControl _cxControl = null;
  /**
   * Package every export module writes into; created at the start of execute, so it stays null if
   * that construction fails, which the finally block checks.
   */
  CxPackage _cxPackage = null;
  /**
   * Course loaded by processCourse; every later step reads its Id or course id, so it must be set
   * before any of them runs.
   */
  Course _course = null;
  /**
   * Persistence manager taken from the control object; used to look up loaders by name and, in
   * exportContent, to build Ids.
   */
  BbPersistenceManager _bbPm = null;
  /**
   * Package entry of the staff-information TOC, set by exportCourseTocs; while it is null
   * exportStaffInformation does nothing.
   */
  PackageEntry _sinfoTocEntry = null;
  /**
   * PackageEntry objects for CONTENT TOCs, in the order exportCourseTocs exported them;
   * exportContent walks this list and returns at once when it is empty.
   */
  ArrayList _contentTocEntries = new ArrayList();

  /**
   * Resource bundle for the messages of thrown CxExceptions and the fatal log line; steps that log
   * by key go through _cxControl instead.
   */
  BbResourceBundle _bundle = null;

  /**
   * Exporter should only be instantiated with a valid CxConfig object.
   * The constructor will check the operation member of the CxConfig object and
   * throw an exception if it is set to be "incoming".
   * @param cxConfig CxConfig
   * @throws CxException
   */
  protected Exporter(CxConfig cxConfig)
    throws CxException
  {
    // The bundle is fetched before the check because the rejection message is read from it.
    _bundle = CxUtil.getBundle();
    // Only outgoing operations are accepted; an incoming config fails here before any CxControl is
    // built.
    if(cxConfig.getOperation().isIncoming())
    {
      throw new CxException(_bundle.getString("exporter.invalid.cxconfig"));
    }
    _cxConfig = cxConfig;
    // The control object is built from the accepted config, and the persistence manager used for
    // every loader lookup comes from it.
    _cxControl = new CxControl(_cxConfig);
    _bbPm = _cxControl.getDbPm();
  }

  /**
   * Runs every export step for the configured course, then cleans up and prints a status report.
   */
  public void execute()
  {
    //Start a timer that measures the total time the entire export takes.
    _cxControl.startTimer("Total");
    try
    {
      // Package creation comes first since every step writes into it; if it throws, the catch
      // below logs it and no step runs.
      _cxPackage = new CxPackage(_cxControl);
      processCourse(); //First load the Course object as all others are dependent on knowing the courseId (the crucial member element of the Course object)
      /* Special case to deal with the course being part of a cartridge. Note that this
         will only be applied if this is an ARCHIVE operation. */
      dealWithCartridgeCase();
      // From here on each step catches and logs its own Exceptions, so a failed area leaves later
      // areas running; only processCourse and dealWithCartridgeCase throw out to the catch below
      // and end the run.
      exportCourseSettings();
      exportCourseApplicationSettings();
      exportCourseNavigationSettings();
      // This step must stay before exportStaffInformation and exportContent: it records the TOC
      // package entries those two use as roots, and without them both return at once.
      exportCourseTocs();
      exportContentHandlers();
      exportGroups();
      exportUsers();
      exportCourseMemberships();
      exportCourseUploads();
      exportGroupMemberships();
      exportGroupUploads();
      exportCategories();
      exportAsiObjects();
      exportItemCategories();
      exportAssessmentCreationSettings();
      exportAnnouncements();
      exportCalendarEntries();
      exportTasks();
      exportDiscussionBoards();
      exportUserForumSettings();
      exportStaffInformation();
      exportContent();
      exportAssessmentAttempts();
      exportGradebook();
      exportAttemptFiles();
      exportCourseAssessments();
      exportLinks();
      exportCollabSessions();
      exportCourseStatistics();
      exportContentStatus();
      exportAvailabilityRules();
      copyGlossaryFiles();
      copyMessagingFiles();
      copyPpgFiles();
    }
    catch(Throwable t)
    {
      // Throwable is caught so that any failure, Errors included, is logged with its message at
      // FATAL and its stack at DEBUG, and the finally block still runs.
      Object[] args = {t.getLocalizedMessage()};
      String message = _bundle.getString("exporter.ctx.error", args);
      _cxControl.logRaw(message, CxControl.Log.FATAL);
      _cxControl.log(t, CxControl.Log.DEBUG);
    }
    finally
    {
      // Cleanup runs whether the steps finished or the run failed, and is timed apart from the
      // steps.
      _cxControl.startTimer("CleanupTotal");
      // Null when the CxPackage constructor itself threw, in which case there is nothing to clean.
      if(_cxPackage != null)
      {
        try
        {
          // A cleanup failure is logged but not rethrown, so the status report and control cleanup
          // below still happen.
          _cxPackage.cleanup();
        }
        catch(Exception e)
        {
          _cxControl.logRaw(e.getLocalizedMessage(), CxControl.Log.FATAL);
          _cxControl.log(e, CxControl.Log.DEBUG);
        }
      }
      _cxControl.stopTimer("CleanupTotal");
      //Print a status report
      CxUtil.printStatusReport(_cxControl);
      // The report is printed from the control object, so the control's own cleanup comes last.
      _cxControl.cleanup();
    }
  }

  /**
   * Loads the course named in the config by its course id and stores it in _course; a missing
   * course and other persistence failures become CxExceptions with different messages, and either
   * one ends the whole run in execute.
   */
  private void processCourse()
    throws CxException
  {
    try
    {
      CourseDbLoader loader = (CourseDbLoader) _cxControl.getDbPm().getLoader("CourseDbLoader");
      _course = loader.loadByCourseId(_cxConfig.getCourseId(), _cxControl.getConnection(), true);
      // Passes the course id as read from the loaded record back to the config through
      // updateCourseIdCase.
      _cxConfig.updateCourseIdCase(_course.getCourseId());
    }
    catch (KeyNotFoundException knfe)
    {
      throw new CxException(_bundle.getString("exporter.course.notfound"), knfe);
    }
    catch (PersistenceException pe)
    {
      throw new CxException(_bundle.getString("exporter.course.novalidate"), pe);
    }
  }

  /**
   * If the course being archived/exported is part of a cartridge, we will want to
   * record this fact before including any other objects.
   * @throws CxException
   */
  private void dealWithCartridgeCase()
    throws CxException
  {
    try
    {
      // Cartridge info is recorded only when the course has a cartridge and the operation is
      // ARCHIVE; other operations skip it even for cartridge courses. Any failure here becomes a
      // CxException that stops the run.
      if(_course.getCartridge() != null &&
         _cxControl.getCxConfig().getOperation() == CxConfig.Operation.ARCHIVE)
      {
        _cxPackage.setCartridgeInfo(_course.getCartridge());
      }
    }
    catch(Exception e)
    {
      throw new CxException(_bundle.getString("exporter.cartridgeinfo.error"), e);
    }    
  }

  /**
   * Exports course-level settings when the COURSESETTING area is included.
   */
  private void exportCourseSettings()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.COURSESETTING))
    {
      return;
    }
    _cxControl.startTimer("CourseSettingsTotal");
    try
    {
      // The course is reloaded by its Id rather than reusing _course, and the freshly loaded
      // object goes to the module.
      CourseDbLoader loader = (CourseDbLoader) _cxControl.getDbPm().getLoader("CourseDbLoader");
      Course course = loader.loadById(_course.getId(), _cxControl.getConnection(), true);
      CourseSettingExModule module = new CourseSettingExModule(_cxPackage, _cxControl);
      module.doExport(course);
    }
    catch(PersistenceException pe)
    {
      // Load failures and processing failures log under different keys: the .error key for
      // persistence problems, the .process.error key for anything else. The same split is used by
      // the database export steps below.
      _cxControl.log("exporter.coursesettings.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.coursesettings.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    // Reached after either catch, so a handled failure still stops the timer.
    _cxControl.stopTimer("CourseSettingsTotal");
  }

  /**
   * Same COURSESETTING gate as the course settings step; exports the course navigation application
   * records in one call.
   */
  private void exportCourseApplicationSettings()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.COURSESETTING))
    {
      return;
    }
    _cxControl.startTimer("CourseAppSettingsTotal");
    try
    {
      CourseNavigationApplicationDbLoader loader = (CourseNavigationApplicationDbLoader) _bbPm.getLoader("CourseNavigationApplicationDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      // The module is created and called only when at least one record exists; an empty list
      // exports nothing.
      if(list.size() > 0)
      {
        CourseApplicationSettingsExModule module = new CourseApplicationSettingsExModule(_cxPackage, _cxControl);
	module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.courseapp.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.courseapp.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CourseAppSettingsTotal");
  }

  /**
   * Exports course navigation items, again gated by COURSESETTING, passing the whole list to the
   * module in one call.
   */
  private void exportCourseNavigationSettings()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.COURSESETTING))
    {
      return;
    }
    _cxControl.startTimer("CourseNavSettingsTotal");
    try
    {
      CourseNavigationItemDbLoader loader = (CourseNavigationItemDbLoader) _bbPm.getLoader("CourseNavigationItemDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      if(list.size() > 0)
      {
        CourseNavigationSettingsExModule module = new CourseNavigationSettingsExModule(_cxPackage, _cxControl);
	module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.coursenav.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.coursenav.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CourseNavSettingsTotal");
  }

  /**
   * Has no area or operation gate; it always runs and records the package entries that
   * exportContent and exportStaffInformation need as roots.
   */
  private void exportCourseTocs()
  {
    _cxControl.startTimer("CourseTocsTotal");
    try
    {
      CourseTocDbLoader loader = (CourseTocDbLoader) _bbPm.getLoader("CourseTocDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      Iterator itr = list.iterator();
      if(itr.hasNext())
      {
        CourseToc courseToc = null;
        PackageEntry entry = null;
        CourseTocExModule module = new CourseTocExModule(_cxPackage, _cxControl);
        while(itr.hasNext())
        {
          courseToc = (CourseToc) itr.next();
          // Each TOC is exported on its own; a null entry means the module produced nothing for
          // it, and such a TOC becomes neither a content root nor the staff-information root.
          entry = module.doExport(courseToc);
          if(entry != null)
          {
            // Only CONTENT and STAFF_INFO targets are remembered; other target types are exported
            // but not tracked. Several CONTENT TOCs all go into the list, while a later STAFF_INFO
            // entry replaces an earlier one.
            if(courseToc.getTargetType() == CourseToc.Target.CONTENT)
            {
              _contentTocEntries.add(entry);
            }
            else if(courseToc.getTargetType() == CourseToc.Target.STAFF_INFO)
            {
              _sinfoTocEntry = entry;
            }
          }
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.coursetoc.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.coursetoc.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CourseTocsTotal");
  }

  /**
   * Exports the course's groups as a single list when the GROUP area is included.
   */
  private void exportGroups()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.GROUP))
    {
      return;
    }
    _cxControl.startTimer("GroupsTotal");
    try
    {
      GroupDbLoader loader = (GroupDbLoader) _bbPm.getLoader("GroupDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      if(list.size() > 0)
      {
        GroupExModule module = new GroupExModule(_cxPackage, _cxControl);
        module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.groups.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.groups.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("GroupsTotal");
  }

  /**
   * Runs only for ARCHIVE operations, whatever areas are included; the membership, upload,
   * availability rule, attempt, statistics and content status steps use the same gate.
   */
  private void exportUsers()
  {
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("UsersTotal");
    try
    {
      UserDbLoader loader = (UserDbLoader) _bbPm.getLoader("UserDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection(), true);
      if(list.size() > 0)
      {
        UserExModule module = new UserExModule(_cxPackage, _cxControl);
        module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.users.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.users.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("UsersTotal");
  }

  /**
   * ARCHIVE only; exports the course's membership records as one list, skipping the module when
   * there are none.
   */
  private void exportCourseMemberships()
  {
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("CourseMembersTotal");
    try
    {
      CourseMembershipDbLoader loader = (CourseMembershipDbLoader) _bbPm.getLoader("CourseMembershipDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      if(list.size() > 0)
      {
        CourseMembershipExModule module = new CourseMembershipExModule(_cxPackage, _cxControl);
        module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.coursemem.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.coursemem.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CourseMembersTotal");
  }

  private void exportCourseUploads()
  {
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("CourseUploadsTotal");
    try
    {
      CourseUploadDbLoader loader = (CourseUploadDbLoader) _bbPm.getLoader("CourseUploadDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      // isEmpty here and size() > 0 elsewhere are the same test: the module is built only for a
      // non-empty list.
      if (!list.isEmpty()) {
        CourseUploadExModule module = new CourseUploadExModule(_cxPackage, _cxControl);
        module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.courseupload.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.courseupload.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CourseUploadsTotal");
  }

  /**
   * Runs for ARCHIVE whether or not the GROUP area is included, so memberships are exported even
   * when exportGroups was skipped.
   */
  private void exportGroupMemberships()
  {
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("GroupMembersTotal");
    try
    {
      GroupMembershipDbLoader loader = (GroupMembershipDbLoader) _bbPm.getLoader("GroupMembershipDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      if(list.size() > 0)
      {
        GroupMembershipExModule module = new GroupMembershipExModule(_cxPackage, _cxControl);
        module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.groupmem.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.groupmem.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("GroupMembersTotal");
  }

  /**
   * ARCHIVE only, again independent of the GROUP area; uploads go to the module as one list.
   */
  private void exportGroupUploads()
  {
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("GroupUploadsTotal");
    try
    {
      GroupUploadDbLoader loader = (GroupUploadDbLoader) _bbPm.getLoader("GroupUploadDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      if (!list.isEmpty()) {
        GroupUploadExModule module = new GroupUploadExModule(_cxPackage, _cxControl);
        module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.groupupload.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.groupupload.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("GroupUploadsTotal");
  }

  /**
   * Runs when either pools or assessments are included; categories are loaded for the whole
   * course, not per area.
   */
  private void exportCategories()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.POOL) && !_cxConfig.shouldInclude(CxConfig.Area.ASSESSMENT))
    {
      return;
    }
    _cxControl.startTimer("CategoriesTotal");
    try
    {
      CategoryDbLoader loader = (CategoryDbLoader) _bbPm.getLoader("CategoryDbLoader");
      List categories = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      // The null check guards the plain List this loader returns; the BbList-returning loaders
      // elsewhere are only checked for size.
      if(categories != null && categories.size() > 0)
      {
        CategoryExModule module = new CategoryExModule(_cxPackage, _cxControl);
        module.doExport(categories);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.categories.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.categories.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CategoriesTotal");
  }

  /**
   * Collects pools, tests and surveys into one list according to which of the POOL and ASSESSMENT
   * areas are included, then exports each object individually.
   */
  private void exportAsiObjects()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.POOL) && !_cxConfig.shouldInclude(CxConfig.Area.ASSESSMENT))
    {
      return;
    }
    _cxControl.startTimer("AsiObjectsTotal");
    try
    {
      ArrayList list = new ArrayList();
      AsiObjectDbLoader loader = (AsiObjectDbLoader) _bbPm.getLoader("AsiObjectDbLoader");
      if(_cxConfig.shouldInclude(CxConfig.Area.POOL))
      {
        list.addAll(loader.loadAssessmentsByCourseIdAndType(_course.getId(), AsiMetadata.BbmdAssessmentType.POOL, _cxControl.getConnection()));
      }
      // Tests and surveys both count as ASSESSMENT, so including it adds two loads after any
      // pools. With POOL included and ASSESSMENT excluded, only pools are loaded; with both, the
      // list holds pools, then tests, then surveys.
      if(_cxConfig.shouldInclude(CxConfig.Area.ASSESSMENT))
      {
        list.addAll(loader.loadAssessmentsByCourseIdAndType(_course.getId(), AsiMetadata.BbmdAssessmentType.TEST, _cxControl.getConnection()));
        list.addAll(loader.loadAssessmentsByCourseIdAndType(_course.getId(), AsiMetadata.BbmdAssessmentType.SURVEY, _cxControl.getConnection()));
      }
      Iterator itr = list.iterator();
      if(itr.hasNext())
      {
        AsiObjectExModule module = new AsiObjectExModule(_cxPackage, _cxControl);
        while(itr.hasNext())
        {
          // Each object is exported in its own call rather than as one list.
          module.doExport(itr.next());
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.asi.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.asi.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("AsiObjectsTotal");
  }

  /**
   * Rebuilds the same pool, test and survey list as exportAsiObjects, then for each assessment the
   * config includes by its wrapper's external id, walks all descendant ASI objects and gathers the
   * categories of each ITEM, exporting them together at the end.
   */
  private void exportItemCategories()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.POOL) && !_cxConfig.shouldInclude(CxConfig.Area.ASSESSMENT))
    {
      return;
    }
    _cxControl.startTimer("ItemCategoriesTotal");
    try
    {
      ArrayList list = new ArrayList();
      AsiObjectDbLoader asiLoader = (AsiObjectDbLoader) _bbPm.getLoader("AsiObjectDbLoader");
      if(_cxConfig.shouldInclude(CxConfig.Area.POOL))
      {
        list.addAll(asiLoader.loadAssessmentsByCourseIdAndType(_course.getId(), AsiMetadata.BbmdAssessmentType.POOL, _cxControl.getConnection()));
      }
      if(_cxConfig.shouldInclude(CxConfig.Area.ASSESSMENT))
      {
        list.addAll(asiLoader.loadAssessmentsByCourseIdAndType(_course.getId(), AsiMetadata.BbmdAssessmentType.TEST, _cxControl.getConnection()));
        list.addAll(asiLoader.loadAssessmentsByCourseIdAndType(_course.getId(), AsiMetadata.BbmdAssessmentType.SURVEY, _cxControl.getConnection()));
      }
      Iterator itr = list.iterator();
      if(itr.hasNext())
      {
        ItemCategoryDbLoader loader = (ItemCategoryDbLoader) _bbPm.getLoader("ItemCategoryDbLoader");
        BbList itemCategories = new BbList();
        while(itr.hasNext())
        {
          Assessment assessment = (Assessment) itr.next();
          CxConfig.Area area = null;
          AsiObject wrapper = assessment.getAsiWrapper();
          AsiMetadata.BbmdAssessmentType asmtType = wrapper.getMetadata().getBbmdAssessmentType();
          // POOL wrappers are checked against the POOL area and every other type against
          // ASSESSMENT. Example: a survey whose external id the config excludes under ASSESSMENT
          // contributes no categories, while a pool in the same course is still checked under
          // POOL.
          if(asmtType == AsiMetadata.BbmdAssessmentType.POOL)
          {
            area = CxConfig.Area.POOL;
          }
          else
          {
            area = CxConfig.Area.ASSESSMENT;
          }
          // The two-argument shouldInclude checks this one object by its wrapper's external id, a
          // finer filter than the area test at the top of the method.
          if(_cxControl.getCxConfig().shouldInclude(area, wrapper.getId().toExternalString()))
          {
            // Integer.MAX_VALUE as depth loads descendants at every level, so items nested at any
            // depth under the wrapper are reached.
            List asiObjects = asiLoader.loadAsiObjectsByAncestorIdToDepth(wrapper.getId(),Integer.MAX_VALUE,_cxControl.getConnection());
            Iterator asiObjectIter = asiObjects.iterator();
            while (asiObjectIter.hasNext())
            {
              AsiObject asiObject = (AsiObject)asiObjectIter.next();
              // Only ITEM objects are looked up for categories; other ASI types are passed over.
              // Categories are added as the loader returns them, with no duplicate check.
              if(asiObject.getMetadata().getBbmdAsiType()== AsiMetadata.BbmdAsiType.ITEM)
              {
                itemCategories.addAll(loader.loadByQuestionId(asiObject.getId()));
              }
            }              
         }
        }
        // Export happens once for all assessments, and only when at least one category was found.
        if(itemCategories.size() > 0)
        {
          ItemCategoryExModule module = new ItemCategoryExModule(_cxPackage, _cxControl);
          module.doExport(itemCategories);
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.itemcategories.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.itemcategories.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("ItemCategoriesTotal");
  }

  /**
   * Loads creation settings for each included pool, test or survey by its wrapper Id and exports
   * the collected settings in one call.
   */
  private void exportAssessmentCreationSettings()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.POOL) && !_cxConfig.shouldInclude(CxConfig.Area.ASSESSMENT))
    {
      return;
    }
    _cxControl.startTimer("AssessmentCreationSettingsTotal");
    try
    {
      ArrayList list = new ArrayList();
      AsiObjectDbLoader asiLoader = (AsiObjectDbLoader) _bbPm.getLoader("AsiObjectDbLoader");
      if(_cxConfig.shouldInclude(CxConfig.Area.POOL))
      {
        list.addAll(asiLoader.loadAssessmentsByCourseIdAndType(_course.getId(), AsiMetadata.BbmdAssessmentType.POOL, _cxControl.getConnection()));
      }
      if(_cxConfig.shouldInclude(CxConfig.Area.ASSESSMENT))
      {
        list.addAll(asiLoader.loadAssessmentsByCourseIdAndType(_course.getId(), AsiMetadata.BbmdAssessmentType.TEST, _cxControl.getConnection()));
        list.addAll(asiLoader.loadAssessmentsByCourseIdAndType(_course.getId(), AsiMetadata.BbmdAssessmentType.SURVEY, _cxControl.getConnection()));
      }
      Iterator itr = list.iterator();
      if(itr.hasNext())
      {
        AssessmentCreationSettingsDbLoader acsLoader = (AssessmentCreationSettingsDbLoader) _bbPm.getLoader("AssessmentCreationSettingsDbLoader");
        BbList creationSettings = new BbList();
        while(itr.hasNext())
        {
          Assessment assessment = (Assessment) itr.next();
          CxConfig.Area area = null;
          AsiObject wrapper = assessment.getAsiWrapper();
          Id wrapperId = wrapper.getId();
          AsiMetadata.BbmdAssessmentType asmtType = wrapper.getMetadata().getBbmdAssessmentType();
          if(asmtType == AsiMetadata.BbmdAssessmentType.POOL)
          {
            area = CxConfig.Area.POOL;
          }
          else
          {
            area = CxConfig.Area.ASSESSMENT;
          }
          if(_cxControl.getCxConfig().shouldInclude(area, wrapperId.toExternalString()))
          {
            try
            {
              // A KeyNotFoundException for one wrapper is swallowed below so the loop moves on;
              // any other persistence failure leaves the loop and aborts the whole step through
              // the outer catch.
              creationSettings.add(acsLoader.loadByQtiAssessmentId(wrapperId));
            }
            catch(KeyNotFoundException e)
            {
              //may not exist
            }
          }
        }
        // Nothing is exported if no included assessment had settings.
        if(creationSettings.size() > 0)
        {
          AssessmentCreationSettingsExModule module = new AssessmentCreationSettingsExModule(_cxPackage, _cxControl);
          module.doExport(creationSettings);
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.assessmentcreationsettings.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.assessmentcreationsettings.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("AssessmentCreationSettingsTotal");
  }

  private void exportAnnouncements()
  {
    // Gated by the ANNOUNCEMENT area; each announcement goes to the module in its own call, and an
    // empty list creates no module.
    if(!_cxConfig.shouldInclude(CxConfig.Area.ANNOUNCEMENT))
    {
      return;
    }
    _cxControl.startTimer("AnnouncementsTotal");
    try
    {
      AnnouncementDbLoader loader = (AnnouncementDbLoader) _bbPm.getLoader("AnnouncementDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      Iterator itr = list.iterator();
      if(itr.hasNext())
      {
        AnnouncementExModule module = new AnnouncementExModule(_cxPackage, _cxControl);
        while(itr.hasNext())
        {
          module.doExport(itr.next());
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.announcements.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.announcements.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("AnnouncementsTotal");
  }

  /**
   * Exports all availability rules for the course.
   */
  private void exportAvailabilityRules()
  {
    // Runs only for ARCHIVE operations; each rule loaded for the course goes to the module in its
    // own call. execute runs this step last among the database exports, before the file copies.
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("AvailabilityRulesTotal");
    try
    {
      AvailabilityRuleDbLoader loader = (AvailabilityRuleDbLoader) _bbPm.getLoader("AvailabilityRuleDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(),true, _cxControl.getConnection());
      Iterator itr = list.iterator();
      if(itr.hasNext())
      {
        AvailabilityRuleExModule module = new AvailabilityRuleExModule(_cxPackage, _cxControl);
        while(itr.hasNext())
        {
          module.doExport(itr.next());
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.avlrule.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.avlrule.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("AvailabilityRulesTotal");
  }

  /**
   * Exports all calendar entries for the course.
   */
  private void exportCalendarEntries()
  {
    // Gated by the CALENDAR area; entries go to the module one per call.
    if(!_cxConfig.shouldInclude(CxConfig.Area.CALENDAR))
    {
      return;
    }
    _cxControl.startTimer("CalendarTotal");
    try
    {
      CalendarEntryDbLoader loader = (CalendarEntryDbLoader) _bbPm.getLoader("CalendarEntryDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      Iterator itr = list.iterator();
      if(itr.hasNext())
      {
        CalendarEntryExModule module = new CalendarEntryExModule(_cxPackage, _cxControl);
        while(itr.hasNext())
        {
          module.doExport(itr.next());
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.calendar.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.calendar.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CalendarTotal");
  }

  /**
   * Exports all tasks for the course
   */
  private void exportTasks()
  {
    // Tasks are exported whenever the TASK area is included, but task progress is added only for
    // ARCHIVE, inside the same try, so a failure while loading or exporting tasks skips progress
    // as well.
    if(!_cxConfig.shouldInclude(CxConfig.Area.TASK))
    {
      return;
    }
    _cxControl.startTimer("TasksTotal");
    try
    {
      TaskDbLoader loader = (TaskDbLoader) _bbPm.getLoader("TaskDbLoader");
      BbList tList = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      Iterator itr = tList.iterator();
      if(itr.hasNext())
      {
        TaskExModule module = new TaskExModule(_cxPackage, _cxControl);
        while(itr.hasNext())
        {
          module.doExport(itr.next());
        }
      }
      // Progress records are exported as one list after all tasks.
      if(_cxConfig.getOperation() == CxConfig.Operation.ARCHIVE)
      {
        TaskProgressDbLoader tpLoader = (TaskProgressDbLoader)_bbPm.getLoader("TaskProgressDbLoader");
        BbList tpList = tpLoader.loadByCourseId(_course.getId(), _cxControl.getConnection());
        if(tpList.size() > 0)
        {
          TaskProgressExModule module = new TaskProgressExModule(_cxPackage, _cxControl);
          module.doExport(tpList);
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.tasks.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.tasks.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("TasksTotal");
  }

  /**
   * Exports all discussion boards and their associated forums.  If we are not including the "Groups"
   * category, discussion boards and forums that are associated with groups will be ignored.
   */
  private void exportDiscussionBoards()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.DISCUSSION))
    {
      return;
    }
    _cxControl.startTimer("DiscussionBoardsTotal");
    try
    {
      ConferenceDbLoader cLoader = (ConferenceDbLoader) _bbPm.getLoader("ConferenceDbLoader");
      BbList cList = null;
      // With GROUP included, every conference of the course is loaded; otherwise only the single
      // conference returned by loadByCourseId is wrapped in a one-element list, so other
      // conferences and their forums are left out.
      if(_cxConfig.shouldInclude(CxConfig.Area.GROUP))
      {
        cList = cLoader.loadAllByCourseId(_course.getId(), _cxControl.getConnection());
      }
      else
      {
        cList = new BbList();
        cList.add(cLoader.loadByCourseId(_course.getId(), _cxControl.getConnection()));
      }
      // Conference Ids are collected before the conferences are exported, and drive the forum
      // lookup below.
      BbList confIdList = CxUtil.buildIdList(cList);
      ConferenceExModule cModule = new ConferenceExModule(_cxPackage, _cxControl);
      // Conferences are exported as one list even when it holds a single entry; there is no empty
      // check here.
      cModule.doExport(cList);
      ForumDbLoader fLoader = (ForumDbLoader) _bbPm.getLoader("ForumDbLoader");
      BbList fList = new BbList();
      Iterator itr = confIdList.iterator();
      while(itr.hasNext())
      {
        // Forums of all conferences are gathered into one list. Example: two conferences with
        // three and two forums give five forums, each exported in its own call.
        fList.addAll(fLoader.loadByConferenceId((Id) itr.next(), _cxControl.getConnection()));
      }
      itr = fList.iterator();
      if(itr.hasNext())
      {
        DiscussionBoardExModule module = new DiscussionBoardExModule(_cxPackage, _cxControl);
        Forum theForum = null;
        while(itr.hasNext())
        {
          theForum = (Forum) itr.next();
          module.doExport(theForum);
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.dboard.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.dboard.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("DiscussionBoardsTotal");
  }

  /**
   * Exports all user forum settings.  If we are not including the "Groups" category,
   * any settings associated with forums inside a group will be ignored.
   */
  private void exportUserForumSettings()
  {
    if(!_cxConfig.shouldInclude(CxConfig.Area.DISCUSSION))
    {
      return;
    }
    _cxControl.startTimer("UserForumSettingsTotal");
    try
    {
      ConferenceDbLoader cLoader = (ConferenceDbLoader) _bbPm.getLoader("ConferenceDbLoader");
      BbList cList = null;
      // Repeats the conference and forum lookup of exportDiscussionBoards rather than sharing its
      // results, so the same GROUP rule decides which forums' settings are included.
      if(_cxConfig.shouldInclude(CxConfig.Area.GROUP))
      {
        cList = cLoader.loadAllByCourseId(_course.getId(), _cxControl.getConnection());
      }
      else
      {
        cList = new BbList();
        cList.add(cLoader.loadByCourseId(_course.getId(), _cxControl.getConnection()));
      }
      BbList confIdList = CxUtil.buildIdList(cList);
      ForumDbLoader fLoader = (ForumDbLoader) _bbPm.getLoader("ForumDbLoader");
      BbList fList = new BbList();
      Iterator itr = confIdList.iterator();
      while(itr.hasNext())
      {
        fList.addAll(fLoader.loadByConferenceId((Id) itr.next(), _cxControl.getConnection()));
      }
      itr = fList.iterator();
      BbList userForumSettings = new BbList();
      if(itr.hasNext())
      {
        UserForumSettingsDbLoader sLoader = (UserForumSettingsDbLoader) _bbPm.getLoader("UserForumSettingsDbLoader");
        Forum theForum = null;
        while(itr.hasNext())
        {
          theForum = (Forum) itr.next();
          // Settings of every forum are merged, then exported in one call only if any were found.
          userForumSettings.addAll(sLoader.loadByForumId(theForum.getId(), _cxControl.getConnection()));
        }
      }
      if(userForumSettings.size() > 0)
      {
        UserForumSettingsExModule module = new UserForumSettingsExModule(_cxPackage, _cxControl);
        module.doExport(userForumSettings);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.dboard.uforum.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.dboard.uforum.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("UserForumSettingsTotal");
  }

  private void exportContentHandlers()
  {
    // Gated by COURSESETTING; handlers are loaded for the Course object itself, not its Id, and
    // copied into a fresh BbList before the size check.
    if(!_cxConfig.shouldInclude(CxConfig.Area.COURSESETTING))
    {
      return;
    }
    _cxControl.startTimer("ContentHandlerTotal");
    try
    {
      ContentHandlerDbLoader cLoader = (ContentHandlerDbLoader) _bbPm.getLoader("ContentHandlerDbLoader");
      BbList cList = null;
      cList = new BbList();
      cList.addAll(cLoader.loadByCourse(_course, _cxControl.getConnection()));
      if(cList.size() > 0)
      {
        ContentHandlerExModule module = new ContentHandlerExModule(_cxPackage, _cxControl);
        module.doExport(cList);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.contenthandler.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.contenthandler.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("ContentHandlerTotal");
  }


  private void exportStaffInformation()
  {
    // Depends on exportCourseTocs having found a STAFF_INFO TOC; without that root entry there is
    // nothing to attach staff records to and the step returns at once.
    if(_sinfoTocEntry == null)
    {
      return;
    }
    _cxControl.startTimer("StaffInfoTotal");
    try
    {
      StaffInfoDbLoader loader = (StaffInfoDbLoader) _bbPm.getLoader("StaffInfoDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      if(list.size() > 0)
      {
        Id oldId = null;
        StaffInfo obj = null;
        PackageEntry entry = null;
        PackageEntry parentEntry = null;
        HashMap parentMap = new HashMap();
        StaffInfoExModule module = new StaffInfoExModule(_cxPackage, _cxControl);
        //First entry should always be the root folder.
        parentMap.put(((StaffInfo)list.get(0)).getId(), _sinfoTocEntry);
        // Index 0 is never exported itself; its Id is mapped to the TOC entry instead. The single
        // pass needs each parent listed before its children: a record whose parent has not been
        // mapped yet is warned about and skipped.
        for(int i=1; i < list.size(); i++)
        {
          obj = (StaffInfo) list.get(i);
          parentEntry = (PackageEntry) parentMap.get(obj.getParentId());
          if(parentEntry != null)
          {
            oldId = obj.getId();
            // The parent entry is set on the module before each doExport call, once per record.
            module.setCurrentParentEntry(parentEntry);
            entry = module.doExport(obj);
            /* If we are handling a StaffInfoFolder and have successfully processed it,
               add it to the parentMap so we can tell if others will belong within it. */
            if(entry != null && obj instanceof StaffInfoFolder)
            {
              parentMap.put(oldId, entry);
            }
          }
          else
          {
            // The warning names the record by its staff-info title; processing continues with the
            // next record.
            String[] args = {CxUtil.getStaffInfoTitle(obj)};
            _cxControl.log("exporter.staffinfo.notfound", args, CxControl.Log.WARNING);
          }
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.staffinfo.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.staffinfo.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("StaffInfoTotal");
  }

  private void exportContent()
  {
    // Exports the content tree under each CONTENT TOC recorded by exportCourseTocs, one TOC at a
    // time.
    if(_contentTocEntries.size() == 0)
    {
      return;
    }
    _cxControl.startTimer("ContentTotal");
    try
    {
      Id courseTocId = null;
      BbList list = null;
      Content topContent = null;
      CourseToc courseToc = null;
      PackageEntry entry = null;
      ContentDbLoader loader = (ContentDbLoader) _bbPm.getLoader("ContentDbLoader");
      ContentExModule module = new ContentExModule(_cxPackage, _cxControl);
      for(int i=0; i < _contentTocEntries.size(); i++)
      {
        entry = (PackageEntry) _contentTocEntries.get(i);
        courseToc = (CourseToc) entry.getObj();
        // The entry's object is the CourseToc exported earlier; its Id is rebuilt through the
        // persistence manager from its external string as a CourseToc-typed Id before the lookup.
        courseTocId = _bbPm.generateId(CourseToc.DATA_TYPE, courseToc.getId().toExternalString());
        // This inner try limits persistence failures to one TOC, so the next TOC is still
        // processed; other Exceptions reach the outer catch and end the whole step.
        try
        {
          topContent = loader.loadByTocId(courseTocId, _cxControl.getConnection());
          // A TOC with no top content item is warned about by its label and skipped.
          if(topContent == null)
          {
            String[] args = {courseToc.getPersistentLabel()};
            _cxControl.log("exporter.contentitem.notfound", args, CxControl.Log.WARNING);
          }
          else
          {
            // The list is loaded from the top item's Id with the flag true; the loop below starts
            // at index 1, skipping the first element.
            list = loader.loadListById(topContent.getId(), _cxControl.getConnection(), true);
            if(list.size() > 0)
            {
              Id oldId = null;
              /* As content can have parents, we will record the package entries
                 as we process them here and attempt to find parents before
                 calling the export module. */
              Content obj = null;
              Metadata metadata = null;
              PackageEntry parentEntry = null;
              HashMap parentMap = new HashMap();
              // Metadata for the content under this TOC is looked up once, keyed by content Id,
              // and attached to each object before export.
              HashMap metaMap = CxUtil.lookupMetadataByTocId(_cxControl, courseTocId);
              /* It is necessary to add the content toc for the top content item,
                 so that when the export module looks for its parent, it will be found. */
              parentMap.put(topContent.getId(), entry);
              for(int j=1; j < list.size(); j++)
              {
                obj = (Content) list.get(j);
                // Objects with no metadata entry are exported without the attribute.
                metadata = (Metadata) metaMap.get(obj.getId());
                if(metadata != null)
                {
                  obj.getBbAttributes().setBbObject("Metadata", metadata);
                }
                // Each parent must come before its children in list order; unlike staff
                // information, every exported content object is mapped, not only folders. Example:
                // top T, folder A under T, item B under A, item C under unmapped X; A and B
                // export, C is warned about by its title.
                parentEntry = (PackageEntry) parentMap.get(obj.getParentId());
                if(parentEntry != null)
                {
                  oldId = obj.getId();
                  module.setCurrentParentEntry(parentEntry);
                  // This reuses the variable that held the TOC entry; the TOC entry is read again
                  // from _contentTocEntries at the next outer pass.
                  entry = module.doExport(obj);
                  if(entry != null)
                  {
                    parentMap.put(oldId, entry);
                  }
                }
                else
                {
                  String[] args = {obj.getPersistentTitle()};
                  _cxControl.log("exporter.contentrecord.notfound", args, CxControl.Log.WARNING);
                }
              }
            }
          }
        }
        catch(PersistenceException pe)
        {
          _cxControl.log("exporter.content.error", CxControl.Log.ERROR);
          _cxControl.log(pe, CxControl.Log.DEBUG);
        }
      }
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.content.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("ContentTotal");
  }

  /**
   * This method first retrieves every result belonging to an assessment or survey,
   * broken out by assessment and then exports them individually.
   */
  private void exportAssessmentAttempts()
  {
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("AssessmentAttemptsTotal");
    try
    {
      ResultObjectDbLoader loader = (ResultObjectDbLoader) _bbPm.getLoader("ResultObjectDbLoader");
      List list = loader.loadAssessmentResultsByCourseId(_course.getId(),_cxControl.getConnection());
      // Results are grouped by the ASI object Id of their wrapper. Example: r1 and r3 for
      // assessment A and r2 for B give A to [r1, r3] and B to [r2], and doExport is called twice,
      // once per list.
      Map map = new HashMap();
      Iterator resultIter = list.iterator();
      while (resultIter.hasNext())
      {
        AssessmentResult assessmentResult = (AssessmentResult) resultIter.next();
        Id assessmentId = assessmentResult.getResultWrapper().getAsiObjectId();
        List resultList = (List)map.get(assessmentId);
        if (resultList == null)
        {
          resultList = new ArrayList();
          map.put(assessmentId, resultList);
        }
        resultList.add(assessmentResult);
      }
      AssessmentAttemptsExModule module = new AssessmentAttemptsExModule(_cxPackage, _cxControl);
      // HashMap key order is unspecified, so the order in which assessments' attempts are exported
      // can vary between runs; within one list results keep load order. With no results the module
      // is created but never called.
      Iterator keyIter = map.keySet().iterator();
      while (keyIter.hasNext())
      {
        module.doExport(map.get(keyIter.next()));
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.assessment.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.assessment.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("AssessmentAttemptsTotal");
  }

  private void exportGradebook()
  {
    // Gated by the GRADEBOOK area; the whole gradebook is loaded in one call and exported as one
    // object.
    if(!_cxConfig.shouldInclude(CxConfig.Area.GRADEBOOK))
    {
      return;
    }
    _cxControl.startTimer("GradebookTotal");
    try
    {
      // User data is requested only for ARCHIVE; every other operation loads the gradebook with
      // the flag false.
      boolean includeUserData = _cxConfig.getOperation() == CxConfig.Operation.ARCHIVE;
      Gradebook gb = GradebookUtil.loadByCourseId(_course.getId(), includeUserData, _cxControl.getConnection());
      GradebookExModule module = new GradebookExModule(_cxPackage, _cxControl);
      module.doExport(gb);
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.gradebook.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.gradebook.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("GradebookTotal");
  }

  /**
   * This method first loads all outcome definitions, then obtains a list of
   * attempt files belonging to each of the outcome definitions and exports a list
   * of attempt files for each outcome definition.
   */
  private void exportAttemptFiles()
  {
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("AttemptFilesTotal");
    try
    {
      OutcomeDefinitionDbLoader odLoader = (OutcomeDefinitionDbLoader) _bbPm.getLoader("OutcomeDefinitionDbLoader");
      List odList = odLoader.loadByCourseId(_course.getId(), OutcomeDefinitionDbLoader.Order.DEFAULT, _cxControl.getConnection());
      OutcomeDefinition outcomeDefinition;
      for (Iterator odIter = odList.iterator(); odIter.hasNext(); )
      {
        outcomeDefinition = (OutcomeDefinition)odIter.next();
        AttemptFileDbLoader afLoader = (AttemptFileDbLoader) _bbPm.getLoader("AttemptFileDbLoader");
        // Files are loaded per outcome definition and exported as one list per definition;
        // definitions with no files are skipped, and a persistence failure for one definition ends
        // the loop for the rest.
        BbList afList = afLoader.loadByOutcomeDefinitionId(outcomeDefinition.getId(), _cxControl.getConnection());
        if (!afList.isEmpty()) {
          AttemptFileExModule module = new AttemptFileExModule(_cxPackage, _cxControl);
          module.doExport(afList);
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.attempt.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.attempt.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("AttemptFilesTotal");
  }

  private void exportCourseAssessments()
  {
    // Queries to export content not to be performed if Content is excluded
    if(!CxUtil.isContentBeingIncluded(_cxControl))
    {
      return;
    }
    // Both must hold: content is being included and the ASSESSMENT area is included. Each course
    // assessment is then exported in its own call.
    if(!_cxConfig.shouldInclude(CxConfig.Area.ASSESSMENT)) return;
    _cxControl.startTimer("CourseAssessmentTotal");
    try
    {
      CourseAssessmentDbLoader loader = (CourseAssessmentDbLoader) _bbPm.getLoader("CourseAssessmentDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      Iterator itr = list.iterator();
      if(itr.hasNext())
      {
        CourseAssessmentExModule module = new CourseAssessmentExModule(_cxPackage, _cxControl);
        while(itr.hasNext())
        {
          module.doExport(itr.next());
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.courseassessment.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.courseassessment.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CourseAssessmentTotal");
  }

  /**
   * Exports all links for the course.
   */
  private void exportLinks()
  {
    /* If the user is not going to include Content, Announcements or the like links will
       not be included in the package. */
    if(!CxUtil.isContentBeingIncluded(_cxControl) && !_cxConfig.shouldInclude(CxConfig.Area.ANNOUNCEMENT) &&
       !_cxConfig.shouldInclude(CxConfig.Area.COURSESETTING))
    {
      return;
    }
    _cxControl.startTimer("LinksTotal");
    try
    {
      // When at least one of the three holds, all links of the course are loaded and exported one
      // by one; the loader is not told which areas are included.
      LinkDbLoader loader = (LinkDbLoader) _bbPm.getLoader("LinkDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      Iterator itr = list.iterator();
      if(itr.hasNext())
      {
        LinkExModule module = new LinkExModule(_cxPackage, _cxControl);
        while(itr.hasNext())
        {
          module.doExport(itr.next());
        }
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.link.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.link.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("LinksTotal");
  }


  private void exportCollabSessions()
  {
    // Gated by COLLABORATION; the loader's result is cast to BbList and exported in one call when
    // it is non-empty.
    if(!_cxConfig.shouldInclude(CxConfig.Area.COLLABORATION))
    {
      return;
    }
    _cxControl.startTimer("CollabSessionTotal");
    try
    {
      CollabSessionDbLoader loader = (CollabSessionDbLoader) _bbPm.getLoader("CollabSessionDbLoader");
      BbList list = (BbList) loader.loadAllByCourseId(_course.getId(), _cxControl.getConnection());
      if(list.size() > 0)
      {
        CollabSessionExModule module = new CollabSessionExModule(_cxPackage, _cxControl);
        // Set before doExport: true only for ARCHIVE operations, false for any other.
        module.setShouldProcessArchives(_cxConfig.getOperation() == CxConfig.Operation.ARCHIVE);
        module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.collab.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.collab.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CollabSessionTotal");

  }

  private void exportCourseStatistics()
  {
    // ARCHIVE only; tracking events for the course are exported as one list when any exist.
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("CourseStatsTotal");
    try
    {
      TrackingEventDbLoader loader = (TrackingEventDbLoader) _bbPm.getLoader("TrackingEventDbLoader");
      BbList list = loader.loadByCourseId(_course.getId(), _cxControl.getConnection());
      if(list.size() > 0)
      {
        TrackingEventExModule module = new TrackingEventExModule(_cxPackage, _cxControl);
        module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.stats.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.stats.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("CourseStatsTotal");
  }

  private void exportContentStatus()
  {
    // ARCHIVE only; content status records load as a plain List and are exported together when any
    // exist. Its timer is named ReviewStatusTotal, not after the method.
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("ReviewStatusTotal");
    try
    {
      ContentStatusDbLoader loader = (ContentStatusDbLoader) _bbPm.getLoader("ContentStatusDbLoader");
      List list = loader.loadByCourseId(_course.getId(),_cxControl.getConnection());
      if(list.size() > 0)
      {
        ContentStatusExModule module = new ContentStatusExModule(_cxPackage, _cxControl);
        module.doExport(list);
      }
    }
    catch(PersistenceException pe)
    {
      _cxControl.log("exporter.content.status.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.content.status.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("ReviewStatusTotal");
  }

  private void copyGlossaryFiles()
  {
    // Gated by the GLOSSARY area; the directory is located from the course id string rather than
    // its Id, and a missing directory is skipped without a message.
    if(!_cxConfig.shouldInclude(CxConfig.Area.GLOSSARY))
    {
      return;
    }
    _cxControl.startTimer("GlossaryTotal");
    try
    {
      File glossaryDir = CxUtil.getBaseGlossaryDir(_course.getCourseId());
      if(glossaryDir.exists())
      {
        _cxPackage.addGlossaryFiles(glossaryDir);
      }
    }
    catch(Exception e)
    {
      // The file-copy steps have no separate persistence catch, so every failure logs under the
      // .process.error key.
      _cxControl.log("exporter.glossary.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("GlossaryTotal");
  }

  private void copyMessagingFiles()
  {
    // ARCHIVE only; messaging files are added when the course's messaging directory exists.
    if(_cxConfig.getOperation() != CxConfig.Operation.ARCHIVE)
    {
      return;
    }
    _cxControl.startTimer("MessagingTotal");
    try
    {
      File messageDir = CxUtil.getBaseMessagingDir(_course.getCourseId());
      if(messageDir.exists())
      {
        _cxPackage.addMessagingFiles(messageDir);
      }
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.messaging.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("MessagingTotal");
  }

  private void copyPpgFiles()
  {
    // Runs for every operation with no area gate; the existence check makes a course without such
    // a directory a no-op.
    _cxControl.startTimer("PpgFileTotal");
    try
    {
      File ppgDir = CxUtil.getBasePpgFileDir(_course.getCourseId());
      if(ppgDir.exists())
      {
        _cxPackage.addPpgFiles(ppgDir);
      }
    }
    catch(Exception e)
    {
      _cxControl.log("exporter.ppg.process.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    _cxControl.stopTimer("PpgFileTotal");
  }
}
