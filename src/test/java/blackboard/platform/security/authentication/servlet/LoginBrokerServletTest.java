/*
 * Builds a portal fixture in SQL: two institution roles, a tab with a default layout, a module
 * shown to everyone and one shown to one role. It then starts Catalina in this JVM and creates two
 * users through the program's own insert paths. Tests log in through the real login page with
 * HtmlUnit, or send raw HttpURLConnection requests with a session cookie. They check the binding
 * by looking the cookie up in the sessions table. The fixture's keys are kept in static fields so
 * stopTomcat deletes exactly those rows; the seeded administrator's password is set for the run
 * and cleared after.
 */
package blackboard.platform.security.authentication.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import blackboard.admin.data.user.Person;
import blackboard.admin.persist.impl.AdminInsertProcedureQuery;
import blackboard.admin.persist.user.impl.mapping.PersonInsertDbMap;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.Id;
import blackboard.persist.user.UserDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.security.authentication.RDBMSAuthUtil;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import org.apache.catalina.startup.Catalina;
import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.util.Cookie;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login, portal tab and key download as the shipped Tomcat (blackboard/tomcat/conf/server.xml) runs
 * them: the test starts Tomcat in this JVM and talks HTTP to it.
 */
public class LoginBrokerServletTest
{
  private static final String BASE = "http://localhost:8080";
  private static Catalina _catalina;
  /**
   * Primary keys taken with last_insert_id() during setup. Tests build /_<pk>_1 paths from them,
   * and stopTomcat deletes by them.
   */
  private static int _tabId;
  private static int _everyoneModuleId;
  private static int _roleModuleId;

