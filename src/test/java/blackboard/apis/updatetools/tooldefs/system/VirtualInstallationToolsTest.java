package blackboard.apis.updatetools.tooldefs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blackboard.platform.ApplicationLauncherTest;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The virtual-installation commands that run without the licence check: ChangeToRemote and
 * drop-vi, on an installation of their own made with DatabaseSetupTool.
 */
public class VirtualInstallationToolsTest
{
  static final String TOOLS = "blackboard.apis.updatetools.tooldefs.";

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

  static String query(Statement stmt, String sql) throws Exception
  {
    ResultSet rs = stmt.executeQuery(sql);
    return rs.next() ? rs.getString(1) : null;
  }

  @Test
  public void installationIsMovedToAnotherHostThenDropped() throws Exception
  {
    assertEquals(0, tool(TOOLS + "install.DatabaseSetupTool", "create-vi", "bb_h9vi", "pw9", "rp9").status);
    assertEquals(0, tool(TOOLS + "install.DatabaseSetupTool", "create-stats", "bb_h9vi_stats", "pw9", "rp9").status);
    File content = new File("blackboard/content/vi/bb_h9vi/courses");
    content.mkdirs();
    Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
    Statement stmt = con.createStatement();
    try
    {
      // every store of this installation is in database test (config/bb-db-config.xml)
      stmt.executeUpdate("GRANT ALL PRIVILEGES ON test.* TO 'bb_h9vi'@'%', 'bb_h9vi_stats'@'%'");
      stmt.executeUpdate("INSERT INTO bb_instance (db_host, name, db_type, bbuid, db_port, db_user, db_pass, db_instance, online_ind, stat_db_port, stat_db_pass, stat_db_host, stat_enabled_ind) "
                         + "VALUES ('127.0.0.1', 'H9', 'mysql', 'bb_h9vi', 3306, 'bb_h9vi', 'pw9', '', 'Y', 3306, 'pw9', '127.0.0.1', 'N')");
      stmt.executeUpdate("INSERT INTO bb_instance_host (description, hostname, default_ind, online_ind, bb_instance_pk1) "
                         + "SELECT 'H9', 'h9vi.example.edu', 'N', 'Y', pk1 FROM bb_instance WHERE bbuid = 'bb_h9vi'");

      ApplicationLauncherTest.Run run = tool(TOOLS + "system.ChangeToRemoteVirtualInstallationTool", "bb_h9vi", "localhost", "inst2");
      assertEquals(run.output, 0, run.status);
      assertEquals("localhost/inst2", query(stmt, "SELECT CONCAT(db_host, '/', db_instance) FROM bb_instance WHERE bbuid = 'bb_h9vi'"));

      run = tool(TOOLS + "system.CreateVirtualInstallationTool", "-I", "drop-vi", "h9vi.example.edu", "bb_h9vi", "pw9");
      assertEquals(run.output, 0, run.status);
      assertEquals("0", query(stmt, "SELECT COUNT(*) FROM bb_instance WHERE bbuid = 'bb_h9vi'"));
      assertEquals("0", query(stmt, "SELECT COUNT(*) FROM bb_instance_host WHERE hostname = 'h9vi.example.edu'"));
      assertEquals("0", query(stmt, "SELECT COUNT(*) FROM mysql.user WHERE user LIKE 'bb_h9vi%'"));
      assertFalse(content.getParentFile().exists());
    }
    finally
    {
      stmt.executeUpdate("DELETE FROM bb_instance_host WHERE hostname = 'h9vi.example.edu'");
      stmt.executeUpdate("DELETE FROM bb_instance WHERE bbuid = 'bb_h9vi'");
      stmt.executeUpdate("DROP DATABASE IF EXISTS bb_h9vi");
      stmt.executeUpdate("DROP DATABASE IF EXISTS bb_h9vi_stats");
      stmt.executeUpdate("DROP USER IF EXISTS 'bb_h9vi'@'%', 'bb_h9vi'@'localhost', 'bb_h9vi_stats'@'%', 'bb_h9vi_stats'@'localhost'");
      con.close();
    }
  }

  @Test
  public void unknownInstallationIsNotMoved() throws Exception
  {
    ApplicationLauncherTest.Run run = tool(TOOLS + "system.ChangeToRemoteVirtualInstallationTool", "bb_h9none", "localhost");
    assertEquals(run.output, ApplicationLauncherTest.FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("Could not load virtual installation for bbuid: bb_h9none"));
  }
}
