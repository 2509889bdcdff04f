/*
 * Gives data tests one access point to the database and helpers that save the courses, users and
 * enrolments they need. pm starts the services on its first call only and sets the context on
 * every call, and each save helper goes through it to get its persister. titles renders lists of
 * saved objects as comparable strings.
 */
package blackboard.data;

import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.course.CourseDbPersister;
import blackboard.persist.course.CourseMembershipDbPersister;
import blackboard.persist.user.UserDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

/**
 * Starts the services of a command-line start once per test run, in the context of the default
 * virtual installation (MariaDB "test" with the schema of db/), and saves the rows the tests share.
 */
public class DataTestSupport
{
  /**
   * The system property blackboard.services, when set, replaces this path.
   */
  public static final String SERVICES =
    System.getProperty("blackboard.services", "blackboard/config/service-config-standalone.properties");

  /**
   * Read and written only inside the synchronized pm, so concurrent first calls start the services
   * once.
   */
  private static boolean _started = false;

  public static synchronized BbPersistenceManager pm() throws Exception
  {
    if (!_started)
    {
      BbServiceManager.init(SERVICES);
      _started = true;
    }
    ContextManager cm = (ContextManager)BbServiceManager.lookupService(ContextManager.class);
    VirtualInstallationManager vm = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
    // Runs on every call, not only the first, so each persister lookup happens with the default
    // virtual installation as context.
    cm.setContext(vm.getDefaultVirtualInstallation());
    return BbServiceManager.getPersistenceService().getDbPersistenceManager();
  }

  /** A tag unique to this run, for course ids and user names. */
  public static String tag(String prefix)
  {
    // Keeps the last eight digits of the nanosecond clock: a clock reading of 123456789012 with
    // prefix "c" gives "c56789012".
    return prefix + System.nanoTime() % 100000000L;
  }

  public static Course saveCourse(String courseId) throws Exception
  {
    Course course = new Course();
    course.setCourseId(courseId);
    // The course id doubles as the batch uid.
    course.setBatchUid(courseId);
    course.setTitle("Course " + courseId);
    ((CourseDbPersister)pm().getPersister(CourseDbPersister.TYPE)).persist(course);
    return course;
  }

  public static User saveUser(String userName) throws Exception
  {
    User user = new User();
    user.setUserName(userName);
    user.setBatchUid(userName);
    user.setPassword("secret");
    user.setGivenName("Given " + userName);
    user.setFamilyName("Family");
    ((UserDbPersister)pm().getPersister(UserDbPersister.TYPE)).persist(user);
    return user;
  }

  public static CourseMembership enrol(Course course, User user) throws Exception
  {
    CourseMembership membership = new CourseMembership();
    // Uses the ids held by the given course and user, so they are expected to be rows already
    // saved, as from saveCourse and saveUser.
    membership.setCourseId(course.getId());
    membership.setUserId(user.getId());
    membership.setRole(CourseMembership.Role.STUDENT);
    ((CourseMembershipDbPersister)pm().getPersister(CourseMembershipDbPersister.TYPE)).persist(membership);
    return membership;
  }

  /**
   * Calls getTitle reflectively on each element and joins the results with bare commas, for
   * example "Course A,Course B"; an empty list gives "".
   */
  public static String titles(BbList list)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < list.size(); i++)
    {
      Object o = list.get(i);
      sb.append(i > 0 ? "," : "");
      try
      {
        sb.append(o.getClass().getMethod("getTitle").invoke(o));
      }
      catch (Exception e)
      {
        // An element without a public getTitle, or a null element, ends the call with a
        // RuntimeException wrapping the cause.
        throw new RuntimeException(e);
      }
    }
    return sb.toString();
  }
}
