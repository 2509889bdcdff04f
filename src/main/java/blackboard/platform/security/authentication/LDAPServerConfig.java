package blackboard.platform.security.authentication;

import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import java.net.URLEncoder;
import java.util.StringTokenizer;

/**
 * This class represents a server configuration for MULTI-LDAP.  It knows all
 * the pieces of info necessary to recreate a context and connection to the
 * LDAP server.
 * 
 */
class LDAPServerConfig
{    

    /**
     * Null only for objects built without a configuration. Every getter checks it and then returns
     * null, false or the default version.
     */
    HttpAuthConfig  _config = null;

    /** Property key for LDAP server URL */
    private static final String  PROP_SERVER_URL = "server_url";
    /** Property key for whether the client needs to use an SSL connection */
    private static final String  PROP_SERVER_SSL = "server_ssl";
    /** Property key that indicates if the client should load a privileged user
        to perform the search */
    private static final String  PROP_USE_PRIV_USER = "use_priv_user";
    /** Property key of the privileged user's fully qualified distinguished
        name which if specified, can be used to perform the search */
    private static final String  PROP_PRIV_USER_FDN = "user_fdn";
    /** Property key of the privileged user's password */
    private static final String  PROP_PRIV_USER_PWD = "user_pwd";
    /** Property key for the starting point from where the search must begin in
        the LDAP directory */
    private static final String  PROP_BASE_SEARCH_FDN = "base_search_fdn";
    /** Property key for the identifying value in the LDAP entry of
        the user that distinguishes the user */
    private static final String  PROP_USER_TAG = "user_tag";
    /** Property key for de-referencing aliases */
    private static final String  PROP_DEREF_ALIASES = "deref_aliases";
    /** Property key that indicates whether Bb should give up should
        the LDAP server be unavailable or if Bb should make
        other attempts and then fallback to Bb authentication */
    private static final String  PROP_LDAP_SERVER_ERROR_FATAL = "server_error_fatal";

    /** Property key for the "referral" parameter to the Java LDAP context */
    private static final String  PROP_REFERRAL = "referral";

    /** Property key for the "referral limit" parameter to the Java LDAP context */
    private static final String  PROP_REFERRAL_LIMIT = "referral_limit";

    /** Property key for selecting the LDAP version */
    private static final String  PROP_LDAP_VERSION = "ldap_version";   

    //default LDAP version is 3
    private static final int LDAP_VERSION = 3;
    
    /**
     * Keys read from each server's sub-configuration.
     */
    public static final String[] LDAP_SERVER_PROP_KEYS =
    {
        PROP_SERVER_URL, PROP_SERVER_SSL ,PROP_USE_PRIV_USER
        , PROP_PRIV_USER_FDN , PROP_PRIV_USER_PWD, PROP_BASE_SEARCH_FDN,
        PROP_USER_TAG, PROP_DEREF_ALIASES, PROP_LDAP_SERVER_ERROR_FATAL,
        PROP_REFERRAL, PROP_REFERRAL_LIMIT, PROP_LDAP_VERSION
    };     
    
    public LDAPServerConfig()
    {
    }

    public LDAPServerConfig(int serverNum)
    {
        this();
        setServerNum(serverNum);
    }
    
    
    /**
     * serverNum is 1-based when built by LDAPAuthModule.init.
     */
    public LDAPServerConfig(HttpAuthConfig config, int serverNum)
    {
        this(serverNum);

        _config = config; 
    }
   
    
    /** An instance variable used to identify the LDAP server */
    private int  _serverNum = 0;

    /**
     * Return the value of the serverNum instance variable
     * 
     * @return  the server number
     */
    public int getServerNum()
    {
        return _serverNum;
    }

    /**
     * Set this object's serverNum value.
     * 
     * @param   _anInt     the server number
     */
    public void setServerNum( int _anInt )
    {
        _serverNum = _anInt;
    }     
    

    /**
     * @return The LDAP server URL
     */
    public String getLdapServerURL()
    {
        if (_config == null)
        {
            return null;
        }
        // Used as the base of the per-user URL, to which authenticate appends "/" and the encoded
        // DN.
        return _config.getProperty(PROP_SERVER_URL).toString();
    }   

    private static final String COMMA_STR  = ","; 
    private static final String EQUALS_STR = "=";
    /**
     * encodeDN receives both delimiters back as tokens, so the separators are copied unchanged.
     */
    private static final String TOKENIZER_DELIMS = ",=";
     
    /**
     * @return Returns a boolean to indicate the client uses
     * an SSL connection when it logs into the LDAP server
     * Defaults to "false" when problem determining the property
     * 
     */
    public boolean getUseSSL()
    {
        if (_config == null)
        {
            return false;
        }

        // This getter and the other boolean getters require the property to hold a Boolean. Only a
        // missing configuration yields false.
        return  ((Boolean) _config.getProperty(PROP_SERVER_SSL)).booleanValue();
    }

    /**
     * @return Returns a boolean to indicate whether we should search the LDAP server
     * for the user using a privileged or the anonymous user.
     * Defaults to "false" (use anonymous user search) when problem determining the property
     * 
     */
    public boolean getUsePrivilegedUserForSearch()
    {
        if (_config == null)
        {
            return false;
        }

        return  ((Boolean) _config.getProperty(PROP_USE_PRIV_USER)).booleanValue();
    }     

    
    /**
     * @return The distinguished name of a privileged user (if user
     * exists with the distinguished name)
     */
    public String getPrivilegedUserFDN()
    {
        if (_config == null)
        {
            return null;
        }
        return _config.getProperty(PROP_PRIV_USER_FDN).toString();
    }  

