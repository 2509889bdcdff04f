/*
 * Handles every request by first redirecting HTTPS to the no-SSL page when SSL is unlicensed,
 * disabling caching, binding a request context that the finally block releases, then mapping the
 * action parameter, case-insensitively and defaulting to login, to a handler. Most actions end in
 * doLogin, which validates the session through HttpAuthManager and either redirects to the
 * requested page or shows a login page. Logout and passport clearing expire cookies instead. Any
 * exception from dispatch is logged and forwarded to the error page.
 */
package blackboard.platform.security.authentication.servlet;

import blackboard.data.user.User;
import blackboard.persist.user.UserDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.SecurityDbUtil;
import blackboard.platform.security.authentication.HttpAuthManager;
import blackboard.platform.security.authentication.HttpAuthUtil;
import blackboard.platform.security.authentication.OldPasswordException;
import blackboard.platform.session.BbSession;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;
import blackboard.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * LoginBrokerServlet is the front door for all security requests. This servlet will
 * get the action parameter and determine which flow to use. Valid actions can be logging in,
 * logging out, or re-logging in.
 *
 */
public class LoginBrokerServlet extends HttpServlet
{
  private static final String SSL_LICENSE_KEY = "security.ssl";
  private static final String NO_SSL_URI = "/nossl.html";
  /**
   * Set once in init from the license manager and read by every request; false until init
   * succeeds.
   */
  private boolean _isLicensedForSSL = false;
  public static final String NEW_LOC_PARAM = "new_loc";
	public static final String ACTION_PARAM = "action";
  public static final String CHALLENGE_PARAM = "challenge";
  public static final String USER_MSG_PARAM = "msg";
  public static final String USER_ID_PARAM = "user_id";
  public static final String ENCODED_PASSWORD_PARAM = "encoded_pw";
  public static final String BATCH_UID_PARAM = "batch_uid";
  public static final String LOGIN_ACTION = "login";
  public static final String LOGIN_VIA_DEFAULT_PAGE_ACTION = "default_login";
  public static final String RELOGIN_ACTION = "relogin";
  public static final String LOGOUT_ACTION = "logout";
  public static final String CHECK_PASSWORD_ACTION = "checkpassword";
  public static final String GUEST_LOGIN_ACTION = "guest_login";
  public static final String RECONCILE_EXTERNAL_ACCOUNT_ACTION = "reconcile";
  public static final String PORTAL_DIRECT_ENTRY_ACTION = "portal_direct_entry";
  public static final String CLEAR_PASSPORT_COOKIES_ACTION = "passport";
  public static final String DEFAULT_ACTION = LOGIN_ACTION;
  public static final String ERROR_MSG = "error";
  public static final String INVALID_MSG = "invalid";
  public static final String JSP_ERROR_PAGE = "error.jsp";
  public static final String BB_LOGIN_PAGE = "login.jsp";
  public static final String BB_RECONCILE_ACCT_PAGE = "reconcile-acct.jsp";

	private BbResourceBundle _bundle = null;

  /**
   * A failed license lookup fails servlet startup, wrapped with a localized message.
   */
  public void init() throws ServletException
  {
    try
    {
      LicenseManager licenseManager = BbServiceManager.getLicenseManager();

      _isLicensedForSSL = licenseManager.isLicensed(SSL_LICENSE_KEY);
    }
    catch(Exception e)
    {
      throw new ServletException(getBundle().getString("login.broker.license.error"), e);
    }
  }
  
  /**
   * Loaded lazily because init may need it for its error message before any request has arrived.
   */
  private BbResourceBundle getBundle()
  {
    if(null == _bundle)
      _bundle = BbServiceManager.getBundleManager().getBundle("security");

    return (_bundle);
  }
		
  /**
   * Handle the security HTTP requests
   */
  public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    // This check runs before the context is bound, so an unlicensed HTTPS request gets only the
    // redirect.
    if("https".equals(req.getScheme()) && !_isLicensedForSSL)
    {
      res.sendRedirect(NO_SSL_URI);
      return;
    }

