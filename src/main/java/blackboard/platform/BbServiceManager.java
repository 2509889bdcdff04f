package blackboard.platform;

import blackboard.base.InitializationException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.ContextManager;
import blackboard.platform.datavalidation.DataValidationService;
import blackboard.platform.db.JdbcService;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.intl.LocaleManager;
import blackboard.platform.log.LogService;
import blackboard.platform.persistence.PersistenceService;
import blackboard.platform.session.BbSessionManagerService;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The service manager implements the rules for service lookup and initialzation and provides convenience methods for looking up
 * commonly used services.
 */
public class BbServiceManager {
  private static Hashtable _services = new Hashtable(); /* list of active services */
  private static ConfigurationService _config; /* ref to config service */
  private static boolean initialized = false; /* true once initialization has been started */
  private static final String CONFIG_SERVICE = "blackboard.service.impl.config"; /* property specifying impl of configuration */
  private static LicenseManager _licenseManager; /* bb license manager */
  private static Throwable _initFailReason = null;

  public static boolean isServiceInitialized(String serviceName) {
    return _services.containsKey(serviceName);
  }
  
  /**
   * Initializes the service manager from the system property "bbservices_config"
   *
   * @exception InitializationException
   */
  public static void initFromSystemProps() throws InitializationException {
    String configPath = System.getProperty("bbservices_config", null);

    init(configPath);
  }

  /**
   * Initializes the service manager.
   *
   * @param serviceConfigFilePath is the full path to the services config file.
   * @exception InitializationException
   */
  public static void init(String serviceConfigFilePath) throws InitializationException {
    init(serviceConfigFilePath, true);
  }

