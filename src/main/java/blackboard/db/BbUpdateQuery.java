package blackboard.db;

import blackboard.persist.KeyNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A simple class for implementing update queries. Update queries do
 * not process result sets thus, as such, a sub class is approperiate
 * in this case.
 * <p>
 * Note: Always create on this type of query if you only want to
 * expect to update a single row knowing that key violations might
 * occur.  Use only if you know that your statement should ALWAYS
 * update a number of rows equaling the situation present.
 */
public abstract class BbUpdateQuery extends BbQuery
{
  /**
   * ***IMPORTANT***
   *
   * This holds the number of rows affected by the INSERT,UPDATE,DELETE
   * and is available to subclasses.
   */
  protected int _rowsUpdated;

  /**
   * This returned the number of rows affected by the
   * INSERT,UPDATE,DELETE
   */
  public int getRowsUpdated()
    {  return _rowsUpdated; }

  /**
   * @overridden doExecute(PreparedStatement stmt, Connection con) in
   * BQuery
   *
   */
  protected void doExecute(PreparedStatement stmt, Connection con)
    throws KeyNotFoundException, SQLException
  {
    _log.logDebug(getClass().getName() + ": Executing Update - " + stmt);
    // _rowsUpdated changes only when executeUpdate returns. If it throws, the previous count (0
    // before any run) stays.
    _rowsUpdated = stmt.executeUpdate();
    // Warnings for the connection and statement are logged only after a successful update.
    _log.logSqlWarnings(con, stmt,null);
  }

} // END Class BbUpdateQuery
