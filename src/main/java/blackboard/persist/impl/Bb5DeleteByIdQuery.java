/*
 * Deletes one row by id, either through a stored procedure call or through a delete statement on a
 * table with two key columns. In both forms the id fills the two parameters through Bb5Util.setId.
 */
package blackboard.persist.impl;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PkId;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Bb5DeleteByIdQuery extends Bb5DeleteQuery
{
  private String _strName = null;
  private String _strKeyName1 = null;
  private String _strKeyName2 = null;
  private Id _id = null;
  private boolean _bUseProc = true;

  /**
   * Procedure form; the statement becomes "{call name( ?, ? )}".
   */
  public Bb5DeleteByIdQuery(String strProcName, Id id)
  {
    this._strName = strProcName;
    this._id = id;
  }

  /**
   * Table form; for example table t with keys a and b gives "delete from t where a=? and b=?".
   */
  public Bb5DeleteByIdQuery(String strTableName, String strKeyName1, String strKeyName2, Id id)
  {
    this._strName = strTableName;
    this._strKeyName1 = strKeyName1;
    this._strKeyName2 = strKeyName2;
    this._id = id;
    this._bUseProc = false;
  }

  public PreparedStatement prepareStatement(Connection con)
    throws KeyNotFoundException, SQLException
  {
    // The id must be valid for the query's container, or KeyNotFoundException is thrown before any
    // statement is prepared.
    if (!this._container.isValidId(this._id))
    {
      throw new KeyNotFoundException("Provided id is not valid for the current container");
    }

    PreparedStatement stmt = null;

    if (this._bUseProc) {
      stmt = con.prepareStatement(new StringBuffer().append("{call ").append(this._strName).append("( ?, ? )}").toString());
    }
    else {
      stmt = con.prepareStatement(new StringBuffer().append("delete from ").append(this._strName).append(" where ").append(this._strKeyName1).append("=? and ").append(this._strKeyName2).append("=?").toString());
    }

    // The id is cast to PkId, so any other Id type fails here with ClassCastException.
    Bb5Util.setId(stmt, 1, 2, (PkId)this._id);

    return stmt;
  }
}
