/*
 * Runs the wizard's queued clone operation in this JVM, the way the queue worker would. It
 * instantiates the class named by QueueTask.Type.CCWIZARD and passes it the serialized argument
 * map. Setup starts the platform services once and makes the localhost virtual host the current
 * context before any persister runs. Courses are saved through CourseDbPersister, while
 * announcements and forums are inserted with plain SQL on a separate JDBC connection. Every
 * course's batch UID starts with a per-run prefix, and @AfterClass deletes by that prefix from
 * child rows up to courses.
 */
package blackboard.wizard.coursecreation;

import static org.junit.Assert.assertEquals;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.data.course.Course;
import blackboard.persist.course.CourseDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.impl.ContextManagerServerImpl;
import blackboard.platform.queue.QueuedOperation;
import blackboard.platform.queue.data.QueueTask;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.ObjectSerializer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wizard's course copy as the queue worker runs it: the operation class named by the CCWIZARD
 * task type, given the task's serialized arguments.
 */
public class QueuedWizardCloneOperationTest
{
  /**
   * The run prefix is "WZT" followed by the current milliseconds modulo 10^8, written in base 36
   * and upper-cased. For example, 12345678 gives "7CLZI", so the prefix is "WZT7CLZI".
   */
  private static final String RUN = "WZT" + Long.toString(System.currentTimeMillis() % 100000000L, 36).toUpperCase();
  private static Connection db;

  @BeforeClass
  public static void start() throws Exception
  {
    // Services are initialised only if persistence is not up yet, so this class can run after
    // another class in the same JVM that already initialised them.
    if (!BbServiceManager.isServiceInitialized("blackboard.platform.persistence.PersistenceService"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    // The context manager is cast to its server implementation so the localhost virtual host can
    // be set as the current context.
    VirtualInstallationManager vMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
    ((ContextManagerServerImpl)BbServiceManager.lookupService(ContextManager.class)).setContext(vMgr.getVirtualHost("localhost"));
    db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    // Each statement below has exactly one ?, bound to RUN + "%". The order deletes forums, then
    // announcements, then boards, then courses, so no row is removed before the rows that point to
    // it.
    String courses = "(select pk1 from course_main where batch_uid like ?)";
    String[] deletes = { "delete from forum_main where confmain_pk1 in (select pk1 from conference_main where crsmain_pk1 in " + courses + ")",
        "delete from announcements where crsmain_pk1 in " + courses, "delete from conference_main where crsmain_pk1 in " + courses,
        "delete from course_main where batch_uid like ?" };
    for (int i = 0; i < deletes.length; i++)
    {
      PreparedStatement stmt = db.prepareStatement(deletes[i]);
      stmt.setString(1, RUN + "%");
      stmt.executeUpdate();
      stmt.close();
    }
    db.close();
  }

  private static void saveCourse(String batchUid, String announcement) throws Exception
  {
    Course course = new Course();
    // Course ID, batch UID and title all get the same string, so the SQL helpers can find the
    // course by batch_uid alone.
    course.setCourseId(batchUid);
    course.setBatchUid(batchUid);
    course.setTitle(batchUid);
    CourseDbPersister.Default.getInstance().persist(course);
    if (announcement != null)
    {
      // insert…select ties the announcement to the course just saved, found by batch_uid. The
      // subject and the body both take the given text.
      PreparedStatement stmt = db.prepareStatement("insert into announcements (crsmain_pk1, subject, announcement, permanent_ind, text_format_type, announcement_type)"
          + " select pk1, ?, ?, 'Y', 'P', 'C' from course_main where batch_uid = ?");
      stmt.setString(1, announcement);
      stmt.setString(2, announcement);
      stmt.setString(3, batchUid);
      stmt.executeUpdate();
      stmt.close();
    }
  }

  /**
   * Runs a query whose single ? is bound to the batch UID. Returns the first column of the first
   * row, or null when there is no row.
   */
  private static String value(String sql, String batchUid) throws Exception
  {
    PreparedStatement stmt = db.prepareStatement(sql);
    stmt.setString(1, batchUid);
    ResultSet rs = stmt.executeQuery();
    String value = rs.next() ? rs.getString(1) : null;
    stmt.close();
    return value;
  }

  private static String runQueued(String source, String target) throws Exception
  {
    // The map keys are the operation's own constants. The config includes exactly two areas,
    // announcements and discussion boards.
    HashMap args = new HashMap();
    args.put(QueuedWizardCloneOperation.SOURCE_ARG, source);
    args.put(QueuedWizardCloneOperation.TARGET_ARG, target);
    CloneConfig config = new CloneConfig();
    config.includeArea(CloneConfig.Area.ANNOUNCEMENT);
    config.includeArea(CloneConfig.Area.DISCUSSION_BOARD);
    args.put(QueuedWizardCloneOperation.CONFIG_ARG, config);
    args.put(QueuedWizardCloneOperation.NAVSTYLE_ARG, "TEXT");
    args.put(QueuedWizardCloneOperation.FGCOLOR_ARG, "#000000");
    args.put(QueuedWizardCloneOperation.BGCOLOR_ARG, "#FFFFCC");
    // The class is resolved through the task type's field name rather than referenced directly.
    // newInstance needs it to have an accessible no-argument constructor.
    QueuedOperation operation = (QueuedOperation)Class.forName(QueueTask.Type.CCWIZARD.toFieldName()).newInstance();
    // The whole map goes through ObjectSerializer.serializeObject, so every value in it,
    // CloneConfig included, must survive that serialization.
    return operation.execute(ObjectSerializer.serializeObject(args));
  }

  @Test
  public void copiesTheSourceCourseAndSetsTheTextNavigation() throws Exception
  {
    saveCourse(RUN + "S", "Bring your own awl");
    saveCourse(RUN + "T", null);
    // The forum joins the source course's board through batch_uid. The insert relies on the saved
    // source course already having a conference_main row, and the assertion on the copy below
    // needs that row too.
    PreparedStatement stmt = db.prepareStatement("insert into forum_main (confmain_pk1, row_status, name) select b.pk1, 0, 'Awls' from conference_main b join course_main c on c.pk1 = b.crsmain_pk1 where c.batch_uid = ?");
    stmt.setString(1, RUN + "S");
    stmt.executeUpdate();
    stmt.close();
    assertEquals("ccwizard|wizclone.results.success", runQueued(RUN + "S", RUN + "T"));
    // The new course keeps one board: the source's, with its forum.
    assertEquals(RUN + "S Awls", value("select group_concat(concat_ws(' ', b.name, f.name)) from conference_main b left join forum_main f on f.confmain_pk1 = b.pk1"
        + " join course_main c on c.pk1 = b.crsmain_pk1 where b.groups_pk1 is null and c.batch_uid = ?", RUN + "T"));
    // The source's announcement must appear under the target course.
    assertEquals("Bring your own awl", value("select a.subject from announcements a join course_main c on c.pk1 = a.crsmain_pk1 where c.batch_uid = ?", RUN + "T"));
    // The navigation style and background color come from the argument map, not from the source
    // course.
    assertEquals("TEXT", value("select navigation_style from course_main where batch_uid = ?", RUN + "T"));
    assertEquals("#FFFFCC", value("select background_color from course_main where batch_uid = ?", RUN + "T"));
  }

  @Test
  public void missingTargetCourseGivesTheFailResult() throws Exception
  {
    saveCourse(RUN + "S2", "Glue pots are hot");
    // The target batch UID was never saved, so the operation must return the fail key rather than
    // the success key.
    assertEquals("ccwizard|wizclone.results.fail", runQueued(RUN + "S2", RUN + "NONE"));
  }
}
