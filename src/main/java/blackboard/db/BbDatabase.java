package blackboard.db;

import blackboard.base.AppVersion;
import blackboard.base.InitializationException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.log.LogService;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * BbDatabase represents data from a single Blackboard database installation.
 * </p>
 * <p>
 * A BbDatabase instance is uniquely identified by a String key which is
 * defined in the datastore configuration file.
 * </p>
 * 
 */
public class BbDatabase
{

  //******************************* Attributes *******************************

  /**
   * Version information (type, version number, application name) of this
   * datastore.
   */
  private AppVersion       _appVersion;

  /**
   * Database connection manager.
   */
  private ConnectionManager _connManager;

  /**
   * The configuration used to initialize this datastore.
   */
  private DataStoreDescriptor _config;

  /**
   * Map of "String bbStore key" to "BbDatabase object". Every bb store must
   * have a unique key.
   */
  private static Hashtable _bbStores = new Hashtable();

  /**
   * Map of "String Statistic DataStoreKey" to "BbDatabase object". Every
   * statistic datastore must have a unique key.
   */
  private static Hashtable _statStores = new Hashtable();

  /**
   * The system admin database
   */
  public static String     SYSTEM_ADMIN_DATABASE = "bbadmin";

  /**
   * The name used for statistics databases
   */
  public static String     STATISTICS_DATABASE   = "_stats";

  /**
   * The default database context (if any)
   */
  private static BbDatabase _defaultContext;

  //****************************** Construction ******************************

  /**
   * Constructor.
   * 
   * @param config
   * @throws InitializationException
   */
  protected BbDatabase(DataStoreDescriptor config) throws InitializationException
  {
    // Statistic and regular stores live in separate maps, so one key may be registered once in
    // each. getStatisticsInstance(vi) depends on this: it looks up the statistics store under the
    // same bbUid as the regular store.
    Hashtable stores = null;

    if(config.isStatisticInstance())
      stores = _statStores;
    else
      stores = _bbStores;

    _config = config;

    // Ensure that no two stores can have the same name
    if(stores.containsKey(config.getKey()))
      throw new InitializationException("A database store named '" + config.getKey()
          + "' has already been registered.");

    // Only one default is allowed across both maps. A statistic descriptor marked default also
    // blocks a later regular one marked default.
    if(config.isDefault() && _defaultContext != null)
      throw new InitializationException("Default datastore already set.");

    if(config.isDefault())
      _defaultContext = this;

    _appVersion = config.getAppVersion();
    // The instance enters its map only after the ConnectionManager is built. If construction
    // throws, the key stays free, and a registered store always has a connection manager.
    _connManager = new ConnectionManager(config);
    stores.put(config.getKey(), this);
  }

  //****************************** Data Access *******************************

  /**
   * Provides access to this database's connection manager.
   * 
   * @return the connection manager.
   */
  public ConnectionManager getConnectionManager()
  {
    return _connManager;
  }

  /**
   * The DataStoreDescriptor used to create this instance to this database.
   * 
   * @return
   */
  public DataStoreDescriptor getDescriptor()
  {
    return _config;
  }

  /**
   * Returns the database type (oracle, sqlserver, mysql, etc.).
   * 
   * @return the database type
   */
  public String getDatabaseType()
  {
    return _appVersion.getType();
  }

  /**
   * Returns the schema version for this database.
   * 
   * @return the schema version
   */
  public String getSchemaVersion()
  {
    return _appVersion.getVersionNum();
  }

  /**
   * Returns the format of this database.
   * 
   * @return the format
   */
  public String getFormat()
  {
    return _appVersion.getAppName();
  }

  /**
   * Determine if this database contains an oracle database
   * 
   * @return true if it contains oracle, false if it does not.
   */
  public boolean isOracle()
  {
    // The match against the configured type is exact and case-sensitive, so "Oracle" does not
    // count.
    return _appVersion.getType().equals("oracle");
  }

  /**
   * Determine if this database contains a microsoft sql server database
   * 
   * @return true if it contains sql server, false if it does not.
   */
  public boolean isSqlServer()
  {
    return _appVersion.getType().equals("sqlserver");
  }

  /**
   * Determine if this database contains an mysql database
   * 
   * @return true if it contains mySql, false if it does not.
   */
  public boolean isMySql()
  {
    return _appVersion.getType().equals("mysql");
  }

  /**
   * Get the logging service used by this application.
   * 
   * @return the logger in use by this database.
   */
  public LogService getLog()
  {
    return BbServiceManager.getLogService();
  }

  /**
   * @return the AppVersion instance used for this datastore
   */
  public AppVersion getAppVersion()
  {
    return _appVersion;
  }

  //**************************** Database Management *************************

  /**
   * Returns a bbStore given the unique key registered with it.
   * 
   * @param dataStoreKey
   *          a unique key for identifying the datastore.
   * @return the BbDatabase with this unique key.
   */
  public static BbDatabase getInstance(String dataStoreKey)
  {
    // Returns null for an unknown key. Statistic stores are never returned here, even under the
    // same key.
    return (BbDatabase) _bbStores.get(dataStoreKey);
  }

  /**
   * Returns the BbStat database associated with a BbStore
   * 
   * @param dataStoreKey
   * @return
   */
  public static BbDatabase getStatisticsInstance(String dataStoreKey)
  {
    return (BbDatabase) _statStores.get(dataStoreKey);
  }

