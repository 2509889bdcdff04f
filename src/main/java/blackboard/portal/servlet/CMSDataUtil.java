/*
 * Loads a portal user's courses, memberships, observed users, announcements, tasks and calendar
 * entries, and caches each loaded list as a request-scope attribute of the JSP page context, so
 * repeated calls during one request reach the database once per key. Keys join a fixed prefix with
 * the user's external id and, for some lists, a filter value or date strings. Most course and
 * organization getters read the same two cached lists, courses and memberships, and return a
 * filtering iterator. The filters pick a service level (FULL for courses, COMMUNITY for
 * organizations), a membership role, availability or a date window. Per-course announcements,
 * tasks and calendar entries are likewise filters over one per-user list.
 */
package blackboard.portal.servlet;

import blackboard.base.BbList;
import blackboard.base.GenericFieldFilter;
import blackboard.data.announcement.Announcement;
import blackboard.data.calendar.CalendarEntry;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.task.Task;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.announcement.AnnouncementDbLoader;
import blackboard.persist.calendar.CalendarEntryDbLoader;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.task.TaskDbLoader;
import blackboard.persist.user.UserDbLoader;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.jsp.PageContext;

public class CMSDataUtil
{
  private static final String OBSERVED_USERS_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:ObservedUsers";
  private static final String COURSE_LIST_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:CourseList";
  private static final String COURSE_MEMBERSHIP_LIST_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:CourseMembershipList";
  private static final String SYS_ANNOUNCEMENTS_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:SysAnnouncements";
  private static final String COURSE_ANNOUNCEMENTS_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:CourseAnnouncements";
  private static final String COURSE_TASKS_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:CourseTasks";
  private static final String TASKS_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:Tasks";
  private static final String COURSE_CALENDAR_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:CourseCalendar";
  private static final String CALENDAR_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:Calendar";
  private static final String SYS_CALENDAR_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:SysCalendar";
  private static final String PERSONAL_CALENDAR_TOKEN_STUB = "blackboard.webapps.portal.CMSDataUtil:PersonalCalendar";

  // Loaded lists are cached in request scope under a per-user token.
  public static BbList getCourseOrgList(Id userId, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    // The key is the prefix followed directly by the id's external string, so a user with external
    // id _5_1 is stored under the prefix plus _5_1, and a second user in the same request gets a
    // separate entry.
    String requestToken = "blackboard.webapps.portal.CMSDataUtil:CourseList" + userId.toExternalString();
    BbList lst = (BbList)pageContext.getAttribute(requestToken, PageContext.REQUEST_SCOPE);

    // Only a null attribute triggers a load; a loaded list that is empty is stored and reused for
    // the rest of the request.
    if (lst == null) {
      // If the loader throws, the exception propagates and nothing is stored, so a later call in
      // the same request tries the load again.
      lst = CourseDbLoader.Default.getInstance().loadByUserId(userId);
      // The attribute holds the same list object that is returned, so a change a caller makes to
      // it is seen by every later call in this request.
      pageContext.setAttribute(requestToken, lst, PageContext.REQUEST_SCOPE);
    }
    return lst;
  }

  public static BbList getObservedUsers(Id userId, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    String requestToken = "blackboard.webapps.portal.CMSDataUtil:ObservedUsers" + userId.toExternalString();
    BbList lst = (BbList)pageContext.getAttribute(requestToken, PageContext.REQUEST_SCOPE);

    if (lst == null) {
      // Same cache-then-load pattern as getCourseOrgList, keyed per observer, holding the users
      // that this user observes.
      lst = UserDbLoader.Default.getInstance().loadObservedByObserverId(userId);
      pageContext.setAttribute(requestToken, lst, PageContext.REQUEST_SCOPE);
    }
    return lst;
  }

