package blackboard.platform.security.authentication;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.log.LogService;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class represents authentication configuration settings. It's abstracted from any specific 
 * authentication paradigm like challenge-response or passport.
 * <p>
 * A caller will use one of the following methods to obtain an instance of this class:
 * <ol>
 *   <li> <code>getInstance()</code>
 *   <li> <code>getInstalledInstance()</code>
 *   <li> <code>getInstance( new String())</code>
 *   <li> <code>getInstance( new String(), new String[] { "" })</code>
 * </ol>
 * The class provides the property type specific to the authentication mechanism as a <code>String</code>
 * in <code>_authType</code>, the property keys as an array of <code>String</code> in 
 * <code>_propKeys</code>, the property objects as a hash table of Booleans, Integers, URLs, Classes, and Strings 
 * in <code>_authPropObjs</code>, the sub-configuration property keys in <code>_subConfPropKeys</code>, and additional
 * sub-configuration objects specific to the authentication mechanism, if applicable.
 *
 */
public class HttpAuthConfig 
{
    /** Default authentication type. */
    private final static String DEFAULT_AUTH_TYPE =
                                                    BaseAuthenticationModule.
                                                        getDefaultAuthType();

    /** Cached class object for BaseAuthenticationModule. */
    static Class baseAuthenticationModuleClass;
                                                          
    /** Default authentication implementation to 'BaseAuthenticationModule'. */
    private final static Class DEFAULT_AUTH_TYPE_IMPL_CLASS = 
              (baseAuthenticationModuleClass == null) 
                  ? (baseAuthenticationModuleClass =
                     classForName("blackboard.platform.security.authentication.BaseAuthenticationModule"  ))
                  : baseAuthenticationModuleClass;
    
    /** Default configuration directory of file where authentication properties are stored */
    private static final String CONFIG_DIR = "config";

    /** Default configuration file name where authentication properties are stored */
    private static final String DEFAULT_CONFIG_FILE_NAME = 
                                                    "authentication.properties";

    /** Property Key prefix */
    private static final String PROP_KEY_PREFIX = "auth.type."; 

    /** This is the index used for root configuration */
    private static final int ROOT_CONFIG_NUM = 0;
  
    /** Number of authentication types currently supported */
    public static final int NUM_SUPPORTED_AUTH_TYPES = 4;
       
    /** Default error message for a property not loaded */
    private static final String DEFAULT_LOAD_ERR_MSG =
        "This property is not set correctly in the configuration file, "
            + "so the system could not load this property." ;
                                                                  
    // The following strings are used for UI formatting
    private static final String BB_DISPLAY = "Blackboard Challenge-Response";
    private static final String LDAP_DISPLAY = "LDAP";
    private static final String PASSPORT_DISPLAY = "Passport";
    private static final String WEBSERVER_DISPLAY = "Web-Server Delegation";
    private static final String DEREF_UI_LABEL = "Dereference";
    private static final String IMPL_UI_LABEL = "Implementation Class";
    /**
     * These labels replace abbreviated key tokens when keys are formatted for the UI.
     */
    private static final String NUM_UI_LABEL = "Number of";
    private static final String PRIV_UI_LABEL = "Privileged";
    private static final String PWD_UI_LABEL = "Password";
    /**
     * This mask is shown instead of the value for any key whose label contains "Password".
     */
    private static final String PASSWORD_UI_LABEL = "******";

    /** Objects for logging */
    private static LogService _logger;
  
    /**  Authentication properties from the configuration file */
    private static Properties _configProperties;
  
    /** This is a collection of properties, each stored as
    * an Object as a Boolean, an Integer, a URL, a Class or a String.
    */
    private static Hashtable _allPropObjs;

    /** This is a collection of available authentication types, each 
     *  a HttpAuthConfig object for the type.  
     *  HttpAuthConfig objects contained by this collection are
     *  all root objects, and are also used by other objects.
     */  
    private static Hashtable _authConfigs;

    /** This is a collection of implementation class objects for different
     *  authentication type strings */
    private static Hashtable _authTypeImplMap;
  
    /** This is a collection of configured authentication types. 
     *  The elements in this collection are authentication type Strings.
     */
    private static ArrayList _authTypes;

    /** This is a collection of available authentication types. 
     *  The elements in this collection are String labels.
     */
    private static ArrayList _availableAuthTypes;

    /** Configuration index for this object. **/
    private int _configNum = -1; 
  
    /** Authentication module type here matches that specified in the class 
     *  implementing HttpAuthModule  */
    private String _authType;
  
    /** This is an array of property keys.  There is one property key 
    * defined in the implementations of the HttpAuthModule for each property. 
    * The property is stored under the same key in _authPropObjs
    */
    private String[] _propKeys;
  
    /** This is a collection of properties, each stored as Object. The 
    * properties are: Boolean, Integer, URL, Class or String. 
    */
    private Hashtable _authPropObjs;

    /** This is a collection of sub-configurations.
     *  The objects in this collection are HttpAuthConfig objects.
     */
    private ArrayList _subConfigs = new ArrayList();

    /** This is an array of property keys for the sub-configuration object. */
    private String[] _subConfPropKeys;
  
    /** Hashtable for load error results by property key */
    private Hashtable _propObjLoadErrs;
  
    /** This is the label that will be used for the UI */
    private String _uiLabel = null;
  
