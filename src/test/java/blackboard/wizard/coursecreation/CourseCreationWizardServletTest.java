/*
 * Drives the course creation wizard over HTTP against a Tomcat started through
 * EntitlementServletsTest.runTomcat. The session is kept between requests in the JVM-wide default
 * CookieManager. Before Tomcat starts, the class seeds a user, a template course WIZT_SRC and one
 * announcement. The same deleteRows clears every WIZT_ course, the WIZT_NEW task, the user's
 * sessions and the user, both before the seeding and after the class. Tests check the page titles,
 * step numbers and error messages each request returns, and the rows that finish writes. Because
 * the cookie store is shared, each test clears or replaces the login it relies on.
 */
package blackboard.wizard.coursecreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The course creation wizard of webapps/ccwizard as the shipped Tomcat runs it (in its own JVM,
 * started with its own start class): its pages, and the copy its finish queues for the queue worker.
 */
public class CourseCreationWizardServletTest
{
  private static final String BASE = "http://localhost:8080";
  private static final String WIZARD = BASE + "/webapps/blackboard/ccwizard";
  private static final String DB = "jdbc:mariadb://127.0.0.1:3306/test";
  private static Process _tomcat;

  @BeforeClass
  public static void startTomcat() throws Exception
  {
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      deleteRows(con);
      // The password is stored as the database's md5 of the same plain text that login() later
      // sends.
      con.createStatement().executeUpdate("insert into users (user_id, passwd, firstname, lastname, row_status, available_ind, system_role, data_src_pk1)"
          + " values ('wiztester', md5('wizardpw'), 'Wanda', 'Wizard', 0, 'Y', 'N', 1)");
      con.createStatement().executeUpdate("insert into course_main (course_id, batch_uid, course_name, row_status, available_ind, allow_guest_ind, data_src_pk1)"
          + " values ('WIZT_SRC', 'WIZT_SRC', 'Wizard template', 0, 'Y', 'N', 1)");
      // insert…select attaches the announcement to the template course by looking up its pk1, so
      // no key is needed in advance. The copy test later expects this subject in the new course.
      con.createStatement().executeUpdate("insert into announcements (crsmain_pk1, subject, announcement, permanent_ind, text_format_type, announcement_type)"
          + " select pk1, 'Bring your own loom', 'Looms', 'Y', 'P', 'C' from course_main where course_id = 'WIZT_SRC'");
    }
    // With a CookieManager as the default handler, HttpURLConnection stores and sends cookies for
    // every request in this JVM. That is how the login's session reaches send().
    CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    _tomcat = blackboard.platform.servlet.EntitlementServletsTest.runTomcat("course-creation-wizard-tomcat.log");
  }

  private static void deleteRows(Connection con) throws Exception
  {
    // Announcements are deleted before the course_main rows they point to. The LIKE patterns
    // escape the underscore, because a bare _ matches any single character. The Java "\\" becomes
    // one backslash in SQL.
    con.createStatement().executeUpdate("delete from announcements where crsmain_pk1 in (select pk1 from course_main where course_id like 'WIZT\\_%')");
    con.createStatement().executeUpdate("delete from course_main where course_id like 'WIZT\\_%'");
    // The pattern matches task titles ending in |WIZT_NEW, such as
    // 'ccwizard|wizclone.title|WIZT_NEW', which the first test checks.
    con.createStatement().executeUpdate("delete from queued_tasks where title like '%|WIZT\\_NEW'");
    // Sessions are removed before the user row they belong to.
    con.createStatement().executeUpdate("delete from sessions where user_id = 'wiztester'");
    con.createStatement().executeUpdate("delete from users where user_id = 'wiztester'");
  }

  @AfterClass
  public static void stopTomcat() throws Exception
  {
    // _tomcat stays null if startup failed before runTomcat returned. The rows are cleaned up
    // either way.
    if (_tomcat != null)
    {
      _tomcat.destroy();
      // Waits for the Tomcat JVM to end before the database cleanup runs.
      _tomcat.waitFor();
    }
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      deleteRows(con);
    }
  }

  /** Sends a request (a form POST when form is given) with the cookies kept so far; returns the body. */
  private static String send(String url, String form) throws Exception
  {
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    if (form != null)
    {
      // Enabling output makes HttpURLConnection send a POST instead of a GET. The form is written
      // already URL-encoded as given.
      con.setDoOutput(true);
      con.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
    }
    int status = con.getResponseCode();
    // getInputStream throws for statuses of 400 and up, so the error stream is read instead. The
    // error stream can be null, hence the fallback to an empty string.
    InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
    String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    // The body is the assertion message, so a status other than 200 shows the page the server
    // returned.
    assertEquals(body, 200, status);
    return body;
  }

  private static String value(String sql) throws Exception
  {
    try (Connection con = DriverManager.getConnection(DB, "root", ""))
    {
      ResultSet rst = con.createStatement().executeQuery(sql);
      // Returns null when the query yields no row, which lets the polling loop compare with "C"
      // without a null check.
      return rst.next() ? rst.getString(1) : null;
    }
  }

  @Test
  public void wizardMakesTheCourseAndItsQueuedCopyFillsIt() throws Exception
  {
    // The session cookie of the login goes into the default cookie store.
    blackboard.platform.servlet.EntitlementServletsTest.login("wiztester", "wizardpw");
    // The expected flow is: start shows Welcome, next shows step 1, and an empty course ID keeps
    // step 1 with an error. A full step 1 moves to step 2, back returns to step 1, and
    // resubmitting moves to step 2 again. Finish then gives the receipt.
    String page = send(WIZARD + "?action=start", null);
    assertTrue(page, page.contains("Course Creation Wizard: Welcome"));
    page = send(WIZARD + "/", "next.x=1&next.y=1");
    assertTrue(page, page.contains("Course Creation Wizard: Course") && page.contains("Step 1 of 2"));
    String course = "tgt.clone=WIZT_NEW&title=Woven+things&next.x=1&next.y=1";
    // Removing WIZT_NEW leaves an empty value: "tgt.clone=&title=Woven+things&next.x=1&next.y=1".
    page = send(WIZARD + "/", course.replace("WIZT_NEW", ""));
    assertTrue(page, page.contains("<span class=\"errorMsg\">Enter a course ID.</span>") && page.contains("Step 1 of 2"));
    page = send(WIZARD + "/", course);
    assertTrue(page, page.contains("Course Creation Wizard: Copy and design") && page.contains("Step 2 of 2"));
    page = send(WIZARD + "?action=back", null);
    assertTrue(page, page.contains("Step 1 of 2"));
    send(WIZARD + "/", course);
    // %23 is the URL-encoded '#', so the colors arrive as #000000 and #FFFFCC.
    page = send(WIZARD + "/", "src.clone=WIZT_SRC&fgcolor.clone=%23000000&bgcolor.clone=%23FFFFCC&navstyle.clone=TEXT&finish.x=1&finish.y=1");
    assertTrue(page, page.contains("Course Creation Wizard: Receipt") && page.contains("/webapps/blackboard/ccwizard?action=complete"));
    // The course row exists as soon as finish returns. Its content copy waits in queued_tasks as
    // type 'W', owned by the logged-in user's pk1.
    assertEquals("Woven things", value("select course_name from course_main where course_id = 'WIZT_NEW'"));
    assertEquals(value("select pk1 from users where user_id = 'wiztester'"), value("select users_pk1 from queued_tasks where task_type = 'W' and title = 'ccwizard|wizclone.title|WIZT_NEW'"));

    // The queue worker of Tomcat's services polls every 30 to 90 s.
    for (int i = 0; i < 150 && !"C".equals(value("select status from queued_tasks where title = 'ccwizard|wizclone.title|WIZT_NEW'")); i++)
    {
      // Up to 150 one-second waits cover the longest poll interval with room left for the copy
      // itself. The loop stops early once the status reads C.
      Thread.sleep(1000);
    }
    // If the loop ran out, this assertion fails because the results are still unset.
    assertEquals("ccwizard|wizclone.results.success", value("select results from queued_tasks where title = 'ccwizard|wizclone.title|WIZT_NEW'"));
    // The announcement comes from WIZT_SRC, and the navigation style and background color come
    // from the finish form. Together they show the queued copy ran on WIZT_NEW.
    assertEquals("Bring your own loom", value("select a.subject from announcements a join course_main c on c.pk1 = a.crsmain_pk1 where c.course_id = 'WIZT_NEW'"));
    assertEquals("TEXT", value("select navigation_style from course_main where course_id = 'WIZT_NEW'"));
    assertEquals("#FFFFCC", value("select background_color from course_main where course_id = 'WIZT_NEW'"));
  }

  @Test
  public void aTakenCourseIdIsShownOnThePageAndAddsNothing() throws Exception
  {
    ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
    // The store was cleared on the previous line, so this run starts from a fresh login rather
    // than wizard state left by another test.
    blackboard.platform.servlet.EntitlementServletsTest.login("wiztester", "wizardpw");
    send(WIZARD + "?action=start", null);
    send(WIZARD + "/", "next.x=1&next.y=1");
    // WIZT_SRC is already taken by the template course, yet step 1 accepts it. The clash shows up
    // only at finish, which stays on step 2.
    send(WIZARD + "/", "tgt.clone=WIZT_SRC&title=Twin&next.x=1&next.y=1");
    String page = send(WIZARD + "/", "src.clone=WIZT_SRC&fgcolor.clone=%23000000&bgcolor.clone=%23FFFFCC&navstyle.clone=TEXT&finish.x=1&finish.y=1");
    assertTrue(page, page.contains("<span class=\"errorMsg\">Another course has the course ID WIZT_SRC.</span>") && page.contains("Step 2 of 2"));
    // The count stays at 1 and no task is queued, so a refused finish writes nothing.
    assertEquals("1", value("select count(*) from course_main where course_id = 'WIZT_SRC'"));
    assertEquals("0", value("select count(*) from queued_tasks where title = 'ccwizard|wizclone.title|WIZT_SRC'"));
  }

  @Test
  public void nextWithoutAStartedWizardStartsItOver() throws Exception
  {
    // It leaves no login behind: another test logs in without clearing the cookies first.
    try
    {
      blackboard.platform.servlet.EntitlementServletsTest.login("wiztester", "wizardpw");
      String page = send(WIZARD + "/", "next.x=1&next.y=1");
      assertTrue(page, page.contains("Course Creation Wizard: Welcome"));
    }
    finally
    {
      ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
    }
  }

  @Test
  public void wizardWithoutLoginSendsToTheLoginPage() throws Exception
  {
    ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
    // With no cookies the request carries no session. The expected body holds the login URL with
    // new_loc set to the wizard path, URL-encoded (%2F for '/').
    String page = send(WIZARD + "?action=start", null);
    assertTrue(page, page.contains("/webapps/login/?new_loc=%2Fwebapps%2Fblackboard%2Fccwizard"));
  }
}