  public static CourseMembership getCourseMembership(Id userId, Id courseId, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    // Searches the user's whole cached membership list instead of querying a single course, so
    // looking up many courses on one page costs one load.
    BbList list = getCourseOrgMembershipList(userId, pageContext);
    BbList.Iterator itr = list.getFilteringIterator();
    // The two filters match memberships whose getCourseId equals courseId and whose getUserId
    // equals userId.
    itr.addFilter(new GenericFieldFilter("getCourseId", CourseMembership.class, courseId, GenericFieldFilter.Comparison.EQUALS));

    itr.addFilter(new GenericFieldFilter("getUserId", CourseMembership.class, userId, GenericFieldFilter.Comparison.EQUALS));

    CourseMembership cm = null;
    // Only the first match is returned; when the user has no membership in the course the result
    // is null.
    if (itr.hasNext()) {
      cm = (CourseMembership)itr.next();
    }
    return cm;
  }

  public static BbList getCourseOrgMembershipList(Id userId, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    String requestToken = "blackboard.webapps.portal.CMSDataUtil:CourseMembershipList" + userId.toExternalString();
    BbList lst = (BbList)pageContext.getAttribute(requestToken, PageContext.REQUEST_SCOPE);

    if (lst == null) {
      lst = CourseMembershipDbLoader.Default.getInstance().loadByUserId(userId);
      pageContext.setAttribute(requestToken, lst, PageContext.REQUEST_SCOPE);
    }
    return lst;
  }