    // disable browser caching of pages in the LoginBroker
    res.setHeader("Pragma", "no-cache");
    res.setHeader("Cache-Control", "no-cache");

    ContextManager ctxMgr = null;

		try
		{
      // setup context
			ctxMgr = (ContextManager) BbServiceManager.
                                  lookupService(ContextManager.class);

			// Bound before any handler runs; the early returns below still pass through the
			// finally block, which releases it.
			ctxMgr.setContext(req);

			// extract request parameters
			String actionParam = null;
      if (null != req)
        actionParam = req.getParameter(ACTION_PARAM);
					
			// A missing or empty action is treated as a plain login.
			if(StringUtil.isEmpty(actionParam))
				actionParam = LoginBrokerServlet.DEFAULT_ACTION;

      // if the system requires SSL, redirect plain http requests to the secure URL
      if(UrlUtil.isSystemSSL() && "http".equals(req.getScheme()))
      {
        // The redirect always targets the login webapp on the secure URL; the original action and
        // parameters are not carried over.
        String location = "/webapps/login";
        String fullURL = UrlUtil.calculateFullUrl(req.getServerName(), UrlUtil.isSystemSSL(), location);

        res.sendRedirect(fullURL);
        return;
      }

      if(actionParam.equalsIgnoreCase(LoginBrokerServlet.LOGIN_ACTION))
      {
        doLogin(req, res);
      }
      else if(actionParam.equalsIgnoreCase(LoginBrokerServlet.CHECK_PASSWORD_ACTION))
      {
        doCheckPassword(req, res);
      }
      else if(actionParam.equalsIgnoreCase(LoginBrokerServlet.GUEST_LOGIN_ACTION))
      {
        doGuestLogin(req, res);
      }
      else if(actionParam.equalsIgnoreCase(LoginBrokerServlet.RECONCILE_EXTERNAL_ACCOUNT_ACTION))
      {
        doReconcileExternalAccount(req, res);
      }
      else if(actionParam.equalsIgnoreCase(LoginBrokerServlet.LOGOUT_ACTION))
      {
        doLogout(req, res);
      }
      else if(actionParam.equalsIgnoreCase(LoginBrokerServlet.RELOGIN_ACTION))
      {
        doRelogin(req, res);
      }
      else if(actionParam.equalsIgnoreCase(LoginBrokerServlet.PORTAL_DIRECT_ENTRY_ACTION))
      {
        doPortalDirectEntry(req, res);
      }
      else if(actionParam.equalsIgnoreCase(LoginBrokerServlet.LOGIN_VIA_DEFAULT_PAGE_ACTION))
      {
        doLoginViaDefaultPage(req, res);
      }
      else if(actionParam.equalsIgnoreCase(LoginBrokerServlet.CLEAR_PASSPORT_COOKIES_ACTION))
      {
        doClearPassportCookies(req, res);
      }
      else
        throw new RuntimeException(getBundle().getString("login.broker.invalid.url"));     
    }
    catch (Exception e)
    {
      // This also catches the invalid-action exception thrown above, so an unknown action reaches
      // the error page.
      BbServiceManager.getLogService().logError("LoginBrokerServlet.service()", e);

      // The error page reads the failure from this request attribute.
      req.setAttribute("exception", e);

      RequestDispatcher rd = getServletContext().getRequestDispatcher("/" + JSP_ERROR_PAGE);
      rd.forward(req, res);
    }
    finally
    {
  		if (ctxMgr!=null)
        ctxMgr.releaseContext();
    }
	}

  private void doLogin(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    doLogin(req, res, true);
  }

  /**
   * When useViLoginPage is true the authentication manager presents its own login request;
   * otherwise the request is forwarded to login.jsp.
   */
  private void doLogin(HttpServletRequest req, HttpServletResponse res, boolean useViLoginPage) throws ServletException, IOException
  {
    BbSession testSession = BbServiceManager.getSessionManagerService().safeGetSession(req, res);

    String userMsg = null;

    boolean validSession = false;

    // If we already have a session, we might not need to authenticate.
    if (testSession!=null)
      validSession = true;

    HttpAuthManager authMgr = new HttpAuthManager(req, res);

    // pick up any message already placed on the request
    userMsg = (String)req.getAttribute(LoginBrokerServlet.USER_MSG_PARAM);

    try
    {
      // Replaces the earlier guess. If this throws OldPasswordException, validSession keeps the
      // value from whether a session already existed, so an existing session still leads to the
      // redirect below.
      validSession = authMgr.validateSession();
    }
    catch(OldPasswordException ope)
    {
      // The message is HTML, bold and red, and overrides any message already on the request.
      userMsg = new StringBuffer("<b><font color=\"red\">")
                  .append(getBundle().getString("auth.impl.invalid.credentials"))
                  .append("</font></b>")
                  .toString();

      req.setAttribute(LoginBrokerServlet.USER_MSG_PARAM, userMsg);
    }

    if(validSession)
    {
      // Runs before the redirect so a locale picked while browsing as a guest is saved to the user
      // who just logged in.
      processLocaleAuthenticationUpdate();
      // the page that requested authentication is redirected to.

			HttpAuthUtil.sendNewLocRedirect(req, res);
    }
    else
    {
      String errorMsg = authMgr.getErrorMessage();

      // A non-empty manager message replaces the request message; otherwise an earlier message,
      // such as the old-password one, stays for the login page.
      boolean errorsExist = (errorMsg != null && errorMsg.length() > 0);

      if(errorsExist)
        req.setAttribute(LoginBrokerServlet.USER_MSG_PARAM, errorMsg);

      try
      {
        if(useViLoginPage)
        {
          authMgr.requestAuthenticate(req, res);
        }
        else
        {
          //use the Bb login page
          RequestDispatcher rd = getServletContext().getRequestDispatcher("/" + BB_LOGIN_PAGE);
          rd.forward(req, res);
        }
      }
      catch(Exception e)
      {
        // Any failure showing the login page becomes a ServletException, which service logs and
        // forwards to the error page.
        throw new ServletException(e);
      }
    }
  }

  private void doCheckPassword(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    doLogin(req, res);
  }

  private void doGuestLogin(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    doLogin(req, res);
  }

  /**
   * This method will handle the guest login via portal direct entry
   */
  private void doPortalDirectEntry(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    // Portal direct entry proceeds only when the security settings report it enabled; otherwise
    // the request fails with a localized message.
    if(SecurityDbUtil.getPortalDirectEntry(req, res))
      doGuestLogin(req, res);
    else
      throw new ServletException(getBundle().getString("login.broker.portal.direct.disabled"));
  }

  private void doReconcileExternalAccount(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    doLogin(req, res);
  }

  private void doLogout(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    BbSession currentSession = null;
    HttpAuthManager authMgr = new HttpAuthManager(req, res);

    try
    {
      // A failure here, including a session that cannot be read, is printed and ignored, so the
      // cookie removal and logout redirect still happen.
      currentSession = BbServiceManager.getSessionManagerService().getSession(req);

      // Only authenticated sessions are invalidated; a guest session is left as it is.
      if(currentSession.isAuthenticated())
        authMgr.invalidateSession();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // The guest locale cookie is expired on every logout, authenticated or not.
    removeCookie(req, res, "guest.session.locale");

    authMgr.logoutRedirect();
  }

  private void doClearPassportCookies(HttpServletRequest request, HttpServletResponse response) throws ServletException,
                                                                                                       IOException
  {
    // When passport is not in use, the full logout flow, including its redirect, runs first, and
    // the code below still goes on to expire cookies and write the image.
    if(!HttpAuthManager.isPassport())
      doLogout(request, response);

    // Remove all passport cookies
    Cookie[] requestCookies = request.getCookies();
    // getCookies returns null when the request has no cookies, which is counted as zero.
    int numCookies = (requestCookies == null) ? 0 : requestCookies.length;
    int numPassportCookies = 0;

    for(int i = 0; i < numCookies; i++)
    {
      Cookie currentCookie = requestCookies[i];
      String cookieName = currentCookie.getName();

      if(cookieName != null)
      {
        if(cookieName.equals("MSPAuth") || cookieName.equals("MSPProf"))
        {
          // A cookie is removed by sending the same name with an empty value and a max age of 0;
          // browsers send only name and value, so the path usually falls back to "/".
          Cookie resetCookie = new Cookie(cookieName, "");
          String path = currentCookie.getPath();

          if(path == null || path.length() == 0)
            path = "/";
          resetCookie.setPath(path);

          String domain = currentCookie.getDomain();

          if(domain != null && domain.length() > 0)
          {
            resetCookie.setDomain(domain);
          }

          resetCookie.setMaxAge(0);
          response.addCookie(resetCookie);

          numPassportCookies++;
        }
      }
    }

    // The reply is the spacer image read from the docs images folder under the Blackboard
    // directory, sent with status 200.
    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentType("image/gif");

    try
    {
      OutputStream output = response.getOutputStream();
      ConfigurationService configService = BbServiceManager.getConfigurationService();
      File baseDir = configService.getBlackboardDir();
      // The leading slash is still resolved relative to baseDir, because this File constructor
      // treats the child as a relative path.
      File gifFile = new File(baseDir, "/docs/images/spacer.gif");

		  FileUtil.writeFileToStream(gifFile, output);
    }
    catch(Exception e)
    {
      // Any failure locating or writing the image is rethrown with its message kept.
      throw new ServletException(e.getMessage(), e);
    }
  }

  private void doRelogin(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    HttpAuthManager authMgr = new HttpAuthManager(req, res);

    try
    {
      // Invalidation failures are logged at debug level only, so relogin always continues into the
      // login flow.
      authMgr.invalidateSession();
    }
    catch(Exception e)
    {
      BbServiceManager.getLogService().logDebug("An error occurred while attempting to invalidate the current session", e);
    }

    doLogin(req, res);
  }

  private void doLoginViaDefaultPage(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    doLogin(req, res, false);
  }

  /**
   * Expires every request cookie with the given name, using the same empty-value, max-age-0 reset
   * as the passport cookies.
   */
  private void removeCookie(HttpServletRequest request, HttpServletResponse response, String cookie) {
    Cookie[] requestCookies = request.getCookies();
    // the request may carry no cookies at all
    if (requestCookies == null)
      return;
    int numCookies = requestCookies.length;

    for (int i = 0; i < numCookies; i++) {
      Cookie currentCookie = requestCookies[i];
      String cookieName = currentCookie.getName();

      if (cookieName != null && cookieName.equals(cookie)) {

        Cookie resetCookie = new Cookie(cookieName, "");
        String path = currentCookie.getPath();

        if (path == null || path.length() == 0)
          path = "/";
        resetCookie.setPath(path);

        String domain = currentCookie.getDomain();

        if (domain != null && domain.length() > 0) {
          resetCookie.setDomain(domain);
        }
        resetCookie.setMaxAge(0);
        response.addCookie(resetCookie);
      }
    }
  }

  private void processLocaleAuthenticationUpdate()
  {
    User user = BbServiceManager.getContextManager().getContext().getUser();

    // Skips the update when no one is logged in, when the user has no stored id, or when the user
    // is guest.
    if(user == null || !user.getId().isSet() || user.getUserName().equals("guest"))
      return; //Case of no authentication.

    String guestLocale = BbServiceManager.getContextManager().getContext().getGuestSessionLocale();
    String userLocale = BbServiceManager.getContextManager().getContext().getUser().getLocale();

    // Nothing changes unless the guest session recorded a locale.
    if(guestLocale == null || guestLocale.length() == 0)
      return;

    //Change locale of current user?
    if(userLocale == null || !userLocale.equals(guestLocale))
    {
      // For example, a guest who picked fr_FR and then logged in as a user stored with en_US is
      // saved with fr_FR; a failed save is only logged, and the user object keeps the new locale.
      user.setLocale(guestLocale);
      
      try
      {
        UserDbPersister persister = UserDbPersister.Default.getInstance();
        persister.persist(user);
      }
      catch(Exception exc) 
      {
        BbServiceManager.getLogService().logDebug("processLocaleAuthenticationUpdate()", exc);
      }
    }
  }

}
