package blackboard.db;

import blackboard.persist.KeyNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Used for executing a prepared statement against a database that doesn't return
 * any data.
 * 
 */
public abstract class BbDeleteQuery extends BbQuery
{
  /**
   * Executes the prepared statement.
   */
  protected void doExecute(PreparedStatement stmt, Connection con) throws KeyNotFoundException, SQLException
  {
    _log.logDebug(getClass().getName() + ": Executing Delete - " + stmt);
    // The update count is ignored, so a delete that matches no rows is not reported as an error.
    stmt.executeUpdate();

    _log.logSqlWarnings(con, stmt, null);
  }

}