  @BeforeClass
  public static void startTomcat() throws Exception
  {
    int webTest;
    int webOther;
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
    {
      // Cleared first so users or roles left by a run that died before stopTomcat cannot clash
      // with the inserts below.
      deleteUsers(con);
      con.createStatement().executeUpdate("delete from INSTITUTION_ROLES where role_id in ('WEB_TEST', 'WEB_OTHER')");
      con.createStatement().executeUpdate("insert into INSTITUTION_ROLES (role_name, role_id, description, data_src_pk1, guest_ind, removable_ind, self_selectable_ind, row_status)"
          + " values ('Student', 'WEB_TEST', 'Web test role', 1, 'N', 'Y', 'N', 0)");
      // last_insert_id is kept per connection, so each lastId call must follow its insert on this
      // same connection, before any other insert.
      webTest = lastId(con);
      con.createStatement().executeUpdate("insert into tab (allow_delete, allow_disable, enabled_ind, label, internal_handle, position, restrict_to_roles, type)"
          + " values ('N', 'N', 'Y', 'Web Test Tab', 'web_test_tab', 1, 'N', 'MODULES')");
      _tabId = lastId(con);
      con.createStatement().executeUpdate("insert into layout_family (tab_pk1, customizable_ind, layout_family_type, header_width, footer_width) values (" + _tabId + ", 'Y', 'T', 'P', 'P')");
      int family = lastId(con);
      // No user has a layout of his own: each gets the tab's default layout, with the modules of the
      // 'E' (everyone) group and those of the group of his role (webalice's WEB_TEST), no others.
      con.createStatement().executeUpdate("insert into INSTITUTION_ROLES (role_name, role_id, description, data_src_pk1, guest_ind, removable_ind, self_selectable_ind, row_status)"
          + " values ('Other', 'WEB_OTHER', 'Web test role', 1, 'N', 'Y', 'N', 0)");
      webOther = lastId(con);
      con.createStatement().executeUpdate("insert into layout (layout_family_pk1, default_ind, layout_ui_style, menu_layout_ui_style, menu_column_width, content_column_1, content_column_2, layout_type, menu_column_width_type)"
          + " values (" + family + ", 'Y', '', '', 0, 50, 50, 'D', 'P')");
      int defaultLayout = lastId(con);
      con.createStatement().executeUpdate("insert into module (title, module_type_ext_ref, enabled_ind) values ('Web Everyone', 'portal/includeurl', 'Y')");
      _everyoneModuleId = lastId(con);
      con.createStatement().executeUpdate("insert into module (title, module_type_ext_ref, enabled_ind) values ('Web Role', 'portal/includeurl', 'Y')");
      _roleModuleId = lastId(con);
      // The module_module_group insert below reads last_insert_id() in SQL, so it must come
      // straight after the group insert it links. The same holds for the second pair.
      con.createStatement().executeUpdate("insert into module_group (title, module_group_type) values ('Web E', 'E')");
      con.createStatement().executeUpdate("insert into module_module_group (module_group_pk1, module_pk1) values (last_insert_id(), " + _everyoneModuleId + ")");
      con.createStatement().executeUpdate("insert into module_group (title, module_group_type, institution_roles_pk1) values ('Web R', 'R', " + webTest + ")");
      con.createStatement().executeUpdate("insert into module_module_group (module_group_pk1, module_pk1) values (last_insert_id(), " + _roleModuleId + ")");
      // Both modules sit in column 1 of the default layout: the everyone module at position 1, the
      // role module at position 2.
      con.createStatement().executeUpdate("insert into module_layout (module_pk1, layout_pk1, column_number, position, manually_added_ind, minimized_ind)"
          + " values (" + _everyoneModuleId + ", " + defaultLayout + ", 1, 1, 'N', 'N'), (" + _roleModuleId + ", " + defaultLayout + ", 1, 2, 'N', 'N')");
      // The seeded administrator has no password; the test gives it one, as the program stores it
      // (upper-case MD5 hex), and takes it back.
      con.createStatement().executeUpdate("update users set passwd = upper(md5('adminpw')) where user_id = 'administrator'");
    }
    File root = new File("blackboard").getAbsoluteFile();
    // Set before Catalina starts, since the server and the services it boots read them then.
    System.setProperty("catalina.home", new File(root, "tomcat").getPath());
    System.setProperty("catalina.base", new File(root, "tomcat").getPath());
    System.setProperty("bbservices_config", new File(root, "config/service-config-tomcat.properties").getPath());
    _catalina = new Catalina();
    // With await off, start returns once the server is up instead of blocking on the shutdown
    // port.
    _catalina.setAwait(false);
    _catalina.start();

    // The users are made as the program makes them: webalice by the user persister (users_cr),
    // webbob by the snapshot's person insert (insert_user_proc).
    VirtualInstallationManager viMgr = (VirtualInstallationManager) BbServiceManager.lookupService(VirtualInstallationManager.class);
    // The context is needed only while the persisters run. It is released at the end of setup, so
    // the test thread holds none during the tests.
    BbServiceManager.getContextManager().setContext(viMgr.getDefaultVirtualInstallation());
    User alice = new User();
    alice.setUserName("webalice");
    // Passwords are stored already hashed by RDBMSAuthUtil.getHashValue, the way the program
    // stores them.
    alice.setPassword(RDBMSAuthUtil.getHashValue("alicepw"));
    alice.setGivenName("Alice");
    alice.setFamilyName("Web");
    // The first user gets WEB_TEST and so should see the role module. The second gets WEB_OTHER,
    // which no module group names.
    alice.setPortalRoleId(Id.generateId(PortalRole.DATA_TYPE, webTest));
    UserDbPersister.Default.getInstance().persist(alice);
    Person bob = new Person();
    bob.setBatchUid("webbob");
    bob.setUserName("webbob");
    bob.setPassword(RDBMSAuthUtil.getHashValue("bobpw"));
    bob.setGivenName("Bob");
    bob.setFamilyName("Web");
    bob.setPortalRoleId(Id.generateId(PortalRole.DATA_TYPE, webOther));
    BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
    AdminInsertProcedureQuery insert = new AdminInsertProcedureQuery(PersonInsertDbMap.MAP, bob);
    // The insert query takes the database and container from the persistence manager. executeQuery
    // is then called with null.
    insert.init(((DatabaseContainer) pm.getContainer()).getBbDatabase(), pm.getContainer());
    insert.executeQuery(null);
    BbServiceManager.getContextManager().releaseContext();
  }

  /** Removes the test users as the program does (users_rm, which takes the portal viewer with it). */
  private static void deleteUsers(Connection con) throws Exception
  {
    // Sessions go first, the administrator's included, so no session row is left pointing at a
    // removed user.
    con.createStatement().executeUpdate("delete from sessions where user_id in ('webalice', 'webbob', 'administrator')");
    // The pk1 is looked up inside the call, so Java never needs the user's key.
    con.createStatement().execute("call users_rm((select pk1 from users where user_id = 'webalice'))");
    con.createStatement().execute("call users_rm((select pk1 from users where user_id = 'webbob'))");
  }

  private static int lastId(Connection con) throws Exception
  {
    ResultSet rst = con.createStatement().executeQuery("select last_insert_id()");
    rst.next();
    return rst.getInt(1);
  }

