/*
 * Runs a plug-in install scenario against Tomcat in a child JVM. The outer test starts JUnitCore
 * on the nested InTomcat class with this JVM's java binary and class path, then judges the run
 * only by the child's exit status. InTomcat clears every row and folder tagged with the wtst
 * vendor, starts Catalina and binds the default virtual installation. It then installs, enables,
 * fetches, removes and reinstalls the war, checking database rows and HTTP answers at each step.
 * The same cleanup runs again after the class, so an aborted run does not block the next one.
 */
package blackboard.platform.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.apache.catalina.startup.Catalina;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Installs the test plug-in war through PackageInstaller in the shipped Tomcat, as the chalk import
 * does, enables it through PlugInManager, and reads its page from the context that
 * TomcatContainerAdapter deployed; removes it with its portal module and customises the module of a
 * reinstall through ModuleCustomizationServlet. The services of a JVM start once, from the first configuration
 * used, so the Tomcat part runs in a JVM of its own with the Tomcat services file.
 */
public class PlugInInstallTest
{
  @Test
  public void plugInInstallsAndDeploysInTomcat() throws Exception
  {
    // JUnitCore runs the named class as a test class and exits with 0 only when every test passes.
    // That exit status is the only result the parent sees.
    ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", InTomcat.class.getName());
    // Standard error is merged into standard output and both go to a log in the temp directory,
    // which the failure message names.
    builder.redirectErrorStream(true);
    File log = new File(System.getProperty("java.io.tmpdir"), "plugin-install-tomcat.log");
    builder.redirectOutput(log);
    // A Tomcat that another test ran in this JVM may still hold the port for a moment.
    for (int i = 0; i < 60 && answers(); i++)
    {
      // At most 60 waits of half a second, about 30 seconds in all. If the port still answers
      // after that, the child is started anyway.
      Thread.sleep(500);
    }
    Process process = builder.start();
    // A hung child is killed after five minutes so the build cannot stall. assertTrue(done) then
    // fails before exitValue, which would throw on a process that has not yet ended.
    boolean done = process.waitFor(300, java.util.concurrent.TimeUnit.SECONDS);
    if (!done)
    {
      process.destroyForcibly();
    }
    assertTrue(done);
    assertEquals("see " + log, 0, process.exitValue());
  }

  /**
   * True when something accepts a TCP connection on localhost:8080. Any IOException, a refused
   * connection included, counts as a free port.
   */
  private static boolean answers()
  {
    try (java.net.Socket socket = new java.net.Socket("localhost", 8080))
    {
      return true;
    }
    catch (java.io.IOException e)
    {
      return false;
    }
  }

  /**
   * Runs only inside the child JVM. The static Catalina lives for the whole class, so the single
   * test and the class hooks share one server.
   */
  public static class InTomcat
  {
    private static Catalina _catalina;

    @BeforeClass
    public static void startTomcat() throws Exception
    {
      // Cleared before start so leftovers of a run cut short cannot clash with the install's
      // inserts or its plug-in folder.
      deleteRows();
      File root = new File("blackboard").getAbsoluteFile();
      // These properties are read when Catalina starts, so they must be set before start.
      // bbservices_config selects the Tomcat services file.
      System.setProperty("catalina.home", new File(root, "tomcat").getPath());
      System.setProperty("catalina.base", new File(root, "tomcat").getPath());
      System.setProperty("bbservices_config", new File(root, "config/service-config-tomcat.properties").getPath());
      _catalina = new Catalina();
      // With await off, start returns once the server is up instead of blocking until a shutdown
      // command arrives.
      _catalina.setAwait(false);
      _catalina.start();
      VirtualInstallationManager viMgr = (VirtualInstallationManager) BbServiceManager.lookupService(VirtualInstallationManager.class);
      // The test thread needs a context of its own for the manager calls below. It is released in
      // stopTomcat before Catalina stops.
      BbServiceManager.getContextManager().setContext(viMgr.getDefaultVirtualInstallation());
    }

    @AfterClass
    public static void stopTomcat() throws Exception
    {
      BbServiceManager.getContextManager().releaseContext();
      _catalina.stop();
      deleteRows();
    }

    /**
     * Deletes modules before their module type and sessions before their user. The same keys
     * (vendor wtst, the hello type, the news channel, the support user) cover every row the test
     * may leave.
     */
    private static void deleteRows() throws Exception
    {
      try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
      {
        con.createStatement().executeUpdate("delete from plugins where vendor_id = 'wtst'");
        con.createStatement().executeUpdate("delete from channel where ext_ref = 'wtst-hello-news'");
        con.createStatement().executeUpdate("delete from module where module_type_ext_ref = 'wtst-hello-type'");
        con.createStatement().executeUpdate("delete from module_type where ext_ref = 'wtst-hello-type'");
        con.createStatement().executeUpdate("delete from sessions where user_id = 'wtstsupport'");
        con.createStatement().executeUpdate("delete from users where user_id = 'wtstsupport'");
      }
      // PlugInManager.removePlugIn deletes only the webapp folder inside the plug-in's folder.
      blackboard.util.FileUtil.delete(new File("blackboard/content/vi/bb_bb60/plugins/wtst-hello"));
    }

