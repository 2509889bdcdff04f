package blackboard.platform.security.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LDAP module of part 016 against the test directory of src/test/resources/ldap (slapd on
 * 127.0.0.1:3890, started by .ci/run), configured from blackboard/config/authentication.properties,
 * given the password as the login page of the shipped Tomcat sends it.
 */
public class OpenLDAPAuthModuleTest
{
  private static OpenLDAPAuthModule _module;
  private static Process _tomcat;

  @BeforeClass
  public static void setUp() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    VirtualInstallationManager viMgr = (VirtualInstallationManager) BbServiceManager.lookupService(VirtualInstallationManager.class);
    BbServiceManager.getContextManager().setContext(viMgr.getDefaultVirtualInstallation());
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
    {
      PreparedStatement stmt = con.prepareStatement("insert into users (user_id, passwd, firstname, lastname, row_status, available_ind, system_role, data_src_pk1)"
                                                    + " select ?, 'unused', 'Alice', 'Ldap', 0, 'Y', 'N', 1 from dual"
                                                    + " where not exists (select 1 from users where user_id = ?)");
      stmt.setString(1, "ldapalice");
      stmt.setString(2, "ldapalice");
      stmt.executeUpdate();
      // ldapcarol has an account with a database password but no directory entry.
      con.createStatement().executeUpdate("delete from users where user_id = 'ldapcarol'");
      con.createStatement().executeUpdate("insert into users (user_id, passwd, firstname, lastname, row_status, available_ind, system_role, data_src_pk1)"
                                          + " values ('ldapcarol', md5('carolpw'), 'Carol', 'Ldap', 0, 'Y', 'N', 1)");
    }
    _module = new OpenLDAPAuthModule();
    _module.setConfig(HttpAuthConfig.getInstance("ldap", _module.getPropKeys()));
    _module.init(BbServiceManager.getConfigurationService());
    _tomcat = blackboard.platform.servlet.EntitlementServletsTest.runTomcat("ldap-login-page-tomcat.log");
  }

  @AfterClass
  public static void tearDown() throws Exception
  {
    if (_tomcat != null)
    {
      _tomcat.destroy();
      _tomcat.waitFor();
    }
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
    {
      con.createStatement().executeUpdate("delete from users where user_id = 'ldapcarol'");
    }
    BbServiceManager.getContextManager().releaseContext();
  }

  /**
   * What the login page sends as encoded_pw for the typed password when it is served without a
   * challenge, as it is for a module set with use_challenge=false: the value its submit script sets.
   */
  private static String encode(String password) throws Exception
  {
    try (WebClient browser = new WebClient())
    {
      HtmlPage page = browser.getPage("http://localhost:8080/webapps/login/?action=login");
      HtmlForm form = page.getForms().get(0);
      form.getInputByName("challenge").setValue("");
      form.getInputByName("encoded_pw").type(password);
      page.executeJavaScript("document.forms[0].onsubmit()");
      return form.getInputByName("encoded_pw").getValue();
    }
  }

  @Test
  public void loginPathStopsAtTheLicenceCheck()
  {
    // The login servlet picks its module through HttpAuthConfig.getModule: LDAP needs the
    // integration.apis licence, which this server does not hold.
    try
    {
      HttpAuthConfig.getModule("ldap");
      fail("the LDAP module was handed out without the integration.apis licence");
    }
    catch (RuntimeException expected)
    {
    }
  }

  @Test
  public void rightPasswordAuthenticates() throws Exception
  {
    assertEquals("ldapalice", _module.authenticate("ldapalice", encode("alicepw"), null, false));
  }

  @Test
  public void wrongPasswordAndUnknownUserAreRefused() throws Exception
  {
    try
    {
      _module.authenticate("ldapalice", encode("bobpw"), null, false);
      fail("wrong password accepted");
    }
    catch (BbAuthenticationFailedException expected)
    {
    }
    try
    {
      _module.authenticate("nosuchuser", encode("alicepw"), null, false);
      fail("unknown user accepted");
    }
    catch (BbAuthenticationFailedException expected)
    {
    }
  }

  @Test
  public void directoryUserWithoutAccountIsRefused() throws Exception
  {
    // ldapbob is in the directory but has no row in users: no fallback, no login.
    try
    {
      _module.authenticate("ldapbob", encode("bobpw"), null, false);
      fail("directory user without account accepted");
    }
    catch (BbSecurityException expected)
    {
    }
  }

  @Test
  public void userNotInTheDirectoryFallsBackToTheDatabaseOnlyWhenSet() throws Exception
  {
    // The shipped setting (user_not_found_fallback_to_bb=false) refuses her.
    try
    {
      _module.authenticate("ldapcarol", encode("carolpw"), null, false);
      fail("user outside the directory accepted without the fallback");
    }
    catch (BbAuthenticationFailedException expected)
    {
    }
    // With the setting on, the database password decides.
    OpenLDAPAuthModule fallback = new OpenLDAPAuthModule()
    {
      public boolean getUserNotFoundFallbackToBb()
      {
        return true;
      }
    };
    fallback.setConfig(HttpAuthConfig.getInstance("ldap", fallback.getPropKeys()));
    fallback.init(BbServiceManager.getConfigurationService());
    assertEquals("ldapcarol", fallback.authenticate("ldapcarol", encode("carolpw"), null, false));
    try
    {
      fallback.authenticate("ldapcarol", encode("wrongpw"), null, false);
      fail("wrong database password accepted through the fallback");
    }
    catch (BbAuthenticationFailedException expected)
    {
    }
    // A directory user still needs the directory password: the fallback is for users it lacks.
    try
    {
      fallback.authenticate("ldapalice", encode("wrongpw"), null, false);
      fail("wrong directory password accepted");
    }
    catch (BbAuthenticationFailedException expected)
    {
    }
  }
}
