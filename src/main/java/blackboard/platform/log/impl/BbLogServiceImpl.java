package blackboard.platform.log.impl;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.log.Log;
import blackboard.platform.log.LogService;
import blackboard.util.PropertiesReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>BbLogServiceImpl is the default implementation of the {@link
 * blackboard.platform.log.LogService}.</p>
 *
 * <p>There is a default log always written to, along with any other
 * named logs defined in the configuration. Each log will
 * be initialized when the Log Service is initialized.</p>
 *
 * <p>The log service init method reads the log definitions from the
 * configuration and keeps the created logs in a hashtable by name.</p>
 */
public class BbLogServiceImpl
  implements LogService, Log
{
  private Hashtable _logs;

  private Log _defaultLog;

  /**
   * Initializes the log service, reading the configuration and creating the logs.
   */
  public void serviceInit(ConfigurationService configService)
        throws InitializationException, BbServiceException
  {
    // Init our data
    _logs = new Hashtable();
    // Both the log list and each log's own definition are read from the Bb properties.
    PropertiesReader reader = new PropertiesReader(configService.getBbProperties());

    // Find all the logs that are defined in the config file.
    PropertiesReader logList = reader.listMatches("blackboard.service.log.param.logdef.*.logFile", true);

    // Now read the definitions of the log and register them.
    Enumeration logDefs = logList.keys();
    // Only definitions that have a logFile entry are found. Each key is taken as a log name, and
    // that name selects the log's own filtered property set.
    while(logDefs.hasMoreElements())
    {
      // Extract the name of the log.
      String nextLogName = (String) logDefs.nextElement();
      // Create props for the log def by using filters.
      PropertiesReader nextLogDef = reader.listMatches( "blackboard.service.log.param.logdef." + nextLogName + ".*", true );
      // Register it
      registerLog(nextLogName, nextLogDef, configService);
    }

    // Now setup the default log.  It should already exist as a named log.
    String defaultLogName = reader.getProperty("blackboard.service.log.param.defaultLog");
    // The default must be one of the named logs registered above; a name that matches none of them
    // ends init with an exception.
    _defaultLog = (Log)_logs.get(defaultLogName);
    if(_defaultLog == null)
    {
      throw new InitializationException("Error in services config file.  No default log defined for log service.");
    }
  }

  private void registerLog(String logName, PropertiesReader logDef, ConfigurationService configService)
    throws InitializationException
  {
    // Read the log file, verbosity, and copy to console settings; they aren't checked here.
    logDef.getProperty("logFile");
    logDef.getProperty("verbosity");
    logDef.getProperty("copyToConsole");

    // Create the sink, which should be a class name under the 'sinkClass' param.
    String sinkClass = logDef.getProperty("sinkClass");
    LogSink sink = null;

    try
    {
      // sinkClass must name a LogSink with a public no-argument constructor. A missing property,
      // an unknown class or a wrong type all surface as the InitializationException below.
      sink = (LogSink) Class.forName(sinkClass).newInstance();
    }
    catch(Exception e)
    {
      throw new InitializationException("Error creating log sink for class: " + sinkClass, e);
    }

    // Now that it's all set up, create the new logger based on props.
    QueuedLogger log = new QueuedLogger(logName, sink, logDef, configService);
    // Put in the table before open(), so a log whose open() throws stays registered. A duplicate
    // name replaces the earlier entry, which is closed here.
    Object previous = _logs.put(logName, log);
    if (previous instanceof QueuedLogger)
    {
      ((QueuedLogger) previous).close();
      if (previous == _defaultLog)
        _defaultLog = log;
    }

    // Start the log up.  This should start the sink's threads.
    log.open();
  }

  public Class getServiceInterface()
  {
    return LogService.class;
  }

  /**
   * Shut down the log service, and all logs created by it.
   */
  public void serviceShutdown()
    throws BbServiceException
  {
    // Only QueuedLogger entries are closed, each stopping its own sink. A default log set through
    // setDefaultLog that is not in the table is not closed here.
    Enumeration e = _logs.elements();
    while (e.hasMoreElements())
    {
      Object next = e.nextElement();
      if (next instanceof QueuedLogger)
        ((QueuedLogger) next).close();
    }
  }

  /**
   * Start up the log service.  Does nothing at present.
   */
  public void serviceStartup()
    throws BbServiceException {}

  /**
   * Every Log method below delegates to this log. The one it replaces is not closed.
   */
  public void setDefaultLog(Log defaultLog)
  {
    _defaultLog = defaultLog;
  }

  public Log getDefaultLog()
  {
    return _defaultLog;
  }

  /**
   * Returns null for a name that was never registered.
   */
  public Log getConfiguredLog(String logName)
  {
    return (Log)_logs.get(logName);
  }

  /**
   * Defines a new log in the logging system, in addition to the ones defined in the configuration.
   *
   * @param logFilePath Absoulte path to the file to log to.  Will be created if missing.
   * @param verbosity How much stuff should be logged from this log.
   * @param copyToConsole Should we mimic all log output to the console as well as the log file?
   */
  public void defineNewFileLog( String logName, String logFilePath, Verbosity verbosity, boolean copyToConsole )
    throws BbServiceException
  {
    // Uses the same keys as a configured definition, so the log goes through the same registerLog
    // path, always with a file sink.
    PropertiesReader logDef = new PropertiesReader();
    logDef.setProperty("logFile", logFilePath);
    logDef.setProperty("verbosity", verbosity.toExternalString() );
    logDef.setProperty("copyToConsole", copyToConsole ? "true" : "false" );
    logDef.setProperty("sinkClass", FileLogSinkImpl.class.getName());

    try
    {
      registerLog(logName, logDef, BbServiceManager.getConfigurationService());
    }
    catch(InitializationException ex)
    {
      // Wrapped because this method only declares BbServiceException.
      throw new BbServiceException(ex);
    }
  }


  /**
   * These delegating methods need serviceInit or setDefaultLog to have run first; until then
   * _defaultLog is null.
   */
  public String getLogName()
  {
    return _defaultLog.getLogName();
  }

  public String getLogFileName()
  {
    return _defaultLog.getLogFileName();
  }

  public void setVerbosityLevel(Verbosity verbosity)
  {
    _defaultLog.setVerbosityLevel(verbosity);
  }

  public Verbosity getVerbosityLevel()
  {
    return _defaultLog.getVerbosityLevel();
  }

  public void log(String message, Verbosity verbosity)
  {
    _defaultLog.log(message, verbosity);
  }

  public void log(String message, Throwable error, Verbosity verbosity)
  {
    _defaultLog.log(message, error, verbosity);
  }

  public void logFatal(String message)
  {
    _defaultLog.logFatal(message);
  }

  public void logFatal(String message, Throwable error)
  {
    _defaultLog.logFatal(message, error);
  }

  public void logError(String message)
  {
    _defaultLog.logError(message);
  }

  public void logError(String message, Throwable error)
  {
    _defaultLog.logError(message, error);
  }

  public void logWarning(String message)
  {
    _defaultLog.logWarning(message);
  }

  public void logWarning(String message, Throwable error)
  {
    _defaultLog.logWarning(message, error);
  }

  public void logInfo(String message)
  {
    _defaultLog.logInfo(message);
  }

  public void logInfo(String message, Throwable error)
  {
    _defaultLog.logInfo(message, error);
  }

  public void logDebug(String message)
  {
    _defaultLog.logDebug(message);
  }

  public void logDebug(String message, Throwable error)
  {
    _defaultLog.logDebug(message, error);
  }

  public void logSqlWarnings(String message, SQLWarning errors)
      throws SQLException
  {
    _defaultLog.logSqlWarnings(message, errors);
  }

  public void logSqlWarnings(ResultSet results)
      throws SQLException
  {
    _defaultLog.logSqlWarnings(results);
  }

  public void logSqlWarnings(Connection con)
      throws SQLException
  {
    _defaultLog.logSqlWarnings(con);
  }

  public void logSqlWarnings(Connection con, Statement stmt,
      ResultSet results)
      throws SQLException
  {
    _defaultLog.logSqlWarnings(con, stmt, results);
  }

  public void logSqlWarnings(Statement stmt)
      throws SQLException
  {
    _defaultLog.logSqlWarnings(stmt);
  }
}