  public static BbList.Iterator getCoursesEnrolledIn(Id userId, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    // Both lists come from the request cache, so several of these getters on one page load courses
    // and memberships once; the iterator is built fresh on each call.
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    // Enrolled courses add availability and a duration check on top of the FULL level and STUDENT
    // role.
    itr.addFilter(Course.createAvailabilityFilter(true));
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.FULL));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.STUDENT, true));
    // new Date() is taken when the iterator is built, so the duration check is made against the
    // moment of this call, together with the user's memberships.
    itr.addFilter(Course.createDurationFilter(new Date(), memberships));

    return itr;
  }

  public static BbList.Iterator getCoursesManaged(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    // Unlike getCoursesEnrolledIn, no availability or duration filter is added, so only the level
    // and the INSTRUCTOR role decide the result; the builder, TA and grader getters below follow
    // the same two-filter shape.
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.FULL));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.INSTRUCTOR, true));

    return itr;
  }

  public static BbList.Iterator getCoursesBuilt(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.FULL));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.COURSE_BUILDER, true));

    return itr;
  }

  public static BbList.Iterator getCoursesTAed(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.FULL));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.TEACHING_ASSISTANT, true));

    return itr;
  }

  public static BbList.Iterator getCoursesGraded(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.FULL));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.GRADER, true));

    return itr;
  }

  public static BbList.Iterator getCoursesGuest(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    // Guest courses, like enrolled ones, also get the availability and duration filters.
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.FULL));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.GUEST, true));
    itr.addFilter(Course.createAvailabilityFilter(true));
    itr.addFilter(Course.createDurationFilter(new Date(), memberships));

    return itr;
  }

  public static BbList.Iterator getCoursesAvailable(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    // No role filter is added, so any course in the user's list passes on level, availability and
    // duration alone.
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.FULL));
    itr.addFilter(Course.createAvailabilityFilter(true));
    itr.addFilter(Course.createDurationFilter(new Date(), memberships));

    return itr;
  }

  public static BbList.Iterator getOrgsAvailable(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    // Same as getCoursesAvailable except for the COMMUNITY level, which selects organizations.
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.COMMUNITY));
    itr.addFilter(Course.createAvailabilityFilter(true));
    itr.addFilter(Course.createDurationFilter(new Date(), memberships));

    return itr;
  }

  public static BbList.Iterator getCourses(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    // Only the service level is filtered, so every FULL course in the user's list is returned
    // whatever the role, availability or dates.
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.FULL));

    return itr;
  }

  public static BbList.Iterator getOrgs(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    // The result is not used; the call only loads the membership list into the request cache if it
    // is not there yet.
    getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.COMMUNITY));

    return itr;
  }

  public static BbList.Iterator getOrgsEnrolledIn(Id userId, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    // Organization counterpart of getCoursesEnrolledIn, with the COMMUNITY level and the same
    // availability, STUDENT role and duration filters.
    itr.addFilter(Course.createAvailabilityFilter(true));
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.COMMUNITY));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.STUDENT, true));
    itr.addFilter(Course.createDurationFilter(new Date(), memberships));

    return itr;
  }

  public static BbList.Iterator getOrgsGuest(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    // Unlike getCoursesGuest, no availability or duration filter is added here.
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.COMMUNITY));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.GUEST, true));

    return itr;
  }

  public static BbList.Iterator getOrgsManaged(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.COMMUNITY));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.INSTRUCTOR, true));

    return itr;
  }

  public static BbList.Iterator getOrgsBuilt(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.COMMUNITY));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.COURSE_BUILDER, true));

    return itr;
  }

  public static BbList.Iterator getOrgsTAed(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.COMMUNITY));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.TEACHING_ASSISTANT, true));

    return itr;
  }

  public static BbList.Iterator getOrgsGraded(Id userId, PageContext pageContext) throws KeyNotFoundException, PersistenceException
  {
    BbList courses = getCourseOrgList(userId, pageContext);
    BbList memberships = getCourseOrgMembershipList(userId, pageContext);

    BbList.Iterator itr = courses.getFilteringIterator();
    itr.addFilter(Course.createServiceLevelFilter(Course.ServiceLevel.COMMUNITY));
    itr.addFilter(Course.createMembershipRoleFilter(memberships, CourseMembership.Role.GRADER, true));

    return itr;
  }

  public static BbList.Iterator getSystemAnnouncements(PageContext pageContext, boolean showPerm)
    throws KeyNotFoundException, PersistenceException
  {
    // The key holds no user and no showPerm value, so within one request the first call decides
    // the cached list and later calls get it whatever flag they pass.
    String requestToken = "blackboard.webapps.portal.CMSDataUtil:SysAnnouncements";
    BbList lst = (BbList)pageContext.getAttribute(requestToken, PageContext.REQUEST_SCOPE);
    if (lst == null) {
      lst = AnnouncementDbLoader.Default.getInstance().loadAvailableByType(Announcement.Type.SYSTEM, showPerm);

      pageContext.setAttribute(requestToken, lst, PageContext.REQUEST_SCOPE);
    }
    // Each call returns a new iterator over the shared cached list.
    return lst.getFilteringIterator();
  }

  public static BbList getSystemAnnouncements(PageContext pageContext, int intFilter)
    throws KeyNotFoundException, PersistenceException
  {
    // Uses the same key as the boolean overload, so whichever overload runs first in a request
    // fixes the list both of them return.
    String requestToken = "blackboard.webapps.portal.CMSDataUtil:SysAnnouncements";
    BbList lst = (BbList)pageContext.getAttribute(requestToken, PageContext.REQUEST_SCOPE);
    if (lst == null) {
      lst = AnnouncementDbLoader.Default.getInstance().loadAvailableByType(Announcement.Type.SYSTEM, intFilter);

      pageContext.setAttribute(requestToken, lst, PageContext.REQUEST_SCOPE);
    }
    // Returns the cached list itself, not an iterator, so callers share one object for the whole
    // request.
    return lst;
  }

  public static BbList.Iterator getCourseAnnouncements(Id courseId, Id userId, int intFilter, boolean showPerm, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    BbList.Iterator announcements = null;
    // For user _5_1 and filter 2 the key is the prefix plus _5_1:2; courseId is left out because
    // the cached list holds the user's announcements across courses and is narrowed per course
    // below.
    String requestToken = "blackboard.webapps.portal.CMSDataUtil:CourseAnnouncements" + userId.toExternalString() + ":" + intFilter;
    BbList lst = (BbList)pageContext.getAttribute(requestToken, PageContext.REQUEST_SCOPE);
    if (lst == null) {
      lst = AnnouncementDbLoader.Default.getInstance().loadAvailableByUserId(userId, intFilter);

      pageContext.setAttribute(requestToken, lst, PageContext.REQUEST_SCOPE);
    }
    announcements = lst.getFilteringIterator();
    // Each call gets its own iterator with its own course filter, so one cached list serves every
    // course on the page.
    announcements.addFilter(Announcement.createCourseIdFilter(courseId));

    return announcements;
  }

  public static BbList.Iterator getCourseTasks(Id courseId, Id userId, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    // Tasks are loaded once per user through getTasks and narrowed to one course here.
    BbList.Iterator tasks = getTasks(userId, pageContext).getFilteringIterator();
    tasks.addFilter(Task.createCourseIdFilter(courseId));
    return tasks;
  }

  public static BbList getTasks(Id userId, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    String requestToken = "blackboard.webapps.portal.CMSDataUtil:Tasks" + userId.toExternalString();
    BbList lst = (BbList)pageContext.getAttribute(requestToken, PageContext.REQUEST_SCOPE);

    if (lst == null) {
      // Holds the user's active tasks across all courses; getCourseTasks filters it per course.
      lst = TaskDbLoader.Default.getInstance().loadActiveByUserId(userId);
      pageContext.setAttribute(requestToken, lst, PageContext.REQUEST_SCOPE);
    }
    return lst;
  }

  // Entries from hour 0 of today through seven days from now.
  public static BbList.Iterator getCourseCalendar(Id courseId, Id userId, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    Calendar startDate = Calendar.getInstance();
    // Minutes, seconds and milliseconds keep their current values, so a call at 14:35:20 gives a
    // start of 00:35:20 today.
    startDate.set(Calendar.HOUR_OF_DAY, 0);

    Calendar endDate = Calendar.getInstance();
    // add carries into the month and year, so Dec 28 plus 7 gives Jan 4 of the next year. The end
    // keeps the current time of day, for example 14:35:20 seven days later.
    endDate.add(Calendar.DAY_OF_YEAR, 7);

    // Note the argument order: getCourseCalendarEntries takes userId before courseId.
    return getCourseCalendarEntries(userId, courseId, startDate, endDate, pageContext);
  }

  public static BbList getCalendarEntries(Id userId, Calendar startDate, Calendar endDate, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    // A null bound becomes an empty string in the key only; the loader still receives the null
    // Calendar as given.
    String strStartTime = startDate != null ? startDate.getTime().toString() : "";
    String strEndTime = endDate != null ? endDate.getTime().toString() : "";

    // Date.toString resolves to whole seconds, so calls with bounds that differ only in
    // milliseconds share an entry, while getCourseCalendar calls in different seconds build
    // different keys and load again.
    String requestToken = "blackboard.webapps.portal.CMSDataUtil:Calendar" + userId.toExternalString() + strStartTime + strEndTime;

    BbList lst = (BbList)pageContext.getAttribute(requestToken, PageContext.REQUEST_SCOPE);

    if (lst == null) {
      // The start and end Calendars are passed to the loader unchanged; the list covers all entry
      // types, which the wrappers below then filter.
      lst = CalendarEntryDbLoader.Default.getInstance().loadByUserId(userId, startDate, endDate);
      pageContext.setAttribute(requestToken, lst, PageContext.REQUEST_SCOPE);
    }
    return lst;
  }

  public static BbList.Iterator getSystemCalendarEntries(Id userId, Calendar startDate, Calendar endDate, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    BbList.Iterator entries = getCalendarEntries(userId, startDate, endDate, pageContext).getFilteringIterator();

    // Keeps only INSTITUTION entries from the shared per-user, per-range list.
    entries.addFilter(CalendarEntry.createTypeFilter(CalendarEntry.Type.INSTITUTION));
    return entries;
  }

  public static BbList.Iterator getPersonalCalendarEntries(Id userId, Calendar startDate, Calendar endDate, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    BbList.Iterator entries = getCalendarEntries(userId, startDate, endDate, pageContext).getFilteringIterator();

    // Keeps only PERSONAL entries from the same cached list used by the institution and course
    // views.
    entries.addFilter(CalendarEntry.createTypeFilter(CalendarEntry.Type.PERSONAL));
    return entries;
  }

  public static BbList.Iterator getCourseCalendarEntries(Id userId, Id courseId, Calendar startDate, Calendar endDate, PageContext pageContext)
    throws KeyNotFoundException, PersistenceException
  {
    BbList.Iterator entries = getCalendarEntries(userId, startDate, endDate, pageContext).getFilteringIterator();

    // Keeps only entries whose course id equals courseId; entries of other types or courses in the
    // cached list are skipped by the iterator.
    entries.addFilter(CalendarEntry.createCourseIdFilter(courseId));
    return entries;
  }
}
