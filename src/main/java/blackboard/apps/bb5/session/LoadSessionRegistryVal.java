/*
 * Reads the value stored under a given key for one session from session_inds, matching by session
 * id and key name. unmarshall returns the ind_value column as a String, and getValue casts the
 * query's result back to String for callers.
 */
package blackboard.apps.bb5.session;

import blackboard.db.BbSelectQuery;
import blackboard.persist.KeyNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This query reads the value recorded for a key from the session.
 */
class LoadSessionRegistryVal extends BbSelectQuery
{
  private int _bbSessionId;
  private String _key;

  // SQL
  private static final String SQL =
    "select ind_value from session_inds where sesn_session_id=? and ind_name=?";

  public LoadSessionRegistryVal(int bbSessionId, String key)
  {
    super();
    _bbSessionId = bbSessionId;
    _key = key;
  }

  protected Object unmarshall() throws SQLException
  {
    return umStr("ind_value");
  }

  public PreparedStatement prepareStatement(Connection con)
    throws KeyNotFoundException, SQLException
  {
    PreparedStatement stmt = con.prepareStatement(SQL);
    stmt.setInt(1, _bbSessionId);
    stmt.setString(2, _key);
    return stmt;
  }

  public String getValue()
  {
    return (String) getResult();
  }
}
