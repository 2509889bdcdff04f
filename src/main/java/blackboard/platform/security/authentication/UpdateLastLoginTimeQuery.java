/*
 * Builds the statement that stamps a user's last login date, picking the SQL form by database type
 * when the statement is prepared and binding the user id given to the constructor as its only
 * parameter.
 */
package blackboard.platform.security.authentication;

import blackboard.db.DbUtil;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.impl.ModificationQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class UpdateLastLoginTimeQuery extends ModificationQuery
{
	private static final String SQL_DATE_MSSQL = "getdate()";
	private static final String SQL_DATE_ORACLE = "sysdate";
	private static final String SQL_DATE_MYSQL = "now()";
  /**
   * The three updates differ only in the current-time function, so every database gets the same
   * change to the same column.
   */
  private static final String SQL_UPDATE_ORACLE = "update users set last_login_date = " + SQL_DATE_ORACLE + " where user_id = ?";
  private static final String SQL_UPDATE_MSSQL = "update users set last_login_date = " + SQL_DATE_MSSQL + " where user_id = ?";
  private static final String SQL_UPDATE_MYSQL = "update users set last_login_date = " + SQL_DATE_MYSQL + " where user_id = ?";

	private String _userId = null;

	UpdateLastLoginTimeQuery(String userId) {
		_userId = userId;
	}

  protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
  	// Any database that is neither Oracle nor MySQL gets the SQL Server form. The timestamp comes
  	// from the database clock, not from the application server.
  	String sql = (getBbDatabase().isOracle()) ? SQL_UPDATE_ORACLE : (getBbDatabase().isMySql()) ? SQL_UPDATE_MYSQL : SQL_UPDATE_MSSQL;
		PreparedStatement stmt = con.prepareStatement(sql);
  	// The id fills the single placeholder in whichever form was chosen.
  	DbUtil.setString(stmt, 1, _userId);
  	return stmt;
  }
}
