package blackboard.platform.security.authentication;

import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.intl.BbResourceBundle;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import java.util.Base64;

/**
 * AuthenticationModule implementation for authenticating Blackboard users against LDAP
 * directories.
 */
public class OpenLDAPAuthModule extends BaseAuthenticationModule
{

  private static final String BUNDLE_KEY = "security";

  /** our type */
  private static final String LDAP_AUTH_TYPE = "ldap";

  /** LDAP module version */
  private static final String LDAP_MODULE_VERSION = "1.08";

  /** num_servers property */
  private static final String PROP_NUM_SERVERS = "num_servers";

  /** user not found fallback to BB property */
  private static final String PROP_LDAP_USER_NOT_FOUND_FALLBACK = "user_not_found_fallback_to_bb";

  /** error fallback to BB property */
  private static final String PROP_LDAP_ERROR_FALLBACK = "error_fallback_to_bb";

  /** property keys this authentication module uses */
  public static final String[] LDAP_PROP_KEYS = { "impl",
      "use_challenge", PROP_NUM_SERVERS, PROP_LDAP_USER_NOT_FOUND_FALLBACK,
      PROP_LDAP_ERROR_FALLBACK };

  /** Vector of client configurations */
  private Vector _vLdapServer = new Vector();

  /** Actual Num LDAP Servers */
  private int _nNumLdapServers = 0;

  private BbResourceBundle _bundle = null;

  /**
   * initialize the Auth module using the configuration in cfg
   *
   * @param cfg
   *          The ConfigurationService object
   */
  public void init(ConfigurationService cfg)
  {
    // Must run before anything below, because every configuration error message comes from this
    // bundle.
    _bundle = BbServiceManager.getBundleManager().getBundle(BUNDLE_KEY);
    _authTypeDisplayStr = HttpAuthConfig.getDisplayAuthType(getAuthType());
    try
    {
      // getNumServers returns 0 when no configuration is set, so a missing configuration fails at
      // the next check.
      int _numServers = getNumServers();

      if (_numServers <= 0)
      {
        // Caught below and only logged. init then returns with an empty server list, and
        // authenticate rejects every login at its empty-list check.
        throw new BbInsufficientArgs(_bundle.getString("auth.impl.ldap.min.num.servers"));
      }

      // setup the server configs
      ArrayList serverConfigs = _config.getSubConfigs();
      Iterator cfgIterator = serverConfigs.iterator();
      int _numServerConfigs = serverConfigs.size();

      // the number of server configs should match the number listed
      // in the configuration
      if (_numServerConfigs != _numServers)
      {
        throw new BbInsufficientArgs(_bundle.getString("auth.impl.ldap.extra.servers"));
      }

      LDAPServerConfig ldapServerConfig = null;
      HttpAuthConfig config = null;
      int serverNum = 0;

      // create a server config and add it to the vector
      while (cfgIterator.hasNext())
      {
        config = (HttpAuthConfig) cfgIterator.next();
        // Servers are numbered from 1 in configuration order, and authenticate tries them in that
        // same order.
        serverNum = serverNum + 1;
        ldapServerConfig = new LDAPServerConfig(config, serverNum);
        this._vLdapServer.addElement(ldapServerConfig);
      }
    }
    catch (BbInsufficientArgs e)
    {
      _logger.logError(this.getClass().getName() + " : init : configuration error -> ", e);
    }

    try
    {
      // Runs even when the server setup above failed.
      validateConfig();
    }
    catch (BbInsufficientArgs e)
    {
      _logger.logError(this.getClass().getName() + " : init : " + e.getLocalizedMessage(), e);
    }

  }

  /**
   * getErrorFallbackToBb method
   *
   * @return boolean - true if we should try to authenticate with Bb if we encounter Bind errors or
   *         ldap search errors
   */
  public boolean getErrorFallbackToBb()
  {
    // if the config isn't set yet, we need to return false
    if (_config == null)
    {
      return false;
    }
    return ((Boolean) _config.getProperty(PROP_LDAP_ERROR_FALLBACK)).booleanValue();
  }

  /**
   * getUserNotFoundFallbackToBb method
   *
   * @return boolean - true if we should try to authenticate with Bb is user is not found or doesn't
   *         exist
   */
  public boolean getUserNotFoundFallbackToBb()
  {
    // if the config isn't set yet, we need to return false
    if (_config == null)
    {
      return false;
    }
    return ((Boolean) _config.getProperty(PROP_LDAP_USER_NOT_FOUND_FALLBACK)).booleanValue();
  }

