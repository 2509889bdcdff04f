package blackboard.apps.bb5.db;

import blackboard.base.InitializationException;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionManager;
import blackboard.platform.BbServiceException;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.db.JdbcService;

import java.io.File;

/**
 * Implementation of the JdbcService. This class uses BbDatabase to manage connections.
 * 
 */
public class Bb5JdbcService implements JdbcService 
{    

  /**
   * Configures connection tracing and SQL logging, then initializes the default database.
   */
  public void serviceInit(ConfigurationService config)
      throws InitializationException, BbServiceException 
  {
    // create a reference to the config file that holds information about 
    // the database.
    File dbConfig = config.getConfiguredFile("blackboard.service.db.param.config", true);
    
    // apply the connection tracing and SQL logging settings
    boolean traceNestedConnections = new Boolean(config.getBbProperty("blackboard.service.db.param.trace-nested-connections")).booleanValue();
    // Boolean parses only "true", in any case, as true. A missing property (null) or any other
    // text such as "yes" or "1" gives false, so each flag defaults to off.
    ConnectionManager.setTraceNestedConnections(traceNestedConnections);
    boolean traceConnectionCount = new Boolean(config.getBbProperty("blackboard.service.db.param.trace-connection-count")).booleanValue();
    ConnectionManager.setTraceConnectionCount(traceConnectionCount);
    boolean traceSQL = new Boolean(config.getBbProperty("blackboard.service.db.param.log-sql")).booleanValue();
    boolean includeStack = new Boolean(config.getBbProperty("blackboard.service.db.param.log-sql-with-stack")).booleanValue();
    boolean withBind = new Boolean(config.getBbProperty("blackboard.service.db.param.log-sql-with-bind")).booleanValue();
    // All connection flags are set before BbDatabase.initialize below, so they are already in
    // place when the default database is created.
    ConnectionManager.setLogSql(traceSQL,includeStack,withBind);
    
    
    // initialize the default database object.
    BbDatabase.initialize(dbConfig.getAbsolutePath());
  }
  
  /**
   * Cleanup before shutdown. 
   * 
   */
  public void serviceShutdown() throws BbServiceException 
  {
    // close the connection managers of all databases
    BbDatabase[] databases = BbDatabase.getAllInstances();
    // Closes the connection manager of every registered database, not only the default one. If one
    // close throws, the loop ends and the remaining managers stay open.
    for (int i = 0; i < databases.length; i++)
    {
      BbDatabase database = databases[i];
      database.getConnectionManager().close();
    }
  }
  
  /**
   * Nothing to do on startup
   */
  public void serviceStartup() throws BbServiceException 
  {
  }
  
  /**
   * Returns the JdbcService interface
   */
  public Class getServiceInterface() 
  {
    // Caches the interface Class in a static field on first use. Concurrent first calls may each
    // load it, but they get the same Class object.
    return jdbcServiceClass == null ?
      (jdbcServiceClass = classForName("blackboard.platform.db.JdbcService")) :
        jdbcServiceClass;
  }

  /**
   * Returns the default database
   */
  public BbDatabase getDefaultDatabase() 
  {
    return BbDatabase.getDefaultInstance();
  }

  /**
   * Returns the database indicated by key
   */
  public BbDatabase getDatabaseByKey(String key) 
  {
    return BbDatabase.getInstance(key);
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
      // Turning the checked exception into an Error lets callers skip a throws clause. A missing
      // interface fails at the first lookup.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  /** Cached reference to the JdbcService interface. */
  static Class jdbcServiceClass; 
}
