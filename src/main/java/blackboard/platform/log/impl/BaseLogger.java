package blackboard.platform.log.impl;

import blackboard.base.InitializationException;
import blackboard.platform.log.Log;
import blackboard.platform.log.LogService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Base implementation of a logger.  Contains a number of helper methods
 * and implementations for the {@link Log} interface.  Subclasses
 * need only implement the doLogMessage calls, the {@link #isOpen} and
 * flush methods, and the open/close methods.
 */
public abstract class BaseLogger implements Log
{
  /**
   * Uses LogService.Verbosity.DEFAULT until a subclass or caller sets another level.
   */
  public BaseLogger(String name)
  {
    this(name, LogService.Verbosity.DEFAULT);
  }

  public BaseLogger(String name, LogService.Verbosity verbosity)
  {
    _name = name;
    _verbosity = verbosity;
  }

  protected abstract void doLogMessage(String message);

  protected abstract void doLogMessage(String message, Throwable error);

  public abstract void flush();

  public abstract boolean isOpen();

  public abstract void open()
    throws InitializationException;

  public abstract void close();

  public final void setVerbosityLevel(LogService.Verbosity verbosity)
  {
    _verbosity = verbosity;
  }

  public final LogService.Verbosity getVerbosityLevel()
  {
    return _verbosity;
  }

  /**
   * Given a verbosity level, tests to see if this log
   * should be used to log a message at that verbosity.
   * Returns true if the given verbosity does NOT exceed
   * the verbosity of this logger.
   *
   * @param targetLevel The verbosity that we're wondering if we should log or not.
   * @return true if the level is allowed, false if we shouldn't log at this level.
   */
  public boolean matchVerbosityLevel(LogService.Verbosity targetLevel)
  {
    // A message passes when its level's integer is at most this logger's own; an equal level
    // passes. Every log() overload below filters through here before doLogMessage is reached.
    return targetLevel.getLevelAsInt() <= _verbosity.getLevelAsInt();
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public String getLogFileName()
  {
    return _logFile;
  }

  public void setLogFileName(String logFile)
  {
    _logFile = logFile;
  }

  /**
   * Returns the same value as getName().
   */
  public String getLogName()
  {
    return _name;
  }

  public final void log(String message, Throwable error, LogService.Verbosity level)
  {
    if(matchVerbosityLevel(level))
    {
      doLogMessage(message, error);
    }
  }

  public final void log(String message, LogService.Verbosity level)
  {
    if(matchVerbosityLevel(level))
    {
      doLogMessage(message);
    }
  }

  public final void logInfo(String message)
  {
    log(message, LogService.Verbosity.INFORMATION);
  }

  public final void logInfo(String message, Throwable error)
  {
    log(message, error, LogService.Verbosity.INFORMATION);
  }

  public final void logDebug(String message)
  {
    log(message, LogService.Verbosity.DEBUG);
  }

  public final void logDebug(String message, Throwable error)
  {
    log(message, error, LogService.Verbosity.DEBUG);
  }

  public final void logFatal(String message)
  {
    log(message, LogService.Verbosity.FATAL);
  }

  public final void logFatal(String message, Throwable error)
  {
    log(message, error, LogService.Verbosity.FATAL);
  }

  public final void logError(String message)
  {
    log(message, LogService.Verbosity.ERROR);
  }

  public final void logError(String message, Throwable error)
  {
    log(message, error, LogService.Verbosity.ERROR);
  }

  public final void logWarning(String message)
  {
    log(message, LogService.Verbosity.WARNING);
  }

  public final void logWarning(String message, Throwable error)
  {
    log(message, error, LogService.Verbosity.WARNING);
  }

  public final void logSqlWarnings(String message, SQLWarning errors)
      throws SQLException
  {
    if (errors != null)
    {
      // Walks the whole warning chain, logging each link separately with the same message at
      // WARNING level; a null chain logs nothing.
      do
      {
        // The warning goes in as the Throwable, so its text and stack trace are written with the
        // message.
        log(message, errors, LogService.Verbosity.WARNING);
        errors = errors.getNextWarning();
      } while (errors != null);
    }
  }

  public final void logSqlWarnings(ResultSet results)
      throws SQLException
  {
    if (results != null)
    {
      SQLWarning warnings = results.getWarnings();
      if (warnings != null)
      {
        logSqlWarnings("WARNING from ResultSet", warnings);
        // Cleared only after logging, so a later call on the same object does not log these
        // warnings again.
        results.clearWarnings();
      }
    }
  }

  public final void logSqlWarnings(Connection con)
      throws SQLException
  {
    if (con != null)
    {
      SQLWarning warnings = con.getWarnings();
      if (warnings != null)
      {
        logSqlWarnings("WARNING from Connection", warnings);
        con.clearWarnings();
      }
    }
  }

  public final void logSqlWarnings(Connection con, Statement stmt,
      ResultSet results)
      throws SQLException
  {
    // Order is connection, statement, then result set; each null argument is skipped.
    logSqlWarnings(con);
    logSqlWarnings(stmt);
    logSqlWarnings(results);
  }

  public final void logSqlWarnings(Statement stmt)
      throws SQLException
  {
    if (stmt != null)
    {
      SQLWarning warnings = stmt.getWarnings();
      if (warnings != null)
      {
        logSqlWarnings("WARNING from Statement", warnings);
        stmt.clearWarnings();
      }
    }
  }

  public LogService.Verbosity _verbosity;

  public String _name;

  /**
   * Starts as an empty string rather than null.
   */
  public String _logFile = "";
}