    @Test
    public void installedPlugInIsRegisteredAndItsContextServesItsPage() throws Exception
    {
      // After install and before any enable, the row must hold name "Hello Plug-in", major version
      // 1 and the flag value "I".
      PackageInstaller installer = new PackageInstaller(new File("src/test/resources/plugin/hello.war"));
      installer.install();
      try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
      {
        ResultSet rst = con.createStatement().executeQuery("select name, version_major, available_flag from plugins where vendor_id = 'wtst' and handle = 'hello'");
        assertTrue(rst.next());
        assertEquals("Hello Plug-in", rst.getString(1));
        assertEquals(1, rst.getInt(2));
        assertEquals("I", rst.getString(3));
      }
      PlugInManager pm = (PlugInManager) BbServiceManager.lookupService(PlugInManager.class);
      PlugIn plugIn = pm.getPlugIn("wtst", "hello");
      assertEquals(1, count("select count(*) from channel where ext_ref = 'wtst-hello-news'"));
      // The context path ends with the current virtual installation's Bb UID. The 404 shows that
      // nothing is served for the plug-in until it is enabled.
      String page = "http://localhost:8080/webapps/wtst-hello-" + BbServiceManager.getContextManager().getContext().getVirtualInstallation().getBbUid() + "/index.jsp";
      assertEquals(404, status(page));

      pm.enablePlugIn(plugIn.getId());
      // The page concatenates strings: it compiles and serves on its first request.
      HttpURLConnection http = (HttpURLConnection) new URL(page).openConnection();
      assertEquals(200, http.getResponseCode());
      try (InputStream in = http.getInputStream())
      {
        assertEquals("Hello from plug-in Hello Plug-in", new String(in.readAllBytes(), "UTF-8").trim());
      }

      // Removal drops the row, undeploys the context and deletes the unpacked webapp.
      pm.removePlugIn(plugIn.getId());
      assertEquals(0, count("select count(*) from plugins where vendor_id = 'wtst'"));
      // Any status other than 200 passes, since the page only has to stop being served.
      assertTrue(status(page) != 200);
      assertFalse(pm.getWebAppLocation(plugIn, BbServiceManager.getContextManager().getContext().getVirtualInstallation()).exists());
      // Its module type and module go with it, so a reinstall's module is the only one and customises.
      assertEquals(0, count("select count(*) from module_type where ext_ref = 'wtst-hello-type'"));
      assertEquals(0, count("select count(*) from module where module_type_ext_ref = 'wtst-hello-type'"));
      // So does its RSS channel: a reinstall leaves exactly one.
      assertEquals(0, count("select count(*) from channel where ext_ref = 'wtst-hello-news'"));
      // A fresh installer does the reinstall. plugIn is loaded again because the removed plug-in's
      // row is gone.
      new PackageInstaller(new File("src/test/resources/plugin/hello.war")).install();
      plugIn = pm.getPlugIn("wtst", "hello");
      assertEquals(1, count("select count(*) from channel where ext_ref = 'wtst-hello-news'"));
      pm.enablePlugIn(plugIn.getId());
      // max(pk1) takes the newest module of the hello type, which the assertions above prove is
      // the only one.
      int module = count("select max(pk1) from module where module_type_ext_ref = 'wtst-hello-type'");
      try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
      {
        // A support user with system role "H" and an MD5 password is inserted directly, so
        // EntitlementServletsTest.login can return a session cookie for it. deleteRows removes it
        // afterwards.
        con.createStatement().executeUpdate("insert into users (user_id, passwd, firstname, lastname, row_status, available_ind, system_role, data_src_pk1)"
            + " values ('wtstsupport', md5('supportpw'), 'Sue', 'Support', 0, 'Y', 'H', 1)");
      }
      // The module's pk1 goes into the path as _<pk1>_1; for example, module 42 gives
      // /webapps/portal/customize/_42_1/index.jsp.
      http = (HttpURLConnection) new URL("http://localhost:8080/webapps/portal/customize/_" + module + "_1/index.jsp").openConnection();
      http.setRequestProperty("Cookie", "session_id=" + blackboard.platform.servlet.EntitlementServletsTest.login("wtstsupport", "supportpw"));
      assertEquals(200, http.getResponseCode());
      try (InputStream in = http.getInputStream())
      {
        assertEquals("Hello from plug-in Hello Plug-in", new String(in.readAllBytes(), "UTF-8").trim());
      }
      pm.removePlugIn(plugIn.getId());
    }

    /**
     * Reads the first column of the first row, so it suits aggregates, which always return one
     * row. A max over no rows is SQL NULL, and getInt reads that as 0.
     */
    private static int count(String sql) throws Exception
    {
      try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
      {
        ResultSet rst = con.createStatement().executeQuery(sql);
        rst.next();
        return rst.getInt(1);
      }
    }

    private static int status(String page) throws Exception
    {
      // getResponseCode returns 4xx and 5xx codes instead of throwing, which lets callers compare
      // a 404 directly.
      return ((HttpURLConnection) new URL(page).openConnection()).getResponseCode();
    }
}
}