  /**
   * Gets the datastore by its associated VirtualInstallation
   * 
   * @param vi
   * @return
   */
  public static BbDatabase getInstance(VirtualInstallation vi)
  {
    // Keyed by the installation's bbUid. Returns null if no regular store was registered under it.
    return getInstance(vi.getBbUid());
  }

  /**
   * Gets the statistics datastore by its associated VirtualInstallation
   * 
   * @param vi
   * @return
   */
  public static BbDatabase getStatisticsInstance(VirtualInstallation vi)
  {
    return getStatisticsInstance(vi.getBbUid());
  }

  /**
   * Register a new context.
   * 
   * @param config
   *          the descriptor of the datastore to register.
   * 
   * @return the BbDatabase object representing the new context.
   * 
   * @throws InitializationException
   *           if it was unable to instantiate the BbDatabase object.
   */
  public static BbDatabase registerContext(DataStoreDescriptor config) throws InitializationException
  {
    return new BbDatabase(config);
  }

  /**
   * Initialize the database modules using the data in the configuration file.
   * 
   * @param configFilePath
   *          a string representing a path and filename that will let the
   *          software locate a blackboard database configuration file.
   */
  public static void initialize(String configFilePath) throws InitializationException
  {
    try
    {
      Vector v = DataStoreDescriptor.parseConfigFile(configFilePath);
      // Descriptors register in file order. The loop stops at the first failure, and the
      // descriptors before it stay registered.
      for(int i = 0; i < v.size(); i++)
        registerContext((DataStoreDescriptor) v.elementAt(i));

      // This check runs after every descriptor is registered, so the default may appear anywhere
      // in the file. A file with no descriptors fails here.
      if(_defaultContext == null)
        throw new InitializationException("Error in database config -- "
            + "No default store found in file: " + configFilePath);
    }
    catch(InitializationException e)
    {
      // Only InitializationException is logged and rethrown here. Other exceptions from parsing
      // propagate without this log entry.
      BbServiceManager.getLogService().logError("BbDatabase: " + e.getMessage(), e);
      throw e;
    }
  }

  /**
   * Returns all instances defined.
   * 
   * @return the list of all instances
   */
  public static BbDatabase[] getAllInstances()
  {
    // The array is sized from the map before enumerating it. Hashtable gives no ordering, so
    // callers must not rely on element order. An empty map yields an empty array.
    BbDatabase[] bList = new BbDatabase[_bbStores.size()];
    Enumeration stores = _bbStores.elements();
    int cnt = 0;

    while(stores.hasMoreElements())
    {
      BbDatabase aInst = (BbDatabase) stores.nextElement();
      bList[cnt] = aInst;
      cnt++;
    }

    return bList;
  }

  /**
   * Returns all statistic instances defined.
   * 
   * @return the list of all instances
   */
  public static BbDatabase[] getAllStatisticInstances()
  {
    // Same as getAllInstances, but over the statistic map only.
    BbDatabase[] bList = new BbDatabase[_statStores.size()];
    Enumeration stores = _statStores.elements();
    int cnt = 0;

    while(stores.hasMoreElements())
    {
      BbDatabase aInst = (BbDatabase) stores.nextElement();
      bList[cnt] = aInst;
      cnt++;
    }

    return bList;
  }

  /**
   * Returns the bbstore of the virtual installation of the current context.
   * 
   * @return
   */
  public static BbDatabase getDefaultInstance()
  {
    BbDatabase bbd = null;
    try
    {
      // The ContextManager Class is resolved once and cached in contextManagerClass. A concurrent
      // first call may resolve it twice, but both get the same Class.
      ContextManager cm = (ContextManager) BbServiceManager
          .lookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager"))
              : contextManagerClass);
      VirtualInstallation vi = cm.getContext().getVirtualInstallation();
      // Returns null when the current installation has no registered store. Any exception in the
      // lookup chain, including a missing context, is rethrown as a RuntimeException that carries
      // only the message, not the original exception.
      bbd = BbDatabase.getInstance(vi);
      return bbd;
    }
    catch(Exception exc)
    {
      throw new RuntimeException("Failed to retrive BbDatabase instance. " + exc.getLocalizedMessage());
    }
  }

  /**
   * Returns the statistics store of the virtual installation of the current
   * context.
   * 
   * @return
   */
  public static BbDatabase getStatisticsDefaultInstance()
  {
    BbDatabase bbd = null;

    try
    {
      ContextManager cm = (ContextManager) BbServiceManager
          .lookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager"))
              : contextManagerClass);
      VirtualInstallation vi = cm.getContext().getVirtualInstallation();
      bbd = BbDatabase.getStatisticsInstance(vi);
      return bbd;
    }
    catch(Exception exc)
    {
      throw new RuntimeException("Failed to retrive BbDatabase instance. " + exc.getLocalizedMessage());
    }
  }

  /**
   * Filled lazily by getDefaultInstance and getStatisticsDefaultInstance.
   */
  static Class contextManagerClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException notFound)
    {
      // NoClassDefFoundError is an Error, so it passes through the callers' catch(Exception)
      // blocks instead of being wrapped in a RuntimeException.
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }

}