    /** This is a map of property keys to UI labels */
    private Hashtable _propKeyUiLabels;

    /** This is a collection of UI-formatted property keys. */
    private ArrayList _uiFormattedPropKeys = new ArrayList();
  
    /** This is a map of property labels, that use the UI formatting, 
     *  to UI formatted property values.
     */
    private Hashtable _uiFormattedAuthProps;

    /** This is a collection of UI-formatted sub-configs.
     *  Each sub-config is a uiFormattedAuthProps (i.e. a Hashtable of
     *  property keys, that use the UI formatting, to property values 
     *  for the sub-config).
     */
    private ArrayList _uiFormattedSubConfigs;

    /** This collection maps authentication type String to a module */
    private static Hashtable _authTypeModuleMap;
  
    /** Flag indicating whether this system has been licensed
     *  for authentication configuration.
     */
    private static boolean _isThisSystemLicensedForAuthConfig = true;
    

    /**
     * This method builds the list of configured AuthenticationTypes,
     * and creates the corresponding config object (HttpAuthConfig).
     */
    private static void initAuthConfigs() throws InitializationException
    {
        // All registries are rebuilt from scratch on every call, so configs created earlier
        // through getInstance are discarded.
        _authTypes = new ArrayList();
        _authConfigs = new Hashtable();
        _authTypeImplMap = new Hashtable();
        _authTypeModuleMap = new Hashtable();

        // Hashtable iteration order is unspecified, so the order of _authTypes does not follow the
        // file.
        Iterator keysIterator = _allPropObjs.keySet().iterator();
        while (keysIterator.hasNext()) {
            String key = (String) keysIterator.next();
            // Keys are read as three or more dot-separated segments ending in ".impl", and the
            // third segment is the auth type. Example: "auth.type.ldap.impl" gives firstDot 4,
            // nextDot 9 and lastDot 14, so authType is "ldap". "a.b.impl" has no third dot and is
            // skipped. The first two segments are not checked against "auth.type.". Numbered keys
            // such as "auth.type.ldap.impl.1" don't end in ".impl" and are ignored.
            if (key.endsWith(".impl")) {
                int firstDot = key.indexOf(".");
                int nextDot = key.indexOf(".", firstDot + 1);
                int lastDot = key.indexOf(".", nextDot + 1);
                if ((nextDot > -1) && (lastDot > -1)) {
                    String authType = key.substring(nextDot + 1, lastDot);
                    if (!StringUtil.isEmpty(authType)) {
                        // Only the third segment is used, so two keys that differ in their first
                        // segments give the same type twice. The list then holds a duplicate, and
                        // the second pass reuses the cached config while replacing the impl and
                        // module entries.
                        _authTypes.add(authType);
                        // The value must have resolved to a Class in getPropertiesObject. If the
                        // name could not be loaded, it is stored as a String and this cast throws
                        // ClassCastException.
                        Class impl = (Class) _allPropObjs.get(key);
                        initConfigForAuthType(authType, impl);
                    }
                }
            }
        }
    }

    /**
     * This method builds the list of available AuthenticationTypes
     * from the configured implementation properties.
     */
    private static void setAvailableAuthTypes ()
    {
        _availableAuthTypes = new ArrayList();

        Iterator keysIterator = _allPropObjs.keySet().iterator();
        while (keysIterator.hasNext()) {
            String key = (String) keysIterator.next();
            if (key.endsWith(".impl")) {
                int firstDot = key.indexOf(".");
                int nextDot = key.indexOf(".", firstDot + 1);
                int lastDot = key.indexOf(".", nextDot + 1);
                if ((nextDot > -1) && (lastDot > -1)) {
                    String authType = key.substring(nextDot + 1, lastDot);
                    if (!StringUtil.isEmpty(authType))
                        _availableAuthTypes.add(authType);
                }
            }
        }
    }

