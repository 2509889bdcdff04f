package blackboard.platform.security.authentication;

import blackboard.base.BbList;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.platform.config.ConfigurationService;
import blackboard.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for all authentication modules that use external services, such as
 * WebDAV or n-tier servers. An implementation must call the init(ConfigurationService)
 * method, then looks for 4 properties from the auth config
 * file (authentication.properties).
 * <p>
 * <ol>
 * <li><code>impl</code> - 
 * 		used to create the AuthenticationModule.
 *      
 * 		Each value is a name of a class that must implement <code>AuthenticationModule</code>.
 * <li><code>user_account</code> - 
 *      Specifies the behavior of the external authentication. It can 
 * 		be one of <code>create</code>, <code>deny</code>,
 * 		<code>reconcile</code>.
 * <li><code>allowed_domains</code> - 
 *      comma-separated list of domains that external authentication is expected to support.
 * <li><code>def_key</code> - 
 *			used to find a default value.
 * </ol>
 */
public class ExternalAuthModule extends BaseAuthenticationModule {
	private static final String WEBSERVER_AUTH_TYPE = "webserver";

	/**
	 * The key used to store external user name.
	 */
	public static final String REMOTE_USER_KEY = "remote-user";

	/**
	 * Property key that is used to specify the behavior of the external authentication.
	 */
	public static final String USER_ACCOUNT_MANAGEMENT_KEY = "user_account";

	/**
	 * Used to indicate that a Bb user account has a perpetual relationship with an external user.
	 */
	public static final String USER_ACCOUNT_RECONCILE = "reconcile";

	/**
	 * Used to indicate that user accounts are auto populated when the user successfully authenticates through an external login source.
	 */
	public static final String USER_ACCOUNT_AUTO_POPULATE = "create";

	/**
	 * Used to indicate that only authentication credentials are checked and
	 * user accounts are not auto populated when the user successfully authenticates through an external login source.
	 */
	public static final String USER_ACCOUNT_DENY = "deny";

	/**
	 * Property key for the allowed domains.
	 */
	public static final String ALLOWED_DOMAINS_KEY = "allowed_domains";

	/**
	 * Property key for the default key
	 */
	public static final String AUTH_PROPS_DEF_KEY = "def_key";

	/**
	 * The list of allowed domains.
	 */
	protected BbList _allowedDomains = null;

	private static final String[] PROP_KEYS = { "impl", USER_ACCOUNT_MANAGEMENT_KEY, ALLOWED_DOMAINS_KEY, AUTH_PROPS_DEF_KEY };

	/**
	 * The page used to request authentication, if any.
	 */
	protected String _requestAuthUri = null;

	/**
	 * Overrides the initialization, in the case of reconciliated accounts.
	 */
	public void init(ConfigurationService cfg) {
		super.init(cfg);
		if (isReconcileAccount()) {
			_requestAuthUri = "reconcile-account.jsp";
		}
	}

	/**
	 * Should we fall back to internal Bb authentication on error?
	 * 
	 * @return false
	 */
	public boolean getErrorFallbackToBb() {
		// error, default to external for new user creation and reconciliation.
		return false;
	}

	/**
	 * Should we fall back to internal Bb authentication if user is not found in external repository?
	 * 
	 * @return false
	 */
	public boolean getUserNotFoundFallbackToBb() {
		return false;
	}

	/**
	 * Gets the user account action
	 * 
	 * @return The user account action
	 */
	public String getUserAccountAction() {
		if (_config == null) {
			return null;
		}
		return (String) _config.getProperty(USER_ACCOUNT_MANAGEMENT_KEY);
	}

	/**
	 * Is this a reconcile action?
	 * 
	 * @return boolean
	 */
	public boolean isReconcileAccount() {
		return ExternalAuthModule.USER_ACCOUNT_RECONCILE.equals(getUserAccountAction());
	}

	/**
	 * Is this an auto populate action?
	 * 
	 * @return boolean
	 */
	public boolean isAutoPopulate() {
		return USER_ACCOUNT_AUTO_POPULATE.equals(getUserAccountAction());
	}

	/**
	 * Is this a deny creation action
	 * 
	 * @return boolean
	 */
	public boolean isDeny() {
		return USER_ACCOUNT_DENY.equals(getUserAccountAction());
	}

	/**
	 * Get this module's authentication type
	 * 
	 * @return this module's autenticalion type
	 */
	public String getAuthType() {
		return WEBSERVER_AUTH_TYPE;
	}

	/**
	 * This type of authentication is always external
	 * 
	 * @return always true
	 */
	public boolean isExternalAuth() {
		return true;
	}

