/*
 * Integration tests that start Tomcat hosting the SOAP router in a child JVM, then drive it two
 * ways: a course copy made while the context points at HOST, and raw SOAP envelopes posted over
 * HTTP. start reuses CourseCloneTest's setup for services, context and database connection, adds
 * the integration user, and waits until the router answers. stop kills Tomcat and undoes that
 * setup in reverse. The tests use CourseCloneTest's row helpers, and because its per-test cleanup
 * does not run here, they clean up explicitly.
 */
package blackboard.admin.persist.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.impl.ContextManagerServerImpl;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.ObjectSerializer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin SOAP services (config/soap/admin-DeployedServices.xml) behind the SOAP router of
 * /webapps/soap in Tomcat, called by the remote-mode admin clients of this JVM. The router lets in
 * the user "integration" whose password is the hash the clients send of remote.access.password.
 */
public class AdminSoapServicesTest
{
  /**
   * Used both as the context name for remote copies and as the host of every router URL.
   */
  private static final String HOST = "127.0.0.1:8080";
  private static Process tomcat;

  @BeforeClass
  public static void start() throws Exception
  {
    CourseCloneTest.start();
    // Deleting first lets a rerun after an aborted run insert the user again without a duplicate
    // row.
    CourseCloneTest.db.createStatement().executeUpdate("delete from users where user_id = 'integration'");
    CourseCloneTest.db.createStatement().executeUpdate("insert into users (user_id, passwd, firstname, lastname, row_status, available_ind, system_role, data_src_pk1)"
        + " values ('integration', upper(md5('')), 'Integration', 'User', 0, 'Y', 'X', 1)");
    File root = new File("blackboard").getAbsoluteFile();
    // The child uses the same Java binary and classpath as the tests, with catalina.home and
    // catalina.base both on blackboard/tomcat and the service configuration switched to the Tomcat
    // properties.
    ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"),
        "-Dcatalina.home=" + new File(root, "tomcat"), "-Dcatalina.base=" + new File(root, "tomcat"),
        "-Dbbservices_config=" + new File(root, "config/service-config-tomcat.properties"),
        "org.apache.catalina.startup.Catalina", "start");
    builder.redirectErrorStream(true);
    // Server output goes to admin-soap-tomcat.log in the temp directory rather than to the test
    // output.
    builder.redirectOutput(new File(System.getProperty("java.io.tmpdir"), "admin-soap-tomcat.log"));
    tomcat = builder.start();
    // Polls up to 120 times with 500 ms pauses, about a minute in all, and stops early if the
    // child process exits.
    for (int i = 0; i < 120 && tomcat.isAlive(); i++)
    {
      try
      {
        // Connection errors while Tomcat is still binding its port are swallowed, and the loop
        // retries.
        if (((HttpURLConnection)new URL("http://" + HOST + "/webapps/soap/servlet/rpcrouter").openConnection()).getResponseCode() == 200)
        {
          return;
        }
      }
      catch (java.io.IOException notYet)
      {
      }
      Thread.sleep(500);
    }
    throw new IllegalStateException("Tomcat did not start");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    tomcat.destroy();
    tomcat.waitFor();
    // The user delete and clean both run on CourseCloneTest's connection, so CourseCloneTest.stop,
    // which closes it, comes last.
    CourseCloneTest.db.createStatement().executeUpdate("delete from users where user_id = 'integration'");
    new CourseCloneTest().clean();
    CourseCloneTest.stop();
  }

  /** Runs a course copy as a client of the installation at HOST, which makes it a remote one. */
  static void remoteClone(String target) throws Exception
  {
    ContextManagerServerImpl contexts = (ContextManagerServerImpl)BbServiceManager.lookupService(ContextManager.class);
    // The current context is released before another one is set on the same manager.
    contexts.releaseContext();
    contexts.setContext(HOST);
    try
    {
      CourseSitePersister.Default.getInstance().clone("clonetest_tpl", target, CourseCloneTest.announcementsOnly());
    }
    finally
    {
      // Restoring the localhost virtual host in finally keeps later code in this JVM running
      // locally even when the copy throws.
      contexts.releaseContext();
      VirtualInstallationManager vMgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
      contexts.setContext(vMgr.getVirtualHost("localhost"));
    }
  }

  @Test
  public void theRemoteCourseCopyRunsInTheServerBehindTheRouter() throws Exception
  {
    // CourseCloneTest's @Before and @After do not run for this class, so leftover clonetest rows
    // are removed by hand.
    new CourseCloneTest().clean();
    int template = CourseCloneTest.course("clonetest_tpl");
    int target = CourseCloneTest.course("clonetest_tgt");
    CourseCloneTest.announcement(template, "remote");

    remoteClone("clonetest_tgt");
    assertEquals("remote;", CourseCloneTest.subjects(target));

    try
    {
      // A missing target fails on the server and arrives here as a PersistenceException that
      // carries the server's message.
      remoteClone("clonetest_missing");
      fail("a copy into a missing course was made");
    }
    catch (PersistenceException e)
    {
      assertTrue(e.toString(), e.toString().contains("The object was not found."));
    }
  }

  @Test
  public void thePersonServiceStopsAtTheLicenceCheckOfTheServer() throws Exception
  {
    String envelope = "<?xml version='1.0' encoding='UTF-8'?>"
        + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><SOAP-ENV:Body><ns1:createSession xmlns:ns1=\"urn:PersonServerUtility\""
        + " SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><a xsi:type=\"xsd:string\">SYSTEM</a></ns1:createSession>"
        + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    HttpURLConnection con = (HttpURLConnection)new URL("http://" + HOST + "/webapps/soap/servlet/rpcrouter?password=D495655882F9D46F63A4F23FEACB0C09").openConnection();
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
    con.setRequestProperty("SOAPAction", "\"\"");
    con.getOutputStream().write(envelope.getBytes(StandardCharsets.UTF_8));
    int status = con.getResponseCode();
    // HttpURLConnection throws from getInputStream on a 4xx or 5xx status, so a fault body is read
    // from the error stream instead.
    InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
    String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);

    // The fault text is XML-escaped, which is why &apos; surrounds the component name.
    assertTrue(answer, answer.contains("License for component &apos;integration.apis&apos; not found."));
  }

  @Test
  public void theCloneServiceRefusesAConfigurationOfAClassTheClientsNeverSend() throws Exception
  {
    // The third argument is an AtomicInteger serialized by ObjectSerializer, where local copies
    // pass a CloneConfig.
    String envelope = "<?xml version='1.0' encoding='UTF-8'?>"
        + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><SOAP-ENV:Body><ns1:clone xmlns:ns1=\"urn:CourseServerUtility\""
        + " SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><a xsi:type=\"xsd:string\">clonetest_tpl</a>"
        + "<b xsi:type=\"xsd:string\">clonetest_tgt</b><c xsi:type=\"xsd:string\">" + ObjectSerializer.serializeObject(new AtomicInteger(3))
        + "</c></ns1:clone></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    HttpURLConnection con = (HttpURLConnection)new URL("http://" + HOST + "/webapps/soap/servlet/rpcrouter?password=D495655882F9D46F63A4F23FEACB0C09").openConnection();
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
    con.setRequestProperty("SOAPAction", "\"\"");
    con.getOutputStream().write(envelope.getBytes(StandardCharsets.UTF_8));
    int status = con.getResponseCode();
    InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
    String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);

    // The test passes only if the answer names the deserialization failure.
    assertTrue(answer, answer.contains("Object cannot be deserialized"));
  }
}
