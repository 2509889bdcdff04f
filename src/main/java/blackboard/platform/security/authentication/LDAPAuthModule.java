/*
 * Authenticates a user against one or more configured LDAP servers and can fall back to local
 * Blackboard authentication. init reads the server count and the per-server sub-configurations
 * into an ordered list of LDAPServerConfig objects. authenticate walks that list in order. On each
 * server it binds as a privileged or anonymous user to search for the user's DN, then binds as
 * that DN with the decoded password. Error and bind flags gathered in the loop decide whether a
 * miss falls back to the base class or fails. getUserFromUsernamePassword wraps this for a plain
 * password, returning the local User or null.
 */
package blackboard.platform.security.authentication;

import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.config.ConfigurationService;
import blackboard.util.Base64Codec;
import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * This class performs all functions required to do LDAP authentication.
 * 
 */
public class LDAPAuthModule extends BaseAuthenticationModule
{
    /**
     * Returned by getAuthType; init also uses it to look up the display name of the auth type.
     */
    private static final String LDAP_AUTH_TYPE = "ldap";

    // Current module version
    // needs to be changed as module changes for versioning

    private static final String LDAP_MODULE_VERSION = "1.08";

    /**
     * @see blackboard.platform.security.authentication.AuthenticationModule#getAuthType()
     */
    public String getAuthType()
    {
        return LDAP_AUTH_TYPE;
    }

    /**
     * Keys read from _config as typed values: an Integer for the server count and Booleans for the
     * two fallback flags.
     */
    private static final String PROP_NUM_SERVERS =  "num_servers";
    private static final String PROP_LDAP_USER_NOT_FOUND_FALLBACK = "user_not_found_fallback_to_bb";
    private static final String PROP_LDAP_ERROR_FALLBACK = "error_fallback_to_bb";
    public static final String[] LDAP_PROP_KEYS =
    {
    	"impl", "use_challenge", PROP_NUM_SERVERS, 
        PROP_LDAP_USER_NOT_FOUND_FALLBACK, PROP_LDAP_ERROR_FALLBACK
    };
    
    /**
     * @see blackboard.platform.security.authentication.AuthenticationModule#getPropKeys()
     */
    public String[] getPropKeys()
    {
        return LDAP_PROP_KEYS;
    }
    
    // a list of configured LDAP servers 
    private Vector _vLdapServer = new Vector();
    
    private int _nNumLdapServers = 0;

    /**
     * @see blackboard.platform.security.authentication.AuthenticationModule#init(ConfigurationService)
     */
    public void init(ConfigurationService cService)
    {
        // Set before the server checks, so the display name is kept even when the configuration is
        // rejected below.
        _authTypeDisplayStr = HttpAuthConfig.getDisplayAuthType(getAuthType());

        try
        {
            // getNumServers returns 0 when there is no configuration, so a missing config ends up
            // in the error branch below.
            int _numServers = getNumServers();
            
            if ( _numServers <= 0 )
            {
                throw new BbInsufficientArgs(getBundle().getString
                                             ("auth.impl.ldap.min.num.servers"));
            }
            
            // Each sub-config describes one server and becomes one LDAPServerConfig; their order
            // is the order servers are tried in authenticate.
            ArrayList serverConfigs = _config.getSubConfigs();
            Iterator cfgIterator = serverConfigs.iterator();
            
            int _numServerConfigs = serverConfigs.size(); 
            
            // A count mismatch aborts before any server is added, leaving _vLdapServer empty so
            // authenticate later throws the min.num.servers error.
            if ( _numServerConfigs != _numServers ) 
            {
            	throw new BbInsufficientArgs(getBundle().getString
                        ("auth.impl.ldap.extra.servers") );
            }
            
            int serverNum = 0;

            HttpAuthConfig config = null;
            

            while ( cfgIterator.hasNext())
            {
            	config = (HttpAuthConfig)cfgIterator.next(); 
            	
                // Numbering starts at 1, so the first sub-config becomes server 1.
                ++serverNum;
                
                LDAPServerConfig ldapServerConfig = new LDAPServerConfig(config, serverNum);
            
                _vLdapServer.addElement(ldapServerConfig);
            }         
        }
        catch (BbInsufficientArgs e)
        {
            // Configuration errors are only logged; init returns normally and the module keeps
            // whatever servers were added.
            _logger.logError
                ( getClass().getName()
                  + " : init : configuration error -> "
                  , e);
        }
        
        try
        {
            // Runs even when the server setup above failed; its failure is likewise only logged.
            validateConfig();
        }
        catch (BbInsufficientArgs e)
        {
            _logger.logError
                ( getClass().getName()
                  + " : init : "
                  + e.getLocalizedMessage()
                  , e);
        }
    }
    

    
    /**
     * @return Returns a boolean to indicate whether we fallback to the
     * Blackboard authorizer when the LDAP server errors out
     * Defaults to false when problem determining the property
     * 
     */
    public boolean getErrorFallbackToBb()
    {
        if (_config == null)
        {
            return false;
        }

        // Assumes the property is stored as a Boolean; with no config at all the answer is false.
        return  ((Boolean) _config.getProperty(PROP_LDAP_ERROR_FALLBACK)).booleanValue();
    }    