	/**
	 * Retrieves the list of any domain names. XYZ/user1, ABC/user1
	 * 
	 * @return _allowedDomains
	 */
	public List getAllowedDomains() {
		if (_config == null) {
			return null;
		}
		if (_allowedDomains == null) {
			BbList list = new BbList();
			String domains = (String) _config.getProperty(ALLOWED_DOMAINS_KEY);
			if (!StringUtil.isEmpty(domains)) {
				StringTokenizer stoke = new StringTokenizer(domains.trim(), ",");
				while (stoke.hasMoreTokens()) {
					list.add(stoke.nextToken());
				}
			}
			_allowedDomains = list;
		}
		return _allowedDomains;
	}

	/**
	 * Returns the keys for this authentication plugin
	 * 
	 * @return propKeys
	 */
	public String[] getPropKeys() {
		return PROP_KEYS;
	}

	/**
	 * Do authentication of remote user, establish reconcile if exists to local user
	 * 
	 * @param request
	 * @param response
	 * @return the Blackboard user name
	 * @throws BbSecurityException
	 * @throws BbAuthenticationFailedException
	 * @throws BbCredentialsNotFoundException
	 */
	public String doAuthenticate(HttpServletRequest request, HttpServletResponse response) throws BbSecurityException, BbAuthenticationFailedException,
			BbCredentialsNotFoundException {
		User user = null;
		String userId = null;
		ExternalUserAccount externalAccount = null;

		/**
		 * Check REMOTE_USER variable
		 */
		String remoteUser = authenticate(request, response);

		boolean remoteUserHeaderSet = StringUtil.notEmpty(remoteUser);
		// Set this as a request attribute.
		if (remoteUserHeaderSet) {
			request.setAttribute(REMOTE_USER_KEY, remoteUser);
		}
		if (remoteUserHeaderSet) {
			_logger.logDebug("REMOTE_USER header is set in the request as: " + remoteUser);
		}

		/**
		 * Find Bb User that may map to remote user
		 */
		if (remoteUserHeaderSet) {
			try {
				externalAccount = new ExternalUserAccount(remoteUser);
				user = externalAccount.getAssociatedBbUser();
				if (user != null && user.getId().isSet()) {
					userId = user.getUserName();
				}
			} catch (Exception e) {
				_logger.logDebug("Failed to identify user associated with REMOTE_USER value in the request.", e);
			}
		}

		boolean remoteUserAlreadyAssociated = remoteUserHeaderSet && user != null && StringUtil.notEmpty(userId);

		/**
		 * Reconcile check
		 */
		if (remoteUserAlreadyAssociated) {
			_logger.logDebug("REMOTE_USER \"" + remoteUser + "\" is associated with Blackboard username \"" + userId + "\".");
		}

		/**
		 * Check for login request
		 */
		Hashtable authParams = getDoAuthenticateParams(request);
		boolean authParamsSet = authParams != null && !authParams.isEmpty();
		if (isReconcileAccount() && !authParamsSet && !remoteUserHeaderSet) {
			throw new RuntimeException(getBundle().getString("auth.impl.general.error"));
		}

		/**
		 * Already Associated
		 */
		if (remoteUserAlreadyAssociated) {
			// If Bb username and password is entered you get here but the
			// password is never checked
			if (authParamsSet) {
				throw new RuntimeException(getBundle().getString("auth.impl.invalid.request"));
			}

			return userId;
		}

		/**
		 * External accounts forced
		 */
		if (isDeny()) {
			throw new RuntimeException(getBundle().getString("auth.impl.external.deny"));
		}

		/**
		 * Do reconciliation
		 */
		boolean credentialsAreValid = false;
		if (isReconcileAccount() && remoteUserHeaderSet && authParamsSet) {
			userId = super.doAuthenticate(request, response);
			// denotes success because super.doAuthenicate threw no exception
			credentialsAreValid = StringUtil.notEmpty(userId);
		}

		if (isReconcileAccount() && remoteUserHeaderSet && credentialsAreValid) {
			try {
				externalAccount = new ExternalUserAccount(remoteUser, userId);
				externalAccount.associateWithBbUser();
			} catch (Exception e) {
				String errorDesc = getBundle().getString("auth.external.reconcile.error");
				_logger.logError(errorDesc, e);
				if (externalUserAccountExceptionShouldBeRuntime()) {
					throw new RuntimeException(errorDesc);
				}
				throw new BbSecurityException(errorDesc);
			}
		}

		return userId;
	}

