/*
 * Tests virtual-installation tools in two ways: ChangeToRemote, drop-vi, ChangeDefault host checks
 * and an unknown bbuid through a launched process, and the SQL templates of create-vi,
 * register-vh, unregister-vh and ChangeDefault through fillAndRun in this JVM. The process tests
 * create an installation with DatabaseSetupTool, add its rows to the shared bb_instance tables by
 * hand, and remove everything in finally. The in-JVM test copies the tree, points its admin
 * database at bb_h18admin, initializes services from that copy and runs each template's tool.xml
 * target against those tables. One test checks that LoggingOutput.stop restores System.out after a
 * second start.
 */
package blackboard.apis.updatetools.tooldefs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolFactory;
import blackboard.buildutils.BuildRunner;
import blackboard.buildutils.BuildUtils;
import blackboard.platform.ApplicationLauncherTest;
import blackboard.platform.BbServiceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

/**
 * The virtual-installation commands that run without the licence check: ChangeToRemote and
 * drop-vi, on an installation of their own made with DatabaseSetupTool; and the SQL that create-vi,
 * register-vh, unregister-vh and ChangeDefault run behind it, on an admin database of the test's own.
 */
public class VirtualInstallationToolsTest
{
  /**
   * Package prefix that the tool class names below are appended to.
   */
  static final String TOOLS = "blackboard.apis.updatetools.tooldefs.";

  /**
   * Same argument layout as the install tests, always using the shared SERVICES file.
   */
  static ApplicationLauncherTest.Run tool(String... toolArgs) throws Exception
  {
    String[] args = new String[4 + toolArgs.length];
    args[0] = "-S";
    args[1] = ApplicationLauncherTest.SERVICES;
    args[2] = "-A";
    args[3] = "blackboard.apis.updatetools.CommandLineToolInvokerApp";
    System.arraycopy(toolArgs, 0, args, 4, toolArgs.length);
    return ApplicationLauncherTest.runJava("blackboard.platform.ApplicationLauncher", args);
  }

  /**
   * First column of the first row, or null when the query returns no rows.
   */
  static String query(Statement stmt, String sql) throws Exception
  {
    ResultSet rs = stmt.executeQuery(sql);
    return rs.next() ? rs.getString(1) : null;
  }

  @Test
  public void installationIsMovedToAnotherHostThenDropped() throws Exception
  {
    // Both runs must succeed before any rows are added; the stats name ends in _stats as
    // DatabaseSetupTool requires.
    assertEquals(0, tool(TOOLS + "install.DatabaseSetupTool", "create-vi", "bb_h9vi", "pw9", "rp9").status);
    assertEquals(0, tool(TOOLS + "install.DatabaseSetupTool", "create-stats", "bb_h9vi_stats", "pw9", "rp9").status);
    // Relative to the working directory; the drop-vi check below expects its parent, the
    // installation's directory, to be removed.
    File content = new File("blackboard/content/vi/bb_h9vi/courses");
    content.mkdirs();
    Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
    Statement stmt = con.createStatement();
    try
    {
      // its main store is in database test, its statistics store in bb_h9vi_stats (config/bb-db-config.xml)
      stmt.executeUpdate("GRANT ALL PRIVILEGES ON test.* TO 'bb_h9vi'@'%'");
      stmt.executeUpdate("INSERT INTO bb_instance (db_host, name, db_type, bbuid, db_port, db_user, db_pass, db_instance, online_ind, stat_db_port, stat_db_pass, stat_db_host, stat_enabled_ind) "
                         + "VALUES ('127.0.0.1', 'H9', 'mysql', 'bb_h9vi', 3306, 'bb_h9vi', 'pw9', '', 'Y', 3306, 'pw9', '127.0.0.1', 'N')");
      // The host row takes the installation's pk1 from the row just inserted, selected by bbuid.
      stmt.executeUpdate("INSERT INTO bb_instance_host (description, hostname, default_ind, online_ind, bb_instance_pk1) "
                         + "SELECT 'H9', 'h9vi.example.edu', 'N', 'Y', pk1 FROM bb_instance WHERE bbuid = 'bb_h9vi'");

      // Arguments are bbuid, new host and instance name; the check reads them back as
      // db_host/db_instance.
      ApplicationLauncherTest.Run run = tool(TOOLS + "system.ChangeToRemoteVirtualInstallationTool", "bb_h9vi", "localhost", "inst2");
      assertEquals(run.output, 0, run.status);
      assertEquals("localhost/inst2", query(stmt, "SELECT CONCAT(db_host, '/', db_instance) FROM bb_instance WHERE bbuid = 'bb_h9vi'"));

      // Runs drop-vi with host name, bbuid and password; every later check must see its rows,
      // users and content directory gone.
      run = tool(TOOLS + "system.CreateVirtualInstallationTool", "-I", "drop-vi", "h9vi.example.edu", "bb_h9vi", "pw9");
      assertEquals(run.output, 0, run.status);
      assertEquals("0", query(stmt, "SELECT COUNT(*) FROM bb_instance WHERE bbuid = 'bb_h9vi'"));
      assertEquals("0", query(stmt, "SELECT COUNT(*) FROM bb_instance_host WHERE hostname = 'h9vi.example.edu'"));
      // The LIKE pattern covers both the main user and the _stats user.
      assertEquals("0", query(stmt, "SELECT COUNT(*) FROM mysql.user WHERE user LIKE 'bb_h9vi%'"));
      assertFalse(content.getParentFile().exists());
    }
    finally
    {
      // Runs even after a failed assertion; each step uses IF EXISTS or matches zero rows, so it
      // succeeds when the tool already removed the item.
      stmt.executeUpdate("DELETE FROM bb_instance_host WHERE hostname = 'h9vi.example.edu'");
      stmt.executeUpdate("DELETE FROM bb_instance WHERE bbuid = 'bb_h9vi'");
      stmt.executeUpdate("DROP DATABASE IF EXISTS bb_h9vi");
      stmt.executeUpdate("DROP DATABASE IF EXISTS bb_h9vi_stats");
      stmt.executeUpdate("DROP USER IF EXISTS 'bb_h9vi'@'%', 'bb_h9vi'@'localhost', 'bb_h9vi_stats'@'%', 'bb_h9vi_stats'@'localhost'");
      con.close();
    }
  }

