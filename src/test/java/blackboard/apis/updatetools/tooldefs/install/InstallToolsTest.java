/*
 * Starts DatabaseSetupTool and CoreClientInstallTool in a separate Java process through
 * ApplicationLauncher and CommandLineToolInvokerApp, then checks the exit status, the output text
 * and, over a root connection to the local MariaDB, which databases exist afterwards. The tool
 * helper builds the launcher's argument list, and databaseExists reads the server's catalog names.
 * The admin-database test points a copied tree's bb-config at a database of its own, and its steps
 * depend on their order: create, drop, then a second drop that must fail.
 */
package blackboard.apis.updatetools.tooldefs.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blackboard.platform.ApplicationLauncherTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * DatabaseSetupTool and CoreClientInstallTool run as the README starts them, on MariaDB.
 */
public class InstallToolsTest
{
  /**
   * Puts -S with the services file and -A with the invoker class ahead of the tool's own
   * arguments; for example tool(s, T, "drop-admin") passes [-S, s, -A, invoker, T, drop-admin] to
   * the launcher.
   */
  static ApplicationLauncherTest.Run tool(String services, String... toolArgs) throws Exception
  {
    String[] args = new String[4 + toolArgs.length];
    args[0] = "-S";
    args[1] = services;
    args[2] = "-A";
    args[3] = "blackboard.apis.updatetools.CommandLineToolInvokerApp";
    System.arraycopy(toolArgs, 0, args, 4, toolArgs.length);
    return ApplicationLauncherTest.runJava("blackboard.platform.ApplicationLauncher", args);
  }

  static boolean databaseExists(String name) throws Exception
  {
    // Connects as root to database test only to list the catalogs, and closes the connection in
    // finally whether or not a match is found.
    Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
    try
    {
      ResultSet rs = con.getMetaData().getCatalogs();
      while (rs.next())
      {
        // Exact, case-sensitive comparison; returns at the first catalog with that name.
        if (rs.getString(1).equals(name))
          return true;
      }
      return false;
    }
    finally
    {
      con.close();
    }
  }

  @Test
  public void adminDatabaseOfTheConfigurationIsCreatedAndDropped() throws Exception
  {
    // a copy of the tree whose bb-config names an admin database of its own
    File root = ApplicationLauncherTest.copyTreeWithRelease("6.0.0.0");
    Path config = new File(root, "config/bb-config.properties").toPath();
    // Plain text replacement: a line that isn't present exactly as written stays as it was, and
    // the password line matches only when its value is empty and ends the line.
    Files.write(config, new String(Files.readAllBytes(config))
        .replace("bbconfig.database.bbadmin.db.name=test", "bbconfig.database.bbadmin.db.name=bb_h9admin")
        .replace("bbconfig.database.bbadmin.db.password=\n", "bbconfig.database.bbadmin.db.password=adm9\n").getBytes());
    String services = new File(root, "config/service-config-standalone.properties").getPath();
    String tool = "blackboard.apis.updatetools.tooldefs.install.DatabaseSetupTool";

    ApplicationLauncherTest.Run run = tool(services, tool, "create-admin");
    assertEquals(run.output, 0, run.status);
    assertTrue(databaseExists("bb_h9admin"));
    // Logging in as the new user with the new password checks that create-admin made the account
    // too.
    DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bb_h9admin", "bb_h9admin", "adm9").close();

    run = tool(services, tool, "drop-admin");
    assertEquals(run.output, 0, run.status);
    assertFalse(databaseExists("bb_h9admin"));

    // nothing left to drop: the client's error ends the run
    run = tool(services, tool, "drop-admin");
    // With the database already gone, the second drop must end with the failure status and carry
    // the server's error text.
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("Can't drop database 'bb_h9admin'"));
  }

  @Test
  public void statsDatabaseNameMustEndWithStats() throws Exception
  {
    // bb_h9stat lacks the _stats ending, so the run must fail, and the catalog check shows nothing
    // was created first.
    ApplicationLauncherTest.Run run = tool(ApplicationLauncherTest.SERVICES,
        "blackboard.apis.updatetools.tooldefs.install.DatabaseSetupTool", "create-stats", "bb_h9stat", "pw", "rp");
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("Name for stats database must look like 'bb_{name}_stats'"));
    assertFalse(databaseExists("bb_h9stat"));
  }

  @Test
  public void coreClientInstallRunsTheTargetGivenAndRefusesOthers() throws Exception
  {
    String tool = "blackboard.apis.updatetools.tooldefs.install.CoreClientInstallTool";
    ApplicationLauncherTest.Run run = tool(ApplicationLauncherTest.SERVICES, tool, "config.install");
    assertEquals(run.output, 0, run.status);
    // The output names the default installation and statistics databases from the standalone
    // configuration.
    assertTrue(run.output, run.output.contains("default installation database: bb_bb60, statistics: bb_bb60_stats"));
    // Any target other than config.install must fail, and the output must name the refused target.
    run = tool(ApplicationLauncherTest.SERVICES, tool, "config.reinstall");
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("config.reinstall"));
  }
}
