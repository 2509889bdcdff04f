/*
 * Looks up a session row by its MD5 key and keeps the numeric session id, user name and user
 * primary key. prepareStatement binds the MD5 value, and unmarshall copies the row's columns into
 * fields and returns null. Callers therefore read the results through the getters after the query
 * has run; before that, the getters return null or zero.
 */
package blackboard.apps.bb5.session;

import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.impl.Bb5SelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class LoadSessionInfoFromMd5Query extends Bb5SelectQuery
{
  private String _bbSessionIdMd5;
  private int _bbSessionId;
  private Id _userId;
  private String _userName;

  // SQL
  private static final String SQL = "select session_id, user_id_pk1, user_id_sos_id_pk2, user_id from sessions where md5=?";

  public LoadSessionInfoFromMd5Query(String bbSessionIdMd5)
  {
    super();
    _bbSessionIdMd5 = bbSessionIdMd5;
  }

  protected Object unmarshall() throws SQLException
  {
    _bbSessionId = umInt("session_id");
    _userName = umStr("user_id", null);
    // The two key columns are combined into a single Id of the user data type.
    _userId = umId("user_id_pk1", "user_id_sos_id_pk2", User.DATA_TYPE);
    return null;
  }

  public PreparedStatement prepareStatement(Connection con)
    throws KeyNotFoundException, SQLException
  {
    PreparedStatement stmt = con.prepareStatement(SQL);
    stmt.setString(1, _bbSessionIdMd5);
    return stmt;
  }

  public String getUserName()
  {
    return _userName;
  }

  public Id getUserId()
  {
    return _userId;
  }

  public int getBbSessionId()
  {
    return _bbSessionId;
  }
}
