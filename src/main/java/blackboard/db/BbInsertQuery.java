package blackboard.db;

import blackboard.persist.KeyNotFoundException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>
 * Used for executing prepared statements against a database that are inserting
 * persistable objects to the database.
 * </p>
 * <p>
 * An insert query inserts an instance of a persistable object.<br>
 * Optionally, an insert query can process any generated keys that were created
 * during the insert.
 * </p>
 * 
 */

public abstract class BbInsertQuery extends BbQuery
{
  /**
   * Override this method if the insert returned the id of the new inserted row.
   * 
   * @param rst
   *          the ResultSet containing any generated keys created during this
   *          insert
   * @throws SQLException
   */
  public void processResults(ResultSet rst) throws SQLException
  {
    // No-Op
  }

  /**
   * Override this method if the callable query returned generated keys.
   * 
   * @param stmt
   *          a callable statement
   * @throws SQLException
   */
  public void processResults(CallableStatement stmt) throws SQLException
  {
    // No-Op
  }

  /**
   * Return true if this query should return the last_insert_id() function and
   * return that instead of generated keys.
   * 
   * @return true if this query should return the last inserted id
   */
  protected boolean isMySqlInsert()
  {
    return false;
  }

  protected abstract PreparedStatement prepareStatement(Connection con) throws KeyNotFoundException, SQLException;

  /**
   * Executes the prepared statement.
   */
  protected void doExecute(PreparedStatement stmt, Connection con) throws KeyNotFoundException, SQLException
  {
    _log.logDebug(getClass().getName() + ": Executing Insert - " + stmt);

    // This uses executeQuery, not executeUpdate. Under JDBC the statement must produce a
    // ResultSet, such as selected keys or a procedure result, or the driver throws SQLException.
    ResultSet rst = stmt.executeQuery();
    
    _log.logSqlWarnings(con, stmt, rst);

    // When true, the statement's own ResultSet is replaced and never reaches processResults.
    Statement idStmt = null;
    if(isMySqlInsert())
    {
      rst = getMySqlInsertedId(con);
      idStmt = rst.getStatement();
    }

    // Called on every insert, before the callable overload, so ResultSet keys are handled before
    // any out parameters.
    try
    {
      processResults(rst);
    }
    finally
    {
      DbUtil.closeStatement(idStmt);
    }

    if(stmt instanceof CallableStatement)
    {
      CallableStatement cStmt = (CallableStatement) stmt;
      processResults(cStmt);
    }
  }

  private final ResultSet getMySqlInsertedId(Connection con) throws SQLException
  {
    Statement getIdStmt = null;
    boolean returned = false;
    try
    {
      // MySQL's last_insert_id() is scoped to the connection, so it has to run on the same
      // connection as the insert.
      getIdStmt = con.createStatement();
      ResultSet rst = getIdStmt.executeQuery("select last_insert_id()");
      _log.logSqlWarnings(con, getIdStmt, rst);
      returned = true;
      return rst;
    }
    finally
    {
      if(!returned)
        DbUtil.closeStatement(getIdStmt);
    }
  }

}
