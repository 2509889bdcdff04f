package blackboard.platform.security.authentication;

import blackboard.persist.PersistenceException;
import blackboard.platform.security.SecurityDbUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides the authentication module for the Passport auth type.
 * <p>
 *
 */
public class PassportAuthModule extends ExternalAuthModule
{
    /**
     * Passport authentication type.
     */
    private static final String PASSPORT_AUTH_TYPE = "passport"; //$NON-NLS-1$

    /**
     * Key for the value of the remote user header.
     */
    private static final String PASSPORT_REMOTE_USER_KEY = "passport-remote-user"; //$NON-NLS-1$
    
    /**
     * The Passport redirection url
     */
    public static final String PASSPORT_AUTH_URL = "passport-auth-url"; //$NON-NLS-1$
    
    /** Key for the Passport logo tag. */
    public static final String PASSPORT_LOGO_TAG = "passport-logo-tag"; //$NON-NLS-1$

    // Needed for base class behavior

    private static final String[] PROP_KEYS = new String[] { "impl", "user_account" };

    // Base class implementation

    /**
     * {@inheritDoc}
     */
    public String getAuthType()
    {
        return PASSPORT_AUTH_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    protected String getRemoteUserKey()
    {
        // The remote user name is read under this key.
        return PASSPORT_REMOTE_USER_KEY;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getPropKeys()
    {
        return PROP_KEYS;
    }

    /**
     * {@inheritDoc}
     */
    protected void setGlobalKeys(HttpServletRequest request) throws PersistenceException
    {
        SecurityDbUtil.setPassportLogoTag(request);
    }

    /**
     * Passport authentication falls back to default Blackboard authentication on errors.
     * 
     * @return always true
     */
    public boolean getErrorFallbackToBb()
    {
        // Fixed here, unlike LDAP, where both fallbacks come from configuration.
        return true;
    }

    /**
     * Passport authentication will not fall back to default Blackboard authentication if the user account is not found.
     * 
     * @return always false
     */
    public boolean getUserNotFoundFallbackToBb()
    {
        // Fixed here as well: a missing account never falls back to local authentication.
        return false;
    }

    /**
     * There is no external session to end, so logout leaves the request and response untouched.
     */
    public void doExternalLogout(HttpServletRequest request, HttpServletResponse response) throws BbSecurityException
    {
        // nothing to do
    }
}