  @AfterClass
  public static void stopTomcat() throws Exception
  {
    // The server stops before the rows go. Link rows then go before modules, layouts before their
    // family, the family before the tab, and the roles last, after the users that name them.
    _catalina.stop();
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
    {
      con.createStatement().executeUpdate("delete from module_module_group where module_pk1 in (" + _everyoneModuleId + ", " + _roleModuleId + ")");
      con.createStatement().executeUpdate("delete from module_layout where module_pk1 in (" + _everyoneModuleId + ", " + _roleModuleId + ")");
      con.createStatement().executeUpdate("delete from module where pk1 in (" + _everyoneModuleId + ", " + _roleModuleId + ")");
      con.createStatement().executeUpdate("delete from module_group where title in ('Web E', 'Web R')");
      con.createStatement().executeUpdate("delete from layout where layout_family_pk1 in (select pk1 from layout_family where tab_pk1 = " + _tabId + ")");
      con.createStatement().executeUpdate("delete from layout_family where tab_pk1 = " + _tabId);
      con.createStatement().executeUpdate("delete from tab where pk1 = " + _tabId);
      deleteUsers(con);
      // Puts back the seeded administrator's empty password that setup replaced.
      con.createStatement().executeUpdate("update users set passwd = null where user_id = 'administrator'");
      con.createStatement().executeUpdate("delete from INSTITUTION_ROLES where role_id in ('WEB_TEST', 'WEB_OTHER')");
    }
  }

  /** Sends a request with the cookie; returns the body; the response's session_id cookie is kept. */
  private static String[] get(String path, String cookie, String form) throws Exception
  {
    HttpURLConnection con = (HttpURLConnection) new URL(BASE + path).openConnection();
    // Redirects are not followed, so the status and Set-Cookie returned are those of this response
    // itself.
    con.setInstanceFollowRedirects(false);
    if (cookie != null)
    {
      con.setRequestProperty("Cookie", "session_id=" + cookie);
    }
    if (form != null)
    {
      // Writing a body turns the request into a POST. Without a form it stays a GET.
      con.setDoOutput(true);
      con.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
    }
    int status = con.getResponseCode();
    // Responses of 400 and above carry their body in the error stream, which can be null; the body
    // is then the empty string.
    InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
    String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    java.util.List<String> setCookies = con.getHeaderFields().get("Set-Cookie");
    for (int i = 0; setCookies != null && i < setCookies.size(); i++)
    {
      String setCookie = setCookies.get(i);
      if (setCookie.startsWith("session_id="))
      {
        // Keeps the text between "session_id=" and the first ";". For example, "session_id=abc;
        // Path=/" gives "abc".
        cookie = setCookie.substring("session_id=".length(), setCookie.indexOf(';'));
      }
    }
    // Returns [status as text, body, cookie]. The cookie passed in comes back unchanged when the
    // response sets none.
    return new String[] { String.valueOf(status), body, cookie };
  }

  /**
   * Types the user name and password into the login page as a person does and presses Login (the
   * page's script answers the challenge); returns [address and body of the page reached, cookie].
   */
  private static String[] login(String user, String password) throws Exception
  {
    try (WebClient browser = new WebClient())
    {
      // Failing statuses then return a page instead of throwing, so a refused login still yields
      // its page and cookie.
      browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
      HtmlForm form = ((HtmlPage) browser.getPage(BASE + "/webapps/login/?action=login")).getForms().get(0);
      form.getInputByName("user_id").type(user);
      form.getInputByName("encoded_pw").type(password);
      Page result = form.getInputByValue("Login").click();
      // The page a login lands on shows the default tab in its frame.
      String frame = result instanceof HtmlPage && !((HtmlPage) result).getFrames().isEmpty()
          ? ((HtmlPage) result).getFrames().get(0).getEnclosedPage().getWebResponse().getContentAsString() : "";
      // The cookie is read from the browser's cookie manager, so this relies on a session_id
      // cookie existing even after a refused login, as wrongPasswordIsRefused needs.
      return new String[] { result.getUrl() + "\n" + result.getWebResponse().getContentAsString() + frame,
                            browser.getCookieManager().getCookie("session_id").getValue() };
    }
  }

  private static String sessionUser(String cookie) throws Exception
  {
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
    {
      PreparedStatement stmt = con.prepareStatement("select user_id from sessions where md5 = ?");
      // The md5 column is compared with the cookie minus its first two characters; for example,
      // cookie "xxabc" looks up "abc". A row must exist, so a null result means the session row is
      // still there with no user bound.
      stmt.setString(1, cookie.substring(2));
      ResultSet rst = stmt.executeQuery();
      assertTrue(rst.next());
      return rst.getString(1);
    }
  }