    /**
     * @return The password of the privileged user
     * 
     * NEEDS ENCRYPTION!!!!!
     */
    public String getPrivilegedUserPassword()
    {
        if (_config == null)
        {
            return null;
        }
        return _config.getProperty(PROP_PRIV_USER_PWD).toString();
    }    
    
    /**
     * @return The starting point in the LDAP directory tree from where the Bb
     * LDAP module needs to start searching for the user (the actual search depends
     * on the user tag)
     */
    public String getBaseSearchFDN()
    {
        if (_config == null)
        {
            return null;
        }
        return _config.getProperty(PROP_BASE_SEARCH_FDN).toString();
    }      

    /**
     * @return The user tag to distinguish the user
     * (e.g. for employees view the employees subtree) uid for e-mail
     * When searching a directory, for an Active Directory this could be
     * "CN" whereas OpenLDAP would use something else
     * 
     */
    public String getUserTag()
    {
        if (_config == null)
        {
            return null;
        }
        return _config.getProperty(PROP_USER_TAG).toString();
    }    

    /**
     * @return The derefence alias configuration setting, values may be "never", "searching"
     * "finding" or "always"
     * 
     */
    public String getDerefAliases()
    {
        if (_config == null)
        {
            return null;
        }
        // Passed unchanged to both LDAP binds in authenticate.
        return _config.getProperty(PROP_DEREF_ALIASES).toString();
    }

    /**
     * @return Returns a boolean to indicate whether an error on this
     * LDAP server is fatal
     * Defaults to false when there is no configuration
     * 
     */
    public boolean getLdapErrorFatal()
    {
        if (_config == null)
        {
            return false;
        }

        return  ((Boolean) _config.getProperty(PROP_LDAP_SERVER_ERROR_FATAL)).booleanValue();
    }    

    /**
     * @return String "follow", "ignore" or "throw"
     */
    public String getReferral()
    {
        if (_config == null)
        {
            return null;
        }
        return _config.getProperty(PROP_REFERRAL).toString();
    }      

    
    /**
     * @return the referral limit
     */
    public String getReferralLimit()
    {
        if (_config == null)
        {
            return null;
        }
        // Kept as a String and passed unchanged to the binds.
        return _config.getProperty(PROP_REFERRAL_LIMIT).toString();
    }
    
    /**
     * @return int 2 or 3
     */
    public int getLdapVersion() 
    {
    	if ( _config == null) {
    		return LDAP_VERSION;
    	}
    	
        // A missing, null or blank value gives version 3.
        if ( null == _config.getProperty(PROP_LDAP_VERSION ) || 
    		 _config.getProperty(PROP_LDAP_VERSION ).toString().trim().length() == 0) {
    		return LDAP_VERSION;
    	}
    	else {
    		// A stored value is parsed after trimming. A value that is not an integer throws
    		// NumberFormatException.
    		return Integer.parseInt( _config.getProperty(PROP_LDAP_VERSION ).toString().trim() );    		
    	}       
            
    }   
    
    
    public String toString()
    {
        StringBuffer toStrBuf = new StringBuffer(super.toString()+" : ");
        String lineSeparator = System.getProperty("line.separator");
        toStrBuf.append("configuration : " + _config);

        return toStrBuf.toString();
    }
    
    private static final String PLUS_STR = "+";
    private static final String ENCODED_PLUS = "%20";
    
    /*
     * Takes an LDAP DN and URL-encodes the value parts, leaving the
     * ',' and '=' separators as they are. Spaces are encoded as '%20'
     * instead of '+'.
     */
    public static String encodeDN( String ldapDistinguishedName ) 
    {
        // A null or empty DN gives an empty string.
        if ( StringUtil.isEmpty( ldapDistinguishedName )) 
        {
            return "";
        }

        // Passing true returns ',' and '=' as their own tokens, so only attribute names and values
        // get encoded.
        StringTokenizer st = new StringTokenizer( ldapDistinguishedName, 
                                                  TOKENIZER_DELIMS, true);

        String encodedString = null;
        String token = null;
        
        StringBuffer encodedStringBuf = new StringBuffer();
        
        while (st.hasMoreTokens())
        {
            token = st.nextToken();
            
            if ( EQUALS_STR.equals(token) || COMMA_STR.equals (token) )
            {
               encodedStringBuf.append(token);
               continue;
            }
            else
            {
               // The one-argument URLEncoder.encode uses the platform default charset. For
               // example, "cn=Jane Doe,ou=Staff" splits into cn, =, Jane Doe, ',', ou, =, Staff
               // and encodes to "cn=Jane%20Doe,ou=Staff".
               encodedString = URLEncoder.encode(token); 
               
               // A literal '+' in the value is already encoded as %2B, so every '+' left here
               // stands for a space.
               if ( encodedString.indexOf(PLUS_STR) > -1 )
               {
                   // URLEncoder turns spaces into '+'; use '%20' instead
                   encodedString = TextFormat.noRegExReplace(encodedString, "+", "%20"); 
               } 
               
               encodedStringBuf.append(encodedString);
            }
        }
        return encodedStringBuf.toString();
    }        
     
}
