/*
 * Starts each update tool in its own JVM through ApplicationLauncher and
 * CommandLineToolInvokerApp, then checks the exit status, the printed output and the rows the tool
 * left in the MariaDB test schema. tool builds the launcher arguments, and prepare, update, insert
 * and count are the JDBC helpers the checks use. Most tests insert marked rows, run a tool and
 * remove the rows in a finally. The points repair test also boots the services in this JVM to
 * create the course, test, pool and random block it repairs.
 */
package blackboard.apis.updatetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blackboard.apis.assessment.AssessmentWrapper;
import blackboard.apis.assessment.EssayQuestionWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.RandomBlockWrapper;
import blackboard.base.FormattedText;
import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.course.CourseDbPersister;
import blackboard.platform.ApplicationLauncherTest;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * Runs the update tools as the README starts them: ApplicationLauncher with
 * CommandLineToolInvokerApp and the tool class, each in its own JVM, against MariaDB test.
 */
public class UpdateToolsTest
{
  /**
   * Package prefix that is joined to a tool's subpackage and class, as in TOOLS +
   * "system.PurgeAccumulatorTool".
   */
  static final String TOOLS = "blackboard.apis.updatetools.tooldefs.";

  static ApplicationLauncherTest.Run tool(String... toolArgs) throws Exception
  {
    // The four fixed launcher arguments come first and the tool arguments follow: tool(X,
    // "purge-live", "bb_bb60", "30") gives -S, the services file, -A, the invoker app, X,
    // purge-live, bb_bb60 and 30, eight in all.
    String[] args = new String[4 + toolArgs.length];
    args[0] = "-S";
    args[1] = ApplicationLauncherTest.SERVICES;
    args[2] = "-A";
    args[3] = "blackboard.apis.updatetools.CommandLineToolInvokerApp";
    System.arraycopy(toolArgs, 0, args, 4, toolArgs.length);
    return ApplicationLauncherTest.runJava("blackboard.platform.ApplicationLauncher", args);
  }

  /**
   * Each call opens a new connection, and each test closes its own.
   */
  static Connection connect() throws Exception
  {
    return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
  }

  /** The statement with the values as its parameters; it hands back the keys it generates. */
  public static PreparedStatement prepare(Connection con, String sql, Object... values) throws Exception
  {
    // Values bind in order to parameters 1, 2 and so on through setObject, so their Java types
    // choose the SQL types; generated keys are requested on every statement so that insert can
    // read them.
    PreparedStatement stmt = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    for (int i = 0; i < values.length; i++)
    {
      stmt.setObject(i + 1, values[i]);
    }
    return stmt;
  }

  public static int update(Connection con, String sql, Object... values) throws Exception
  {
    PreparedStatement stmt = prepare(con, sql, values);
    int n = stmt.executeUpdate();
    stmt.close();
    return n;
  }

  /** Runs the insert and returns the key it generated. */
  public static int insert(Connection con, String sql, Object... values) throws Exception
  {
    PreparedStatement stmt = prepare(con, sql, values);
    stmt.executeUpdate();
    ResultSet rs = stmt.getGeneratedKeys();
    // Reads the first generated key without checking next(), so the statement must be an insert
    // into a table that generates a key.
    rs.next();
    int key = rs.getInt(1);
    stmt.close();
    return key;
  }

  public static int count(Connection con, String sql, Object... values) throws Exception
  {
    PreparedStatement stmt = prepare(con, sql, values);
    ResultSet rs = stmt.executeQuery();
    // Takes the first column of the first row without checking, so the query must return a row; a
    // plain COUNT(*) with no GROUP BY always does.
    rs.next();
    int n = rs.getInt(1);
    stmt.close();
    return n;
  }

