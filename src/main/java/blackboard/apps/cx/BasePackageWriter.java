/*
 * Supplies a PackageWriter that stores nothing: every add and set method ignores its argument and
 * returns null, the three file methods read nothing from their source directory, and cleanup has
 * nothing to release. The constructor records the control object, the configuration obtained from
 * it and the package directory in package-visible fields that none of these methods use. A writer
 * that handles only some kinds of data can override those methods and inherit these no-op
 * defaults.
 */
package blackboard.apps.cx;

import blackboard.base.BbList;
import blackboard.data.announcement.Announcement;
import blackboard.data.assessment.CourseAssessment;
import blackboard.data.calendar.CalendarEntry;
import blackboard.data.content.Content;
import blackboard.data.content.Link;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.data.course.Course;
import blackboard.data.discussionboard.Forum;
import blackboard.data.gradebook.impl.Gradebook;
import blackboard.data.navigation.CourseToc;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.task.Task;

import java.io.File;
import java.util.List;

public class BasePackageWriter implements PackageWriter
{
  /**
   * Package-private fields, null until construction; nothing in this class writes them after the
   * constructor.
   */
  CxControl _cxControl = null;
  CxConfig  _cxConfig = null;
  File      _packageDir = null;

  /**
   * cxControl must not be null, since getCxConfig is called on it before packageDir is stored; the
   * directory is neither checked nor created.
   */
  public BasePackageWriter(CxControl cxControl, File packageDir)
  {
    _cxControl = cxControl;
    _cxConfig = _cxControl.getCxConfig();
    _packageDir = packageDir;
  }

  /**
   * Nothing is opened by this class, so there is nothing to close or delete, and calling it more
   * than once is harmless.
   */
  public void         cleanup()                                             throws PackageException
  {

  }

  /**
   * The announcement is discarded and null is returned, so no PackageEntry exists for a caller to
   * link later items to.
   */
  public PackageEntry addAnnouncement(Announcement announcement)            throws PackageException
  {
    return null;
  }

  public PackageEntry addAsiObject(Assessment pool)                         throws PackageException
  {
    return null;
  }

  /**
   * Takes no data, unlike the other add methods, and like them returns null.
   */
  public PackageEntry addAssessmentAttempts()                               throws PackageException
  {
    return null;
  }

  public PackageEntry addAttemptFiles(BbList files)                         throws PackageException
  {
    return null;
  }

  public PackageEntry addAvailabilityRule(AvailabilityRule availRule)       throws PackageException
  {
    return null;
  }

  public PackageEntry addCalendarEntry(CalendarEntry calEntry)              throws PackageException
  {
    return null;
  }

  /**
   * Neither parentToc nor content is used; a caller that passes the returned value on as the
   * parent for nested content passes null.
   */
  public PackageEntry addContent(PackageEntry parentToc, Content content)   throws PackageException
  {
    return null;
  }

  public PackageEntry addCourseAssessment(CourseAssessment courseAssessment) throws PackageException
  {
    return null;
  }

  public PackageEntry addCourseToc(CourseToc courseToc)                     throws PackageException
  {
    return null;
  }

  public PackageEntry addDiscussionBoard(Forum forum)                       throws PackageException
  {
    return null;
  }

  public PackageEntry addLink(Link link)                                    throws PackageException
  {
    return null;
  }

  /**
   * staffInfo and its parentToc are both ignored.
   */
  public PackageEntry addStaffInformation(PackageEntry parentToc, StaffInfo staffInfo) throws PackageException
  {
    return null;
  }

  public PackageEntry addTask(Task task)                                    throws PackageException
  {
    return null;
  }

  /**
   * Set methods take a whole collection at once; the list is not read, so an empty or null list
   * gives the same null result.
   */
  public PackageEntry setCollabSessions(BbList collabSessions)              throws PackageException
  {
    return null;
  }

  public PackageEntry setConferences(BbList conferences)                    throws PackageException
  {
    return null;
  }

  /**
   * Accepts a plain java.util.List rather than a BbList; the argument is still unused.
   */
  public PackageEntry setContentStatuses(List contentStatuses)              throws PackageException
  {
    return null;
  }

  /**
   * The course is not recorded, so no later call in this class has a course to refer to.
   */
  public PackageEntry setCourse(Course course)                              throws PackageException
  {
    return null;
  }

  public PackageEntry setCourseApplicationSettings(BbList appSettings)      throws PackageException
  {
    return null;
  }

  public PackageEntry setCourseMemberships(BbList courseMemberships)        throws PackageException
  {
    return null;
  }

  public PackageEntry setCourseUploads(BbList courseUploads)                throws PackageException
  {
    return null;
  }

  public PackageEntry setCourseNavigationSettings(BbList navSettings)       throws PackageException
  {
    return null;
  }

  public PackageEntry setGradebook(Gradebook gradebook)                     throws PackageException
  {
    return null;
  }

  public PackageEntry setGroupMemberships(BbList groupMemberships)          throws PackageException
  {
    return null;
  }

  public PackageEntry setGroups(BbList groups)                              throws PackageException
  {
    return null;
  }

  public PackageEntry setGroupUploads(BbList groupUploads)                  throws PackageException
  {
    return null;
  }

  public PackageEntry setTaskProgress(BbList taskProgress)                  throws PackageException
  {
    return null;
  }

  public PackageEntry setTrackingEvents(BbList trackingEvents)              throws PackageException
  {
    return null;
  }

  public PackageEntry setUsers(BbList users)                                throws PackageException
  {
    return null;
  }

  public PackageEntry setAssessmentCreationSettings(BbList acSettings)      throws PackageException
  {
    return null;
  }

  public PackageEntry setUserForumSettings(BbList ufSettings)               throws PackageException
  {
    return null;
  }

  public PackageEntry setContentHandlers(BbList contentHandlers)            throws PackageException
  {
    return null;
  }

  public PackageEntry setCategories(BbList categories)                      throws PackageException
  {
    return null;
  }

  public PackageEntry setItemCategories(BbList itemCategories)              throws PackageException
  {
    return null;
  }

  /**
   * Leaves addFromDir untouched; files in it are not copied into the package directory.
   */
  public void         addGlossaryFiles(File addFromDir)                     throws PackageException
  {
  }

  public void         addMessagingFiles(File addFromDir)                    throws PackageException
  {
  }

  public void         addPpgFiles(File addFromDir)                          throws PackageException
  {
  }
}