  /**
   * Initializes the service manager.
   *
   * @param serviceConfigFilePath is the full path to the services config file.
   * @exception InitializationException
   */
  public static void init(String serviceConfigFilePath, boolean validateReleaseLevel) throws InitializationException {
    try {
      // The root directory is resolved before the file is read, so an unreadable file or a file
      // outside a blackboard tree fails first. InitializationException from here is not caught
      // below and skips the shutdown.
      File blackboardRootDir = getBbRootDir(serviceConfigFilePath);
      Properties bbProps = new Properties();
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(serviceConfigFilePath));
      try {
        bbProps.load(in);
      } finally {
        in.close();
      }

      init(blackboardRootDir, bbProps, validateReleaseLevel);
    } catch (FileNotFoundException fnfe) {
      // Shutdown discards any partial registration. Its own errors are ignored so that the
      // original cause is the one reported.
      try {
        shutdown();
      } catch (Exception ex) {}

      // The cause is recorded before throwing so that getInitFailReason can report it later.
      _initFailReason = new InitializationException("BbServiceManager init() failed: " + fnfe.getMessage(), fnfe);
      throw (InitializationException)_initFailReason;
    } catch (IOException ioe) {
      try {
        shutdown();
      } catch (Exception ex) {}

      _initFailReason = new InitializationException("BbServiceManager init() failed: " + ioe.getMessage(), ioe);
      throw (InitializationException)_initFailReason;
    }
  }

  /**
   * Initializes the service manager using the provided properties and from services config properties file.
   * All service properties may be overridden in config.
   * The services config file is of the form:
   *
   * <pre>
   * blackboard.service.name=<fqClassName>
   * blackboard.service.impl=<fqClassName>
   * </pre>
   *
   * @param serviceConfigFilePath services config file containing impl to service binding
   * @param config extra config properties neede by services
   * @exception InitializationException
   */
  public static void init(String serviceConfigFilePath, Properties config) throws InitializationException {
    init(serviceConfigFilePath, config, true);
  }

  /**
   * Initializes the service manager using the provided properties and from services config properties file.
   * All service properties may be overridden in config.
   * The services config file is of the form:
   *
   * <pre>
   * blackboard.service.name=<fqClassName>
   * blackboard.service.impl=<fqClassName>
   * </pre>
   *
   * @param serviceConfigFilePath services config file containing impl to service binding
   * @param config extra config properties neede by services
   * @exception InitializationException
   */
  public static void init(String serviceConfigFilePath, Properties config, boolean validateReleaseLevel) throws InitializationException {
    try {
      File blackboardRootDir = getBbRootDir(serviceConfigFilePath);
      Properties bbProps = new Properties();
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(serviceConfigFilePath));
      try {
        bbProps.load(in);
      } finally {
        in.close();
      }
      // Entries in config replace file entries with the same key.
      bbProps.putAll(config);

      init(blackboardRootDir, bbProps, validateReleaseLevel);
    } catch (FileNotFoundException fnfe) {
      try {
        shutdown();
      } catch (Exception ex) {}

      _initFailReason = new InitializationException("BbServiceManager init() failed: " + fnfe.getMessage(), fnfe);
      throw (InitializationException)_initFailReason;
    } catch (IOException ioe) {
      try {
        shutdown();
      } catch (Exception ex) {}

      _initFailReason = new InitializationException("BbServiceManager init() failed: " + ioe.getMessage(), ioe);
      throw (InitializationException)_initFailReason;
    }
  }

  /**
   * Initializes the service manager using the provided properties to draw services information.
   *
   * @param blackboardRootDir root of the blackboard directory
   * @param config properties used for services
   * @exception InitializationException
   */
  public static void init(File blackboardRootDir, Properties config) throws InitializationException {
    init(blackboardRootDir, config, true);
  }
  /**
   * Initializes the service manager using the provided properties to draw services information.
   *
   * @param blackboardRootDir root of the blackboard directory
   * @param config properties used for services
   * @exception InitializationException
   */
  public static void init(File blackboardRootDir, Properties config, boolean validateReleaseLevel) throws InitializationException {
    // Only the check and set of the flag is under the lock. A second concurrent caller returns at
    // once while the first may still be registering services.
    synchronized (bbServiceManagerClass == null ? bbServiceManagerClass = classForName("blackboard.platform.BbServiceManager") : bbServiceManagerClass) {
      if (initialized)
        return;

      // Set before any service is registered, because registerService and the lookups call
      // initFromSystemProps while this flag is false and would re-enter init. Nothing shown resets
      // it, so after a failed init or a shutdown later calls do not initialize again.
      initialized = true;
    }
    
    try {
      //-- configuration first ----------------------------------------------
      String configServiceImpl = config.getProperty(CONFIG_SERVICE);

      // Registered first because every later singleton's serviceInit needs getConfigurationService
      // to resolve.
      registerService(( configurationServiceClass == null ? configurationServiceClass = classForName("blackboard.platform.config.ConfigurationService") : configurationServiceClass ).getName(), configServiceImpl);

      ServiceImplWrapper impl = (ServiceImplWrapper)_services.get(( configurationServiceClass == null ? configurationServiceClass = classForName("blackboard.platform.config.ConfigurationService") : configurationServiceClass ).getName());

      if (impl == null)
        throw new InitializationException("Internal error creating configuration service.");

      _config = (ConfigurationService)impl.getImplInstance();
      // This is the only initialization the configuration service receives from the manager.
      _config.configServiceInit(blackboardRootDir, config);

      //-- initialize license manager ---------------------------------------
      _licenseManager = LicenseManager.getInstance(new File(_config.getBlackboardDir(), "config" + File.separator + "license" + File.separator + "blackboard-license.xml"));

      //-- do other init levels ---------------------------------------------
      for (int initLevel = 0; initLevel <= 15; initLevel++)
        doInitLevel(initLevel, config);

      LogService log = getLogService();

      if (log != null)
        log.logInfo("Finished initializing Blackboard services");

      if (validateReleaseLevel){
    	  validateReleaseLevelCompatibility();
      }

      // Startup runs only after every level is registered and the release check has passed, so
      // each singleton has been given serviceInit before any starts.
      startServices();
    } catch (Throwable t) {
      try {
        System.out.println("Debug - Exception during Service Initialization");
   	    t.printStackTrace();
        shutdown();
      } catch (Exception ex) {}

      _initFailReason = new InitializationException("Error initializing Blackboard services: " + t.getMessage(), t);
      throw (InitializationException)_initFailReason;
    }
  }

  /**
   * This is an instance method, although the field it returns is static and shared.
   */
  public Throwable getInitFailReason() {
    return _initFailReason;
  }
  /**
   * Starts all of the singleton services.
   *
   * @exception InitializationException If one of the services fails to start.
   */
  private static void startServices() throws InitializationException {
    // Start order follows Hashtable enumeration, not init level. The first failure stops the loop,
    // and services already started are stopped by the shutdown in init's catch.
    for ( Enumeration e = _services.elements() ; e.hasMoreElements() ; ) {
      String nextName = null;

      try {
        ServiceImplWrapper wrapper = (ServiceImplWrapper)e.nextElement();

        nextName = wrapper._implClass.getName();

        // Non-singleton instances are started on each lookup, not here.
        if (!wrapper.isSingleton())
          continue;

        CorePlatformService next = wrapper.getImplInstance();

        next.serviceStartup();
      } catch (Exception error) {
        throw new InitializationException("Error starting service: " + nextName, error);
      }
    }
  }

  /**
   * Returns an implementation of the specified service.  The service must have been registered with an implementation,
   * normally through the services config file.  Singleton implementations are returned as the shared instance; otherwise
   * a new, started instance is created.
   *
   * @param serviceInterface fully qualified class name of the service interface.  Note that the actual implementation returned just needs to extend the service interface.
   * @return Service imppl.
   * @exception BbServiceException
   * @exception InitializationException
   */
  public static CorePlatformService lookupService(Class serviceInterface) throws BbServiceException, InitializationException {
    return lookupService(serviceInterface.getName());
  }

  /**
   * Returns an implementation of the specified service.
   *
   * @param serviceInterfaceName is the service interface name.
   * @see #lookupService(Class)
   * @return Service imppl.
   * @exception BbServiceException
   * @exception InitializationException
   */
  public static CorePlatformService lookupService(String serviceInterfaceName) throws BbServiceException, InitializationException {
    if (!initialized)
      initFromSystemProps();

    // A missing entry becomes a checked BbServiceException. safeLookupService reports the same
    // case as a runtime exception.
    ServiceImplWrapper impl = (ServiceImplWrapper)_services.get(serviceInterfaceName);

    if (impl == null)
      throw new BbServiceException("Can't find service implementation for: " + serviceInterfaceName);

    // For a non-singleton, each call returns a new, started instance owned by the caller. shutdown
    // never stops it.
    return impl.getImplInstance();
  }
  
	public static void  registerService(String serviceInterfaceName, String implClassName) throws BbServiceException,
			InitializationException {
		if (!initialized)
			initFromSystemProps();
		// The wrapper is built, and a singleton is created and initialized, before the put. A
		// failure leaves any earlier entry for the name in place. A success replaces it.
		_services.put(serviceInterfaceName, new ServiceImplWrapper(implClassName));
	}
  
  public static void registerService(Class serviceInterface, Class implClass) throws BbServiceException, InitializationException
  {
	    if (!initialized)
	      initFromSystemProps();  
	  _services.put(serviceInterface.getName(), new ServiceImplWrapper(implClass));
  }

  /**
   * Registers an implementation instance to a service.  The intant of registering the implementation as a singleton --
   * this will be provided across all sessions.
   *
   * @param serviceInterface fully qualified class name of the service interface.  Note that the actual implementation returned just needs to extend the service interface.
   * @param implementationInstance service implementation singleton
   * @exception InitializationException
   * @exception BbServiceException not implemented
   */
  public static void registerService(Class serviceInterface, Object implementationInstance) throws BbServiceException, InitializationException
  {
      // This overload always throws.
      throw new BbServiceException(" not implemented "); //$NON-NLS-1$
  }

  /**
   * Gets blackboard license manager.  Provides method to check for licensed features and retrieve calendar and domain install dates.
   *
   * @return Returns the license manager
   */
  public static LicenseManager getLicenseManager() {
    // Null until init reaches the license step.
    return _licenseManager;
  }

  /**
   * Gets configuration service. Returns data store for configutation properties.
   * 
   * @return Returns configuration service.
   */
  public static ConfigurationService getConfigurationService() throws RuntimeBbServiceException {
    return (ConfigurationService)safeLookupService(configurationServiceClass == null ? configurationServiceClass = classForName("blackboard.platform.config.ConfigurationService") : configurationServiceClass);
  }

  /**
   * Gets service that retrieves and stores sessionInfo data
   *
   * @return Returns session mgr.
   */
   public static BbSessionManagerService getSessionManagerService() throws RuntimeBbServiceException {
    return (BbSessionManagerService)safeLookupService(sessionManagerServiceClass == null ? sessionManagerServiceClass = classForName("blackboard.platform.session.BbSessionManagerService") : sessionManagerServiceClass);
  }

  /**
   * Returns jdbc service for database access.
   * 
   * @return Returns JdbcService
   */
  public static JdbcService getJdbcService() throws RuntimeBbServiceException {
    return (JdbcService)safeLookupService(jdbcServiceClass == null ? jdbcServiceClass = classForName("blackboard.platform.db.JdbcService") : jdbcServiceClass);
  }

  /**
   * Returns persistent service.
   *
   * @return Returns the blackboard persistent service
   */
  public static PersistenceService getPersistenceService() throws RuntimeBbServiceException {
    return (PersistenceService)safeLookupService(persistenceServiceClass == null ? persistenceServiceClass = classForName("blackboard.platform.persistence.PersistenceService") : persistenceServiceClass);
  }

  /**
   * Returns log service for Blackboard platform.
   *
   * @return Returns logging service
   */
  public static LogService getLogService() throws RuntimeBbServiceException {
    return (LogService)safeLookupService(logServiceClass == null ? logServiceClass = classForName("blackboard.platform.log.LogService") : logServiceClass);
  }

  /**
   * Returns locale resolution manager.
   *
   * @return Returns locale manager
   */
  public static LocaleManager getLocaleManager() throws RuntimeBbServiceException {
    return (LocaleManager)safeLookupService(localeManagerClass == null ? localeManagerClass = classForName("blackboard.platform.intl.LocaleManager") : localeManagerClass);
  }

  /**
   * Returns blackboard bundle mgr.
   *
   * @return Returns the blackboard i18n manager
   */
  public static BundleManager getBundleManager() throws RuntimeBbServiceException {
    return (BundleManager)safeLookupService(bundleManagerClass == null ? bundleManagerClass = classForName("blackboard.platform.intl.BundleManager") : bundleManagerClass);
  }

  /**
   * Returns blackboard filesystem service.
   * 
   * @return Returns the filesystem service
   */
  public static FileSystemService getFileSystemService() throws RuntimeBbServiceException {
    return (FileSystemService)safeLookupService(fileSystemServiceClass == null ? fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService") : fileSystemServiceClass);
  }

  /**
   * Context manager for back-end clients.
   */
  public static ContextManager getContextManager() throws RuntimeBbServiceException {
    return (ContextManager)safeLookupService(contextManagerClass == null ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") : contextManagerClass);
  }

  /**
   * Accesses service to validate core Blackboard data.
   */
  public static DataValidationService getDataValidationService() throws RuntimeBbServiceException {
    return (DataValidationService)safeLookupService(dataValidationServiceClass == null ? dataValidationServiceClass = classForName("blackboard.platform.datavalidation.DataValidationService") : dataValidationServiceClass);
  }

  /**
   * Accesses service to retrieve virtual installation data.
   */
  public static VirtualInstallationManager getVirtualInstallationManager() {
    return (VirtualInstallationManager)safeLookupService(virtualInstallationManagerClass == null ? virtualInstallationManagerClass = classForName("blackboard.platform.vxi.service.VirtualInstallationManager") : virtualInstallationManagerClass);
  }

  /**
   * Stops all singleton services, the log service last.
   */
  public static void shutdown() {
    Enumeration e = _services.elements();
    // The log service is looked up before the loop. If it is not registered, the other services
    // are still stopped.
    LogService log = null;
    try {
      log = getLogService();
    } catch (Exception ex) {
      /* log service isn't registered */
    }

    for ( ; e.hasMoreElements() ; ) {
      String nextName = null;

      try {
        ServiceImplWrapper wrapper = (ServiceImplWrapper)e.nextElement();

        nextName = wrapper._implClass.getName();

        if (!wrapper.isSingleton())
          continue;

        CorePlatformService next = wrapper.getImplInstance();

        // The log service is skipped by identity so that it can be stopped last, after other
        // services have logged their own shutdown.
        if (next == log)
          continue;

        // Errors from one service are printed and do not stop the others.
        next.serviceShutdown();
      } catch (Exception error) {
        System.out.println("Error stopping service: " + nextName);
        error.printStackTrace();
      }
    }

    try {
      if (log != null)
        log.serviceShutdown();  
    } catch (Exception error) {
      System.out.println("Error stopping service: " + log.getClass().getName());
      error.printStackTrace();
    }
    
    // Empties the registry, but the initialized flag is left as it is.
    _services.clear();
  }

  /**
   * Exception safe version of lookupService.
   *
   * @param serviceInterface service interface
   * @return Service impl.
   * @see BbServiceManager#lookupService(Class)
   */
  public static CorePlatformService safeLookupService(Class serviceInterface) throws RuntimeBbServiceException {
    try {
      // Like lookupService, the first use triggers init from the system property.
      if (!initialized)
        initFromSystemProps();

      ServiceImplWrapper impl = (ServiceImplWrapper)_services.get(serviceInterface.getName());

      if (impl == null)
        throw new RuntimeBbServiceException("Can't find service implementation for: " + serviceInterface.getName());

      return impl.getImplInstance();
    } catch (InitializationException ex) {
      throw new RuntimeBbServiceException(ex.getMessage(), ex);
    } catch (BbServiceException ex) {
      throw new RuntimeBbServiceException(ex.getMessage(), ex);
    }
  }

  /*
  ** Utility method to find the blackboard directory.
  ** Given the name of the services config file, this routine finds
  ** the root of the blackboard directory.
  **
  */
  private static File getBbRootDir(String configFile) throws IOException, InitializationException, FileNotFoundException {
    File absoluteConfigFile = new File(configFile).getAbsoluteFile();

    if (!absoluteConfigFile.canRead())
      throw new InitializationException("Can't read config file: " + absoluteConfigFile.getAbsolutePath());

    // The search starts two levels above the config file and walks upward to the nearest directory
    // named "blackboard", ignoring case. For example,
    // /opt/Blackboard/config/bb-services.properties yields /opt/Blackboard.
    File root = absoluteConfigFile.getParentFile().getParentFile();

    while (root != null) {
      if (root.getName().equalsIgnoreCase("blackboard"))
        break;

      root = root.getParentFile();
    }

    // Reaching the filesystem root without a match fails init.
    if (root == null || !root.exists())
      throw new InitializationException("Configuration error: " + absoluteConfigFile.getAbsolutePath() + " is not under blackboard/config");
    return root;
  }

  /*
  ** Utility routine used by init() to register the services of the
  ** specified init level found in the properties object.
  **
  */
  private static void doInitLevel(int currentInitLevel, Properties config) throws InitializationException {
    // Within one level, registration order follows Hashtable key order, not file order.
    for ( Enumeration keys = config.keys() ; keys.hasMoreElements() ; ) {
      String next = (String)keys.nextElement();

      if (!next.startsWith("blackboard.service.name"))
        continue;

      // The service key is the text after the last dot, for example "log" from
      // blackboard.service.name.log.
      String serviceKey = next.substring(next.lastIndexOf(".") + 1);
      String serviceName = config.getProperty("blackboard.service.name." + serviceKey);
      String serviceImpl = config.getProperty("blackboard.service.impl." + serviceKey);
      String initLevel = config.getProperty("blackboard.service." + serviceKey + ".initlevel");

      // Every service key is checked on every level pass, so an incomplete entry fails during
      // level 0 even if its level is higher.
      if (serviceName == null || serviceImpl == null || initLevel == null)
        throw new InitializationException("Error in services config file with key: " + serviceKey);

      initLevel = initLevel.trim();

      // Levels are matched as text. For example, keys blackboard.service.name.log,
      // blackboard.service.impl.log and blackboard.service.log.initlevel=" 2 " register at level
      // 2. A value of "02" or "16" never matches any level and is never registered.
      if (initLevel.equals(String.valueOf(currentInitLevel))) {
        try {
          registerService(serviceName, serviceImpl);
        } catch (Exception e) {
          throw new InitializationException(" Error registering service: " + e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Compares the release level stored in the database with the version in the configuration properties
   * and fails if everything up to the last "." differs.
   */
	private static void validateReleaseLevelCompatibility() throws InitializationException {
		LogService log = null;
		try {
			log = getLogService();
		} catch (Exception e) {
			/* log service isn't valid yet */
		}
		String versionFromDb = "";

		ContextManager ctxMgr = null;
		try {
			// If ContextManager cannot be looked up, the release check is skipped and init
			// continues.
			ctxMgr = (ContextManager)lookupService( contextManagerClass == null ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") : contextManagerClass);
		}
		catch ( Exception e ) {
	        if (log != null)
	        	log.logInfo("Failure looking up ContextManager service -- assuming invocation by ServiceControllerTool\n", e);
			return;
		}
		
		try {
			VirtualInstallationManager viMgr = (VirtualInstallationManager) lookupService(virtualInstallationManagerClass == null ? virtualInstallationManagerClass = classForName("blackboard.platform.vxi.service.VirtualInstallationManager") : virtualInstallationManagerClass); 
			// The first virtual installation supplies the context for the database read. An empty
			// list throws here, which is logged as a warning and skips the check.
			VirtualInstallation vi = (VirtualInstallation) viMgr.getAllVirtualInstallations().get(0);
			if(null != ctxMgr) {
				ctxMgr.setContext(vi);
			}
			try {
				SystemRegistryEntryDbLoader sysRegistryLoader = SystemRegistryEntryDbLoader.Default.getInstance();
				versionFromDb = sysRegistryLoader.loadByKey("release_number").getValue();
			} finally {
				if(null != ctxMgr) {
					ctxMgr.releaseContext();
				}
			}
		} catch (Exception e) {
	    // A failure to read the release number never stops init; the check is simply skipped.
	    if (log != null)
	    	log.logWarning("Release check failed to get release info from database\n", e);		
			return;
		}
		
		String versionFromFile = _config.getBbProperty("bbconfig.version.number");

		String debugMessage = "Version Info - Db version = " + versionFromDb + " - File Version = " + versionFromFile;
		if (log != null)
			log.logInfo(debugMessage);
		else
			System.out.println(debugMessage);
		

		/* validate that library and DB are compatible */
		String libraryVersionFromFile = null;
		String libraryVersionFromDb = null;

		// get library release level portions of dot-separated release level - everything up to the last "."
		int lastDot = versionFromFile.lastIndexOf('.');
		if (lastDot > 0)
			libraryVersionFromFile = versionFromFile.substring(0, lastDot);
		lastDot = versionFromDb.lastIndexOf('.');
		if (lastDot > 0)
			libraryVersionFromDb = versionFromDb.substring(0, lastDot);

		// If either version has no dot, or its only dot is at index 0, the check is skipped.
		if (null != libraryVersionFromFile && null != libraryVersionFromDb ) {
			if (!libraryVersionFromFile.equals(libraryVersionFromDb)) {
				String errorMessage = "Blackboard versions incompatible - AppServer version = " + libraryVersionFromFile + " - Db version = " + libraryVersionFromDb;
				throw new InitializationException(errorMessage);
			}
		}
	}

  /**
   * Loads the named class, turning a missing class into a NoClassDefFoundError.
   * Used to fill the static class fields below lazily, loading each class only once.
   */
  static Class classForName(String className) {
    try {
      // Callers store the result in the static Class fields. A race between two threads only loads
      // the same class twice.
      return Class.forName(className);
    } catch (ClassNotFoundException notFound) {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }

  /*
  ** Inner class for managing service impls and singleton instances.
  **
  */
  private static class ServiceImplWrapper {
    private Class _implClass;
    private CorePlatformService _singletonInstance;

    public ServiceImplWrapper(String implClassName) throws InitializationException {
      try {
        doInit(Class.forName(implClassName));
      } catch (Exception e) {
        // Every failure, including an unknown class name, is reported with the offending class
        // name appended.
        throw new InitializationException("Error in bb services config: " + e.getMessage() + ":" + implClassName, e);
      }
    }

    public ServiceImplWrapper(Class implClass) throws InitializationException {
      try {
        doInit(implClass);
      } catch (Exception e) {
        throw new InitializationException("Error in bb services config: " + e.getMessage() + ":" + implClass, e);
      }
    }

    private void doInit(Class implClass) throws InitializationException, InstantiationException, BbServiceException, IllegalAccessException {
      _implClass = implClass;

      // Any implementation must implement CorePlatformService, or registration fails.
      if (!(corePlatformServiceClass == null ? corePlatformServiceClass = classForName("blackboard.platform.CorePlatformService") : corePlatformServiceClass).isAssignableFrom(_implClass))
        throw new InitializationException("Error in bb services config. Class is not service: " + _implClass.getName());

      // Singleton implementations are created and given serviceInit at registration time, so they
      // initialize in init-level order. serviceStartup comes later, from startServices.
      if ((singletonServiceClass == null ? singletonServiceClass = classForName("blackboard.platform.SingletonService") : singletonServiceClass).isAssignableFrom(_implClass)) {
        _singletonInstance = (CorePlatformService)_implClass.newInstance();
        
        // The configuration service is skipped here for two reasons. It is registered before any
        // entry exists for getConfigurationService to find, and init() gives it configServiceInit
        // instead.
        if (!( configurationServiceClass == null ? configurationServiceClass = classForName("blackboard.platform.config.ConfigurationService") : configurationServiceClass ).isAssignableFrom(_implClass))
          _singletonInstance.serviceInit(getConfigurationService());
      }
    }

    /**
     * Singleton status depends only on whether the class implements SingletonService.
     */
    public boolean isSingleton() {
      return _singletonInstance != null;
    }

    public CorePlatformService getImplInstance() throws BbServiceException {
      if (_singletonInstance != null)
        return _singletonInstance;

      try {
        // Needs an accessible no-argument constructor. Every call pays for serviceInit and
        // serviceStartup.
        CorePlatformService tempInstance = (CorePlatformService)_implClass.newInstance();

        tempInstance.serviceInit(getConfigurationService());
        tempInstance.serviceStartup();

        return tempInstance;
      } catch (Exception e) {
        throw new BbServiceException("Error geting service instance: " + e.getMessage(), e);
      }
    }
  }
  
  // low-level static class attributes for use by classForName mechanism
  static Class bbServiceManagerClass;
  static Class configurationServiceClass;
  static Class sessionManagerServiceClass;
  static Class jdbcServiceClass;
  static Class persistenceServiceClass;
  static Class logServiceClass;
  static Class localeManagerClass;
  static Class bundleManagerClass;
  static Class fileSystemServiceClass;
  static Class contextManagerClass;
  static Class dataValidationServiceClass;
  static Class virtualInstallationManagerClass; 
  static Class corePlatformServiceClass;
  static Class singletonServiceClass;

}
