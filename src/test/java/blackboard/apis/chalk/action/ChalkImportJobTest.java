/*
 * Writes a chalk title descriptor for a course inserted by direct SQL, runs ChalkImportJob on it
 * with a pooled connection, and checks the rows that the install leaves in the chalk tables and in
 * course_application. A separate JDBC connection does all of the setup, queries and cleanup; it is
 * opened once in start, after the standalone services and the localhost virtual host context are
 * set. clean runs before and after every test, so each test starts with no chalktest courses,
 * providers, applications or descriptor folders. Tests that reuse a title install it in chalktest1
 * first and then import it again into chalktest3.
 */
package blackboard.apis.chalk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blackboard.apis.chalk.ChalkConfiguration;
import blackboard.apis.chalk.ChalkImportRequest;
import blackboard.data.course.Course;
import blackboard.db.BbDatabase;
import blackboard.persist.course.CourseDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.impl.ContextManagerServerImpl;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Installs the chalk title a course package brings (its ppg/chalk/chalk-descriptor.xml), as the
 * course importer does after it restored a course.
 */
public class ChalkImportJobTest
{
  /**
   * Opened by start and closed by stop; shared by every test and by clean.
   */
  static Connection db;

  @BeforeClass
  public static void start() throws Exception
  {
    if (!BbServiceManager.isServiceInitialized("blackboard.platform.persistence.PersistenceService"))
    {
      BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    }
    VirtualInstallationManager vMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
    ((ContextManagerServerImpl)BbServiceManager.lookupService(ContextManager.class)).setContext(vMgr.getVirtualHost("localhost"));
    db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    db.close();
  }

  @Before
  @After
  public void clean() throws Exception
  {
    Statement stmt = db.createStatement();
    // Titles are found by joining chalk_install, so each is removed through the chalk_title_rm
    // procedure before the chalk_install rows are deleted below; otherwise the join would find
    // nothing.
    ResultSet titles = stmt.executeQuery("select i.title_pk1 from chalk_install i join course_main c on c.pk1 = i.course_pk1 where c.batch_uid like 'chalktest%' and i.title_pk1 is not null");
    while (titles.next())
    {
      db.createStatement().execute("call chalk_title_rm(" + titles.getInt(1) + ")");
    }
    stmt.executeUpdate("delete from chalk_provider where provider_uid like 'chalktest-provider%'");
    stmt.executeUpdate("delete from navigation_item where application like 'chalk_chalktest-provider%'");
    stmt.executeUpdate("delete from application where application like 'chalk_chalktest-provider%'");
    stmt.executeUpdate("delete from chalk_install where course_pk1 in (select pk1 from course_main where batch_uid like 'chalktest%')");
    stmt.executeUpdate("delete from course_application where crsmain_pk1 in (select pk1 from course_main where batch_uid like 'chalktest%')");
    // course_main is cleared last because every earlier delete picks its rows through subqueries
    // on the chalktest course batch uids.
    stmt.executeUpdate("delete from course_main where batch_uid like 'chalktest%'");
    stmt.close();
    for (int i = 1; i <= 3; i++)
    {
      // Deletes the folder three levels above each descriptor file for chalktest1 to chalktest3,
      // so descriptors from an earlier run do not reach the next import.
      FileUtil.delete(ChalkConfiguration.instance().getChalkTitleDescriptor("chalktest" + i).getParentFile().getParentFile().getParentFile());
    }
  }

  /**
   * Inserts a course_main row that uses the course id as its batch uid and name, writes the
   * descriptor where ChalkConfiguration places that course's chalk title descriptor, and loads the
   * course back through CourseDbLoader so the job gets a Course with its database id.
   */
  static Course course(String courseId, String descriptor) throws Exception
  {
    PreparedStatement stmt = db.prepareStatement("insert into course_main (course_id, batch_uid, course_name, row_status, service_level, data_src_pk1, available_ind) values (?, ?, ?, 0, 'F', 1, 'Y')");
    stmt.setString(1, courseId);
    stmt.setString(2, courseId);
    stmt.setString(3, courseId);
    stmt.executeUpdate();
    stmt.close();
    File file = ChalkConfiguration.instance().getChalkTitleDescriptor(courseId);
    file.getParentFile().mkdirs();
    FileWriter writer = new FileWriter(file);
    writer.write(descriptor);
    writer.close();
    return CourseDbLoader.Default.getInstance().loadByCourseId(courseId);
  }

  /**
   * Runs the job synchronously on a connection from the default BbDatabase pool; the finally
   * returns the connection even when createJob or run throws. The job is returned so callers can
   * read getError.
   */
  static ChalkImportJob run(Course course) throws Exception
  {
    BbDatabase bbDatabase = BbDatabase.getDefaultInstance();
    Connection connection = bbDatabase.getConnectionManager().getConnection();
    try
    {
      ChalkImportJob job = ChalkImportJob.createJob(course, connection);
      job.run();
      return job;
    }
    finally
    {
      bbDatabase.getConnectionManager().releaseConnection(connection);
    }
  }

