package blackboard.platform.security.authentication;

import blackboard.data.ValidationException;
import blackboard.data.user.User;
import blackboard.db.DbUtil;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.persist.user.UserDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.platform.security.SecurityDbUtil;
import blackboard.platform.security.SecurityUtil;
import blackboard.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.util.Base64;

/**
 * Implements the HttpAuthModule interface.   This is the base authentication
 * modlule forms the foundation for the authentication processing.  This module
 * can be used to perform authentication only against BbLearn's database data.
 */
public class BaseAuthenticationModule
  implements HttpAuthModule {

  /** main resource bundle key */
  private static final String BUNDLE_KEY = "security";

  /** default auth type.  */
  private static final String RDBMS_AUTH_TYPE = "rdbms";

  /** display string of the auth. type */
  protected static String _authTypeDisplayStr = null;

  /** global guest user name */
  private static final String GUEST_USER_NAME = "guest";

  /** impl key */
  public final static String IMPL_CLASS_KEY = "impl";

  /** use challenge hash style for authentication processingx key */
  public static final String USE_CHALLENGE_KEY = "use_challenge";

  /** prop keys associated with supported rdbms HTTP auth. properties */
  private static final String[] RDBMS_PROP_KEYS = {
    IMPL_CLASS_KEY,
    USE_CHALLENGE_KEY,
  };

  /** represents the forwarding path used to forward to the login page */
  private final static String DEFAULT_LOGOUT_NEW_LOC = "/";

  /**
   * used by admin usecases in configuring external authentication properties.
   */
  private final static String[] PROP_KEYS =
  {
    IMPL_CLASS_KEY,
    USE_CHALLENGE_KEY,
  };

  /** statement for update of password */
  private static String _sqlUpdatePwd =
  "update users set passwd = ? where user_id = ?";

  protected LogService _logger = null;

  /** The authentication configuration that is going to be used */
  protected HttpAuthConfig  _config = null;

  /**
   * Utility method to get a localized resource bundle.
   * @return   the resource bundle defined for the given locale
   */
  protected BbResourceBundle getBundle() {
    return SecurityUtil.getBundle();
  }

  /**
   * Default constructor.  Initializes the log service.
   */
  public BaseAuthenticationModule() {
    try {
      _logger = BbServiceManager.getLogService();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Initialize the specified external authentication module with the configuration service.
   *
   * @param cfg  the configuration service
   */
  public void init(ConfigurationService cfg) {
    try {
      // initialize the RDBMS auth util
      RDBMSAuthUtil.init(cfg);
      _authTypeDisplayStr = HttpAuthConfig.getDisplayAuthType(getAuthType());
      // ensure that config object is not null
      validateConfig();
    }
    catch (Exception e) {
      _logger.logError(
          "Error in initializing authentication module for auth. type=" +
          _authTypeDisplayStr, e);
    }
    return;
  }


  /**
   * Sets the HTTP authentication configuration.
   *
   * @param config HTTP authentication configuration
   */
  public void setConfig(HttpAuthConfig config) {
    _config = config;
    return;
  }


  /**
   * Checks to see if _config object has been initialized yet.
   *
   * @throws BbInsufficientArgs if _config is null
   */
  protected void validateConfig() throws BbInsufficientArgs {
    if (_config == null) {
      throw new BbInsufficientArgs(getBundle().getString(
          "auth.impl.no.config"));
    }

    String errMsg = getConfigErrs();
    if (StringUtil.notEmpty(errMsg)) {
      // throw exception, if this is currently installed auth. type
      String authType = getAuthType();
      String systemAuthType = HttpAuthConfig.getInstalledAuthType();
      if (StringUtil.notEmpty(authType) && authType.equals(systemAuthType)) {
        throw new BbInsufficientArgs(errMsg);
      }
      else {
        // this auth config is not currently installed, simply put in log
        _logger.logDebug("Error loading authentication properties: " + errMsg);
      }
    }
    return;
  }


  /**
   * Returns a list of config errors if not null
   *
   * @return master (default) configuration errors
   */
  protected String getConfigErrs() {
    // build errors
    StringBuffer errMsg = new StringBuffer(
        "Errors loading auth. configuration properties: ");
    Hashtable configErrs = _config.getPropObjLoadErrs();
    Enumeration errKeys = configErrs.keys();
    int count = 0;
    if (configErrs.size() > 0) {
      String lineSeparator = System.getProperty("line.separator");
      while (errKeys.hasMoreElements()) {
        count++;
        String key = (String) errKeys.nextElement();
        errMsg.append("Error loading " + key + " : " +
                      configErrs.get(key) +
                      lineSeparator);
      }
    }

    // build sub config errors
    String subConfErrs = getSubConfigErrs();
    if (subConfErrs != null) {
      errMsg.append(subConfErrs);
    }

    if (count <= 0 && subConfErrs == null) {
      return null;
    }
    else {
      return errMsg.toString();
    }
  }

  /**
   * Returns list of sub config errors if present
   *
   * @return configuration errors if present; otherwise null
   */
  protected String getSubConfigErrs() {
    // build errors, if any
    StringBuffer configErrMsgs = new StringBuffer();
    String lineSeparator = System.getProperty("line.separator");
    ArrayList subConfigs = null;
    if (_config != null & (subConfigs = _config.getSubConfigs()) != null) {
      if (subConfigs.size() > 0) {
        Iterator subConfIterator = subConfigs.iterator();
        int count = 0;
        while (subConfIterator.hasNext()) {
          count++;
          StringBuffer errMsg = null;
          HttpAuthConfig cfg = (HttpAuthConfig) subConfIterator.next();

          Hashtable configErrs = cfg.getPropObjLoadErrs(); // get errors
          Enumeration errKeys = configErrs.keys();

          if (configErrs.size() > 0) {
            configErrMsgs.append(lineSeparator);
            errMsg = new StringBuffer(
                "SERVER #" + count + " : Errors loading auth. configuration properties: ");
            while (errKeys.hasMoreElements()) {
              String key = (String) errKeys.nextElement();
              errMsg.append("Error loading " + key + " : " +
                  configErrs.get(key) +
                  lineSeparator);
            }
          }
          if (errMsg != null) {
            configErrMsgs.append(errMsg);
            configErrMsgs.append(lineSeparator);
          }
        }
        if (configErrMsgs.length() > 0) {
          return configErrMsgs.toString();
        }
      }
    }
    return null;
  }

  /**
   *
   * Used for admin.security.authentication.AuthConfigEdit for RDBMS type.
   *
   * @return String[] containing properties keys related to HTTP auth types.
   */
  public String[] getPropKeys( ) {
    return RDBMS_PROP_KEYS;
  }


  /**
   * Method will be overridden by derived, external authentication class implementations.
   *
   * Default is false
   *
   * @return Returns true if external authentication is being used; otherwise false
   */
  public boolean isExternalAuth() {
    return false;
  }

 /**
   * Externally, there is no way to determine if a user is already authenticated, so
   * this implementation simply returns true, to indicate that the user has been
   * authenticated.
   *
   * @param request indicates the servlet request
   *
   * @return true or false indicating whether the current request if for an authenticated user
   *
   * @throws BbSecurityException if context error occurs.
   */
  public boolean isAuthenticated(HttpServletRequest request)
  throws BbSecurityException {
    return true;
  }

  /**
   *  Collects the credentials from the request and returns the user name
   *  to which those credentials map to.
   *
   *
   * @param request
   * @param response
   * @return user name if deemed credentials for login are valid
   * @throws BbSecurityException if config or request/response objects are null
   */
  public String doAuthenticate(HttpServletRequest request, HttpServletResponse response)
  throws BbSecurityException, BbAuthenticationFailedException,
  BbCredentialsNotFoundException {
    boolean useChallenge = getUseChallenge();
    return doAuthenticate(getDoAuthenticateParams(request), new SessionStub(request), useChallenge);
  }


  /**
   * Common logic shared among derived authentication implementations used internally to
   * the product or externally.
   *
   *
   * @param authenticateParams
   * @param sessionStub
   * @param useChallenge
   * @return the authenticated user name
   *
   * @throws BbSecurityException
   * @throws BbAuthenticationFailedException
   * @throws BbCredentialsNotFoundException
   */
  protected String doAuthenticate(Hashtable authenticateParams,
                                  SessionStub sessionStub,
                                  boolean useChallenge)
  throws BbSecurityException, BbAuthenticationFailedException,
  BbCredentialsNotFoundException {

    String userKey = null;
    String userName = null;
    String password = null;

    if (authenticateParams == null) {
      throw new BbCredentialsNotFoundException();
    }

    userName = (String) authenticateParams.get("user_id");
    password = (String)authenticateParams.get("encoded_pw");

    if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password)) {
      throw new BbCredentialsNotFoundException();
    }

    // authenticate user against specified auth. type (e.g. RDBMS, LDAP, etc...)
    userKey = authenticate(userName, password, sessionStub, useChallenge);

    return userKey;
  }


  protected Hashtable getDoAuthenticateParams(HttpServletRequest request) {
    Hashtable authParams = null;
    String currentKey = "user_id";
    String currentValue = request.getParameter(currentKey);

    if ((currentValue==null) || (currentValue.length() ==0)) {
      return null;
    }
    authParams = new Hashtable();
    authParams.put(currentKey, currentValue);

    currentKey = "encoded_pw";
    currentValue = request.getParameter(currentKey);

    if ((currentValue==null) || (currentValue.length() ==0) ) {
      return null;
    }
    authParams.put(currentKey, currentValue);

    return authParams;
  }


  /**
   * Hook for derived classes; does nothing here.
   *
   * @param request HttpServletRequest servlet request object
   * @throws PersistenceException
   */
  protected void setGlobalKeys(HttpServletRequest request) throws PersistenceException {
    return;
  }


  /**
   *  Externally, this method responds to the missing credentials case.
   *
   *
   * @param request
   * @param response
   * @throws BbSecurityException (if config is null, unable to get auth. uri or forward request error occurs)
   */
  public void requestAuthenticate(HttpServletRequest request, HttpServletResponse response)
  throws BbSecurityException  {

    assertRequestAuthenticate();

    try {

      String requestAuthenticateUri = getRequestAuthenticateUri(request, response);
      RequestDispatcher rd = request.getRequestDispatcher(requestAuthenticateUri);
      rd.forward(request, response);

    }
    catch (Exception e) {
      _logger.logDebug(getBundle().getString("auth.impl.forwarding.failure"), e);
      throw(new BbSecurityException(getBundle().getString("auth.impl.forwarding.failure"), request ));
    }
  }

  /**
   * Common assertions used by derived classes (both internal and external) prior to doing
   * request authentication.
   *
   *
   * @throws BbSecurityException
   */
  protected void assertRequestAuthenticate()
  throws BbSecurityException {
    if (_config == null) {
      // invalid configuration
      throw(new BbSecurityException(getBundle().getString("auth.impl.no.config" ) ));
    }
  }


  /**
   * Get the request URI for the login page provided by the product.
   *
   * @param request HttpServletRequest servlet request object
   * @param response HttpServletResponse servlet response object
   * @return String URI for login page
   *
   * @throws IOException - if unable to build file path
   * @throws SecurityException - if unable to build file path
   * @throws FileNotFoundException - if unable to find non-existent login file path
   * @throws PersistenceException - (n/a)
   */
  protected String getRequestAuthenticateUri(HttpServletRequest request, HttpServletResponse response)
  throws IOException, SecurityException, FileNotFoundException, PersistenceException  {
      return new StringBuffer("/").append(HttpAuthUtil.getViLoginUri()).toString();
  }

  /**
   * Logs out a user by disassociating the current session and user.
   *
   * @param request
   * @param response
   */
  public void doLogout(HttpServletRequest request, HttpServletResponse response)
  throws BbSecurityException {
    SessionStub sessionStub = new SessionStub(request);
    sessionStub.disassociateCurrentSessionAndUser( );
  }


 /**
  * Performs the actual authentication/validation of credentials.
  *
  * @param   userName credential, user name
  * @param   userToken password or response token credential
  * @param	 sessionStub current servlet session stub object
  * @param	 useChallenge whether or not to validate against the challenge token.
  *
  * @return	userID is the name of the user who has authenticated and can go on with the session
  *
  * @throws	BbAuthenticationFailedException if authentication has failed
  * @throws	BbSecurityException if general error occurs
  */
  protected String authenticate(String userName, String userToken,
      SessionStub sessionStub, boolean useChallenge)
  throws BbAuthenticationFailedException, BbSecurityException {
    // Special-case: Trivial check for guest, otherwise go to the database!
    if (userName.equalsIgnoreCase("guest")) {
      return userName;
    }

    boolean goodCredentials = false;
    String   userKey = "";
    String   dbUserPass = "";
    String   strComp = "";
    UserDbLoader userDbLoader = null;
    UserDbPersister userDbPersister = null;
    User user = null;

    try {
      // get db persistence manager
      userDbLoader = (UserDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager()
        .getLoader( "UserDbLoader" );

      // another db persistence manager used for renewing password hash values only.
      userDbPersister = (UserDbPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager()
         .getPersister( "UserDbPersister" );

      // Retrieve user from the database
      user = userDbLoader.loadByUserName( userName );

      if (null == user) {
        throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.invalid.credentials" ));
      }
      // Read hash from database;
      dbUserPass = user.getPassword();

      // to handle any old style password hashes in the system
      boolean oldStylePwd = dbUserPass.indexOf("$") != -1;

      // use the token/challenge string or not
      if (useChallenge && !oldStylePwd) {
        String tempChallengeToken = RDBMSAuthUtil.loadChallengeToken(sessionStub.getSessionId());
        if (!StringUtil.notEmpty(tempChallengeToken)) {
          _logger.logDebug("Error processing authentication request: " +
              "challenge token is empty or null");
          throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.invalid.request"));
        }
        goodCredentials = validateResponse(dbUserPass, tempChallengeToken, userToken);
      }
      else if (oldStylePwd) {
        // if we are using the 'crypt' version of password hashing, we MUST decode through base 64
        // the incoming password string
        userToken = decodeBase64( userToken );
        goodCredentials = validateOldStyle(userToken, dbUserPass);

        // throw password expired exception.. no need to complete logging in
        if (!goodCredentials) {
          throw new OldPasswordException();
        }

        // rehash password in the database before continuing...
        userToken = RDBMSAuthUtil.getHashValue( userToken );
        // set the new value in user object so that we can persist
        user.setPassword( userToken );
        // persist the save so we don't have to go through this procedure again
        userDbPersister.persist( user );
      }
      else {
        // validate password
        // if we are using the 'md5' hashing, we MUST decode through base 64 the incoming password string
        userToken = decodeBase64( userToken );
        goodCredentials = validatePassword(userToken, dbUserPass);
      }
    }
    catch(PersistenceException pe) {
      _logger.logDebug("Error processing authentication request: ", pe);
      throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.general.error"));
    }
    catch ( ValidationException ve ) {
      _logger.logDebug("Error processing authentication request: ", ve);
      throw new BbSecurityException(getBundle().getString("auth.impl.general.error"));
    }

    if (!goodCredentials) {
      throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.invalid.credentials"));
    }

    // if check against db was successful...
    return userName;
  }

  //
  // From this point on in the code, utility and helper
  // methods are found.
  //

  /** Internal helper method used to do a simple validation. This will check if what
   * is in the password field of the 'users' table is equivalent to the
   * hash value of the transmitted password.
   *
   * @param userPass plain test string
   *
   * @param dbPass hashed string retrieved from database
   *
   * @return boolean representing the current pass validation result
   */
  private boolean validatePassword(String userPass, String dbPass) {

    String strComp = RDBMSAuthUtil.getHashValue( userPass );

    return strComp.equalsIgnoreCase( dbPass );
  }

  /** Hashes the stored password with the challenge and compares the result
    * against the response transmitted for authentication.
    *
   * @param pass stored password hash
   *
   * @param challenge  challenge token
   *
   * @param response hashed string transmitted to server side logic
   *
   * @return boolean representing the current pass validation result
   */
  private boolean validateResponse( String pass,
				                            String challenge,
				                            String response) {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append(pass);
    strBuf.append(challenge);

    String strComp = RDBMSAuthUtil.getHashValue(strBuf.toString());

    return strComp.equalsIgnoreCase(response);

  }


  /** Provides backward compatibility for the OLD style password
    *
    * @param   userPass current cleartext password supplied by user
    * @param   dbPass crypt hash stored for this user
    */
  private boolean validateOldStyle( String userPass , String dbPass ) {
    String strComp = "";
    // the stored hash also serves as the salt
    strComp = UnixMD5Crypt.crypt(userPass, dbPass );

    return strComp.equalsIgnoreCase(dbPass);

  }

  /** Decode the raw machine string so that it can be
   *  combined for hashing and then compared to
   *  the hashed password stored in the users table.
   *
   * @param enc String base64
   *
   * @return String raw decoded text, or an empty string if decoding fails
   */
  private String decodeBase64( String enc ) {
    String decoded = "";

    try {
      decoded = new String( Base64.getMimeDecoder().decode( enc ) );
    }
    catch ( Exception e ) {
      decoded = "";
    }

    return decoded;
  }


  /** Updates the password in the user's relation with a newly hashed password string.
   *
   * @param userId is the user id
   *
   * @param newPass is the new password
   *
   * @param conn is the existing connection object
   */
  private void updatePassword ( String userId, String newPass , Connection conn )
  {
    PreparedStatement stmt = null;

    try {


      stmt = conn.prepareStatement( _sqlUpdatePwd );
      stmt.setString( 1, newPass );
      stmt.setString( 2, userId );

      stmt.executeUpdate();

      conn.commit();
    }
    catch( Exception e ) {
      _logger.logError( "Unable to migrate 'crypt' version of password to MD5 hash version. ", e );
    }
    finally {
      DbUtil.closeStatement( stmt );
    }
  }


  //
  // From this point on in the code are access methods
  //

  /**
   * Gets whether an account can be created for the user specified by the request.
   *
   * @param request
   * @param response
   * @return <code>true</code> or <code>false</code>, flagging whether the
   * account can be created.
   */
  public boolean getCreateAccountAllowed(HttpServletRequest request, HttpServletResponse response) {
    return SecurityDbUtil.getCreateAccountAllowed(request, response);
  }

  /**
   * Gets whether challenge token based validation is to be used.
   *
   *
   * @return true or false indicating whether challenge token based validation is to be used
   */
  public boolean getUseChallenge() {
    if (_config == null) {
      throw new RuntimeException(getBundle().getString("auth.impl.no.config"));
    }
    return _config.getUseChallenge();
  }


  /**
   * Gets the type of authentication used by this class.
   *
   * @return the type of authentication used by this class
   */
  public String getAuthType() {
    return RDBMS_AUTH_TYPE;
  }

  /**
   * Gets the default authentication type.
   *
   * @return default authentication type
   */
  public static String getDefaultAuthType() {
    return RDBMS_AUTH_TYPE;
  }

}