  /** Fills the tool's template and runs its tool.xml target as the tool does after its licence check. */
  static void fillAndRun(SystemMaintenanceToolRuntime runtime, String template, String target, Properties mappings) throws Exception
  {
    // Fills the template with the mappings between @@ delimiters before the build reads the
    // result.
    BuildUtils.deployTemplate(runtime.resolveFile(template, true), true, false, "@@", "@@", mappings, true);
    BuildRunner build = runtime.instantiateBuildRunner("tool.xml", target, runtime.getConfigurationService().getBbProperties());
    // The build runs with the runtime attached to this thread, and finally detaches it even if the
    // build throws, so later code on the thread doesn't see it.
    UpdateToolFactory.attachRuntimeToThread(runtime);
    try
    {
      build.runBuild();
    }
    finally
    {
      UpdateToolFactory.releaseContextFromThread();
    }
  }

  @Test
  public void installationAndHostsAreRegisteredAndTheDefaultChangedBehindTheLicenceCheck() throws Exception
  {
    // a copy of the tree whose admin database is one of this test's own
    File root = ApplicationLauncherTest.copyTreeWithRelease("6.0.0.0");
    Path config = new File(root, "config/bb-config.properties").toPath();
    Files.write(config, new String(Files.readAllBytes(config))
        .replace("bbconfig.database.bbadmin.db.name=test", "bbconfig.database.bbadmin.db.name=bb_h18admin").getBytes());
    Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
    Statement stmt = con.createStatement();
    try
    {
      // CREATE OR REPLACE clears leftovers of an earlier run, and LIKE copies the table
      // definitions from test without their rows; localhost starts as the only host and the
      // default.
      stmt.executeUpdate("CREATE OR REPLACE DATABASE bb_h18admin");
      stmt.executeUpdate("CREATE TABLE bb_h18admin.bb_instance LIKE bb_instance");
      stmt.executeUpdate("CREATE TABLE bb_h18admin.bb_instance_host LIKE bb_instance_host");
      stmt.executeUpdate("INSERT INTO bb_h18admin.bb_instance_host (hostname, default_ind) VALUES ('localhost', 'Y')");
      // Services come from the copied tree, so the runtime reads the edited admin database name.
      BbServiceManager.init(new File(root, "config/service-config-standalone.properties").getAbsolutePath());
      // surefire's basedir property would become the base dir of the tool's build
      System.clearProperty("basedir");
      SystemMaintenanceToolRuntime runtime = (SystemMaintenanceToolRuntime)UpdateToolFactory
          .instantiateUpdateTool(CreateVirtualInstallationTool.class).getRuntime();

      // create-vi h18a example.edu: the mappings of createBbInstance
      Properties mappings = new Properties();
      mappings.setProperty("args.database.vi.db.name", "bb_h18vi");
      mappings.setProperty("args.database.vi.longname", "My Bb Instance bb_h18vi");
      mappings.setProperty("args.database.vi.rdbmstype", runtime.getBbProperty("bbconfig.database.type", true));
      mappings.setProperty("args.database.vi.db.port", runtime.getBbProperty("bbconfig.database.bbadmin.machine.portnumber", true));
      mappings.setProperty("args.database.vi.sid", runtime.getBbProperty("bbconfig.database.bbadmin.machine.instancename", true));
      mappings.setProperty("bbconfig.database.vi.machine.machinename", runtime.getBbProperty("bbconfig.database.bbadmin.machine.machinename", true));
      mappings.setProperty("bbconfig.database.vi.machine.instancename", runtime.getBbProperty("bbconfig.database.bbadmin.machine.instancename", true));
      mappings.setProperty("args.database.vi.stat.db.password", "pw18");
      mappings.setProperty("args.database.vi.db.password", "pw18");
      mappings.setProperty("args.database.vi.db.isdefault", "N");
      mappings.setProperty("args.database.vi.description", "H18");
      mappings.setProperty("args.appserver.host.name", "h18a.example.edu");
      fillAndRun(runtime, "register-vi-with-admin.sql.template", "registerVirtualInstallation", mappings);
      assertEquals("My Bb Instance bb_h18vi mysql bb_h18vi 127.0.0.1 3306 pw18 pw18 Y",
                   query(stmt, "SELECT CONCAT_WS(' ', name, db_type, db_user, db_host, db_port, db_pass, stat_db_pass, stat_enabled_ind) "
                               + "FROM bb_h18admin.bb_instance WHERE bbuid = 'bb_h18vi'"));
      // Each host is shown as hostname:default_ind:bbuid, with '-' when no installation is linked,
      // sorted by hostname; for example, localhost with no installation gives localhost:Y:-.
      String hosts = "SELECT GROUP_CONCAT(h.hostname, ':', h.default_ind, ':', COALESCE(i.bbuid, '-') ORDER BY h.hostname) "
                     + "FROM bb_h18admin.bb_instance_host h LEFT JOIN bb_h18admin.bb_instance i ON i.pk1 = h.bb_instance_pk1";
      assertEquals("h18a.example.edu:N:bb_h18vi,localhost:Y:-", query(stmt, hosts));

      // register-vh h18b bb_h18vi pw18 '' example.edu, then unregister-vh; and h18c with an empty description
      // (h18c bb_h18vi pw18 '' example.edu N ''), which registerBbInstance and unregisterBbInstance leave out
      for (String host : new String[] { "h18b", "h18c" })
      {
        mappings = new Properties();
        // Only h18b gets a description mapping; h18c runs with none.
        if (host.equals("h18b"))
        {
          mappings.setProperty("args.database.vi.description", "description");
        }
        mappings.setProperty("args.database.vi.db.name", "bb_h18vi");
        mappings.setProperty("args.database.vi.longname", "My Bb Instance bb_h18vi");
        mappings.setProperty("args.appserver.host.name", host + ".example.edu");
        fillAndRun(runtime, "register-vi-host-with-admin.sql.template", "registerVirtualHost", mappings);
        // The new host sits between h18a and localhost in hostname order and belongs to bb_h18vi.
        assertEquals("h18a.example.edu:N:bb_h18vi," + host + ".example.edu:N:bb_h18vi,localhost:Y:-", query(stmt, hosts));
        // Unregistering is run with only the host name (and the description for h18b) mapped.
        mappings.remove("args.database.vi.db.name");
        mappings.remove("args.database.vi.longname");
        fillAndRun(runtime, "unregister-vi-host-from-admin.sql.template", "unregisterVirtualHost", mappings);
        // After each round only the create-vi host and localhost remain.
        assertEquals("h18a.example.edu:N:bb_h18vi,localhost:Y:-", query(stmt, hosts));
      }

      // ChangeDefault h18a example.edu
      runtime = (SystemMaintenanceToolRuntime)UpdateToolFactory.instantiateUpdateTool(ChangeDefaultVirtualInstallationTool.class).getRuntime();
      mappings = new Properties();
      mappings.setProperty("args.appserver.host.name", "h18a.example.edu");
      fillAndRun(runtime, "change-default-vi-within-admin.sql.template", "changeDefaultVirtualInstallation", mappings);
      // The default flag moves: h18a becomes Y and localhost N.
      assertEquals("h18a.example.edu:Y:bb_h18vi,localhost:N:-", query(stmt, hosts));
    }
    finally
    {
      // Dropping the database removes both copied tables and every row the test added.
      stmt.executeUpdate("DROP DATABASE IF EXISTS bb_h18admin");
      con.close();
    }
  }