  @Test
  public void aDescriptorInstallsItsTitleProviderViewAndProperties() throws Exception
  {
    Course course = course("chalktest1", "<chalk-title version=\"1.0\" expires=\"2030-01-31\">"
        + "<provider uid=\"chalktest-provider\" name=\"Test Provider\">"
        + "<view code=\"main\"><property-list><property name=\"color\" value=\"blue\"/></property-list></view>"
        + "</provider></chalk-title>");

    ChalkImportJob job = run(course);

    // The error itself is the assertion message, so a failing import shows its cause.
    assertNull(String.valueOf(job.getError()), job.getError());
    // Inner joins lead from the install through title, view and provider to the property, so
    // rst.next() is false unless every one of those rows was written.
    PreparedStatement stmt = db.prepareStatement("select i.status, t.version, p.display_name, v.code, pp.property_value"
        + " from chalk_install i join chalk_title t on t.pk1 = i.title_pk1 join chalk_title_view v on v.title_pk1 = t.pk1"
        + " join chalk_provider p on p.pk1 = v.provider_pk1 join chalk_provider_property pp on pp.view_pk1 = v.pk1"
        + " join course_main c on c.pk1 = i.course_pk1 where c.batch_uid = 'chalktest1'");
    ResultSet rst = stmt.executeQuery();
    assertTrue(rst.next());
    assertEquals(ChalkImportRequest.Status.COMPLETE, rst.getInt(1));
    assertEquals("1.0", rst.getString(2));
    assertEquals("Test Provider", rst.getString(3));
    assertEquals("main", rst.getString(4));
    assertEquals("blue", rst.getString(5));
    stmt.close();
  }

  @Test
  public void aTitleInstalledBeforeInstallsInAnotherCourseAndEnablesTheChalkApplication() throws Exception
  {
    String descriptor = "<chalk-title version=\"1.0\" expires=\"2030-01-31\"><provider uid=\"chalktest-provider\" name=\"Test Provider\"><view code=\"main\"/></provider></chalk-title>";
    run(course("chalktest1", descriptor));

    ChalkImportJob job = run(course("chalktest3", descriptor));

    assertNull(String.valueOf(job.getError()), job.getError());
    PreparedStatement stmt = db.prepareStatement("select i.status, a.enable_ind from chalk_install i join course_main c on c.pk1 = i.course_pk1"
        + " join course_application a on a.crsmain_pk1 = c.pk1 and a.application = 'chalkcourse' where c.batch_uid = 'chalktest3'");
    ResultSet rst = stmt.executeQuery();
    assertTrue(rst.next());
    assertEquals(ChalkImportRequest.Status.COMPLETE, rst.getInt(1));
    assertEquals("Y", rst.getString(2));
    stmt.close();
  }

  @Test
  public void aTitleUpdateEnablesTheApplicationOfEachProviderWithTools() throws Exception
  {
    String view = "<view code=\"main\"><resource-list><resource code=\"r\" href=\"http://localhost/r\"/></resource-list>"
        + "<tool-list><tool location=\"course/tools\" name=\"Tool\" resourceref=\"r\" icon=\"tool.gif\"/></tool-list></view></provider>";
    // The view string ends with </provider>, so each concatenation closes its own provider, and
    // the descriptor holds two providers with one tool each.
    String descriptor = "<chalk-title version=\"1.0\" expires=\"2030-01-31\"><provider uid=\"chalktest-provider\" name=\"Test Provider\">" + view
        + "<provider uid=\"chalktest-provider2\" name=\"Test Provider 2\">" + view + "</chalk-title>";
    run(course("chalktest1", descriptor));

    ChalkImportJob job = run(course("chalktest3", descriptor));

    assertNull(String.valueOf(job.getError()), job.getError());
    PreparedStatement stmt = db.prepareStatement("select count(distinct a.application) from course_application a join course_main c on c.pk1 = a.crsmain_pk1"
        + " where c.batch_uid = 'chalktest3' and a.application like 'chalk_chalktest-provider%' and a.enable_ind = 'Y'");
    ResultSet rst = stmt.executeQuery();
    assertTrue(rst.next());
    // Two distinct enabled applications means one for each provider that has a tool.
    assertEquals(2, rst.getInt(1));
    stmt.close();
  }

  @Test
  public void aDescriptorWithAnotherRootFailsTheImport() throws Exception
  {
    // The root element is title, not chalk-title, and the job must reject it.
    Course course = course("chalktest2", "<title version=\"1.0\"/>");

    ChalkImportJob job = run(course);

    assertTrue(job.getError() != null);
    PreparedStatement stmt = db.prepareStatement("select i.status from chalk_install i join course_main c on c.pk1 = i.course_pk1 where c.batch_uid = 'chalktest2'");
    ResultSet rst = stmt.executeQuery();
    // A failed import still leaves a chalk_install row for the course, with ERROR status.
    assertTrue(rst.next());
    assertEquals(ChalkImportRequest.Status.ERROR, rst.getInt(1));
    stmt.close();
  }
}
