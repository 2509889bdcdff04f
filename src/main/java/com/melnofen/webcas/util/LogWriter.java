/*
 * Static logging facade with two routes, chosen per call by the ecomm_config_file system property.
 * When that property is set, settings are read once from PropertiesManager, and messages at or
 * below the configured level go to an appended log file and/or standard output, optionally
 * timestamped. When it is absent, messages go to the platform LogService instead. A separate
 * transaction log, defined on demand in the platform log service, records Transaction objects. All
 * settings are static fields shared by every caller, and the setters override them at any time.
 */
package com.melnofen.webcas.util;

import blackboard.data.transaction.Transaction;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.log.Log;
import blackboard.platform.log.LogService;

import com.melnofen.webcas.PropertiesManager;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogWriter {
  /**
   * Levels grow more verbose as the number rises: a message is written when its level is at most
   * m_logLevel, so DEBUG (3) lets everything through and ERROR (0) only errors.
   */
  private static final int ERROR = 0;
  private static final int PERF  = 1;
  private static final int INFO  = 2;
  private static final int DEBUG = 3;

  private static int m_logLevel    = DEBUG;
  private static FileWriter m_out  = null;
  private static boolean m_logToSystem = true;
  private static boolean m_logToFile   = true;
  private static boolean m_logTime   = true;
  private static volatile boolean _isPropInited = false;
  private static String logFile = "webcas.log";

  public static final String     TXN_LOG_NAME = "ecommerce_txns";

  public static final String     TXN_LOG_FILE_NAME = "/logs/ecommerce_txns.txt";

  /**
   * Runs once: log() checks the volatile flag first and this synchronized method checks it again,
   * so concurrent first calls initialise only once. Boolean options are true only for the text
   * 'true' in any case. A missing log.level keeps DEBUG, and an unknown one gives ERROR.
   */
  private static synchronized void initProperties() {
    if (_isPropInited) return;
    try {
      String prop = PropertiesManager.getInstance().getProperty("log.to.file");
      if (prop != null && prop.equalsIgnoreCase("true")) {
        m_logToFile = true;
      } else {
        m_logToFile = false;
      }
      prop = PropertiesManager.getInstance().getProperty("log.to.systemio");
      if (prop != null && prop.equalsIgnoreCase("true")) {
        m_logToSystem = true;
      } else {
        m_logToSystem = false;
      }  

      prop = PropertiesManager.getInstance().getProperty("log.timestamp");
      if (prop != null && prop.equalsIgnoreCase("true")) {
        m_logTime = true;
      } else {
        m_logTime = false;
      }  

      prop = PropertiesManager.getInstance().getProperty("log.file");
      if (prop != null) {
        logFile = prop;
      }          

      prop = PropertiesManager.getInstance().getProperty("log.level");
      if (prop != null) {
        if (prop.equalsIgnoreCase("DEBUG")) {
          m_logLevel = DEBUG;
        } else if (prop.equalsIgnoreCase("INFO")) {
          m_logLevel = INFO;
        } else if (prop.equalsIgnoreCase("PERF")) {
          m_logLevel = PERF;
        } else if (prop.equalsIgnoreCase("ERROR")) {
          m_logLevel = ERROR;
        } else {
          m_logLevel = ERROR;
        }
      }
    } catch (Exception e) {
      // If the properties cannot be read, falls back to logging everything to both file and
      // console without timestamps.
      m_logToSystem = true;
      m_logToFile   = true;
      m_logTime     = false;
      m_logLevel    = DEBUG;
    }
 
    // The file is opened for appending even when file logging is off, and getLogFileContent relies
    // on m_out being non-null; if opening fails, output is forced to the console.
    try {
      m_out = new FileWriter(logFile, true);
    } catch (IOException e) {
      System.out.println("Can not create webcas log file: " + e);
    }
 
    if (m_out == null) {
      m_logToFile = false;
      m_logToSystem = true;
    }
    
    // Set only after every field is assigned, so a thread that sees it true through the volatile
    // read also sees the settings.
    _isPropInited = true;
  }

  public static void log(String msg, int level) {
    String configFile = System.getProperty("ecomm_config_file");

    if (configFile != null) {
      if (!_isPropInited) initProperties();

      // The timestamp is added before the level test, and only on this route.
      if (m_logTime) {
        msg = new Date().toString() + ":" + msg;
      }
   
      if (level <= m_logLevel) {
        if (m_logToFile) {
          try {
            m_out.write(msg + "\n");
            m_out.flush();
          } catch (IOException e) {
            /* no other place to log. So just write back */
            System.out.println("Error writing in webcas log: " + e);
          }
        }
      
        if (m_logToSystem) {
          System.out.println(msg);
        }
      }
    } else {
      // On the platform route, neither the level filter, the timestamp nor the file settings
      // apply; PERF messages are logged as warnings and unknown levels are dropped.
      LogService logger = BbServiceManager.getLogService();

    if (level == DEBUG) {
          logger.logDebug(msg);
      } else if (level == INFO) {
          logger.logInfo(msg);
      } else if (level == PERF) {
          logger.logWarning(msg);
      } else if (level == ERROR) {
          logger.logError(msg);
      }
    }
  }

  public static void logError(String msg) {
    log(msg, ERROR);
  }

  /**
   * Example: a start 250 ms ago and msg 'load' give 'Perf:250\t ms used to load', logged at PERF.
   */
  public static void logPerf(String msg, Date start) {
    Date now = new Date();
    msg = "Perf:" + (now.getTime() - start.getTime()) + "\t ms used to " + msg;
    log(msg, PERF);
  }

  public static void logInfo(String msg) {
    log(msg, INFO);
  }

  public static void logDebug(String msg) {
    log(msg, DEBUG);
  }

  /**
   * Writes two separate entries: first the class, then the message.
   */
  public static void logDebug(Class name, String msg) {
    log("DEBUG: " + name, DEBUG);
    log(msg, DEBUG);
  }

  public static void setLogLevel(int level) {
    m_logLevel = level;
  }

  public static void setLogError() {
    setLogLevel(ERROR);
  }

  public static void setLogInfo() {
    setLogLevel(INFO);
  }

  public static void setLogDebug() {
    setLogLevel(DEBUG);
  }

  public static void setLogToSystem(boolean s) {
    m_logToSystem = s;
  }

  public static void setLogToFile(boolean s) {
    m_logToFile = s; 
  }
 
  public static void setLogTime(boolean s) {
    m_logTime = s;  
  }

  public static boolean getLogToSystem() {
    return m_logToSystem;  
  }

  public static boolean getLogToFile() {
    return m_logToFile;  
  }

  public static boolean getLogTime() {
    return m_logTime;  
  }

  public static int getLogLevel() {
    return m_logLevel;
  }

  /**
   * Reads the log file in chunks of up to 1024 chars into a Queue that keeps only its last ten
   * chunks, so at most about 10240 trailing characters are returned. Read errors are logged, and
   * whatever was read is still returned.
   */
  public static String getLogFileContent() {
    if (m_out == null) {
      return "Sorry, no log file exists, please turn on the LogToFile option";
    }
    FileReader log_file = null;
    int len = 1024;
    char[] buf = new char[1024];
    int off = 0;
    StringBuffer sb = new StringBuffer();
    // keeps only the most recent chunks of the file
    Queue log_queue = new Queue();

    try {
      log_file = new FileReader(logFile);
      while (log_file != null) {
        int n = log_file.read(buf, off, len);
        if (n != -1) {
          log_queue.push(new String(buf, 0, n));
          buf = new char[1024];
        } else break;
      }
    } catch (Exception e) {
      LogWriter.logError("Error getting the log file " + e);
    } finally {
      if (log_file != null) {
        try {
          log_file.close();
        } catch (IOException e) {
          // nothing more to do
        }
      }
    }

    for (int i=0; i< log_queue.size(); i++) {
      sb.append((String)log_queue.elementAt(i));
    }

    return Converter.replace(sb.toString(), "<br>", "\n");
  }

  public static FileWriter getFileWriter() {
    return m_out;
  }

  public static void initTxnLog() throws BbServiceException
  {
    LogService logSvc = BbServiceManager.getLogService();
    logSvc.defineNewFileLog(TXN_LOG_NAME, TXN_LOG_FILE_NAME, LogService.Verbosity.DEBUG, false);
  }

  /**
   * If the service has no log by that name, defines the transaction file log on first use and
   * looks it up again; the result can still be null.
   */
  private static Log getTxnLog() throws BbServiceException
  {
    LogService logSvc = BbServiceManager.getLogService();
    Log txnLog = logSvc.getConfiguredLog(TXN_LOG_NAME);
    if (txnLog == null)
      {
    initTxnLog();
    txnLog = logSvc.getConfiguredLog(TXN_LOG_NAME);
      }
    return txnLog;
  }

  /**
   * Writes the transaction's string form at debug level, and throws if the log still cannot be
   * obtained.
   */
  public static void logTransaction(Transaction txn) throws BbServiceException
  {
    Log txnLog = getTxnLog();
    if (null == txnLog)
    {
      throw new BbServiceException("The ecommerce transaction log is not defined.");
    }
    txnLog.logDebug(txn.toString());
  }

  /**
   * Does not throw for a missing log: a lookup failure is logged through logDebug and the method
   * returns without writing.
   */
  public static void logTransactionFailure(Throwable rootCause, Transaction txn)
  {
    Log txnLog = null;
    try {
      txnLog = getTxnLog();
    } catch (BbServiceException bse)
    {
      logDebug("Can't get to transaction log: " + bse);
    }
    
    // if either is null, there's no point doing anything else...
    if (null == rootCause || null == txnLog)
      return;

    txnLog.logDebug("Transaction " + txn.getId().toExternalString()
        + " failed to log to database: " + rootCause.getMessage());
  }

}
