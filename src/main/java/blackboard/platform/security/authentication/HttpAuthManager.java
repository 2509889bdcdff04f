/*
 * Authenticates HTTP requests by handing the work to one pluggable HttpAuthModule that is chosen
 * once for the whole VM. init must run first: it reads "bbconfig.auth.type", falls back to the
 * base module's type, obtains the module from HttpAuthConfig and stores it in the static _module.
 * Every instance and static helper shares that module, and the constructor refuses to build a
 * manager without it. Each instance wraps one request/response pair. validateSession decides
 * between a guest, portal-direct or module login, loads and checks the user, binds it to the
 * session, refreshes the context and posts a tracking event. invalidateSession logs out through
 * the module and verifies the result. Static helpers build login, logout and redirect locations
 * from registry entries and request data, and the is* predicates compare the active module's auth
 * type.
 */
package blackboard.platform.security.authentication;

import blackboard.base.InitializationException;
import blackboard.data.registry.RegistryEntry;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.impl.ContextManagerServerImpl;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.platform.security.SecurityDbUtil;
import blackboard.platform.session.BbSession;
import blackboard.platform.tracking.TrackingEventManager;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.util.StringUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpAuthManager
{
  /**
   * The request and response this instance works on; set once by the constructor and used by every
   * instance method that touches the session.
   */
  HttpServletRequest _req = null;
  HttpServletResponse _res = null;
  /**
   * Holds the last user-facing message produced by validateSession and is read through
   * getErrorMessage; it stays null until a refusal or failure assigns it.
   */
  String _message;
  private static boolean _initialized = false;

  /**
   * This is the auth type used when the config property is empty; it is computed once, when the
   * class loads, by constructing a BaseAuthenticationModule.
   */
  static final String DEFAULT_AUTH_TYPE = new BaseAuthenticationModule().getAuthType();

  static final String CONFIG_NAME = "authentication";
  static final String CONFIG_DIR = "config/";
  static final String IMPL_CLASS_KEY = "impl";
  static final String USE_CHALLENGE_KEY = "use_challenge";
  private static final String DEFAULT_LOGOUT_NEW_LOC = "/";

  private static final String[] PROP_KEYS = new String[] {
      IMPL_CLASS_KEY,
      USE_CHALLENGE_KEY
  };

  /**
   * Shared by all managers and static helpers. It is null until init succeeds, so before then the
   * constructor throws and every is* predicate returns false.
   */
  private static HttpAuthModule _module = null;
  private BbResourceBundle _bundle = null;
  private static LogService _logger = null;

  /**
   * Any failure while reading the property or creating the module is wrapped in
   * InitializationException, and _module keeps the value it had before the call.
   */
  public static void init(ConfigurationService cfg) throws InitializationException
  {
    _logger = BbServiceManager.getLogService();
    try {
      String authType = null;

      // The implementation of HttpAuthModule used by this VM
      // is determined by the property 'bbconfig.auth.type';
      // HttpAuthConfig creates the auth module, which is assigned to _module
      authType = cfg.getBbProperty("bbconfig.auth.type");
      // A missing property and an empty one are treated alike.
      if (StringUtil.isEmpty(authType))
        authType = DEFAULT_AUTH_TYPE;

      _module = HttpAuthConfig.getModule(authType);

      _initialized = true;
    } catch (Exception e) {
			throw new InitializationException(e.getLocalizedMessage(), e);
    }
  }

  public HttpAuthManager(HttpServletRequest req, HttpServletResponse res)
  {
    // The bundle is loaded before the module check so that the missing-module error can be shown
    // as a localized message.
    _bundle = BbServiceManager.getBundleManager().getBundle("security");

    if (_module == null) {
      throw new RuntimeException(_bundle.getString("auth.mgr.no.impl"));
    }

    _req = req;
    _res = res;
  }

  /**
   * Validates current session; authenticates if necessary
   */
  public boolean validateSession()
  {
    boolean sessionValidated = false;
    ContextManager ctxMgr = null;
    Context ctx = null;
    TrackingEventManager trackingMgr = null;

    User currentUser = HttpAuthUtil.getCurrentUser();

    // Only a user with a non-empty name other than "guest" short-circuits; a guest, a nameless
    // user or no user at all goes on to the login logic below.
    sessionValidated = currentUser != null && !StringUtil.isEmpty(currentUser.getUserName()) && !"guest".equals(currentUser.getUserName());

    if (sessionValidated) {
      // a non-guest user is already logged in
      return true;
    }

    String userId = null;
    String userIdParam = _req.getParameter("user_id");
    boolean guestLogin = false;
    boolean guestAllowed = SecurityDbUtil.getGuestAllowed(_req, _res);
    boolean portalLogin = false;
    boolean portalDirectEntry = SecurityDbUtil.getPortalDirectEntry(_req, _res);
    String action = _req.getParameter("action");
    // Recorded before any login attempt so the fallback after the main block can keep a user who
    // was already in the context.
    boolean contextUserAvailable = (currentUser != null);

    UserDbLoader userLoader = null;
    User user = null;

    try {
      // Each Class object is resolved once and cached in a static field. Any exception in this
      // block is swallowed and leaves later services null; a null trackingMgr only means no login
      // event is posted.
      ctxMgr = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") : contextManagerClass);
      ctx = ctxMgr.getContext();

      trackingMgr = (TrackingEventManager)BbServiceManager.lookupService(trackingEventManagerClass == null ? trackingEventManagerClass = classForName("blackboard.platform.tracking.TrackingEventManager") : trackingEventManagerClass);
    } catch (Exception e) {
      // services that could not be looked up stay null
    }

    // A guest login is requested by action "guest_login" in any letter case, or by the parameter
    // user_id=guest.
    guestLogin = "guest_login".equalsIgnoreCase(action) || "guest".equals(userIdParam);
    portalLogin = "portal_direct_entry".equalsIgnoreCase(action);

    // A refused guest or portal request skips authentication entirely. Example: action=guest_login
    // with guests disabled and a guest already in context sets the message, and the code below
    // then returns false and logs that guest out.
    if (guestLogin && !guestAllowed) {
      _message = _bundle.getString("auth.mgr.guest.disabled");
      sessionValidated = false;
    } else if (portalLogin && !portalDirectEntry) {
      _message = _bundle.getString("auth.mgr.guest.disabled");
      sessionValidated = false;
    } else {
      try {
        // At this point currentUser can only be null, a guest, or a user with an empty name,
        // because a real user returned earlier.
        boolean currentUserIsGuestOrNull = null == currentUser || "guest".equals(currentUser.getUserName());
        boolean validGuestLogin = (guestLogin && guestAllowed);
        boolean validPortalDirectLogin = (portalLogin && portalDirectEntry);
        // with portal direct entry enabled, a request without an action may also become the guest user
        boolean noActionPortalDirectLogin = portalDirectEntry && StringUtil.isEmpty(action);

        // The module is bypassed only when no real user is present and a permitted guest login was
        // asked for.
        boolean setUserIdToGuest = currentUserIsGuestOrNull && validGuestLogin;

        if (setUserIdToGuest) {
          userId = "guest";
        } else {
          try {
            // The module reads credentials from the request and returns a user name;
            // BbCredentialsNotFoundException means the request carried none.
            userId = _module.doAuthenticate(_req, _res);
          } catch (BbCredentialsNotFoundException e) {
            // if we didn't have a user yet and we already have an existing guest user, but we have a portal_direct_entry with
            // no credentials, we should be a guest
            if (StringUtil.isEmpty(userId) && currentUserIsGuestOrNull && (validPortalDirectLogin || noActionPortalDirectLogin)) {
              // With no credentials, a portal direct entry, whether explicit or sent with no
              // action, becomes the guest user instead of failing.
              userId = "guest";
            } else {
              // Rethrown to the outer catch, which marks the credentials as empty and therefore
              // posts no failed-login event.
              throw e;
            }
          }
        }

        // Applies the same guest fallback to a module that returns an empty user name instead of
        // throwing.
        if (StringUtil.isEmpty(userId) && currentUserIsGuestOrNull && (validPortalDirectLogin || noActionPortalDirectLogin)) {
          userId = "guest";
        }

        // A non-empty user name counts as validated, unless the user checks below return false
        // first.
        boolean invalidUserId = StringUtil.isEmpty(userId);
        sessionValidated = !invalidUserId;

        if (!invalidUserId) {
          try {
            userLoader = UserDbLoader.Default.getInstance();
            user = userLoader.loadByUserName(userId);

            // The user named "integration" is always refused. When available it gets the
            // no-snapshot message; when unavailable it gets the invalid-credentials message.
            if (isInternalUser(user)) {
              if (user.getIsAvailable())
                throw new BbSecurityException(_bundle.getString("auth.impl.no.snapshot"));
              else
                throw new BbSecurityException(_bundle.getString("auth.impl.invalid.credentials"));
            }

            // Accounts marked unavailable fail here with the access-disabled message.
            if (!user.getIsAvailable()) {
              throw new BbSecurityException(_bundle.getString("auth.impl.access.disabled"));
            }
          } catch(BbSecurityException be){
            // catch bb-spec exceptions, get getmessage and return false
            _message = be.getMessage();
            // These failures return directly from the method, so unlike errors thrown by the
            // module they post no failed-login tracking event.
            _logger.logDebug(_message, be);
            return false;
          } catch (Exception e) {
            // Any other error while loading ends here. If the loader returns null, the
            // availability check above throws and this generic message is used.
            _message = "Unable to retrieve user record from the database.";
            _logger.logDebug(_message, e);
            return false;
          }
        }

        // associate the authenticated user with the session
        if(sessionValidated && user != null && user.getId().isSet()) {

          // Binding must happen before refreshContext so the reloaded context sees the new user;
          // the last login time is then recorded by user name.
          associateSessionWithUser(userId);

          // reload the context for the newly associated user
          ((ContextManagerServerImpl)ctxMgr).refreshContext(_req);
          AuthDbUtil.updateLastLoginTime(userId);

          if ("passport".equals(getAuthType()) && (_module instanceof PassportAuthModule)) {
            try {
              ((PassportAuthModule)_module).setGlobalKeys(_req);
            } catch (PersistenceException pe) {
              // The session is logged out again, then the failure is reported through the failure
              // branch below, which returns false and posts a failed-login event.
              invalidateSession();
              throw new BbSecurityException(pe.getMessage());
            }
          }

          // Portal logins never post a success event; they take the debug branch, whose text says
          // the event could not be posted.
          if (trackingMgr != null && !portalLogin) {
            TrackingEvent successfulLogin = new TrackingEvent();
              successfulLogin.setType(TrackingEvent.Type.LOGIN_ATTEMPT);
              successfulLogin.setData("Login succeeded.");
              successfulLogin.setSessionId(RDBMSAuthUtil.getSessionId(_req));

              Id id = null;
              if(null != user) {
                  id = user.getId();
              }
              successfulLogin.setUserId(id);

              trackingMgr.postTrackingEvent(successfulLogin);
          } else {
            _logger.logDebug(new StringBuffer().append("Unable to post tracking event for successful login for user ")
                             .append(userId).toString());
          }
        }

        // Returns true when a user name was obtained and passed the checks. Session binding and
        // the success event happen only when the loaded user has a set Id.
        return sessionValidated;
      } catch (RuntimeException rte) {
        // Runtime exceptions are logged and propagated; only checked exceptions are turned into a
        // false result.
        _logger.logError("Encountered runtime exception; unable to proceed with authentication.", rte);
        throw rte;
      } catch (Exception e) {
        _logger.logInfo(_message, e);

        sessionValidated = false;

        boolean emptyCredentials = false;

        // interpret generic message
        if (e instanceof BbAuthenticationFailedException) {
          // Maps the failure message: "Specified object not found." becomes the invalid-username
          // text, a null or empty message becomes invalid-credentials, and any other message is
          // shown as it is.
          String message = e.getMessage();
          if ("Specified object not found.".equals(message)) {
            _message = _bundle.getString("auth.impl.invalid.username");
          } else if (message == null || "".equals(message)) {
            _message = _bundle.getString("auth.impl.invalid.credentials");
          } else {
            _message = message;
          }
        } else if (e instanceof BbCredentialsNotFoundException) {
          // Missing credentials are treated as the normal first step of a login, so neither a
          // failed-login event nor a debug line is written for them.
          emptyCredentials = true;
          _message = _bundle.getString("auth.impl.no.credentials");
        } else if (e instanceof BbSecurityException) {
            _message = new StringBuffer().append(_bundle.getString("security.exception"))
              .append(": ").append(e.getMessage()).toString();
        }

        if (trackingMgr != null && !emptyCredentials) {
          TrackingEvent failedLogin = new TrackingEvent();
          failedLogin.setType(TrackingEvent.Type.LOGIN_ATTEMPT);

          // Example: with userId "u1" and message "m", the event data becomes "Login failed for
          // userid u1 : m"; with no userId it is "Login failed : m".
          String eventData = "Login failed";
          if (userId != null && userId.length() > 0)
            eventData = new StringBuffer().append(eventData).append(" for userid ").append(userId).toString();
          if(_message != null)
            eventData = new StringBuffer().append(eventData).append(" : ").append(_message).toString();

          failedLogin.setData(eventData);
          failedLogin.setSessionId(RDBMSAuthUtil.getSessionId(_req));
          failedLogin.setStatus(TrackingEvent.Status.FAILURE);

          trackingMgr.postTrackingEvent(failedLogin);
        } else if (!emptyCredentials) {
          _logger.logDebug(new StringBuffer().append("Unable to post tracking event for failed login for user ")
                           .append(userId).toString());
        }

        return sessionValidated;
      }
    }

    // a refused guest or portal login falls back to any user already in the context;
    // a guest user with a refusal message is logged out
    if (!sessionValidated)
      sessionValidated = contextUserAvailable;

    if (null != _message && _message.length() > 0 && contextUserAvailable && "guest".equals(currentUser.getUserName())) {
      sessionValidated = false;

      invalidateSession();
    }

    return sessionValidated;
  }

  private void associateSessionWithUser(String userId) throws  BbAuthenticationFailedException, BbSecurityException {

    // Session binding is delegated to a SessionStub built from the current request; its exceptions
    // propagate to validateSession's handlers.
    SessionStub sessionStub = new SessionStub(_req);
    sessionStub.associateSessionWithUser(userId);
  }

  /**
   * Begins authentication process; completed by calling application.
   */
  public void requestAuthenticate(HttpServletRequest request, HttpServletResponse response) throws BbSecurityException {
    // Uses the request and response passed in, not the pair this instance was built with.
    _module.requestAuthenticate(request, response);
  }

  public static String createNewLocParam(final String newLoc)
  {
    // Prefixes the URL-encoded location; for example "/a b" becomes "new_loc=%2Fa+b".
    return new StringBuffer().append("new_loc=").append(URLEncoder.encode(newLoc)).toString();
  }

  public static String getCurrentLoc(HttpServletRequest request)
  {
    // Example: URI "/webapps/x" with query "a=1" gives "/webapps/x?a=1"; without a query the URI
    // alone is returned, and an empty URI yields null.
    String requestUri = request.getRequestURI();
    String queryString = request.getQueryString();

    if (requestUri != null && requestUri.length() > 0) {
      String result = null;

      if (queryString != null && queryString.length() > 0) {
        result = new StringBuffer().append(requestUri).append("?").append(queryString).toString();
      } else {
        result = requestUri;
      }

      return result;
    }

    return null;
  }

  /**
   * Logs the current session out and posts a logout tracking event
   */
  public void invalidateSession()
  {
    boolean sessionInvalidated = false;
    // Keeps the failure text unless both post-logout checks below pass.
    String trackingMsg = "Logout failed";
    TrackingEventManager trackingMgr = null;
    ContextManager ctxMgr = null;
    Context ctx = null;
    Id userId = null;
    try {

      // Unlike validateSession, this uses lookupService, and a failure to reach the context is
      // fatal here: it is rethrown before any logout is attempted.
      ctxMgr = (ContextManager)BbServiceManager.lookupService(contextManagerClass == null ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") : contextManagerClass);
      ctx = ctxMgr.getContext();

      // Captured before logout so the LOGOUT event can name the user who was logged out.
      userId = ctx.getUserId();

    } catch (Exception e) {
      _logger.logDebug("Could not retrieve current context information.", e);
      throw new RuntimeException("Could not retrieve current context information.");
    }

    try {

      // Force a refresh
      BbServiceManager.getSessionManagerService().getSession(_req);

      // perform logout according to the supplied implementation.
      _module.doLogout(_req, _res);

      // The session is fetched right after doLogout; the user name it holds is checked further
      // down.
      BbSession sessionPostLogout = BbServiceManager.getSessionManagerService().getSession(_req);

      // verify no user is associated with the current context
      ((ContextManagerServerImpl)ctxMgr).refreshContext(_req);
      User shouldNotBeInContext = ctxMgr.getContext().getUser();
      // A remaining guest is accepted; any other named user means the logout did not take effect.
      if (shouldNotBeInContext != null && !"guest".equals(shouldNotBeInContext.getUserName())) {
        throw new BbSecurityException(_bundle.getString("auth.impl.session.invalidation.failure"));
      }

      // verify no user is associated with the current session
      BbServiceManager.getSessionManagerService().getSession(_req);

      // The name is read from the session fetched right after logout, not from the lookup just
      // above.
      String sessionUserName = sessionPostLogout.getUserName();

      if (sessionUserName != null && !"guest".equals(sessionUserName)) {
        throw new BbSecurityException(_bundle.getString("auth.impl.session.invalidation.failure"));
      }

      sessionInvalidated = true;
      trackingMsg = "Logout succeeded";
    } catch (Exception e) {
      // Errors are only logged; the method still posts a LOGOUT event, with the text "Logout
      // failed", and returns normally.
      _logger.logDebug("Failed to log user out of current session.", e);
    }

    try {

    	trackingMgr = (TrackingEventManager)BbServiceManager.lookupService(trackingEventManagerClass == null ? trackingEventManagerClass = classForName("blackboard.platform.tracking.TrackingEventManager") : trackingEventManagerClass);

    } catch (Exception e) {
      _logger.logDebug("Could not retrieve event-tracking service.");
    }

    // A LOGOUT event carries no session id, and it carries a user id only when the context held
    // one.
    if(trackingMgr != null) {
        TrackingEvent logout = new TrackingEvent();
        logout.setType(TrackingEvent.Type.LOGOUT);
        logout.setData(trackingMsg);
        if(userId != null)
            logout.setUserId(userId);

        trackingMgr.postTrackingEvent(logout);
    } else {
        _logger.logDebug("Unable to post LOGOUT tracking event; event-tracking service is not available.");
    }
  }

  /**
   * Redirect to requested page after a successful login.
   */
  public void loginRedirect() throws IOException, ServletException {
    HttpAuthUtil.sendLoginRedirect(_req, _res);
  }

  /**
   * Redirect to previous page after logout.
   */
  public void logoutRedirect() throws IOException, ServletException {
    HttpAuthUtil.sendLogoutRedirect(_req, _res);
  }

  /**
   * Redirect after account reconciliation; simply calls loginRedirect.
   */
  public void reconcileAcctRedirect() throws IOException, ServletException {
    loginRedirect();
  }

  /**
   * Returns the URI prefix
   */
  private String getUriPrefix() {
    return "/";
  }

  public static String getGenericNewLoc()
  {
    // The fixed fallback target used when sendLoginRedirect rejects the location it was given.
    return new StringBuffer().append("/webapps/portal/frameset.jsp").toString();
  }

  /**
   * Sends redirect request to the location given in the new_loc parameter
   */
  public static void sendLoginRedirect(HttpServletRequest req,
                                       HttpServletResponse res) throws IOException, ServletException
  {
      // A missing new_loc stays null and is passed to sendRedirect unchanged; a present but
      // non-local one is replaced with the generic portal location.
      String newLoc = req.getParameter("new_loc");
      if (newLoc != null && !isLocalLocation(req, newLoc)) {
        newLoc = getGenericNewLoc();
      }
      sendRedirect(req, res, newLoc);
  }

  private static boolean isLocalLocation(HttpServletRequest req, String loc)
  {
    // Trimming first stops leading spaces from hiding a "//" prefix. The scan below then rejects
    // any control character, such as an embedded tab or newline.
    String trimmed = loc.trim();
    for (int i = 0; i < trimmed.length(); i++) {
      if (trimmed.charAt(i) < ' ') {
        return false;
      }
    }
    if (trimmed.startsWith("/")) {
      // Example: "/courses" is accepted, while "//other.example" and "/\\other.example" are
      // rejected, because browsers treat those forms as another host.
      return !trimmed.startsWith("//") && !trimmed.startsWith("/\\");
    }
    try {
      URI uri = new URI(trimmed);
      String scheme = uri.getScheme();
      // A relative reference with no scheme and no authority, such as "page.jsp", counts as local.
      if (scheme == null && uri.getRawAuthority() == null) {
        return true;
      }
      return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
          && uri.getHost() != null && uri.getHost().equalsIgnoreCase(req.getServerName());
    } catch (URISyntaxException e) {
      return false;
    }
  }

  public static void sendAccessDeniedRedirect(HttpServletRequest req,
                                              HttpServletResponse res) throws IOException, ServletException
  {
      // Access-denied redirects follow exactly the same new_loc validation as login redirects.
      sendLoginRedirect(req, res);
  }

  /**
   * Send the user to the login URI, passing the location to return to as the new_loc parameter.
   *
   * @param request the servlet request
   * @param response the servlet response
   * @param returnLoc the location that the user should be sent to afterwards;
   * use null or an empty string to indicate that the current location should be used
   */
  public static void sendBrokerRedirect(HttpServletRequest request, HttpServletResponse response, String returnLoc) throws IOException, ServletException
  {
    // Example: login URI "login.jsp" with current location "/x?y=1" gives
    // "login.jsp?new_loc=%2Fx%3Fy%3D1".
    String loginURL = new StringBuffer().append(getLoginUri(request, response)).append("?").toString();

    if (returnLoc == null || returnLoc.length() == 0) {
      loginURL = new StringBuffer().append(loginURL).append(createNewLocParam(getCurrentLoc(request))).toString();
    } else {
      loginURL = new StringBuffer().append(loginURL).append(createNewLocParam(returnLoc)).toString();
    }

    sendRedirect(request, response, loginURL);
  }

  /**
   * Sends redirect request without a returnLoc page
   */
  public static void sendRedirect(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    sendRedirect(request, response, null);
  }

  /**
   * Sends redirect request to given URL and returnLoc page
   */
  public static void sendRedirect(HttpServletRequest request, HttpServletResponse response, String returnLoc) throws IOException,
      ServletException
  {
    HttpAuthUtil.sendRedirect(request, response, returnLoc);
  }

  /**
   * Returns string designating authentication type.
   */
  public static String getAuthType()
  {
    // Returns null until init has set the module.
    if (_module != null) {
      return _module.getAuthType();
    } else {
      return null;
    }
  }

  /** default auth implementation is base auth implementation. */
  public static boolean isDefault()
  {
    // Each call compares against a freshly constructed module's type; all these predicates are
    // false before init because _module is checked first.
    return (_module != null) && (getAuthType().equals(new BaseAuthenticationModule().getAuthType()));
  }

  public static boolean isPassport()
  {
    return (_module != null) && (getAuthType().equals(new PassportAuthModule().getAuthType()));
  }

  public static boolean isLdap()
  {
    return (_module != null) && (getAuthType().equals(new LDAPAuthModule().getAuthType()));
  }

  public static boolean isDatatel()
  {
    return (_module != null) && (getAuthType().equals(new DatatelAuthModule().getAuthType()));
  }

  public static boolean isWebServer()
  {
    return (_module != null) && (getAuthType().equals(new ExternalAuthModule().getAuthType()));
  }

  /** return any error messages that may have been generated by the authenticate method. */
  public String getErrorMessage()
  {
    return _message;
  }

  public static boolean isExternalAuth()
  {
    // Passport counts as external here as well as the external module itself.
    return (_module != null) && ((getAuthType().equals(new ExternalAuthModule().getAuthType()))
        || (getAuthType().equals(new PassportAuthModule().getAuthType())));
  }

  public static boolean getReconcileExternalAccount()
  {
    return isExternalAuth() && ((ExternalAuthModule)_module).isReconcileAccount();
  }

  public static String getRemoteUser(HttpServletRequest request) throws BbSecurityException
  {
    // the concept of a remoteUser is specific to External, but defined here for convenience
    if (isExternalAuth()) {
      return ((ExternalAuthModule)_module).getRemoteUser(request);
    }
    return null;
  }

  public static String getDefaultLoginUri()
  {
    return new StringBuffer().append("login.jsp").toString();
  }

  /**
   * Returns the default login URI when there is no context or no "url_to_login" entry.
   * Any failure becomes a RuntimeException with the localized message.
   */
  static String getLoginUri(HttpServletRequest request, HttpServletResponse response)
  {
    String loginUri = null;
    ContextManager ctxMgr = null;

    try {

      ctxMgr = (ContextManager)BbServiceManager.lookupService(contextManagerClass == null ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") : contextManagerClass);
      Context ctx = ctxMgr.getContext();

      // The registry key "url_to_login" is consulted only when a context exists; a missing or
      // empty value falls back to "login.jsp".
      if (ctx != null) {
        SystemRegistryEntryDbLoader sysRegLoader = (SystemRegistryEntryDbLoader) BbServiceManager
            .getPersistenceService().getDbPersistenceManager()
            .getLoader("SystemRegistryEntryDbLoader");
        RegistryEntry registryEntry = sysRegLoader.loadByKey("url_to_login");

        if (registryEntry != null) {
          loginUri = registryEntry.getValue();
        }
      }
      // The return sits inside the try, so any failure, including the registry load, becomes a
      // RuntimeException with the localized context-manager message.
      return StringUtil.isEmpty(loginUri) ? getDefaultLoginUri() : loginUri;
    } catch (Exception exc) {
      throw new RuntimeException(BbServiceManager.getBundleManager().getBundle("security").getString("security.context.mgr.unavailable"));
    }
  }

  static String getDefaultLogoutUri()
  {
    return new StringBuffer().append("/webapps/login?action=logout").toString();
  }

  static String getLogoutUri(HttpServletRequest request, HttpServletResponse response)
  {
    String logoutUri = null;
    ContextManager ctxMgr = null;

    try {
      ctxMgr = (ContextManager)BbServiceManager.lookupService(contextManagerClass == null ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") : contextManagerClass);
      Context ctx = ctxMgr.getContext();

      if (ctx != null) {
        SystemRegistryEntryDbLoader sysRegLoader = (SystemRegistryEntryDbLoader) BbServiceManager
            .getPersistenceService().getDbPersistenceManager()
            .getLoader("SystemRegistryEntryDbLoader");
        // This mirrors getLoginUri with the key "url_to_logout", but here the fallback check sits
        // outside the try block.
        RegistryEntry registryEntry = sysRegLoader.loadByKey("url_to_logout");

        if (registryEntry != null) {
          logoutUri = registryEntry.getValue();
        }
      }
    } catch (Exception exc) {
      throw new RuntimeException(BbServiceManager.getBundleManager().getBundle("security").getString("security.context.mgr.unavailable"));
    }

    if (logoutUri == null || logoutUri.length() == 0) {
      return getDefaultLogoutUri();
    } else {
      return logoutUri;
    }
  }

  static String getReconcileAcctUri()
  {
    // Always returns the default, because no registry entry is consulted.
    return getDefaultReconcileAcctUri();
  }

  static String getDefaultReconcileAcctUri()
  {
    return new StringBuffer().append("/reconcile-account.jsp").toString();
  }

  /**
   * Generates an authentication challenge value
   */
  public String generateChallenge()
  {
    HttpAuthConfig config = null;

    try {
      // Returns "" when challenges are disabled for the active auth type or when the config cannot
      // be read.
      config = HttpAuthConfig.getInstance(_module.getAuthType());

      if (!config.getUseChallenge())
        return "";
    } catch (Exception e) {
      return "";
    }

    // generate a new challenge hash
    String token = RDBMSAuthUtil.generateChallenge();
    int sessionId = -1;

    try {
      SessionStub sessionStub = new SessionStub(_req);
      if (sessionStub != null)
        sessionId = sessionStub.getSessionId();

      // The token is stored against the session id; a BbSecurityException here returns null, which
      // differs from the empty string that means challenges are off.
      RDBMSAuthUtil.persistChallengeToken(token, sessionId);
    } catch (BbSecurityException bse) {
      BbServiceManager.getLogService().logDebug("Error occurred while attempting to generate challenge", bse);

      return null;
    }

    return token;
  }

  private static boolean isInternalUser(User user) {
    // Matches only a persisted user, one whose Id is set, that is named "integration".
    return user != null
        && user.getId().isSet()
        && "integration".equals(user.getUserName());
  }

  /**
   * Returns Class object representing the class with the supplied name.
   *
   * @param className
   *            The name of the class to be returned
   * @return The Class object representing the requested class.
   */
  static Class classForName(final String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // NoClassDefFoundError is an Error, so it escapes the catch (Exception) blocks that surround
      // the service lookups.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** ContextManager class object lazy intialized when needed */
  static Class contextManagerClass;

  /** TrackingEventManager class object lazy intialized when needed */
  static Class trackingEventManagerClass;

}
