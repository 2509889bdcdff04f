package blackboard.apps.bb5.security;

import blackboard.base.InitializationException;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.log.LogService;
import blackboard.platform.security.AccessManagerService;
import blackboard.platform.security.BbPolicy;
import blackboard.platform.security.authentication.HttpAuthConfig;
import blackboard.platform.security.authentication.HttpAuthManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides system and course role checks, login and access-denied redirects, code source
 * registration with the policy, and the configured security provider.
 */
public class AccessManagerImpl implements AccessManagerService 
{
  /**
   * Property enabling code level access control; possible values: true or false.
   * If it is "false", then Java security manager will be disabled.
   */
  static final String SECURE_CODE_PARAM
    = "blackboard.service.accessmanager.param.code-level-access-control";
  /**
   * Position for Security.insertProviderAt. Positions are 1-based, so the configured provider
   * ranks second in preference order.
   */
  static final int PROVIDER_PREFERENCE = 2;

  File _bbRootDir;
  BbPolicy _policy = null;
  private LogService _log;
  private boolean _secureCode;
  // list of webapps
  String[] _webapps = {
                          "assessment",
                          "blackboard", 
                          "collab", 
                          "login",
                          "portal",
                          "soap",
                          "taglibs"
                      };

  BbResourceBundle _bundle;

  /** The configured Provider. */
  private Provider _provider;

  /**
   * Initialize the AccessManagerService. Get the logservice, read config properties, and set whether codelevel security is checked.
   * Set the enable or disble Security Manager.
   *
   * @see blackboard.platform.security.AccessManagerService#serviceInit(blackboard.platform.config.ConfigurationService)
   */
  public void serviceInit(ConfigurationService config)
    throws InitializationException, BbServiceException
  {
    ContextManager ctxManager = null;
    // _log must be set first, because doAuthenticationInit and initProvider both log through it.
    // Any exception in these steps, including an unchecked one, is rethrown as
    // InitializationException.
    try {
      // Get the logservice.
      _log = BbServiceManager.getLogService();

      // do auth_init here so that we can utilize the BbServiceManager
      doAuthenticationInit(config);

      // start the initialization
      BundleManager bundleMgr = (BundleManager) BbServiceManager.lookupService(bundleManagerClass == null
        ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager"))
        : bundleManagerClass);

      // get the bundle
      _bundle = bundleMgr.getBundle("security");

      Properties bbprops = config.getBbProperties();

      // check if we want to enable or disable secure code security mechanisms
      _secureCode = Boolean.valueOf(bbprops.getProperty(SECURE_CODE_PARAM)).booleanValue();

      // Obtain the current Blackboard root directory
      _bbRootDir = config.getBlackboardDir();

      // Boolean.valueOf treats only "true", in any case, as true. A missing property therefore
      // disables code-level control and removes the security manager.
      if (_secureCode) {
        // Enable Blackboard security and policies only if a policy is already in effect
        if (Policy.getPolicy() != null) {
          // wrap the current policy in a BbPolicy instance
          _policy = new BbPolicy(Policy.getPolicy());
          // The current policy is wrapped by the BbPolicy, which replaces it globally. With no
          // policy in effect, _policy stays null and registerCodeSource does nothing.
          Policy.setPolicy(_policy);
        }

      } else {
        // An installed security manager may refuse to be cleared. The resulting SecurityException
        // is wrapped like any other failure.
        System.setSecurityManager(null);
      }

      // A provider that cannot be loaded is only logged, so initialization still completes.
      initProvider(config);
      _log.logDebug("AccessManager.serviceInit(): Initialization complete.");
    } catch (Exception e) {
      throw new InitializationException(e);
    } finally {
      if (null != ctxManager) {
        ctxManager.releaseContext();
      }
    }
  }

  /**
   * Returns the configured Provider that was loaded and inserted at the preferred position.
   *
   * @return The Provider configured through the "bbconfig.security.provider" property
   */
  public Provider getConfiguredProvider()
  {
    return _provider;
  }

