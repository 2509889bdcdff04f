/*
 * Runs the shipped Tomcat in a separate JVM and checks over HTTP which users the course file,
 * module customisation, tag library, SOAP router, portal export and upload endpoints serve or
 * refuse. startTomcat clears and then inserts fixture rows in the MariaDB test database: four
 * users, one course with entstudent as its only enrolment, and a module type with one module. It
 * also writes two course files, starts Tomcat and waits until the login page answers. stopTomcat
 * stops that process and removes the same rows and files. Every test goes through send, and most
 * first get a session cookie from login, which answers the login page's challenge.
 */
package blackboard.platform.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The servlets that check an entitlement (course file download, module customisation, SOAP router),
 * as the shipped Tomcat runs them with the entitlement rows of db/01-platform.sql, and the upload and
 * portal export servlets beside them. Tomcat runs in its own JVM, started with its own start class.
 */
public class EntitlementServletsTest
{
  /**
   * Both the readiness probe in answers and every request in send go to this host and port.
   */
  private static final String BASE = "http://localhost:8080";
  private static final String DB = "jdbc:mariadb://127.0.0.1:3306/test";
  /**
   * Made absolute from the working directory, which the Tomcat child inherits because runTomcat
   * sets no directory. Files under ENT_C1/content are served at /courses/1/ENT_C1/content/, and
   * the portal export tests send paths built from it.
   */
  private static final File COURSES = new File("blackboard/content/vi/bb_bb60/courses/1").getAbsoluteFile();
  /**
   * Stays null if startTomcat fails before the process is started, which is why stopTomcat checks
   * it.
   */
  private static Process _tomcat;
  /**
   * Primary key of the inserted module. It becomes the middle of the customisation path, so id 7
   * gives /webapps/portal/customize/_7_1/example.jsp.
   */
  private static int _moduleId;

