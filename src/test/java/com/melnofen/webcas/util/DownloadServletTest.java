/*
 * Runs the store's download servlet in a separate Tomcat JVM and requests products from it over
 * HTTP. Setup starts the platform services, inserts a buyer user row and a temporary file, and
 * copies the shipped Tomcat conf into a temporary base with free ports and an absolute appBase. It
 * then starts Catalina with this JVM's classpath and polls until Tomcat answers. Each test creates
 * a product type, vendor and product through ProductManager in this JVM before requesting the
 * download, and stop ends Tomcat and removes the user and the file.
 */
package com.melnofen.webcas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.melnofen.webcas.ecomm.BbProduct;
import com.melnofen.webcas.ecomm.BbProductKey;
import com.melnofen.webcas.ecomm.BbProductType;
import com.melnofen.webcas.ecomm.ProductManager;
import com.melnofen.webcas.ecomm.Vendor;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The store's download servlet (/webapps/portal/webcas/download) as the shipped Tomcat runs it, in its
 * own JVM started with Tomcat's start class, handing out the file of a product made through the
 * ProductManager. The shipped conf is copied with free ports, so the test needs no port of its own.
 */
public class DownloadServletTest
{
  /**
   * The local MariaDB test schema, opened as root with an empty password for the buyer row.
   */
  private static final String DB = "jdbc:mariadb://127.0.0.1:3306/test";
  /**
   * Set in start and read by the tests and stop: the temporary Tomcat base, the Tomcat process,
   * its HTTP port, the buyer's users.pk1 and the file that every product hands out.
   */
  private static File _base;
  private static Process _tomcat;
  private static int _port;
  private static int _userPk;
  private static File _file;