  @Test
  public void toolWithoutItsArgumentsPrintsItsUsage() throws Exception
  {
    // With no mode, schema or limit given, the tool prints its usage and exits with the launcher's
    // failure status.
    ApplicationLauncherTest.Run run = tool(TOOLS + "system.PurgeAccumulatorTool");
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("Usage Error: run-tool {purge-live|purge-stats} {bbuid} {numeric|datetime}"));
  }

  @Test
  public void purgeLiveKeepsTheGivenDaysOfActivity() throws Exception
  {
    Connection con = connect();
    try
    {
      Statement stmt = con.createStatement();
      stmt.executeUpdate("DELETE FROM activity_accumulator WHERE internal_handle = 'purge-test'");
      // One row is 40 days old and one is from now; purging with 30 days keeps only the recent
      // row, which the two counts below check.
      stmt.executeUpdate("INSERT INTO activity_accumulator (internal_handle, event_type, timestamp) VALUES "
                         + "('purge-test', 'PAGE_ACCESS', NOW() - INTERVAL 40 DAY), ('purge-test', 'PAGE_ACCESS', NOW())");
      int trackingRows = count(con, "SELECT COUNT(*) FROM system_tracking");

      ApplicationLauncherTest.Run run = tool(TOOLS + "system.PurgeAccumulatorTool", "purge-live", "bb_bb60", "30");
      assertEquals(run.output, 0, run.status);
      assertTrue(run.output, run.output.contains("Skipped sync with stats database"));
      assertEquals(1, count(con, "SELECT COUNT(*) FROM activity_accumulator WHERE internal_handle = 'purge-test'"));
      assertEquals(1, count(con, "SELECT COUNT(*) FROM activity_accumulator WHERE internal_handle = 'purge-test' AND timestamp > NOW() - INTERVAL 1 DAY"));
      // The purge also adds one row to system_tracking.
      assertEquals(trackingRows + 1, count(con, "SELECT COUNT(*) FROM system_tracking"));
      stmt.executeUpdate("DELETE FROM activity_accumulator WHERE internal_handle = 'purge-test'");
    }
    finally
    {
      con.close();
    }
  }

  @Test
  public void statsSyncCopiesNewActivityAndChangedRowsAndPurgeStatsDeletesOnlyTheCopysOldActivity() throws Exception
  {
    Connection con = connect();
    String main = "SELECT COUNT(*) FROM activity_accumulator WHERE internal_handle = 'h18-sync'";
    String stats = "SELECT COUNT(*) FROM bb_bb60_stats.activity_accumulator WHERE internal_handle = 'h18-sync'";
    String old = " AND timestamp < '2000-01-01'";
    try
    {
      Statement stmt = con.createStatement();
      stmt.executeUpdate("INSERT INTO activity_accumulator (internal_handle, event_type, timestamp) VALUES "
                         + "('h18-sync', 'PAGE_ACCESS', '1999-06-01'), ('h18-sync', 'PAGE_ACCESS', NOW())");
      stmt.executeUpdate("INSERT INTO users (user_id, lastname, row_status) VALUES ('h18sync', 'Before', 0)");
      assertEquals(0, tool(TOOLS + "system.PurgeAccumulatorTool", "sync-stats", "bb_bb60").status);
      assertEquals(2, count(con, stats));

      ApplicationLauncherTest.Run run = tool(TOOLS + "system.PurgeAccumulatorTool", "purge-stats", "bb_bb60", "2000-01-01");
      assertEquals(run.output, 0, run.status);
      // purge-stats removed the old row from the stats schema only, and the main table still has
      // it.
      assertEquals(0, count(con, stats + old));
      assertEquals(1, count(con, main + old));

      stmt.executeUpdate("UPDATE users SET lastname = 'After' WHERE user_id = 'h18sync'");
      stmt.executeUpdate("INSERT INTO activity_accumulator (internal_handle, event_type, timestamp) VALUES ('h18-sync', 'COURSE_ACCESS', NOW())");
      run = tool(TOOLS + "system.PurgeAccumulatorTool", "sync-stats", "bb_bb60");
      assertEquals(run.output, 0, run.status);
      assertTrue(run.output, run.output.contains("SUCCESS -- Finished sync of stats database with main database."));
      // The stats copy still has two rows, the recent row and the new COURSE_ACCESS row, so the
      // purged old row was not copied back.
      assertEquals(2, count(con, stats));
      assertEquals(1, count(con, "SELECT COUNT(*) FROM bb_bb60_stats.users WHERE user_id = 'h18sync' AND lastname = 'After'"));
    }
    finally
    {
      // The empty prefix names the main schema's tables and the other names the stats copy, so
      // both lose the marked rows even when an assertion failed.
      for (String table : new String[] { "", "bb_bb60_stats." })
      {
        con.createStatement().executeUpdate("DELETE FROM " + table + "activity_accumulator WHERE internal_handle = 'h18-sync'");
        con.createStatement().executeUpdate("DELETE FROM " + table + "users WHERE user_id = 'h18sync'");
      }
      con.close();
    }
  }

  @Test
  public void pseudoLocalesAreRegisteredAndRemoved() throws Exception
  {
    Connection con = connect();
    try
    {
      assertEquals(0, tool(TOOLS + "system.RegisterPseudoLocalesTool", "register").status);
      // Two rows, one for each pseudo-locale the tool registers.
      assertEquals(2, count(con, "SELECT COUNT(*) FROM locales WHERE locale IN ('en_SA', 'en_SM')"));
      assertEquals(0, tool(TOOLS + "system.RegisterPseudoLocalesTool", "unregister").status);
      assertEquals(0, count(con, "SELECT COUNT(*) FROM locales WHERE locale IN ('en_SA', 'en_SM')"));
    }
    finally
    {
      con.close();
    }
  }

  @Test
  public void testDataGoesInThroughTheMysqlClient() throws Exception
  {
    // Twice: the rerun replaces the rows.
    for (int i = 0; i < 2; i++)
    {
      ApplicationLauncherTest.Run run = tool(TOOLS + "vi.AddTestDataTool", "localhost");
      assertEquals(run.output, 0, run.status);
      assertTrue(run.output, run.output.contains("[batchsql] Running SQL:"));
    }
    Connection con = connect();
    try
    {
      assertEquals(2, count(con, "SELECT COUNT(*) FROM course_users cu JOIN course_main c ON c.pk1 = cu.crsmain_pk1 "
                                 + "WHERE c.batch_uid = 'testdata-course'"));
      // The users have their portal viewers (users_cr); the course its board, gradebook settings and
      // two totals (course_main_cr), and the settings a new course has.
      assertEquals(2, count(con, "SELECT COUNT(*) FROM portal_viewer p JOIN users u ON u.pk1 = p.users_pk1 "
                                 + "WHERE u.batch_uid IN ('testdata-instructor', 'testdata-student') AND u.available_ind = 'Y'"));
      // The sum is 1 board + 1 gradebook settings row + 2 totals = 4; the outer select returns a
      // row only if the course has upload_limit 0, and otherwise count has no row to read.
      assertEquals(4, count(con, "SELECT (SELECT COUNT(*) FROM conference_main WHERE crsmain_pk1 = c.pk1 AND groups_pk1 IS NULL)"
                                 + " + (SELECT COUNT(*) FROM gradebook_settings WHERE crsmain_pk1 = c.pk1) + (SELECT COUNT(*) FROM gradebook_main"
                                 + " WHERE crsmain_pk1 = c.pk1 AND calculated_ind IN ('T', 'W')) FROM course_main c WHERE c.batch_uid = 'testdata-course' AND c.upload_limit = 0"));
    }
    finally
    {
      con.close();
    }
  }

  @Test
  public void licenceFileWithWrongKeysIsRefusedAndNotInstalled() throws Exception
  {
    File license = File.createTempFile("license", ".xml");
    // Every key in the file is 0, and the tool must refuse the file.
    java.nio.file.Files.write(license.toPath(), ("<blackboard-licenses product-name=\"p\" client-id=\"c\" product-owned-id=\"o\" key=\"0\">"
        + "<license component=\"virtual.installations\" expiration=\"never\" key=\"0\"><allow-server-ip value=\"any\"/></license>"
        + "</blackboard-licenses>").getBytes());
    ApplicationLauncherTest.Run run = tool(TOOLS + "system.LicenseUpdateTool", license.getAbsolutePath());
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("License File is not valid, the keys are not correct"));
    // A refused licence must leave no installed licence file behind.
    assertFalse(new File("blackboard/config/license/blackboard-license.xml").exists());
  }

  @Test
  public void virtualInstallationCreationStopsAtTheLicenceCheck() throws Exception
  {
    ApplicationLauncherTest.Run run = tool(TOOLS + "system.CreateVirtualInstallationTool", "create-vi", "vhost2.example.edu", "bb_bb61", "secret");
    // The tool is expected to exit with the launcher's failure status at its virtual installations
    // licence check.
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("Virtual Installations license does not exist or is no longer valid."));
  }

  @Test
  public void rotatedLogsGoToTheArchiveFolder() throws Exception
  {
    // Works on a copied tree that has its own services file, so the rotated logs and the archive
    // folder belong to that copy.
    File root = ApplicationLauncherTest.copyTreeWithRelease("6.0.0.0");
    String services = new File(root, "config/service-config-standalone.properties").getPath();
    ApplicationLauncherTest.Run run = ApplicationLauncherTest.runJava("blackboard.platform.ApplicationLauncher",
        new String[] { "-S", services, "-A", "blackboard.apis.updatetools.CommandLineToolInvokerApp", TOOLS + "system.RotateLogsTool" });
    assertEquals(run.output, 0, run.status);
    File[] archives = new File(root, "logs/archive").listFiles();
    // Exactly one archive folder is expected, holding the rotated bb-services.log.
    assertEquals(1, archives.length);
    assertTrue(new File(archives[0], "bb-services.log").exists());
  }

  @Test
  public void changeLocaleResetsSystemRoleNamesToBundleKeys() throws Exception
  {
    Connection con = connect();
    try
    {
      Statement stmt = con.createStatement();
      // Gives role Z a display name so the tool has something to reset; afterwards the name must
      // be the bundle key Z.name.
      stmt.executeUpdate("UPDATE system_roles SET name = 'Administrator' WHERE system_role = 'Z'");
      ApplicationLauncherTest.Run run = tool(TOOLS + "system.ChangeLocaleTool", "bb_bb60");
      assertEquals(run.output, 0, run.status);
      assertEquals(1, count(con, "SELECT COUNT(*) FROM system_roles WHERE system_role = 'Z' AND name = 'Z.name'"));
    }
    finally
    {
      con.close();
    }
  }

  @Test
  public void assessmentPointsRepairRunsInAnalysisOrUpdateMode() throws Exception
  {
    // This test also needs the services in this JVM, to create its course, test, pool and block
    // through the API.
    if (!BbServiceManager.isServiceInitialized("persistence"))
    {
      BbServiceManager.init(new File(ApplicationLauncherTest.SERVICES).getAbsolutePath());
    }
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager)BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    Course course = new Course();
    // nanoTime mod 1000000 makes the course id new on each run.
    course.setCourseId("H18Points" + (System.nanoTime() % 1000000));
    course.setBatchUid(course.getCourseId());
    course.setTitle(course.getCourseId());
    CourseDbPersister.Default.getInstance().persist(course);
    AssessmentWrapper test = AssessmentWrapper.create(course.getId(), AsiMetadata.BbmdAssessmentType.TEST);
    test.setName("Points test");
    test.persist();
    EssayQuestionWrapper essay = (EssayQuestionWrapper)QuestionWrapper.create(test.getMainSection(), AsiMetadata.BbmdQuestionType.ESSAY);
    essay.setFormattedText(new FormattedText("Explain.", FormattedText.Type.PLAIN_TEXT));
    essay.setPointValue(new Float(10));
    essay.persist();
    AssessmentWrapper pool = AssessmentWrapper.create(course.getId(), AsiMetadata.BbmdAssessmentType.POOL);
    pool.setName("Points pool");
    pool.persist();
    // The block draws 2 questions at 2.5 points each from the pool, 5 points in all.
    RandomBlockWrapper block = RandomBlockWrapper.create(test.getId());
    block.setSourceId(pool.getId());
    block.setNumberOfQuestions(2);
    block.setPointsPerQuestion(2.5f);
    block.persist();
    // The external id has the form _pk_1, so "_123_1".split("_") gives "", "123" and "1", and
    // index 1 is the pk used in the SQL.
    String crs = course.getId().toExternalString().split("_")[1];
    Connection con = connect();
    // Sets every ASI row of the course to -1, so the repair has wrong maxima to rewrite.
    update(con, "UPDATE qti_asi_data SET qmd_absolutescore_max = -1 WHERE crsmain_pk1 = ?", crs);

    String[] args = { "-S", ApplicationLauncherTest.SERVICES, "-A", "blackboard.apis.updatetools.tooldefs.vi.AsiRepairPointsPossible" };
    // The repair class is both the main class of the new JVM and the application named after -A;
    // without -t it runs in analysis mode.
    ApplicationLauncherTest.Run run = ApplicationLauncherTest.runJava("blackboard.apis.updatetools.tooldefs.vi.AsiRepairPointsPossible", args);
    assertEquals(run.output, 0, run.status);
    assertTrue(run.output, run.output.contains("starting analysis run"));
    // -t update switches the same tool to its update run.
    String[] update = { "-S", ApplicationLauncherTest.SERVICES, "-A", "blackboard.apis.updatetools.tooldefs.vi.AsiRepairPointsPossible", "-t", "update" };
    run = ApplicationLauncherTest.runJava("blackboard.apis.updatetools.tooldefs.vi.AsiRepairPointsPossible", update);
    assertEquals(run.output, 0, run.status);
    assertTrue(run.output, run.output.contains("starting update run"));
    try
    {
      String points = "SELECT COUNT(*) FROM qti_asi_data WHERE crsmain_pk1 = ? AND qmd_absolutescore_max = ? AND ";
      // The expected maxima are the essay's 10, the block's 2 × 2.5 = 5, and their sum 15.
      assertEquals(1, count(con, points + "bbmd_asi_type = '3'", crs, 10));
      assertEquals(1, count(con, points + "bbmd_sectiontype = '3'", crs, 5));
      assertEquals(1, count(con, points + "bbmd_asi_type = '1'", crs, 15));
    }
    finally
    {
      // Removes the course's ASI rows and the course row even when an assertion failed.
      update(con, "DELETE FROM qti_asi_data WHERE crsmain_pk1 = ?", crs);
      update(con, "DELETE FROM course_main WHERE pk1 = ?", crs);
      con.close();
    }
  }
}