  @Test
  public void loginBindsTheSessionAndLogoutUnbindsIt() throws Exception
  {
    String[] result = login("webalice", "alicepw");
    // The landing address must be the portal frameset, and the landing page or its frame must show
    // "My Institution".
    assertTrue(result[0], result[0].contains("/webapps/portal/frameset.jsp") && result[0].contains("My Institution"));
    assertEquals("webalice", sessionUser(result[1]));
    // The logout's redirect to / leads on to the login form.
    try (WebClient browser = new WebClient())
    {
      // The login's cookie is handed to a fresh browser for host localhost, so the logout runs in
      // that session.
      browser.getCookieManager().addCookie(new Cookie("localhost", "session_id", result[1]));
      HtmlPage page = browser.getPage(BASE + "/webapps/login/?action=logout");
      assertEquals(BASE + "/webapps/login/", page.getUrl().toString());
      assertEquals(1, page.getElementsByName("user_id").size());
    }
    assertEquals(null, sessionUser(result[1]));
  }

  @Test
  public void wrongPasswordIsRefused() throws Exception
  {
    String[] result = login("webbob", "alicepw");
    // Either the message key or its English text counts as the refusal.
    assertTrue(result[0], result[0].contains("auth.impl.invalid.credentials") || result[0].contains("not valid"));
    assertEquals(null, sessionUser(result[1]));
  }

  @Test
  public void portalTabShowsTheModulesOfTheUsersRole() throws Exception
  {
    String[] result = login("webalice", "alicepw");
    // The cookie from the HtmlUnit login is reused for a plain request to the tab.
    String[] page = get("/webapps/portal/tab/_" + _tabId + "_1/index.jsp", result[1], null);
    assertEquals(page[1], "200", page[0]);
    assertTrue(page[1], page[1].contains("Web Test Tab"));
    assertTrue(page[1], page[1].contains("module _" + _everyoneModuleId + "_1"));
    assertTrue(page[1], page[1].contains("module _" + _roleModuleId + "_1"));
  }

  @Test
  public void snapshotUserAndSeededAdministratorGetTheDefaultModulesOfTheirRoles() throws Exception
  {
    // Neither WEB_OTHER nor the administrator's role has a module group in this fixture, so both
    // see only the everyone module.
    for (String[] user : new String[][] {{"webbob", "bobpw"}, {"administrator", "adminpw"}})
    {
      String[] result = login(user[0], user[1]);
      String[] page = get("/webapps/portal/tab/_" + _tabId + "_1/index.jsp", result[1], null);
      assertEquals(page[1], "200", page[0]);
      assertTrue(page[1], page[1].contains("module _" + _everyoneModuleId + "_1"));
      assertTrue(page[1], !page[1].contains("module _" + _roleModuleId + "_1"));
    }
  }

  @Test
  public void tabPreviewShowsTheDefaultModulesOfTheChosenRole() throws Exception
  {
    String[] result = login("webbob", "bobpw");
    // The preview picks the role from the path (WEB_TEST here), not from the logged-in user, whose
    // role has no group.
    String[] page = get("/webapps/portal/tab_preview/_" + _tabId + "_1/WEB_TEST/index.jsp", result[1], null);
    assertEquals(page[1], "200", page[0]);
    assertTrue(page[1], page[1].contains("module _" + _roleModuleId + "_1"));
    assertTrue(page[1], page[1].contains("customizable: false"));
  }

  @Test
  public void portalWithoutSessionRedirectsToTheLoginPage() throws Exception
  {
    String[] page = get("/webapps/portal/tab/_" + _tabId + "_1/index.jsp", null, null);
    // Without a cookie the tab answers 200 with a page that points to the login URL with new_loc.
    // Since get does not follow redirects, a 3xx status would have shown here.
    assertEquals(page[1], "200", page[0]);
    assertTrue(page[1], page[1].contains("/webapps/login/?new_loc="));
  }

  @Test
  public void keyDownloadStopsAtTheLicenceCheck() throws Exception
  {
    String[] result = login("webalice", "alicepw");
    String[] page = get("/webapps/blackboard/context-key", result[1], null);
    // The key download fails with status 500, and its error body must name LicenseException.
    assertEquals("500", page[0]);
    assertTrue(page[1], page[1].contains("LicenseException"));
  }
}
