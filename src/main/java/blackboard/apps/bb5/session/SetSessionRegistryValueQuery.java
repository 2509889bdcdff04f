/*
 * Stores a key and value for one session in the session registry by calling the session_inds_cr
 * stored procedure. prepareStatement builds the call for the current database type and keeps it in
 * _callStmt. doExecute then runs and closes that same statement, so prepareStatement must be
 * called first on the same instance.
 */
package blackboard.apps.bb5.session;

import blackboard.db.DbUtil;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.impl.Query;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class adds a value to the session registry.
 * 
 * 
 */
class SetSessionRegistryValueQuery extends Query
{
  private int _bbSessionId;
  private String _key;
  private String _value;
  private PreparedStatement _delStmt;
  private CallableStatement _callStmt;

  public SetSessionRegistryValueQuery(int bbSessionId, String key, String value)
  {
    super();
    _bbSessionId = bbSessionId;
    _key = key;
    _value = value;
  }

  // Variants
  protected final String getDeleteSql()
  {
    return "delete from session_inds where sesn_session_id=? and ind_name=?";
  }

  protected final String getStoredProcedureSql()
  {
    // SQL Server takes three arguments and Oracle a fourth, an integer output registered in
    // prepareStatement; any other database type fails here with a RuntimeException.
    if (_bbDatabase.isSqlServer()) {
      return "{call session_inds_cr( ?, ?, ? )}";
    } else if (_bbDatabase.isOracle()) {
      return "{call session_inds_cr( ?, ?, ?, ? )}";
    } else {
      throw new RuntimeException("Unsupported Database Type: "
          + _bbDatabase.getDatabaseType());
    }
  }

  // Statement creation
  protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
  {
    // Call a stored procedure to insert the value.
    _callStmt = con.prepareCall(getStoredProcedureSql());

    DbUtil.setInteger(_callStmt, 1, _bbSessionId);
    DbUtil.setString(_callStmt, 2, _key);
    DbUtil.setString(_callStmt, 3, _value);
    if (_bbDatabase.isOracle())
    {
      _callStmt.registerOutParameter(4, java.sql.Types.INTEGER);
    }

    return _callStmt;
  } // prepareStatement

  // SQL execution
  public void doExecute(Connection con) throws KeyNotFoundException,
      SQLException
  {
    try
    {
      _callStmt.execute();
    }
    finally
    {
      // The statement is closed even when the call throws, and the exception still propagates.
      DbUtil.closeStatement(_callStmt);
    }
  } // doExecute
}
