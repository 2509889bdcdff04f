package blackboard.platform.security.authentication;

import blackboard.platform.config.ConfigurationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Pluggable authentication scheme chosen at startup by HttpAuthManager.init; one instance serves
 * all requests.
 */
public interface HttpAuthModule
{
  /**
   * Initialize the auth module from configuration
   */
  public void init(ConfigurationService config) throws IllegalStateException;

  /**
   * Returns true if the request is authenticated
   */
  public boolean isAuthenticated(HttpServletRequest req) throws BbSecurityException;
  
  /** Authenticates using the request and returns the user name */
  public String doAuthenticate(HttpServletRequest req, HttpServletResponse res) throws BbSecurityException,
      BbAuthenticationFailedException, BbCredentialsNotFoundException;

  public void doLogout(HttpServletRequest req, HttpServletResponse res) throws BbSecurityException;

  /**
   * Starts the authentication process.
   */
  public void requestAuthenticate(HttpServletRequest request, HttpServletResponse response) throws BbSecurityException;

  /**
   * Returns auth type
   */
  public String getAuthType();

  /** this method provides the list of bbconfig properties relevant to this implementation */
  public String[] getPropKeys();

  /** set config data */
  public void setConfig(HttpAuthConfig config);
}
