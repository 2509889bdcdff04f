/*
 * Declares the operations of a named log tied to a file. It covers getting and setting a verbosity
 * level, writing messages at an explicit level or through one method pair per level, each pair
 * with an optional Throwable, and recording JDBC warnings.
 */
package blackboard.platform.log;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public interface Log
{
    public String getLogFileName();

    public String getLogName();

    public void setVerbosityLevel(LogService.Verbosity verbosity);

    public LogService.Verbosity getVerbosityLevel();

    public void log(String message, LogService.Verbosity verbosity);

    public void log(String message, Throwable th, LogService.Verbosity verbosity);

    public void logFatal(String message);

    public void logFatal(String message, Throwable th);

    public void logError(String message);

    public void logError(String message, Throwable th);

    public void logWarning(String message);

    public void logWarning(String message, Throwable th);

    public void logInfo(String message);

    public void logInfo(String message, Throwable th);

    public void logDebug(String message);

    public void logDebug(String message, Throwable th);

    /**
     * The logSqlWarnings variants take either a warning chain directly or the JDBC objects it is
     * read from, and they may throw SQLException while reading it.
     */
    public void logSqlWarnings(String name, SQLWarning warning)
            throws SQLException;

    public void logSqlWarnings(ResultSet rs)
            throws SQLException;

    public void logSqlWarnings(Connection con)
            throws SQLException;

    public void logSqlWarnings(Connection con, Statement stmt, ResultSet rs)
            throws SQLException;

    public void logSqlWarnings(Statement stmt)
            throws SQLException;
}