  /**
   * Sets the _provider member with a new instance of the provider represented by the
   * string passed in.
   *
   * @param className The fully qualified classname to instantiate
   * @throws InstantiationException
   * @throws IllegalAccessException
   * @throws ClassNotFoundException
   */
  private void setConfiguredProvider(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException
  {
    // Needs an accessible no-argument constructor. A class that is not a Provider fails with
    // ClassCastException, which is not among the declared exceptions.
    _provider = (Provider) Class.forName(className).newInstance();
  }

  /**
   * Loads the configured security provider and registers it with java.security.Security.
   * The property "bbconfig.security.provider" is expected to be
   * set to the fully qualified classname for the provider to load.
   *
   * @param config The configuration service that holds the provider class
   */
  private void initProvider(ConfigurationService config)
  {
    try
    {
      // If the property is unset, the class name is null. That failure and a ClassCastException
      // are not caught here; they reach serviceInit, which wraps them.
      String providerClassName = config.getBbProperty("bbconfig.security.provider");
      // Only the three reflective failures below are logged and skipped. insertProviderAt leaves
      // the list unchanged if a provider with the same name is already installed.
      setConfiguredProvider(providerClassName);

      // insert the Provider at the preferred position.
      Security.insertProviderAt(getConfiguredProvider(), PROVIDER_PREFERENCE);
    }
    catch (InstantiationException ie)
    {
      _log.logWarning("Unable to instantiate Provider.", ie);
    }
    catch (IllegalAccessException accessEx)
    {
      _log.logWarning("Definition of specified class/constructor not available.", accessEx);
    }
    catch (ClassNotFoundException classNotFoundEx)
    {
      _log.logWarning("Unable to locate the specified Provider implementation class.", classNotFoundEx);
    }
  }

  /**
   * Responsible for initializing any HTTP authentication information.
   *
   * @param config The current configuration service
   * @throws InitializationException If initialization fails
   */
  private void doAuthenticationInit(ConfigurationService config) throws InitializationException
  {
      // This runs only after serviceInit has assigned _log. An earlier call would fail on the null
      // log.
      _log.logDebug(new StringBuffer(getClass().getName()).append(" executing doAuthenticationInit").toString());
    // Init the Http authentication config
    HttpAuthConfig.init(config);
    // Init the Http authentication manager
    HttpAuthManager.init(config);
  }

  /**
   * Returns the AccessManagerService interface.
   */
  public Class getServiceInterface()
  {
    return accessManagerServiceClass == null
      ? (accessManagerServiceClass = classForName("blackboard.platform.security.AccessManagerService"))
      : accessManagerServiceClass;
  }

  /**
   * Unused.
   */
  public void serviceShutdown()
      throws BbServiceException 
  {
  } 

  /**
   * Unused.
   */
  public void serviceStartup()
      throws BbServiceException 
  {
  }

  /**
   * @see blackboard.platform.security.AccessManagerService#isUserInSystemRole(blackboard.persist.Id, blackboard.data.user.User.SystemRole)
   */
  public boolean isUserInSystemRole(Id userId, User.SystemRole role)
      throws PersistenceException
  {
    // null or unset user id means user isn't in the role by definition
    if (userId != null && userId.isSet()) 
    {
      // A load failure for this id is not caught here and reaches the caller. The course-role
      // check by id, by contrast, maps a missing key to false.
      UserDbLoader uLoader = (UserDbLoader) BbServiceManager.getPersistenceService()
        .getDbPersistenceManager().getLoader("UserDbLoader");
      User user = uLoader.loadById(userId);

      // Roles are compared with ==, by identity rather than equals.
      return role == user.getSystemRole();
    }
    else
    {
      return false;
    }
  }

  /**
   * @see blackboard.platform.security.AccessManagerService#isUserInSystemRole(blackboard.data.user.User,
   * blackboard.data.user.User.SystemRole)
   */
  public boolean isUserInSystemRole(User user, User.SystemRole role) 
    throws PersistenceException
  {
    if (user != null) 
    {
      return role == user.getSystemRole();
    }
    
    return false;
  } 

  /**
   * @see blackboard.platform.security.AccessManagerService#isUserInSystemRole(javax.servlet.http.HttpServletRequest,
   * blackboard.data.user.User.SystemRole)
   */
  public boolean isUserInSystemRole(HttpServletRequest req, User.SystemRole role)
      throws PersistenceException 
  {
    User.SystemRole[] roles = {role};
    // Delegates to the array form, so the same context handling and error rules apply.
    return isUserInSystemRole(req, roles);
  }    
  
  /**
   * @see blackboard.platform.security.AccessManagerService#isUserInSystemRole(javax.servlet.http.HttpServletRequest,
   * blackboard.data.user.User.SystemRole[])
   */
  public boolean isUserInSystemRole(HttpServletRequest req, User.SystemRole[] roles) 
    throws PersistenceException 
  {
    ContextManager ctxMgr = null;

    try 
    {
      // The context is bound to this request and released in the finally block, also on the early
      // returns. It is released only if the lookup succeeded.
      ctxMgr = (ContextManager) BbServiceManager.lookupService(contextManagerClass == null
        ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager"))
            : contextManagerClass);
      ctxMgr.setContext(req);

      Context ctx = ctxMgr.getContext();

      // use the context to find the role
      if (!ctx.hasUserContext()) 
      {
        return false;
      }

      User user = ctx.getUser();
      boolean val = false;
      if (user != null)
      {
        // Once a role matches, val stays true. An empty roles array gives false.
        for (int i = 0; i < roles.length; i++)
          val = val || roles[i] == user.getSystemRole() ? true : false;
      }
      return val;
    } 
    catch (Exception e) 
    {
      // Any failure, including a null roles array, is printed and falls through to return false,
      // so errors read as "not in role".
      e.printStackTrace();
    } 
    finally 
    {
      if (ctxMgr != null) 
      {
        ctxMgr.releaseContext();
      }
    }

    return false;
  }    

  /**
   * @see blackboard.platform.security.AccessManagerService#isUserInCourseRole(blackboard.persist.Id,
   * blackboard.persist.Id, blackboard.data.course.CourseMembership.Role)
   */
  public boolean isUserInCourseRole(Id userId, Id courseId,
      CourseMembership.Role role) throws PersistenceException 
  {
    // null or unset user id or course id means user isn't in the role by definition
    if (userId == null || courseId == null || !userId.isSet() || !courseId.isSet()) 
    {
      return false;
    }

    CourseMembershipDbLoader mLoader = (CourseMembershipDbLoader) BbServiceManager
      .getPersistenceService().getDbPersistenceManager().
        getLoader("CourseMembershipDbLoader");

    CourseMembership member = null;

    try 
    {
      // A missing membership means the user is not enrolled, so the result is false. Any other
      // PersistenceException reaches the caller.
      member = mLoader.loadByCourseAndUserId(courseId, userId);
    } 
    catch (KeyNotFoundException e) 
    {
      // no need to log the exception since it probably means
      // that the user isn't enrolled in the course
      return false;
    }

    return role == member.getRole();
  }
  
  /**
   * @see blackboard.platform.security.AccessManagerService#isUserInCourseRole(javax.servlet.http.HttpServletRequest,
   * blackboard.data.course.CourseMembership.Role)
   */
  public boolean isUserInCourseRole(HttpServletRequest req, CourseMembership.Role role) 
    throws PersistenceException 
  {
    CourseMembership.Role[] roles = {role};
    return isUserInCourseRole(req, roles);
  }    
  
  /**
   * @see blackboard.platform.security.AccessManagerService#isUserInCourseRole(javax.servlet.http.HttpServletRequest,
   * blackboard.data.course.CourseMembership.Role[])
   */
  public boolean isUserInCourseRole(HttpServletRequest req, CourseMembership.Role[] roles) throws PersistenceException 
  {
    ContextManager ctxMgr = null;

    try 
    {
      ctxMgr = (ContextManager) BbServiceManager.lookupService(contextManagerClass == null
        ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager"))
            : contextManagerClass);
      ctxMgr.setContext(req);

      Context ctx = ctxMgr.getContext();

      // use the context to find the role
      if (!ctx.hasUserContext()) 
      {
        return false;
      }
      
      // The membership comes from the request context, not a database lookup. A request with no
      // course membership gives false.
      CourseMembership member = ctx.getCourseMembership();
      if (member == null) 
      {
        return false;
      }
      
      // check for the role in the list
      boolean val = false;
      // Accumulates as in the system-role check: true once any role matches, false for an empty
      // array.
      for (int i = 0; i < roles.length; i++)
        val = val || roles[i] == member.getRole() ? true : false;      
      
      return val;
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    } 
    finally 
    {
      if (ctxMgr != null) 
      {
        ctxMgr.releaseContext();
      }
    }

    return false;
  }         

  /**
   * @see blackboard.platform.security.AccessManagerService#sendLoginRedirect(javax.servlet.http.HttpServletRequest,
   * javax.servlet.http.HttpServletResponse)
   */
  public void sendLoginRedirect(HttpServletRequest req, HttpServletResponse res)
      throws IOException 
  {
    try 
    {
      HttpAuthManager.sendLoginRedirect(req, res);
    } 
    catch (Exception e) 
    {
      // Only the message is kept. The original exception and its stack trace are not attached to
      // the IOException.
      throw new IOException(e.getMessage());
    } 
  }

  /**
   * @see blackboard.platform.security.AccessManagerService#sendAccessDeniedRedirect(javax.servlet.http.HttpServletRequest,
   * javax.servlet.http.HttpServletResponse)
   */
  public void sendAccessDeniedRedirect(HttpServletRequest req,
      HttpServletResponse res) throws IOException 
  {
    try 
    {
      HttpAuthManager.sendAccessDeniedRedirect(req, res);
    } 
    catch (Exception e) 
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * @see blackboard.platform.security.AccessManagerService#registerCodeSource(java.io.File, 
   * java.security.PermissionCollection)
   */
  public void registerCodeSource(File file, PermissionCollection perms)
  {
    // _policy is set only when code-level control is on and a policy was in effect at init.
    // Otherwise registration is skipped without any log entry.
    if (_policy != null)
    {
      try
      {
        // store a File object for the desired code source directory as recursively listing it (notated by the dash following it)
        File codeBase = new File(file, "-");

        // obtain the URL of the code source location
        URL url = codeBase.toURL();

        // build a CodeSource composed of the URL and no certificates -- this ensures the code source matches if it is signed or unsigned
        CodeSource codeSource = new CodeSource(url, (Certificate[]) null);

        // register the code source and permissions collection
        _policy.addCodeSource(codeSource, perms);
      }
      catch (IOException ioe)
      {
        // Logs only the bundle message; the exception itself is not passed to the log. A malformed
        // URL from toURL arrives here as MalformedURLException, which is an IOException.
        _log.logError(_bundle.getString("code.source.register.failure"));
      }
    }
  }

  /**
   * Loads the named class, converting a missing class into a NoClassDefFoundError.
   * @param className
   */
  static Class classForName(String className) 
  {
    try 
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) 
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  /** Cached reference to the BundleManager interface. */
  static Class bundleManagerClass; 
  
  /** Cached reference to the AccessManagerService interface. */
  static Class accessManagerServiceClass; 
  
  /** Cached reference to the ContextManager interface. */
  static Class contextManagerClass; 
}