  /**
   * authenticates user name and password against LDAP directories.
   *
   * @param userName
   *          the username to authenticate
   * @param password
   *          the Base64-encoded password to authenticate
   * @param sessionStub
   *          object to get req and resp from
   * @param useChallenge
   *          must be false; challenge authentication is not supported
   * @return user name if authentication succeeds
   * @throws BbAuthenticationFailedException
   *           if authentication fails
   * @throws BbSecurityException
   *           on any error
   */
  protected String authenticate(String userName, String password, SessionStub sessionStub,
      boolean useChallenge) throws BbAuthenticationFailedException, BbSecurityException
  {

    // Rejected before any credential checks or server contact.
    if (useChallenge)
    {
      throw new BbSecurityException(_bundle.getString("auth.impl.ldap.md5.enabled"));
    }

    // log that we're doing what.
    _logger.logDebug(this.getClass().getName() + " : authenticating user " + userName);

    if (null == password || null == userName || "".equals(password) || "".equals(userName))
    {
      throw new BbAuthenticationFailedException(_bundle.getString("auth.impl.invalid.credentials"));
    }

    // A decode failure yields "", which is rejected the same way as a wrong password.
    String clearPassword = decodeBase64(password);
    if ("".equals(clearPassword))
    {
      throw new BbAuthenticationFailedException(_bundle.getString("auth.impl.invalid.credentials"));
    }
    LDAPServerConfig cfg = null;

    // try to connect to each of the configured LDAP servers in turn until
    // a user is found, otherwise give up.
    // for each configured LDAP server,
    // 1) bind anonymously or as the privileged user
    // 2) locate user
    // 3) fetch user DN
    // 4) bind with user DN and password
    // 5) return
    if (this._vLdapServer.isEmpty())
    {
      // Reached when init failed, since a failed init leaves the list empty.
      throw new BbSecurityException(_bundle.getString("auth.impl.ldap.min.num.servers"));
    }

    // These flags decide the outcome after the loop. bInitialBindSucceeded stays true once any
    // server accepted the first bind.
    boolean bInitialBindSucceeded = false; // did bind succeed
    boolean bUserFound = false;
    boolean bValidCredentials = false;
    boolean bLdapError = false;

    OpenLDAPAuthContext ctx = null;
    OpenLDAPAuthContext ctxUser = null;

    // for each LDAPServerConfig in the vector.
    ListIterator li = _vLdapServer.listIterator();
    // The loop stops at the first server where the user is found and the password bind succeeds.
    // Any other result either throws or moves on to the next server.
    while (li.hasNext())
    {
      // get the configuration for the server
      cfg = (LDAPServerConfig) li.next();

      // A MalformedURLException from either context constructor is caught at the outer handler. It
      // ends authentication without trying the remaining servers.
      try
      {

        // attempt to bind to LDAP using whichever credentials were provided
        ctx = new OpenLDAPAuthContext(cfg);

        // bind with privileged access only if the configuration requires it,
        // i.e. when the LDAP server does not allow anonymous searches.
        if (cfg.getUsePrivilegedUserForSearch())
        {
          _logger.logDebug(this.getClass().getName() + " : binding as privileged user to "
                                                                        + cfg.getLdapServerURL());
          // If the privileged bind fails, BbBindException reaches the outer catch. It is counted
          // as an LDAP error, and the next server is tried.
          ctx.bindWithUser(cfg.getUseSSL(), cfg.getPrivilegedUserFDN(), cfg
                                                                            .getPrivilegedUserPassword(),
                            cfg.getDerefAliases(), cfg.getReferral(), cfg.getReferralLimit());
        }

        // else do an anonymous bind to the server
        else
        {
          _logger.logDebug(this.getClass().getName() + " : binding anonymously to "
                                                                          + cfg.getLdapServerURL());
          ctx.bindAnonymously(cfg.getUseSSL(), cfg.getDerefAliases(), cfg.getReferral(), cfg
                                                                              .getReferralLimit());
        }

        bInitialBindSucceeded = true;

        // try to find the user with ctx connection
        try
        {
          _logger.logDebug(this.getClass().getName() + " : searching " + cfg.getLdapServerURL()
              + "for user " + userName + " starting at base DN " + cfg.getBaseSearchFDN());

          // searchUser will throw an exception if it can't find the user
          String strUserFDN = ctx.searchUser(cfg.getBaseSearchFDN(), true, cfg.getUserTag(),
              userName);

          _logger.logDebug(this.getClass().getName() + " : user " + userName
              + " found at fully-qualified DN=" + strUserFDN);

          // the user exists; now check the credentials provided by binding as this user.
          bUserFound = true;

          try
          {
            // bind as the user found; the outcome of this bind is the
            // final authentication decision
            ctxUser = new OpenLDAPAuthContext(cfg);

            _logger.logDebug(this.getClass().getName() + " : checking password for user "
                + userName + " via bind with " + cfg.getLdapServerURL());

            // The password is checked by binding as the found DN on a fresh connection. Success
            // means the credentials are valid.
            ctxUser.bindWithUser(cfg.getUseSSL(), strUserFDN, clearPassword, cfg.getDerefAliases(),
                cfg.getReferral(), cfg.getReferralLimit());

            ctxUser.unbind();
          }
          catch (BbBindException e)
          { // the bind fails if the password was wrong;
            // this counts as an auth failure.
            bValidCredentials = false;
            // A wrong password ends authentication. No other server is tried, and there is no
            // fallback to Bb.
            throw new BbAuthenticationFailedException(_bundle
                .getString("auth.impl.invalid.credentials"));
          }
          catch (MalformedURLException me)
          { // malformed URL
            throw new BbAuthenticationFailedException(_bundle
                .getString("auth.impl.ldap.invalid.url"));
          }
          finally
          {
            // Make sure that both connections are closed.
            if (ctxUser != null)
            {
              // Both contexts are closed here; the outer finally blocks close ctx again, which
              // unbind tolerates.
              ctxUser.unbind();
            }

            if (ctx != null)
            {
              ctx.unbind();
            }

          }

        }
        catch (BbAuthenticationFailedException e)
        {
          // Rethrown here so the catch-all below does not turn a credential failure into a general
          // security error.
          throw e;
        }
        catch (BbNotInitializedException e)
        {
          // the search could not run on this server; try the other servers
          // unless errors are fatal.
          _logger.logDebug(this.getClass().getName()
              + " : error connecting (BbNotInitializedException).");
          // A search that could not run counts as an LDAP error. The next server is tried unless
          // this server's errors are fatal.
          bLdapError = true;
          bUserFound = false;
          if (cfg.getLdapErrorFatal())
          {
            throw new BbSecurityException(_bundle.getString("auth.impl.ldap.search.error"));
          }
        }
        catch (BbNotFoundException e)
        {
          // we'll try another server to see if it works
          _logger.logDebug(this.getClass().getName() + " : user not found at "
              + cfg.getLdapServerURL());
        }
        catch (BbContextException e)
        {
          // the search failed on this server; continue with the other servers
          // unless errors are fatal.
          _logger.logDebug(this.getClass().getName()
              + " : Error connecting (BbContextException).");
          bLdapError = true;
          if (cfg.getLdapErrorFatal() == true)
          {
            throw new BbSecurityException(_bundle
                .getString("auth.impl.ldap.referral.nofollow"));
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // Any unexpected error aborts the loop with no fallback to Bb.
          throw new BbSecurityException(_bundle.getString("auth.impl.ldap.exception.general"));
        }
        finally
        {
          if (ctx != null)
          {
            ctx.unbind();
          }
        }

      }
      catch (MalformedURLException me)
      {
        // A bad URL on any server aborts the whole attempt, even if later servers are valid.
        throw new BbAuthenticationFailedException(_bundle.getString("auth.impl.ldap.invalid.url"));
      }
      catch (BbBindException e)
      {
        // we'll try another server to see if it works
        _logger.logDebug(this.getClass().getName() + " : Error connecting (BbBindException). "
            + e.toString());
        // An unreachable server or a failed privileged bind moves on to the next server.
        bLdapError = true;
        bUserFound = false;
      }
      finally
      {
        if (ctx != null)
        {
          ctx.unbind();
        }
      }

      // exit loop if user found is true
      if (bUserFound == true)
      {
        // bUserFound is true here only if the user's own bind succeeded; otherwise an exception
        // would already have been thrown.
        break;
      }

    }

    // the user wasn't found: fall back to Bb authentication if configured to do so
    if (!bUserFound)
    {
      // An LDAP error takes precedence. If one server failed and another did not find the user,
      // only the error fallback setting applies.
      if (bLdapError)
      {
        // test to see if we should fall back to Bb auth
        if (getErrorFallbackToBb())
        {
          _logger.logDebug(this.getClass().getName()
              + " : LDAP Error, Trying to authenticate with Bb: " + userName);
          // Bb authentication receives the password still in its Base64 form, as this method
          // received it.
          return super.authenticate(userName, password, sessionStub, useChallenge);
        }
        else
        {
          throw new BbSecurityException(_bundle.getString("auth.impl.ldap.search.error"));
        }

      }
      else if (bInitialBindSucceeded)
      {
        // test to see if we should fall back to Bb auth
        if (getUserNotFoundFallbackToBb())
        {
          _logger.logDebug(this.getClass().getName() + " : user " + userName
              + " not found in LDAP; trying to authenticate with Bb.");
          return super.authenticate(userName, password, sessionStub, useChallenge);
        }
        else
        {
          throw new BbAuthenticationFailedException(_bundle
              .getString("auth.impl.ldap.authenticating.bind.failure"));
        }
      }

    }

    if (userName != null)
    {
      // The lowercase name is both checked and returned, so callers always receive it in
      // lowercase.
      userName = userName.toLowerCase();
      // check that this user exists on the system; fail if it doesn't.
      try
      {
        UserDbLoader userDbLoader = UserDbLoader.Default.getInstance();
        // The user must also exist locally. Any failure here, not-found included, becomes
        // BbSecurityException.
        userDbLoader.loadByUserName(userName);
      }
      catch (Exception e)
      {
        throw new BbSecurityException(_bundle.getString("auth.impl.ldap.user.not.associated"));
      }
    }

    return userName;
  }

  /**
   * Tries to retrieve a user given a username/password.
   *
   * @param username
   *          the username, not null
   * @param password
   *          the password, not null
   * @return User object if login succeeded, otherwise null
   * @exception PersistenceException
   *              on error
   */
  public User getUserFromUsernamePassword(String username, String password)
      throws PersistenceException, BbAuthenticationFailedException, BbSecurityException
  {
    try
    {
      // authenticate user here
      String validatedUsername = authenticate(username, encodeBase64(password), null, false);

      if (validatedUsername == null)
      {
        return null;
      }
      // and lookup user
      return UserDbLoader.Default.getInstance().loadByUserName(validatedUsername);
    }
    catch (KeyNotFoundException e)
    {
      return null;
    }
    catch (BbAuthenticationFailedException e)
    {
      // Only credential failures and an unknown user map to null; BbSecurityException propagates
      // to the caller.
      return null;
    }
  }

  /**
   * don't call getRemoteUser because we are not doing http standard auth (ie Basic or Integrated
   * Windows)
   *
   * @param request
   *          HttpServletRequest
   * @throws BbSecurityException
   *           indicating a not supported condition
   */
  public String getRemoteUser(HttpServletRequest request) throws BbSecurityException
  {
    // Always throws, since this module does not take the user from the request.
    throw new BbSecurityException(_bundle.getString("auth.impl.ldap.no.remote.user"));
  }

  /**
   * Get the num_servers property
   *
   * @return integer specifying num_servers
   */
  public int getNumServers()
  {
    // if the config isn't set yet, we need to return 0
    if (_config == null)
    {
      return 0;
    }
    // Assumes the property is stored as an Integer; a missing property throws NullPointerException
    // during unboxing.
    return ((Integer) _config.getProperty(PROP_NUM_SERVERS)).intValue();
  }

  // decodes a Base64 string, returning an empty string on failure
  private String decodeBase64(String enc)
  {
    // return the decoded password
    String result;

    try
    {
      // Decoded bytes are read with the platform default charset, matching encodeBase64 on the
      // same JVM.
      result = new String(Base64.getMimeDecoder().decode(enc));
    }
    catch (Exception e)
    {
      result = "";
    }
    return result;
  }

  private String encodeBase64(String clearPassword)
  {
    // return the encoded password
    String result;

    try
    {
      // encode into base 64 password
      result = Base64.getMimeEncoder().encodeToString(clearPassword.getBytes());
    }
    catch (Exception e)
    {
      result = "";
    }
    return result;
  }

  /**
   * getAuthType returns the configuration authentication method
   *
   */
  public String getAuthType()
  {
    return LDAP_AUTH_TYPE;
  }

  /**
   * Returns the property keys this authentication module uses.
   */
  public String[] getPropKeys()
  {
    return LDAP_PROP_KEYS;
  }

}