    /**
     * @return Returns a boolean to indicate whether we fallback to the
     * Blackboard authorizer when the user is not found on the LDAP server
     * Defaults to false when problem determining the property
     * 
     */
    public boolean getUserNotFoundFallbackToBb()
    {
        if (_config == null)
        {
            return false;
        }

        return  ((Boolean) _config.getProperty(PROP_LDAP_USER_NOT_FOUND_FALLBACK)).booleanValue();
    }    

     /**
     * A central method that tries to authenticate a user and match
     * a user account to the credentials.
     * 
     * It assumes that if the user is authentic, there should be a user
     * represented by the credentials.
     * 
     * @see blackboard.platform.security.authentication.BaseAuthenticationModule#authenticate(java.lang.String, java.lang.String, blackboard.platform.security.authentication.SessionStub, boolean)
     */
     protected String authenticate
        ( String userName
        , String password
        , SessionStub  sessionStub
        , boolean isMD5 )
        throws  BbAuthenticationFailedException
              , BbSecurityException
    {
        // An LDAP bind needs the clear-text password, which a hashed password cannot supply.
        if (isMD5)
        {
            throw new BbSecurityException
                (getBundle().getString("auth.impl.ldap.md5.enabled"));
        }
        
         _logger.logDebug( getClass().getName()
                           + " : authenticating user " + userName);
        
        // The password arrives Base64-encoded; both fields must be non-empty before any server is
        // contacted.
        if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password))
        {
            throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.invalid.credentials"));
        }
        
        // Decode the password
        String clearPassword = decodeBase64(password);
        // decodeBase64 returns "" when decoding fails, so undecodable input is rejected the same
        // way as an empty password.
        if (StringUtil.isEmpty(clearPassword))
        {
            throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.invalid.credentials"));
        }

        // the current server we are using
        LDAPServerConfig cfg = null;              

        // Covers the case where init failed and registered no servers.
        if( _vLdapServer.size() == 0 ) 
        {
        	throw new BbSecurityException
            	(getBundle().getString("auth.impl.ldap.min.num.servers"));        
        }	

        // Set once any server accepts the search bind; after the loop it separates "user absent"
        // from "no server reachable".
        boolean bInitialBindSucceeded = false;
        
        boolean bUserFound = false;
        
        boolean bValidCredentials = false;
        
        // Set by a failed bind or search on any server; after the loop it takes precedence over
        // bInitialBindSucceeded.
        boolean bLdapError = false;
       
        LDAPAuthContext ctx = null;
        LDAPAuthContext ctxUser = null;
        
        String strUserLdapURL = null;        
              
        for ( ListIterator li = _vLdapServer.listIterator() ; li.hasNext();)
        {
        	cfg = (LDAPServerConfig) li.next();

            try 
            {
                // A fresh context per server; the nested finally blocks may unbind it more than
                // once.
                ctx = new LDAPAuthContext(cfg.getLdapServerURL());

                if (cfg.getUsePrivilegedUserForSearch())
                {
                    ctx.bindWithUser(cfg.getUseSSL()
                        , cfg.getPrivilegedUserFDN()
                        , cfg.getPrivilegedUserPassword()
                        , cfg.getDerefAliases()
                        , cfg.getReferral()
                        , cfg.getReferralLimit()
                        );
                }
                else
                {
                      ctx.bindAnonymously( cfg.getUseSSL()
                                          , cfg.getDerefAliases()
                                          , cfg.getReferral()
                                          , cfg.getReferralLimit()
                                          );
                }
                
                bInitialBindSucceeded = true;           
                                                        
                try
                {         
                   // Searches under the base DN for an entry whose user tag matches the name;
                   // escaping keeps characters such as '*' or '(' in the name from changing the
                   // filter.
                   String strUserFDN = ctx.searchUser(
                      cfg.getBaseSearchFDN(),
                      true,
                      cfg.getUserTag(),
                      escapeFilterValue(userName)
                      );
                  bUserFound =true;                                
                  // Value parts are URL-encoded so the DN can be appended to the server URL as its
                  // path, e.g. "cn=Jane Doe,ou=staff" becomes "cn=Jane%20Doe,ou=staff".
                  String encodeUserDN = LDAPServerConfig.encodeDN(strUserFDN);
                                          
                  strUserLdapURL = cfg.getLdapServerURL()+"/"+encodeUserDN;
                                    
                  try
                  {
                      // A successful bind as the found DN with the user's password is the actual
                      // credential check.
                      ctxUser = new LDAPAuthContext(strUserLdapURL);                    
                  	
                      ctxUser.bindWithUser( 
                      		cfg.getUseSSL(),
                            strUserFDN,
                            clearPassword,
                            cfg.getDerefAliases(),
                            cfg.getReferral(),
                            cfg.getReferralLimit() );
                  	              	
                      // Unbinds immediately; the finally block below unbinds ctxUser and ctx
                      // again.
                      ctxUser.unbind();
                  }
                  catch ( BbBindException bindex ) 
                  {
                      bValidCredentials = false;					
                      
                      // A wrong password on the server that holds the user ends the whole attempt;
                      // it is rethrown below rather than retried on other servers.
                      throw new BbAuthenticationFailedException
                          (getBundle().getString("auth.impl.invalid.credentials"));
                  }                  	                                   
                  finally
                  {
                  	if ( ctxUser != null )
                    {
                    	ctxUser.unbind();
                    }               
                    if ( ctx != null)
                    {
                    	ctx.unbind();
                    }
                  }
                  	                
                }
                catch ( BbAuthenticationFailedException bafe )
                {
                    // Rethrown before the generic Exception handler can turn it into a
                    // BbSecurityException.
                    throw bafe;
                }	
                catch ( BbNotInitializedException be) 
                {
                    // A search error marks an LDAP error and moves on to the next server, unless
                    // this server is configured so that errors are fatal.
                    bLdapError = true;
                    bUserFound = false;
                                        
                    if ( cfg.getLdapErrorFatal() )
                    {
                        // rethrow the exception
                        String errorDesc = 
                            getBundle().getString("auth.impl.ldap.search.error");
                        _logger.logDebug(errorDesc, be);
                        throw new BbSecurityException(errorDesc); 
                    }
                    // The finally blocks still run on continue, so ctx is unbound before the next
                    // server is tried.
                    continue;
                }
                catch ( BbNotFoundException nf)
                {
                    // user not on this server, try the next one
                    continue;
                }
                catch (BbContextException ce ) 
                {
                    // Same handling as the search error above, except that the fatal message
                    // carries the exception text.
                    bLdapError = true;
                    if ( cfg.getLdapErrorFatal() )
                    {
                        // rethrow the exception
                        throw new BbSecurityException("Error searching for user: " +  ce.getMessage()); //$NON-NLS-1$
                    }
                    continue;
                }
                catch (Exception e)
                {
                    // any other error
                    String errorDesc = getBundle().getString("auth.impl.general.error");
                    _logger.logDebug(errorDesc, e);
                    // Any other failure aborts the loop; the remaining servers are not tried.
                    throw new BbSecurityException(errorDesc);
                }	
                finally 
                {
                    if ( ctx != null )
                    {
                    	
                    	ctx.unbind();
                    }
                }
            }
            catch ( BbBindException bbe) 
            {
            	// The server could not be bound: recorded as an LDAP error, and the loop goes on
            	// to the next server.
            	_logger.logDebug( getClass().getName()
                          + " : Error connecting (BbBindException)." );
            	bLdapError = true;
            	bUserFound = false;
            }	
            finally
            {
               if ( ctx != null )
               {
                  ctx.unbind();
               }
            }
            
            // break out of the for loop if we found a user
            if ( bUserFound )
            {           	
            	// Reached only after the user was found and the password bind succeeded, since a
            	// failed bind throws.
            	break;
            }
            
        }
        
        if ( !bUserFound ) 
        {
        	// An error on any server wins, even if a later server was reachable and simply lacked
        	// the user. For example, server 1 down and server 2 without the user takes this
        	// branch, not the user-not-found branch.
        	if ( bLdapError ) 
        	{
        		// The fallback receives the original Base64 password and the MD5 flag unchanged.
        		if ( this.getErrorFallbackToBb() )
        		{
        			//fall back to the local BB authentication
        			return super.authenticate(userName, password, sessionStub, isMD5);
        		}
        		else
        		{
        			throw new BbSecurityException
            	         (getBundle().getString("auth.impl.ldap.exception.general"));
        			
        		}
        		
        	} 
        	else if ( bInitialBindSucceeded )
        	{
        		// Every server that was reached searched without finding the user.
        		if ( this.getUserNotFoundFallbackToBb() )
        		{
        			// fall back to local BB Authorization
        			return super.authenticate(userName, password, sessionStub, isMD5);
        		}
        		else
        		{
                    // No fall back enabled, this is invalid credentials
                    throw new BbAuthenticationFailedException
                        (getBundle().getString("auth.impl.invalid.credentials"));        			
        		}
        		  
        	}  		      
        }
        
        if (userName != null)
        {
	        // The lowercased name is both what is looked up locally and what the method returns.
	        userName = userName.toLowerCase();
            try {

                // Authentication also needs a matching local account; the loaded User is
                // discarded, and only a successful load counts.
                UserDbLoader userDbLoader = UserDbLoader.Default.getInstance();
                userDbLoader.loadByUserName(userName);  

            }
            catch (final Exception e) {
                String displayAuthType = ""; //$NON-NLS-1$
                
                if (_authTypeDisplayStr != null)
                {                    
                    displayAuthType = _authTypeDisplayStr;
                }
                
                // Any failure to load the local account is reported as invalid credentials, not as
                // a lookup error.
                throw new BbAuthenticationFailedException(getBundle().getString("auth.impl.invalid.credentials"));
            }
        }
        
        return userName; 

    }  

    /**
     * Returns the local User for valid credentials, or null when authentication fails or the
     * account is missing. BbSecurityException and PersistenceException propagate to the caller.
     */
    public User getUserFromUsernamePassword(String username, String password) throws PersistenceException, BbAuthenticationFailedException, BbSecurityException
    {
        try {
            // authenticate expects a Base64-encoded password, so the plain one is encoded first;
            // no session stub is passed.
            String validatedUsername = authenticate(username, encodeBase64(password), null, false);
            if (validatedUsername == null) {
                return null;
            } else {
                User user = UserDbLoader.Default.getInstance().loadByUserName(validatedUsername);
                return user;
            }
        } catch (KeyNotFoundException e) {
            return null;
        } catch (BbAuthenticationFailedException e) {
            return null;
        }
    }

    /**
     * LDAP does not have a getRemoteUser method; calling this always
     * throws a BbSecurityException.
     * 
     * @see blackboard.platform.security.authentication.BaseAuthenticationModule#getRemoteUser(HttpServletRequest)
     */    
    public String getRemoteUser(HttpServletRequest request)
        throws BbSecurityException
    {
        // Every call throws, because this module has no remote-user source.
        throw new BbSecurityException
            (getBundle().getString("auth.impl.ldap.no.remote.user"));
    }   

    /**
     * @return The number of LDAP servers that have been configured
     */
    public int getNumServers()
    {
        if (_config == null)
        {
            return 0;
        }
        
        // Assumes the count is stored as an Integer; with no config the count is 0.
        return ((Integer)_config.getProperty(PROP_NUM_SERVERS)).intValue();
    }    
    
     /**
     * Helper method to decode a Base64 encoded String
     * @param enc encoded String
     * @return decoded String
     */
    private String decodeBase64(final String enc) {
        // Returning "" on failure makes authenticate reject the password as invalid.
        String str = "";  // Default to empty password on error
        try {
            str = Base64Codec.decode(enc);
        }
        catch (final Exception e) {}
        return str;
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP
     * search filter value (RFC 4515).
     * @param value the value to escape
     * @return escaped value
     */
    private static String escapeFilterValue(final String value) {
        // Each special character becomes a backslash and two hex digits, e.g. "a*(b)" becomes
        // "a\2a\28b\29"; other characters pass through unchanged.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*':  sb.append("\\2a"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Helper method to encode a plain text String
     * @param enc String to encode
     * @return encoded String
     */
    private String encodeBase64(final String enc) {
        // An encoding failure yields "", which authenticate rejects as empty, so
        // getUserFromUsernamePassword returns null.
        String str = ""; //$NON-NLS-1$  // Default to empty password on error
        try {
            str = Base64Codec.encode(enc);
        }
        catch (final Exception e) {}
        return str;
    }

}