    /**
     * Initializes a config object (HttpAuthConfig) for the specified
     * authentication type.
     */
    private static void initConfigForAuthType(String authenticationType)
                     throws InitializationException 
    {
        // An empty or null type is rejected before the registries are reset.
        if (StringUtil.isEmpty(authenticationType))
        {
            throw new InitializationException
                (BbServiceManager.getBundleManager()
                                     .getBundle("security")
                                         .getString("auth.impl.no.type"));
        }

        // All four registries are reset, so after this call only the requested type is registered
        // and any type set up before is dropped.
        _authTypes = new ArrayList();
        _authConfigs = new Hashtable();
        _authTypeImplMap = new Hashtable();
        _authTypeModuleMap = new Hashtable();

        Iterator keysIterator = _allPropObjs.keySet().iterator();
        while (keysIterator.hasNext())
        {
            String key = (String) keysIterator.next();
            if (key.endsWith(".impl")) 
            {
                int firstDot = key.indexOf(".");
                int nextDot = key.indexOf(".", firstDot + 1);
                int lastDot = key.indexOf(".", nextDot + 1);
                if ((nextDot > -1) && (lastDot > -1)) 
                {
                    String authType = key.substring(nextDot + 1, lastDot);
                      // The first matching ".impl" key wins, and break stops the search.
                      if (authenticationType.equals(authType)) 
                      {
                        _authTypes.add(authType);
                        Class impl = (Class) _allPropObjs.get(key);
                        initConfigForAuthType(authType, impl);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Initializes a config object (HttpAuthConfig) for the specified
     * authentication type and implementation class.
     * @param type Authentication type
     * @param impl HttpAuthModule implementation class
     * @throws InitializationException - if the module's authentication type does not
     *                                   match the specified type
     */
    private static void initConfigForAuthType( String type, Class impl )
                     throws InitializationException
    {
        HttpAuthModule module = null;
        try
        {
            // The implementation needs a public no-arg constructor. A failure here surfaces as an
            // unchecked RuntimeException, not as InitializationException.
            module = (HttpAuthModule) impl.newInstance();
        } 
        catch( Exception e ) 
        {
            throw new RuntimeException( BbServiceManager.getBundleManager()
                                                 .getBundle("security")
                                                      .getString
                                            ("auth.mgr.instantiation") );
        }
        // The module's own type must equal the type taken from the key. Otherwise
        // InitializationException is thrown, nothing is registered for this type, and the
        // exception leaves initAuthConfigs, so the remaining types are not set up.
        String moduleAuthType = module.getAuthType();
        // Check for proper authentication type
        if ( !type.equals(moduleAuthType) ) 
        {
            throw new InitializationException
                (BbServiceManager.getBundleManager()
                                     .getBundle("security")
                                         .getString("auth.mgr.config.error"));
        }
        String[] modulePropKeys = module.getPropKeys();

        try
        {
            // If a config for this type is already cached, it is returned as is and modulePropKeys
            // are ignored.
            HttpAuthConfig config = getInstance( moduleAuthType,
                                                 modulePropKeys );

            // The impl class is registered before the null check and before init, so it stays
            // mapped even when config creation or module init fails below.
            _authTypeImplMap.put( type, impl );

            if (config != null)
            {
                _authConfigs.put( type, config );
                // The module receives its config before init runs.
                module.setConfig( config );
                ConfigurationService confSvc = BbServiceManager
                      .getConfigurationService();
                module.init( confSvc );
                // Only a module whose init completed is mapped. If init fails, getModule fails for
                // this type.
                _authTypeModuleMap.put(moduleAuthType, module);
            }
        } 
        catch (Exception e)
        {
            // Failures here are logged, not thrown, so initAuthConfigs goes on with the next type.
            _logger.logError
              ("Error setting up authentication framework.", e);
        }
    }

    /**
     * Initialize the authentication module.
     * 
     * @param configSvc ConfigurationService
     * @throws InitializationException - if the configuration file cannot be loaded or
     *                                   the configurations cannot be initialized
     */
    public static void init(ConfigurationService configSvc)
                       throws InitializationException
    {
          // The logger is set first because later steps, including getModule, log through it.
          _logger = BbServiceManager.getLogService();

          // Order matters: _configProperties must be loaded before getPropertiesObjects reads it,
          // and _allPropObjs must exist before initAuthConfigs parses it.
          _configProperties 
            = HttpAuthConfig.getConfigProperties( getDefaultConfigFile() );

          _allPropObjs = getPropertiesObjects();

          setAvailableAuthTypes();

          configSvc.getBbProperty("bbconfig.auth.type");

          initAuthConfigs();
    }

    /**
     * Sets the configuration for the module's authentication type on the module.
     *
     * @param module Module to configure
     */
    public static void configure( HttpAuthModule module )
                   throws InitializationException
    {
        // This goes through the cache, so an existing config for the type is set regardless of the
        // module's keys. It throws InitializationException if init has not run.
        module.setConfig( getInstance( module.getAuthType(),
                                       module.getPropKeys() ));
    }

    /**
     * Retrieves the HttpAuthModule for the specified authentication type.
     *
     * @param authType String name of the authentication type
     * @return HttpAuthModule for the specified authentication type
     */
    public static HttpAuthModule getModule(String authType)
    {
        HttpAuthModule module = null;
        Class moduleClass = null;
        
        try
        {
            // This reads _authTypeImplMap, which exists only after initAuthConfigs. An empty type
            // surfaces here as a RuntimeException.
            moduleClass = getImplClassForAuthType( authType );
        } 
        catch (InitializationException ie)
        {
            throw new RuntimeException (ie.getMessage());
        }

        // Class identity comparison. The license check is skipped only when the type is the
        // default one and it maps to BaseAuthenticationModule itself. An unregistered type maps to
        // null and never counts as the default.
        boolean isDefaultAuthSetup = DEFAULT_AUTH_TYPE.equals(authType)
                                         &&
                                     (DEFAULT_AUTH_TYPE_IMPL_CLASS
                                                 == 
                                              moduleClass);

        LicenseManager licenseManager = BbServiceManager.getLicenseManager();
        // Without a license manager, the static flag keeps its last value, which is true until a
        // check says otherwise. The flag is shared by all callers.
        if (licenseManager != null)
        {
            _isThisSystemLicensedForAuthConfig = licenseManager.isLicensed
                                                      ("integration.apis");
        }

        if (!_isThisSystemLicensedForAuthConfig && !isDefaultAuthSetup)
        {
            throw new RuntimeException
                (BbServiceManager.getBundleManager()
                                     .getBundle("security")
                                         .getString
                                   ("auth.mgr.config.license.violation"));
        }

        // Lazy setup needs _allPropObjs, which only init loads.
        if (_authTypeModuleMap == null)
        {
            try 
            {
                initAuthConfigs();
            }
            catch (InitializationException ie) 
            {
                String errorDesc = BbServiceManager.getBundleManager()
                                               .getBundle("security")
                                                     .getString
                                                       ("auth.mgr.config.error");
                _logger.logError( errorDesc, ie );
                throw new RuntimeException(errorDesc);
            }
        }

        try
        {
            // The module returned is the shared instance created at setup, not a new one.
            module = (HttpAuthModule) _authTypeModuleMap.get(authType);
        } catch (Exception e) 
        {
            _logger.logError
              ("Unable to retrieve specified HttpAuthModule instance because of error: ", e);
        }

        // A type with no module, whether unknown or failed during setup, ends here.
        if (module == null)
        {
            throw new RuntimeException
              ("Failed to retrieve specified HttpAuthModule instance.");
        }
        return module;
    }

    /**
     * Indicates if the authentication model uses either a static or 
     * dynamic challenge
     * @return boolean indicating use of a challenge is true
     */
    public boolean getUseChallenge()
    {
        if (_authPropObjs == null) return false;

        Object prop = getProperty("use_challenge");
        
        if (prop == null) return false;
	
        // Only values that parsed as "true" or "false" are Booleans. Any other use_challenge value
        // makes this cast throw ClassCastException.
        return ((Boolean)prop).booleanValue();
    }

    /**
     * Get an authenticaton type's implementation class.
     *
     * @param authType Name of the authentiaton type
     * @return Authentication type's implementation class
     */
    public static Class getImplClassForAuthType(String authType) 
                        throws InitializationException
    {
        if (StringUtil.isEmpty(authType))
        {
            throw new InitializationException
                (BbServiceManager.getBundleManager()
                                     .getBundle("security")
                                         .getString("auth.impl.no.type"));
        }

        return (Class) _authTypeImplMap.get(authType);
    }

    /**
     * Retrieves a singleton instance of the configuration for this 
     * Learning Enviroment.
     *
     * @return Authentication Configuration
     * @throws InitializationException - if the configuration has not been initialized
     */
    public static HttpAuthConfig getInstalledInstance()
                                 throws InitializationException
    {
        return getInstance();
    }

    /**
     * Retrieves a singleton instance of the installed configuration for 
     * this Learning 
     * Enviroment.
     *
     * @return Authentication Configuration
     * @throws InitializationException - if the configuration has not been initialized
     */
    public static HttpAuthConfig getInstance() 
                                 throws InitializationException
    {
        HttpAuthConfig config = null;
        String installedAuthType = getInstalledAuthType();
        if (StringUtil.isEmpty ( installedAuthType ))
        {
            // A missing installed type gives null rather than an exception.
            return config;
        }

        config = getInstance( installedAuthType );
        return config;
    }

    /**
     * Retrieve the installed authentication type
     * @return Authentication type
     */
    public static String getInstalledAuthType() 
    {
        ConfigurationService configService = BbServiceManager.getConfigurationService();
         
        if (null == configService)
        {
            // With no configuration service the installed type is null, and getInstance() then
            // returns null.
            return null;
        }

        String authenticationType =
                 configService.getBbProperty("bbconfig.auth.type");
        
        return authenticationType;
    }

    /**
     * Retrieves a singleton instance of the configuration for the specified authentication type.
     *
     * @param authType String name of the authentication type
     * @return Authentication Configuration
     * @throws InitializationException - if the configuration has not been initialized
     */
    public static HttpAuthConfig getInstance( String authType )
                                 throws InitializationException 
    {
        return getInstance( null, authType, null );
    }

    /**
     * Retrieves a singleton instance of the configuration for the specified authentication type.
     *
     * @param authType String name of the authentication type
     * @return Authentication Configuration
     * @throws InitializationException - if the configuration has not been initialized
     */
    public static HttpAuthConfig getInstance( String authType,
                                              String[] propKeys )
                                 throws InitializationException 
    {
        return getInstance(null, authType, propKeys);
    }

    /**
     * Retrieves a singleton instance of the installed configuration for the specified
     * authentication type.
     *
     * @param vi {@link VirtualInstallation} 
     * @param authType String name of the authentication type
     * @return Authentication Configuration
     * @throws InitializationException - if the configuration has not been initialized
     */
    public static HttpAuthConfig getInstance( VirtualInstallation vi,
                                              String authType,
                                              String[] propKeys )
                                 throws InitializationException
    {
        // _authConfigs is created only by the setup methods, so before init every lookup fails
        // here.
        if (_authConfigs == null)
        {
            throw new InitializationException 
              (BbServiceManager.getBundleManager()
                                   .getBundle("security")
                                        .getString("auth.mgr.no.config"));
        }

        // The cache is keyed by type alone. propKeys are used only when the first config for a
        // type is built.
        HttpAuthConfig cachedConfig = (HttpAuthConfig) _authConfigs.get(authType);
        if (cachedConfig != null) 
        {
            return cachedConfig;
        }

        if (authType == null || propKeys == null)
        {
            return null;
        }

        // New configs are cached too, so later calls get the same object.
        HttpAuthConfig freshConfig = new HttpAuthConfig(authType, propKeys);
        _authConfigs.put( authType, freshConfig );
        return freshConfig;
    }
  
    /**
     * The default constructor. 
     */
    private HttpAuthConfig()
    {
        // Both maps must exist before setUiLabels fills them.
        _propKeyUiLabels = new Hashtable();
        _uiFormattedAuthProps = new Hashtable();
    }

    /**
     * Constructor that takes authentication type and configuration number.
     * 
     * @param authType String name of the authentication type
     * @param configNum Configuration Number
     * @throws InitializationException - if the authentication type or property keys are missing
     */
    private HttpAuthConfig( String authType, int configNum )
                           throws InitializationException
    {
        this( authType, null, configNum );
    }

    /**
     * Constructor that takes authentication type and property keys.
     * @param authType Authentication type
     * @param propKeys Property keys
     * @throws InitializationException - if the authentication type or property keys are missing
     */
    private HttpAuthConfig( String authType, String[] propKeys )
                           throws InitializationException
    {
        this( authType, propKeys, ROOT_CONFIG_NUM );
    }

    /**
     * Constructor that takes authentication type, property keys, and a sub-configuration number.
     * @param authType Authentication type
     * @param propKeys Array keys for the sub-configuration properties
     * @param configNum Sub-Configuration indicator
     * @throws InitializationException - if the authentication type or property keys are missing
     */
    private HttpAuthConfig( String authType, String[] propKeys, int configNum )
                           throws InitializationException
    {
        this();

        _authType = authType;
        if (authType == null || propKeys == null) 
        {
            throw new InitializationException 
              (BbServiceManager.getBundleManager()
                                   .getBundle("security")
                                        .getString("auth.mgr.no.config"));
        }

        _propKeys = propKeys;

        // Config 0 is the root and positive numbers are sub-configs. A negative number throws
        // RuntimeException.
        if (configNum >= 0)
        {
            _configNum = configNum;
        } else 
        {
            throw new RuntimeException 
              (BbServiceManager.getBundleManager()
                                   .getBundle("security")
                                        .getString
                                    ("auth.impl.invalid.config.num"));
        }

        // Values must be loaded before setUiLabels formats them.
        setAuthPropObjs();

        /** UI Settings */
        setUiLabels();    

        // Set any subconfigs
        if (configNum == ROOT_CONFIG_NUM)
        {
            // Only the root looks at "num_servers", so sub-configs never nest. The value must have
            // parsed as an Integer, or this cast throws.
            Integer numSubConfigs = (Integer) getAuthPropObj("num_servers");
            if (null != numSubConfigs)
            {
                setSubConfPropKeys();
                // For num_servers = 2 this builds configs 1 and 2, which read keys with ".1" and
                // ".2" suffixes.
                setSubConfigs( numSubConfigs );

                // The list is created only when num_servers is set; otherwise
                // getUiFormattedSubConfigs returns null. If the type has no sub-config keys, the
                // list stays empty.
                _uiFormattedSubConfigs = new ArrayList();

                setUiFormattedSubConfigs();
            }
        }
    }

    /**
     * Retrieves a collection of all available authentication types.
     *
     * @return All available authentication types
     */
    public static ArrayList getAvailableAuthTypes()
    {
        // This is null until setAvailableAuthTypes has run.
        return _availableAuthTypes;
    }

    /**
     * Retrieves a collection of all authentication types.
     *
     * @return All authenticaton types
     */
    public static ArrayList getConfigKeys()
    {
        // Returns the shared list itself, not a copy, and null before init.
        return _authTypes;
    }

    /**
     * Retrieves the property keys as presented in the UI.
     *
     * @return UI keys
     */
    public ArrayList getUiFormattedPropKeys()
    {
        return _uiFormattedPropKeys;
    }

    /**
     * Retrieve an Authentication property as a Object. 
     * For efficiency, users should retrieve an Object representing a property
     * and cast the Object to object type.
     *
     * @param key The key for this property
     * @return The Object retrieved
     */
    public Object getProperty ( String key )
    {
        if (_authPropObjs == null) return null;
        return _authPropObjs.get( key );
    }
  
    /**
     * Retrieve all property load errors.
     *
     * @return Collection of property load errors
     */
    public Hashtable getPropObjLoadErrs()
    {
        return _propObjLoadErrs;
    }

    /**
     * Retrieve the authentication property keys
     *
     * @return Property keys
     */
    private String[] getPropKeys()
    {
        return _propKeys;
    }

    /**
     * Retrieve all property labels.
     *
     * @return UI formatted propert labels
     */
    private Hashtable getPropKeyUiLabels()
    {
        return _propKeyUiLabels;
    }

    /**
     * Retrieves all formatted authentication properties.
     *
     * @return All authentication properties in a UI formatted form
     */
    public Hashtable getUiFormattedAuthProps()
    {
        return _uiFormattedAuthProps;
    }

    /**
     * Retrieves all formatted sub configurations.
     *
     * @return All sub configurations in a UI formatted form
     */
    public ArrayList getUiFormattedSubConfigs()
    {
        return _uiFormattedSubConfigs;
    }

    /**
     * Retrieves all authentication property values.
     *
     * @return All property values
     */
    private Hashtable getAuthPropObjs()
    {
        return _authPropObjs;
    }

    /**
     * Retrieves the value of an authentication property.
     *
     * @param propKey Name of the property
     * @return Value of the property
     */
    private Object getAuthPropObj( String propKey )
    {
        if (_authPropObjs == null) return null;
        return _authPropObjs.get( propKey );
    }
  
    /**
     * @return Sub-configurations of this configuration
     */
    public ArrayList getSubConfigs()
    {
        return _subConfigs;
    }

    /**
     * @param propKeys Property keys
     */
    private void setPropKeys(String[] propKeys)
    {
        _propKeys = propKeys;
    }

    /**
     * This method is not public since it is only called
     * by the constructors.
     *
     */
    private void setAuthPropObjs()
    {
        _authPropObjs = new Hashtable();
        _propObjLoadErrs = new Hashtable();
        if (_propKeys == null) return;

        int numKeys = _propKeys.length;
        for (int i = 0; i < numKeys; i++)
        {
            String propKey = _propKeys[i];
            String key = new StringBuffer()
                                .append( PROP_KEY_PREFIX )
                                .append( _authType )
                                .append( "." )
                                .append( propKey )          
                             .toString();
            // The root config reads the plain key, and sub-config n appends ".n". Example: type
            // "ldap", key "impl" and config 2 give "auth.type.ldap.impl.2".
            if (_configNum > 0){
                key = new StringBuffer()
                                .append( key ) 
                                .append( "." )
                                .append( _configNum )
                            .toString();
            }
            
            Object propObj = _allPropObjs.get(key);
            if (propObj != null) 
            {
                // The value is stored under the short key, so getProperty("impl") works the same
                // for the root and for sub-configs.
                _authPropObjs.put( propKey, propObj );
            }
            else 
            {
                // Unlike _authPropObjs, the error map is keyed by the full file key.
                _propObjLoadErrs.put
                    ( key, DEFAULT_LOAD_ERR_MSG );
            }
        }
    }

    /**
     * This method is not public since it is only called
     * by the constructors.
     *
     */
    private void setSubConfigs(int numSubConfigs)
    throws InitializationException
    {
        String[] subConfPropKeys = getSubConfPropKeys();
        // Only LDAP sets sub-config keys, so other types get no sub-configs even when num_servers
        // is set.
        if (null == subConfPropKeys) return;

        // Numbering starts at 1 because 0 is the root.
        for (int i = 1; i <= numSubConfigs; i++)
        {
            HttpAuthConfig authConfig = new HttpAuthConfig( 
                                                _authType,
                                                subConfPropKeys,
                                                i);
            _subConfigs.add( authConfig );
        }
    }

    /**
     * Builds the UI labels and formatted values for the property keys.
     */
    private void setUiLabels()
    {
        int numKeys = _propKeys.length;
        String formattedValue = null;
        for (int i = 0; i < numKeys; i++) 
        {
            String key = _propKeys[i];
            // Each key must contain a character other than "_". Otherwise formattedKey is null and
            // the next line throws NullPointerException.
            String formattedKey = formatPropertyKey( _propKeys[i] );
            
            // The match is made after formatting, so "pwd" tokens count too: "bind_pwd" becomes
            // "Bind Password:". Such keys are always listed, masked, even when no value was
            // loaded.
            if (formattedKey.indexOf( "Password" ) != -1 )
            {
                formattedValue = PASSWORD_UI_LABEL;
            }
            else
            {
                Object value = getAuthPropObj( key );
                formattedValue = formatPropertyValue( value );
            }

            // Other keys without a loaded value get no label and no entry, so
            // getFormattedPropertyKey returns null for them.
            if (formattedValue != null)
            {
                _uiFormattedPropKeys.add( formattedKey );
                _propKeyUiLabels.put( key, formattedKey);
                _uiFormattedAuthProps.put( formattedKey, formattedValue );
            }
        }
    }

    /**
     * Collects the UI-formatted properties of each sub-configuration.
     */
    private void setUiFormattedSubConfigs()
    {
        if (null == _subConfigs || null == _uiFormattedSubConfigs) return;

        Iterator iterator = _subConfigs.iterator();
        while (iterator.hasNext())
        {
            HttpAuthConfig authConfig = (HttpAuthConfig) iterator.next();
            // Each entry is the sub-config's own map, not a copy, kept in server order, so index 0
            // is server 1.
            _uiFormattedSubConfigs
                .add( authConfig.getUiFormattedAuthProps());
        }
    }

    /** Describes this configuration by its authentication type. */
    public String toString()
    {
        return new StringBuffer()
                        .append( super.toString() )
                        .append( " for authentication type: " )
                        .append( _authType )
                    .toString();
    }

    /**
     * Returns the formatted property values
     *
     * @return String Formatted value
     */
    public String formatPropertyValue( Object value )
    {
        return formatPropertyValueForAuthType(value, _authType);
    }

    /**
     * Returns the formatted property key
     *
     * @return String Formatted property key
     */
    public String getFormattedPropertyKey ( String key )
    {
        String formattedKey = null;

        if (_propKeyUiLabels != null)
            formattedKey = (String) _propKeyUiLabels.get(key);
        return formattedKey;
    }

    /**
     * Returns the formatted property keys
     *
     * @return Formatted property keys
     */
    private String formatPropertyKey ( String key )
    {
        return formatPropertyKeyForAuthType(key, _authType);
    }
  
    /**
     * Formatted the property key as specified by the authentication type.
     *
     * @param key Property key
     * @param authType Authentication type
     * @return Formatted property key
     */
    private static String formatPropertyKeyForAuthType(String key, String authType)
    {
        StringBuffer formattedKey = new StringBuffer();  
        // StringTokenizer skips empty tokens, so "a__b" formats as "A B:".
        StringTokenizer tokenizer = new StringTokenizer(key, "_");
        while (tokenizer.hasMoreTokens()) 
        {
            String token = tokenizer.nextToken();
            if (token.equalsIgnoreCase("impl")) 
            {
                token = IMPL_UI_LABEL;
            } 
            else if (token.equalsIgnoreCase("num")) 
            {
                // Example: "num_servers" becomes "Number of Servers:".
                token = NUM_UI_LABEL;
            } 
              else if (token.equalsIgnoreCase("pwd")) 
              {
                token = PWD_UI_LABEL;
            } 
              else if (token.equalsIgnoreCase("priv")) 
              {
                token = PRIV_UI_LABEL;
            } 
              else if (token.equalsIgnoreCase("deref")) 
              {
                token = DEREF_UI_LABEL;
            } 
              else if (token.equalsIgnoreCase("fdn") 
                       ||
                       token.equalsIgnoreCase("url")
                       ||
                       token.equalsIgnoreCase("ssl")) 
              {
                // The whole token is uppercased, e.g. "ssl" becomes "SSL".
                token = token.toUpperCase();
            } 
              else 
            {
                // Only the first letter changes, e.g. "baseDn" becomes "BaseDn".
                token = new StringBuffer()
                                    .append( Character.toUpperCase
                                           (token.charAt(0)))
                                    .append( token.substring
                                           (1, token.length()))
                                 .toString();
            }
            formattedKey.append( new StringBuffer()
                                        .append( token )
                                                .append( " " )
                                     .toString() );
        }
        if (formattedKey.length() > 0) 
        {
            String result = formattedKey.toString().trim();
            // Example: "user_account" becomes "User Account Management:".
            if (result.equals("User Account"))
            {
                result = new StringBuffer().append( result )
                                     .append( " Management" )
                                     .toString();
            }
            return new StringBuffer().append( result ).append( ":" ).toString();
        } 

        // Returns null for a key that is empty or made only of underscores.
        return null;
    }
  
    /**
     * Format the property value as specified by the authentication type.
     *
     * @param value Authentication property value
     * @param authType Authenticate type
     * @return Formatted property value
     */
    private static String formatPropertyValueForAuthType(Object value, String authType)
    {
        if ( value == null ) return null;
        String formattedValue = null;

        // Booleans are shown as "True" or "False".
        if ( value instanceof Boolean ) 
        {
            formattedValue = value.toString();
            formattedValue = toTitleCase( formattedValue );
        }
        else 
        if ( value instanceof Class )
        {
            formattedValue = ((Class) value).getName();
        } 
          else 
        if ( value instanceof String )
        {
            formattedValue = (String) value;
            // Values containing "://" keep their case, which covers URLs that the URL parse
            // rejected.
            if (formattedValue.indexOf("://") == -1) 
            {
                formattedValue = toTitleCase(formattedValue);
            }
        } 
          else 
        {
            // Integers and URLs are shown through toString.
            formattedValue = value.toString();
        }
        return formattedValue.trim();
    }

    /** Capitalizes the first letter of the given string */
    private static String toTitleCase (String string)
    {
        // Expects a non-empty string, since charAt(0) throws on an empty one.
        return new StringBuffer()
                        .append( Character.toUpperCase(string.charAt(0)))
                        .append( string.substring(1, string.length()))
                    .toString();
    }
  
    /** Retrieves the current authentication type as it should be displayed */
    public static String getDisplayAuthType()
    {
        return getDisplayAuthType(HttpAuthManager.getAuthType());
    }

    /**
     * Retrieves the displayable authentication type
     * from the selected authentication type.
     * @param selectedAuthType Authentication type
     * @return Displayable form of the authentication type
     */
    public static String getDisplayAuthType( String selectedAuthType )
    {
        String displayAuthType = null;
        if (selectedAuthType == null)
        {
            return displayAuthType;
        }
        // New module instances are created on every call just to read their types.
        if (selectedAuthType.equals( (new LDAPAuthModule()).getAuthType() ))
        {
            displayAuthType = HttpAuthConfig.LDAP_DISPLAY;
        }
        else if (selectedAuthType.equals( (new BaseAuthenticationModule()).getAuthType() ))
        {
            displayAuthType = HttpAuthConfig.BB_DISPLAY;
        }
        else if (selectedAuthType.equals( (new ExternalAuthModule()).getAuthType() ))
        {
            displayAuthType = HttpAuthConfig.WEBSERVER_DISPLAY;
        }
        else if (selectedAuthType.equals( (new PassportAuthModule()).getAuthType() ))
        {
            displayAuthType = HttpAuthConfig.PASSPORT_DISPLAY;
        } else 
        if (selectedAuthType != null)
        {
        	// Unknown types are shown uppercased, e.g. "cas" becomes "CAS".
        	displayAuthType = selectedAuthType.toUpperCase();
        }

        return displayAuthType;
    }

    /**
     * @return Property keys for the sub-configurations
     */
    private String[] getSubConfPropKeys()
    {
        return _subConfPropKeys;
    }

    /**
     * This method is not public since it is only called
     * by the constructors.
     *
     */
    private void setSubConfPropKeys()
    {
        LDAPAuthModule ldapModule = new LDAPAuthModule();
        if (_authType.equals(ldapModule.getAuthType()) )
        {
            setSubConfPropKeys(LDAPServerConfig.LDAP_SERVER_PROP_KEYS);
        }
    }

    /**
     * @param keys Property keys for the sub-configurations
     */
    private void setSubConfPropKeys(String[] keys)
    {
        _subConfPropKeys = keys;
    }

    /**
     * Retrieves all authentication properties for all supported authentication types.
     *
     * @return All properties from the configuration file
     */
    private static Hashtable getPropertiesObjects()
    {
        Hashtable propObjs = new Hashtable ();
        Enumeration propKeys = _configProperties.keys();

        String key = null;
        String value = null;
        Object obj = null;

        while (propKeys.hasMoreElements())
        {
            key = (String) propKeys.nextElement();
            value = _configProperties.getProperty ( key );

            obj = getPropertiesObject( value );
            if (null != obj) 
            {
                propObjs.put( key, obj );
            }
        }

        return propObjs;
    }

    /**
     * Converts a property value to a Boolean, Integer, URL, Class or String.
     */
    private static Object getPropertiesObject (String propValue)
    {
        // An empty value yields null, so getPropertiesObjects drops the key and any config that
        // reads it records a load error. The value is trimmed only after this length check, so a
        // blank value still gets past it.
        if (null != propValue && propValue.length() > 0)
        {
            propValue = propValue.trim();

            // Boolean property value?
            Object obj = new Boolean(propValue);
            // The order of attempts decides the type: Boolean, then Integer, then URL, then Class,
            // then String. Boolean parsing ignores case, so "TRUE" and "False" both stay Boolean,
            // and any other text falls through.
            if ( !obj.equals(Boolean.TRUE) &&
                 !propValue.equalsIgnoreCase("false")) 
            {
                // Integer property value?
                try 
                {
                    // Only plain decimal integers get here, e.g. "389" becomes Integer 389.
                    // "389.0" or "0x10" fall through to the URL attempt.
                    obj = new Integer(propValue);
                } catch (NumberFormatException nfe) 
                {
                    try 
                    {
                        // URL property value?
                       obj = new URL(propValue);
                    } catch (MalformedURLException mue) 
                    {
                        // Class.forName loads and initializes the named class. Only
                        // ClassNotFoundException falls back to String; linkage errors raised while
                        // loading propagate.
                        try 
                        {
                            // Class property value?
                            obj = Class.forName( propValue );
                        } catch (ClassNotFoundException cnfe) 
                        {
                            // String property value?
                            obj = propValue;
                        }
                    }
                }
            }
            return obj;
        }
        return null;
    }
  
    /**
     * Retrieves the configuration properties
     *
     * @return Configuration properties
     * @throws InitializationException if the file can not be loaded
     */
    public static Properties getConfigProperties(File configFile)
                                  throws InitializationException
    {
        Properties authProperties = null;

        if (configFile == null)
        {
            throw new InitializationException
              ( new StringBuffer()
                       .append( "Configuration file " )
                       .append( getConfigFileName() )
                       .append( " was not found." )
                   .toString() );
        }
        authProperties = new Properties();	

        FileInputStream configStream = null;
        try
        {
            // Any load failure is rethrown as InitializationException naming the relative path.
            configStream = new FileInputStream(configFile);
            authProperties.load(configStream);
            return authProperties;
        } 
        catch (Exception e)
        {
            throw new 
              InitializationException
                (new StringBuffer()
                        .append( "Load of " )
                        .append( getConfigFileName() )
                        .append( " file failed." )
                     .toString() );
        }
        finally
        {
            if (configStream != null)
            {
                try
                {
                    configStream.close();
                }
                catch (Exception ce)
                {
                    // Nothing more can be done if closing fails.
                }
            }
        }
    }

    /**
     * Returns the default properties file name with it's full path.
     *
     * @return Default configuration file
     * @throws InitializationException if configuration service can not be found.
     */
    private static File getDefaultConfigFile ()
                                 throws InitializationException
    {
        ConfigurationService configService 
                                = BbServiceManager.getConfigurationService();
         
        if (null == configService)
        {
            throw new InitializationException ("Configuration service unavailable.");
        }
		
        File bbDir = configService.getBlackboardDir();

        File configFile = null;

        // Resolves to the Blackboard directory plus "config/authentication.properties".
        configFile = new File (bbDir, getConfigFileName() );
		
        // A missing or unreadable file fails init with a message that includes the absolute path.
        if (configFile.exists() && configFile.canRead())
        {
            return configFile;
        }

        throw new InitializationException 
                    (new StringBuffer()
                               .append( " Can't read file: " )
                               .append( configFile.getAbsolutePath() )
                           .toString());
    }

    /**
     * Returns the properties file name with a relative path to the Blackboard 
     * installation directory.
     *
     * @return Configuration file name
     */
    private static String getConfigFileName()
    {
        String configFileName = getRelativeConfigFileName();
        if (configFileName != null && configFileName.length() > 0 )
        {
            return new StringBuffer()
                           .append( CONFIG_DIR )
                           .append( configFileName )
                       .toString();
        }

        return null;
    }

    /** Returns the relative path/file name of the configuration properties file. */
    private static String getRelativeConfigFileName()
    {
        return "/" + DEFAULT_CONFIG_FILE_NAME;
    }

    /** Loads a class by name, rethrowing a missing class as NoClassDefFoundError. */
    static Class classForName(String name)
    {
        // The checked exception becomes an Error so this can be used in a static field
        // initializer. A missing class then fails initialization of HttpAuthConfig.
        try 
        {
            return Class.forName(name);
        } catch(ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