	/**
	 * Get and validate the external credentials associated with this request.
	 */
	protected String authenticate(HttpServletRequest request, HttpServletResponse response) throws BbAuthenticationFailedException, BbSecurityException {

		String remoteUser = getRemoteUser(request);

		try {
			validateRemoteUser(remoteUser);
		} catch (BbSecurityException bse) {
			String errorDesc = getBundle().getString("auth.external.invalid.remote.user");
			_logger.logInfo(errorDesc, bse);

			if (externalUserAccountExceptionShouldBeRuntime()) {
				throw new RuntimeException(errorDesc);
			}

			throw bse;
		}

		return remoteUser;
	}

	/**
	 * Validates the remote user
	 * 
	 * @param remoteUser
	 * @throws BbSecurityException
	 */
	protected void validateRemoteUser(String remoteUser) throws BbSecurityException {

		if (StringUtil.isEmpty(remoteUser)) {
			throw new BbSecurityException(getBundle().getString("auth.external.no.remote.user"));
		}

	}

	/**
	 * Gets the parameters to authentication and the remote user
	 * 
	 * @param request
	 * @return authParams
	 */
	protected Hashtable getDoAuthenticateParams(HttpServletRequest request) {
		Hashtable authParams = super.getDoAuthenticateParams(request);
		if (authParams != null) {
			String remoteUserParam = request.getParameter(REMOTE_USER_KEY);
			_logger.logDebug(getClass().getName() + " : getDoAuthenticateParams : remoteUserParam=" + remoteUserParam);
			if (remoteUserParam != null) {
				authParams.put(REMOTE_USER_KEY, remoteUserParam);
			}
		}
		return authParams;
	}

	/**
	 * Gets the remote user
	 * 
	 * @param request
	 * @return remoteUser
	 */
	public String getRemoteUser(HttpServletRequest request) {
		String remoteUser = request.getRemoteUser();

		if (StringUtil.isEmpty(remoteUser)) {

			remoteUser = request.getHeader(getRemoteUserKey());

			if (StringUtil.isEmpty(remoteUser)) {
				remoteUser = (String) request.getAttribute(getRemoteUserKey());
			}

			if (StringUtil.isEmpty(remoteUser)) {
				remoteUser = null;
			}

		}
		return remoteUser;
	}

	/**
	 * Gets the remote user key
	 * 
	 * @return remoteUserKey
	 */
	protected String getRemoteUserKey() {
		return REMOTE_USER_KEY;
	}

	/**
	 * Get the URI to be used to get authentication.
	 * 
	 * @param request
	 * @param response
	 * @return String authUri
	 * @throws IOException
	 * @throws SecurityException
	 * @throws FileNotFoundException,
	 *             PersistenceException
	 */
	protected String getRequestAuthenticateUri(HttpServletRequest request, HttpServletResponse response) throws IOException, SecurityException, FileNotFoundException,
			PersistenceException {

		String authUri = getRemoteUserUri(request, response);
		if (authUri == null) {
			String errorDesc = getBundle().getString("auth.impl.forwarding.failure");
			_logger.logDebug(errorDesc + "  The system was unable to discover the appropriate login page for this authentication request.");
			throw new SecurityException(errorDesc);
		}

		return authUri;
	}

	/**
	 * Gets the URI (AKA Url) based on the remote user
	 * 
	 * @param request
	 * @param response
	 * @return remoteUserUri
	 * @throws IOException
	 * @throws SecurityException
	 * @throws FileNotFoundException,
	 *             PersistenceException
	 */
	protected String getRemoteUserUri(HttpServletRequest request, HttpServletResponse response) throws IOException, SecurityException, FileNotFoundException,
			PersistenceException {
		String uri = null;

		/**
		 * Check REMOTE_USER indicated in Web Request
		 */
		String remoteUser = getRemoteUser(request);

		if (remoteUser != null && remoteUser.length() > 0) {
			if (isDeny()) {
				throw new SecurityException(getBundle().getString("auth.impl.external.deny"));
			} else if (StringUtil.notEmpty(_requestAuthUri)) {
				uri = "/" + _requestAuthUri;
			}
		} else if (getErrorFallbackToBb() || getUserNotFoundFallbackToBb()) {
			uri = super.getRequestAuthenticateUri(request, response);
		}

		if (uri == null) {
			String errorDesc = getBundle().getString("auth.impl.forwarding.failure");
			_logger.logDebug(errorDesc + "  The system was unable to discover the appropriate login page for this authentication request.");
			throw new SecurityException(errorDesc);
		}

		return uri;
	}

	/**
	 * When external user account errors occur, should we convert them to runtime exceptions?
	 * Default implementation returns false, sub-classes should override if necessary.
	 * 
	 * @return false
	 */
	protected boolean externalUserAccountExceptionShouldBeRuntime() {
		return false;
	}

}
