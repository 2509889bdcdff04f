package blackboard.platform.security.authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shibboleth implementation of the external authentication module.
 */
public class BbShibbolethAuthModule
  extends ExternalAuthModule {

  /** auth type key. */
  private final static String SHIB_AUTH_TYPE = "shib";

  /** Shibboleth remote user key. */
	private final static String SHIB_REMOTE_USER_KEY = "shib-ep-bbuser-name";

  /** prop keys associated with this HTTP authentication overrideded config keys */
  private final static String[] PROP_KEYS =
  { "impl",
    "user_account",
    "allowed_domains",
    "def_key"
  };



  /**
   * Gets the type of authentication used by this class.
   *
   * @return the type of authentication used by this class
   */
  public String getAuthType() {
    return SHIB_AUTH_TYPE;
  }

/**
 * Returns the remote user key for this type of external auth. implementation.
 *
 * @return String remote user name key
 */
  protected String getRemoteUserKey() {
    return SHIB_REMOTE_USER_KEY;
  }


/**
 * Used for admin.security.authentication.AuthConfigEdit for shib type.
 *
 * @return String[] containing properties keys related to HTTP auth types.
 */
public String[] getPropKeys() {
  return PROP_KEYS;
}


/**
 *  Whether to fall back to Blackboard authentication on an error.
 *
 */
public boolean getErrorFallbackToBb() {
  return true;
}

/**
 *  Whether to fall back to Blackboard authentication when the user is not found.
 *
 */

public boolean getUserNotFoundFallbackToBb() {
  return false;
}

public void doExternalLogout( HttpServletRequest request, HttpServletResponse response )
					throws BbSecurityException {
	// nothing to do for Shibboleth
}
}