  @BeforeClass
  public static void startTomcat() throws Exception
  {
    // Connects as root with an empty password, the same credentials stopTomcat and deleteRows use.
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      // Clears rows left by an interrupted earlier run, so the inserts below do not meet old
      // fixture rows.
      deleteRows(con);
      // The three login users store md5 of their password, which login hashes again with the
      // challenge. The integration user stores its password as plain text, matching the password
      // query parameter of the SOAP test. Apart from names and passwords, entsupport differs from
      // entother only in system role 'H'.
      con.createStatement().executeUpdate("insert into users (user_id, passwd, firstname, lastname, row_status, available_ind, system_role, data_src_pk1) values"
          + " ('entstudent', md5('studentpw'), 'Sam', 'Student', 0, 'Y', 'N', 1), ('entother', md5('otherpw'), 'Olga', 'Other', 0, 'Y', 'N', 1),"
          + " ('entsupport', md5('supportpw'), 'Sue', 'Support', 0, 'Y', 'H', 1), ('integration', 'integrationpw', 'Integration', 'User', 0, 'Y', 'X', 1)");
      con.createStatement().executeUpdate("insert into course_main (course_id, course_name, row_status, available_ind, allow_guest_ind, data_src_pk1)"
          + " values ('ENT_C1', 'Entitlement course', 0, 'Y', 'N', 1)");
      // Enrols only entstudent, as role 'S'. entother stays outside the course, which gives the
      // 403 case of the course file test.
      con.createStatement().executeUpdate("insert into course_users (users_pk1, crsmain_pk1, role, row_status, available_ind, data_src_pk1)"
          + " select u.pk1, c.pk1, 'S', 0, 'Y', 1 from users u, course_main c where u.user_id = 'entstudent' and c.course_id = 'ENT_C1'");
      // The module's type has its customisation page in the tag library context (example.jsp).
      con.createStatement().executeUpdate("insert into module_type (title, ext_ref, jsp_dir, admin_jsp, webapp_context, ui_creatable_ind, enabled_ind)"
          + " values ('Entitlement test', 'ent/test', '/', 'example.jsp', '/webapps/taglibs', 'N', 'Y')");
      // The module links to its type through module_type_ext_ref 'ent/test', which is also the key
      // deleteRows uses.
      con.createStatement().executeUpdate("insert into module (title, module_type_ext_ref, enabled_ind) values ('Entitlement module', 'ent/test', 'Y')");
      // last_insert_id is per connection, so it must run on the same connection right after the
      // module insert to return that module's key.
      ResultSet rst = con.createStatement().executeQuery("select last_insert_id()");
      rst.next();
      _moduleId = rst.getInt(1);
    }
    // This directory is ENT_C1's content folder under course root 1, the one the course file URLs
    // below address.
    File content = new File(COURSES, "ENT_C1/content");
    content.mkdirs();
    Files.write(new File(content, "notes.txt").toPath(), "course notes".getBytes(StandardCharsets.UTF_8));
    // Only the .png name matters to the content type check later; the test never inspects these
    // bytes.
    Files.write(new File(content, "chart.png").toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });

    // The Tomcat log is written to this name in java.io.tmpdir.
    _tomcat = runTomcat("entitlement-servlets-tomcat.log");
  }

  /** Starts the shipped Tomcat in a JVM of its own (other Tomcat tests use it too); returns when it answers. */
  public static Process runTomcat(String logName) throws Exception
  {
    File root = new File("blackboard").getAbsoluteFile();
    // Uses the test JVM's own java binary and class path, points catalina.home and catalina.base
    // at blackboard/tomcat, and passes the Tomcat service configuration through bbservices_config.
    ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"),
        "-Dcatalina.home=" + new File(root, "tomcat"), "-Dcatalina.base=" + new File(root, "tomcat"),
        "-Dbbservices_config=" + new File(root, "config/service-config-tomcat.properties"),
        "org.apache.catalina.startup.Catalina", "start");
    // Merges stderr into stdout so that the single log file holds both.
    builder.redirectErrorStream(true);
    builder.redirectOutput(new File(System.getProperty("java.io.tmpdir"), logName));
    // A Tomcat that another test ran in this JVM may still hold the port for a moment.
    for (int i = 0; i < 60 && answers(); i++)
    {
      // Waits up to 60 × 500 ms = 30 s for an earlier Tomcat to stop answering. If it still
      // answers after that, the new one is started anyway.
      Thread.sleep(500);
    }
    // Any request answered from here on may still come from an earlier Tomcat, which is why the
    // first loop waits.
    Process tomcat = builder.start();
    // Polls up to 120 × 500 ms = 60 s. The loop also ends early if the child exits, for example
    // when it cannot start, and then the exception below is thrown.
    for (int i = 0; i < 120 && tomcat.isAlive(); i++)
    {
      if (answers())
      {
        return tomcat;
      }
      Thread.sleep(500);
    }
    throw new IllegalStateException("Tomcat did not start");
  }

  /**
   * Any HTTP status, including 404 or 500, counts as answering. Only an IOException such as a
   * refused connection returns false.
   */
  private static boolean answers()
  {
    try
    {
      ((HttpURLConnection) new URL(BASE + "/webapps/login/?action=login").openConnection()).getResponseCode();
      return true;
    }
    catch (java.io.IOException notListening)
    {
      return false;
    }
  }

  /**
   * Removes every row startTomcat inserts, plus the sessions the logins create. Enrolments are
   * found through course_main, so they are deleted before the course.
   */
  private static void deleteRows(Connection con) throws Exception
  {
    con.createStatement().executeUpdate("delete from course_users where crsmain_pk1 in (select pk1 from course_main where course_id = 'ENT_C1')");
    con.createStatement().executeUpdate("delete from course_main where course_id = 'ENT_C1'");
    con.createStatement().executeUpdate("delete from module where module_type_ext_ref = 'ent/test'");
    con.createStatement().executeUpdate("delete from module_type where ext_ref = 'ent/test'");
    // login creates session rows for these users, and they would otherwise outlive the run.
    con.createStatement().executeUpdate("delete from sessions where user_id in ('entstudent', 'entother', 'entsupport', 'integration')");
    con.createStatement().executeUpdate("delete from users where user_id in ('entstudent', 'entother', 'entsupport', 'integration')");
  }

  @AfterClass
  public static void stopTomcat() throws Exception
  {
    if (_tomcat != null)
    {
      _tomcat.destroy();
      // Waits for the exit so that a later test class calling runTomcat does not find this Tomcat
      // still answering.
      _tomcat.waitFor();
    }
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      deleteRows(con);
    }
    // Files go before their directories, because File.delete does not remove a directory that
    // still has entries.
    new File(COURSES, "ENT_C1/content/notes.txt").delete();
    new File(COURSES, "ENT_C1/content/chart.png").delete();
    new File(COURSES, "ENT_C1/content").delete();
    new File(COURSES, "ENT_C1").delete();
  }

  /** Sends a request (a POST when body is given); returns status, body, the session cookie and the content type. */
  private static String[] send(String path, String cookie, String contentType, String body) throws Exception
  {
    HttpURLConnection con = (HttpURLConnection) new URL(BASE + path).openConnection();
    // Redirects are not followed, so the caller gets the servlet's own status and the Set-Cookie
    // of that exact response, which login needs.
    con.setInstanceFollowRedirects(false);
    if (cookie != null)
    {
      con.setRequestProperty("Cookie", "session_id=" + cookie);
    }
    if (body != null)
    {
      // With doOutput set, HttpURLConnection sends a POST; without a body, the request stays a
      // GET.
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", contentType);
      con.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
    }
    int status = con.getResponseCode();
    // For status 400 or higher, getInputStream throws, so the error stream is read instead. It can
    // be null, and then the body is "".
    InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
    String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    // The last session_id cookie set in the response replaces the one passed in; otherwise the
    // caller's cookie comes back unchanged. For example, "session_id=abc; Path=/" yields "abc".
    java.util.List<String> setCookies = con.getHeaderFields().get("Set-Cookie");
    for (int i = 0; setCookies != null && i < setCookies.size(); i++)
    {
      if (setCookies.get(i).startsWith("session_id="))
      {
        cookie = setCookies.get(i).substring("session_id=".length(), setCookies.get(i).indexOf(';'));
      }
    }
    // Index 0 is the status as text, 1 the body, 2 the session cookie and 3 the response's content
    // type.
    return new String[] { String.valueOf(status), text, cookie, con.getContentType() };
  }

  /**
   * Returns lowercase hex with two digits per byte, so always 32 characters for MD5.
   */
  private static String md5(String text) throws Exception
  {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
    {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }

  /** Logs in through the login page's challenge; returns the session cookie (other Tomcat tests use it too). */
  public static String login(String user, String password) throws Exception
  {
    // The first GET has no cookie, so page[2] is the session cookie the login page sets, if any.
    String[] page = send("/webapps/login/?action=login", null, null, null);
    // Takes the hex challenge from the form's hidden field. The assertion fails with the whole
    // page as its message when the field is missing.
    Matcher m = Pattern.compile("name=\"challenge\" value=\"([0-9A-Fa-f]+)\"").matcher(page[1]);
    assertTrue(page[1], m.find());
    // encoded_pw is md5(md5(password) + challenge), built from the md5 of the password that the
    // users rows store. The user and password are not URL-encoded, so they must be plain
    // characters.
    String form = "action=login&user_id=" + user + "&encoded_pw=" + md5(md5(password) + m.group(1));
    // Posts with the cookie from the page request, so the form goes to the session that received
    // the challenge.
    String[] result = send("/webapps/login/", page[2], "application/x-www-form-urlencoded", form);
    // A successful login is recognised by a reference to frameset.jsp in the answer.
    assertTrue(result[1], result[1].contains("frameset.jsp"));
    return result[2];
  }

  @Test
  public void courseFileGoesToEnrolledUsersOnly() throws Exception
  {
    String[] enrolled = send("/courses/1/ENT_C1/content/notes.txt", login("entstudent", "studentpw"), null, null);
    assertEquals(enrolled[1], "200", enrolled[0]);
    assertEquals("course notes", enrolled[1]);
    // The type comes from the mime mappings of the shipped conf/web.xml.
    assertTrue(enrolled[3], enrolled[3].startsWith("text/plain"));
    // Reuses the cookie returned with the first download, so no second login is needed.
    String[] image = send("/courses/1/ENT_C1/content/chart.png", enrolled[2], null, null);
    assertTrue(image[3], image[3].startsWith("image/png"));
    // entother logs in successfully but is not enrolled, so the same file is refused with 403.
    String[] other = send("/courses/1/ENT_C1/content/notes.txt", login("entother", "otherpw"), null, null);
    assertEquals("403", other[0]);
  }

  @Test
  public void courseFileWithAPlusInItsNameIsServed() throws Exception
  {
    // In a URL path, '+' is a literal character and not a space, so the request below asks for
    // exactly this file name.
    File file = new File(COURSES, "ENT_C1/content/c+notes.txt");
    Files.write(file.toPath(), "plus notes".getBytes(StandardCharsets.UTF_8));
    try
    {
      String[] page = send("/courses/1/ENT_C1/content/c+notes.txt", login("entstudent", "studentpw"), null, null);
      assertEquals(page[1], "200", page[0]);
      assertEquals("plus notes", page[1]);
    }
    finally
    {
      file.delete();
    }
  }

  @Test
  public void moduleCustomisationNeedsPortalOptions() throws Exception
  {
    String path = "/webapps/portal/customize/_" + _moduleId + "_1/example.jsp";
    // entsupport gets the page, and example.jsp from the taglibs context prints the user it runs
    // for.
    String[] support = send(path, login("entsupport", "supportpw"), null, null);
    assertEquals(support[1], "200", support[0]);
    assertTrue(support[1], support[1].contains("User: entsupport"));
    String[] student = send(path, login("entstudent", "studentpw"), null, null);
    // entstudent is refused with 403 and the servlet's own message, even though entstudent is
    // enrolled in a course.
    assertEquals("403", student[0]);
    assertTrue(student[1], student[1].contains("You are not allowed to customize this module."));
  }

  @Test
  public void contextTagRefusesAUserWithoutTheEntitlement() throws Exception
  {
    // A refusal by the context tag surfaces as a 500 with its message, unlike the 403 of the
    // customisation servlet.
    String[] student = send("/webapps/taglibs/entitlement.jsp", login("entstudent", "studentpw"), null, null);
    assertEquals("500", student[0]);
    assertTrue(student[1], student[1].contains("You are not allowed to view this page."));
    String[] support = send("/webapps/taglibs/entitlement.jsp", login("entsupport", "supportpw"), null, null);
    assertEquals(support[1], "200", support[0]);
    assertTrue(support[1], support[1].contains("User entsupport may change the portal options."));
  }

  @Test
  public void soapRouterAnswersTheIntegrationUser() throws Exception
  {
    String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
        + "<ns1:getRegisteredDataStoreDescriptors xmlns:ns1=\"urn:BaseSoapServerUtility\""
        + " SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    // No session cookie is sent; the integration user's password travels as a query parameter, and
    // the SOAP body is the envelope.
    String[] answer = send("/webapps/blackboard/soap?password=integrationpw", null, "text/xml; charset=utf-8", envelope);
    assertEquals(answer[1], "200", answer[0]);
    assertTrue(answer[1], answer[1].contains("getRegisteredDataStoreDescriptorsResponse"));
    // The descriptor list is XML-escaped inside the response, so its attribute quotes appear as
    // &quot;.
    assertTrue(answer[1], answer[1].contains("data-store key=&quot;bbadmin&quot;"));
    // With a wrong password, the router answers 500 with the password message rather than a SOAP
    // result.
    String[] refused = send("/webapps/blackboard/soap?password=wrong", null, "text/xml; charset=utf-8", envelope);
    assertEquals("500", refused[0]);
    assertTrue(refused[1], refused[1].contains("Incorrect password for integration user."));
  }

  @Test
  public void portalExportSendsTheNamedFile() throws Exception
  {
    // Export files are written to the Blackboard temp folder, blackboard/_temp.
    File temp = new File("blackboard/_temp").getAbsoluteFile();
    temp.mkdirs();
    File export = new File(temp, "portal-export-test.zip");
    Files.write(export.toPath(), "exported modules".getBytes(StandardCharsets.UTF_8));
    try
    {
      // file_name is the absolute path, sent without URL encoding and without a login.
      String[] file = send("/webapps/portal/export?file_name=" + export.getPath(), null, null, null);
      assertEquals(file[1], "200", file[0]);
      assertEquals("exported modules", file[1]);
      // A name inside the temp folder that does not exist also gives 500.
      assertEquals("500", send("/webapps/portal/export?file_name=" + new File(temp, "missing.zip").getPath(), null, null, null)[0]);
    }
    finally
    {
      export.delete();
    }
  }

  @Test
  public void portalExportRefusesAFileOutsideTheTempFolder() throws Exception
  {
    File temp = new File("blackboard/_temp").getAbsoluteFile();
    // A real, readable course file outside the temp folder is expected to be refused with 500.
    String[] course = send("/webapps/portal/export?file_name=" + new File(COURSES, "ENT_C1/content/notes.txt").getPath(), null, null, null);
    assertEquals(course[1], "500", course[0]);
    // This path starts with the temp folder's path but climbs through ".." to the same course
    // file. The expected 500 means the check goes by where the path leads, not by its prefix.
    String[] parent = send("/webapps/portal/export?file_name=" + temp.getPath() + "/../content/vi/bb_bb60/courses/1/ENT_C1/content/notes.txt", null, null, null);
    assertEquals(parent[1], "500", parent[0]);
  }

  @Test
  public void uploadCopiesTheFileIntoTheWorkingFolder() throws Exception
  {
    String cookie = login("entstudent", "studentpw");
    // The multipart body uses the boundary xyz from the Content-Type, CRLF line ends and the
    // closing --xyz--.
    String body = "--xyz\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\"upload-test.txt\"\r\n"
        + "Content-Type: text/plain\r\n\r\nuploaded notes\r\n--xyz--\r\n";
    String[] receipt = send("/webapps/blackboard/upload/", cookie, "multipart/form-data; boundary=xyz", body);
    assertTrue(receipt[1], receipt[1].contains("The file was uploaded."));
    // The copy keeps the temp file's name up to ".tmp" (the uploaded name and createTempFile's digits).
    File[] copies = new File(".").getAbsoluteFile().listFiles((dir, name) -> name.startsWith("upload-test.txt"));
    // Exactly one file in the working directory starts with the uploaded name; a second match
    // would fail here.
    assertEquals(1, copies.length);
    assertEquals("uploaded notes", new String(Files.readAllBytes(copies[0].toPath()), StandardCharsets.UTF_8));
    // The copy in the working directory and the temp file in java.io.tmpdir are both removed so
    // that later runs find only their own upload.
    copies[0].delete();
    for (File tmp : new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith("upload-test.txt")))
    {
      tmp.delete();
    }
    // A form-encoded POST with no multipart file is answered with status 200 but an error page.
    String[] error = send("/webapps/blackboard/upload/", cookie, "application/x-www-form-urlencoded", "uploaded_file=upload-test.txt");
    assertEquals("200", error[0]);
    assertTrue(error[1], error[1].contains("<title>Error</title>"));
  }

  @Test
  public void uploadTakesAFileWithATwoCharacterName() throws Exception
  {
    // "q7" is shorter than the three characters File.createTempFile requires as a prefix. The test
    // checks that such a name is still uploaded.
    String body = "--xyz\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\"q7\"\r\n"
        + "Content-Type: text/plain\r\n\r\nshort name\r\n--xyz--\r\n";
    String[] receipt = send("/webapps/blackboard/upload/", login("entstudent", "studentpw"), "multipart/form-data; boundary=xyz", body);
    // Copies are listed and deleted before the assertions, so a failing run leaves no files
    // behind.
    File[] copies = new File(".").getAbsoluteFile().listFiles((dir, name) -> name.startsWith("q7"));
    for (File copy : copies)
    {
      copy.delete();
    }
    for (File tmp : new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith("q7")))
    {
      tmp.delete();
    }
    assertTrue(receipt[1], receipt[1].contains("The file was uploaded."));
    assertEquals(1, copies.length);
  }
}