  @BeforeClass
  public static void start() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager) BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    System.clearProperty("ecomm_config_file");
    com.melnofen.webcas.PropertiesManager.getInstance().update();
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      // A dlbuyer row left by an interrupted run is deleted first, so the pk1 read below is that
      // of this run's row.
      con.createStatement().executeUpdate("delete from users where user_id = 'dlbuyer'");
      con.createStatement().executeUpdate("insert into users (user_id, passwd, firstname, lastname, row_status, available_ind, system_role, data_src_pk1)"
          + " values ('dlbuyer', md5('buyerpw'), 'Dana', 'Buyer', 0, 'Y', 'N', 1)");
      ResultSet rst = con.createStatement().executeQuery("select pk1 from users where user_id = 'dlbuyer'");
      rst.next();
      _userPk = rst.getInt(1);
    }
    _file = File.createTempFile("syllabus", ".txt");
    Files.write(_file.toPath(), "week 1: introduction".getBytes(StandardCharsets.UTF_8));

    File root = new File("blackboard").getAbsoluteFile();
    _base = Files.createTempDirectory("download-servlet-tomcat").toFile();
    new File(_base, "conf").mkdirs();
    // The HTTP port is chosen before the conf is rewritten, so server.xml and the polling loop
    // below use the same port.
    _port = freePort();
    Files.copy(new File(root, "tomcat/conf/web.xml").toPath(), new File(_base, "conf/web.xml").toPath());
    // Plain text replacement: it only takes effect where server.xml contains exactly port="8080",
    // port="8005" and appBase="../webapps"; any other form keeps the shipped value.
    String server = new String(Files.readAllBytes(new File(root, "tomcat/conf/server.xml").toPath()), StandardCharsets.UTF_8)
        .replace("port=\"8080\"", "port=\"" + _port + "\"").replace("port=\"8005\"", "port=\"" + freePort() + "\"")
        .replace("appBase=\"../webapps\"", "appBase=\"" + new File(root, "webapps") + "\"");
    Files.write(new File(_base, "conf/server.xml").toPath(), server.getBytes(StandardCharsets.UTF_8));
    // The child runs Catalina with this JVM's java binary and classpath, uses the temporary base
    // as both catalina.home and catalina.base, and uses the Tomcat services config.
    ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"),
        "-Dcatalina.home=" + _base, "-Dcatalina.base=" + _base,
        "-Dbbservices_config=" + new File(root, "config/service-config-tomcat.properties"),
        "org.apache.catalina.startup.Catalina", "start");
    builder.redirectErrorStream(true);
    // Output and errors go to tomcat.log in the base, where a failed start can be read.
    builder.redirectOutput(new File(_base, "tomcat.log"));
    _tomcat = builder.start();
    // Tries up to 120 times, 500 ms apart (about a minute), and stops early if the process dies.
    // Any HTTP response, even an error status, counts as started, because only an IOException
    // means Tomcat is not up yet.
    for (int i = 0; i < 120 && _tomcat.isAlive(); i++)
    {
      try
      {
        ((HttpURLConnection) new URL("http://localhost:" + _port + "/").openConnection()).getResponseCode();
        return;
      }
      catch (java.io.IOException notYet)
      {
        Thread.sleep(500);
      }
    }
    // Reached when the process has exited or the minute has passed without any answer.
    throw new IllegalStateException("Tomcat did not start");
  }

  private static int freePort() throws Exception
  {
    // Returns the port the system picked for port 0 after the socket is closed; another process
    // could take it before Tomcat binds.
    try (ServerSocket socket = new ServerSocket(0))
    {
      return socket.getLocalPort();
    }
  }

  @AfterClass
  public static void stop() throws Exception
  {
    // _tomcat stays null if start threw before the process began; waitFor holds stop until the
    // process has ended, before the user row is deleted.
    if (_tomcat != null)
    {
      _tomcat.destroy();
      _tomcat.waitFor();
    }
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      con.createStatement().executeUpdate("delete from users where user_id = 'dlbuyer'");
    }
    _file.delete();
  }

  /**
   * Creates a product under a new type with the given download and protection flags and a new
   * vendor, with file as its srcURL, and returns the stored product's id; the nanoTime suffixes
   * keep names unique across runs.
   */
  private static Integer product(boolean download, boolean protect, String file)
  {
    ProductManager manager = ProductManager.getInstance();
    BbProductType type = new BbProductType();
    type.setName("Document " + System.nanoTime());
    type.setIsDownload(Boolean.valueOf(download));
    type.setIsProtected(Boolean.valueOf(protect));
    Vendor vendor = new Vendor();
    vendor.setName("Registrar " + System.nanoTime());
    BbProduct product = new BbProduct();
    product.setName("Syllabus " + System.nanoTime());
    product.setStatus(Boolean.TRUE);
    product.setProdType(manager.addNewProductType(type));
    product.setVendor(manager.addVendor(vendor));
    product.setSrcURL(file);
    return manager.addNewProduct(product).getId();
  }

  /** Returns the status and the body of the download. */
  private static String[] download(Integer productId, String userName, String key) throws Exception
  {
    // The key parameter is added to the query only when key is not null.
    HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + _port
        + "/webapps/portal/webcas/download?prod_id=" + productId + "&user_name=" + userName
        + (key == null ? "" : "&key=" + key)).openConnection();
    int status = con.getResponseCode();
    // For status 400 and above, getInputStream throws, so the error body is read from
    // getErrorStream instead.
    InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
    return new String[] { String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8) };
  }

  @Test
  public void downloadableProductSendsItsFile() throws Exception
  {
    String[] answer = download(product(true, false, _file.getPath()), "dlbuyer", null);
    // The body is used as the assertion message, so a failure shows the servlet's error page.
    assertEquals(answer[1], "200", answer[0]);
    assertEquals("week 1: introduction", answer[1]);
  }

  @Test
  public void protectedProductGoesOnlyWithTheUsersKey() throws Exception
  {
    Integer productId = product(true, true, _file.getPath());
    BbProductKey key = new BbProductKey();
    key.setProdId(productId);
    // The key is stored in upper case and the owner sends it in lower case, so the 200 shows that
    // case is ignored. A wrong key, and the correct key sent by another user, both get a 500 with
    // the invalid-key text.
    key.setKeyString("DL-KEY-" + productId);
    key.setUserPk(Integer.valueOf(_userPk));
    ProductManager.getInstance().addNewProductKey(key);

    String[] own = download(productId, "dlbuyer", "dl-key-" + productId);
    assertEquals(own[1], "200", own[0]);
    assertEquals("week 1: introduction", own[1]);
    String[] wrong = download(productId, "dlbuyer", "WRONG-KEY");
    assertEquals("500", wrong[0]);
    assertTrue(wrong[1], wrong[1].contains("Sorry, the key is invalid."));
    String[] otherUser = download(productId, "administrator", "DL-KEY-" + productId);
    assertEquals("500", otherUser[0]);
    assertTrue(otherUser[1], otherUser[1].contains("Sorry, the key is invalid."));
  }

  @Test
  public void productThatIsNoDownloadIsRefused() throws Exception
  {
    // Download is switched off for this type, so the 500 must carry the not-downloadable text and
    // not an error about the file.
    String[] answer = download(product(false, false, "unused"), "dlbuyer", null);
    assertEquals("500", answer[0]);
    assertTrue(answer[1], answer[1].contains("Sorry, the product is not downloadable."));
  }
}