  @Test
  public void unknownInstallationIsNotMoved() throws Exception
  {
    // bb_h9none has no bb_instance row, so the tool must fail with the bbuid in its message.
    ApplicationLauncherTest.Run run = tool(TOOLS + "system.ChangeToRemoteVirtualInstallationTool", "bb_h9none", "localhost");
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("Could not load virtual installation for bbuid: bb_h9none"));
  }

  @Test
  public void aSecondLogStartLogsOnceAndStopRestoresTheConsole() throws Exception
  {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // A first start and stop, so that the console captured next is what stop must restore.
    LoggingOutput.start(new PrintStream(new ByteArrayOutputStream()));
    LoggingOutput.stop();
    PrintStream console = System.out;
    // A second start while the first is active; only the last stream, log, must get the output.
    LoggingOutput.start(new PrintStream(new ByteArrayOutputStream()));
    LoggingOutput.start(new PrintStream(log));
    System.out.print("x");
    LoggingOutput.stop();
    // The single print must reach log exactly once.
    assertEquals("x", log.toString());
    assertSame(console, System.out);
  }

  @Test
  public void anEmptyHostIsRefusedAsAnInvalidHostName() throws Exception
  {
    // An empty host name must be refused with the failure status.
    ApplicationLauncherTest.Run run = tool(TOOLS + "system.ChangeDefaultVirtualInstallationTool", "");
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("A valid host name can"));
  }
}
