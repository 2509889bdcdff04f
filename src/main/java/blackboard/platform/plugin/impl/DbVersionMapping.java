/*
 * Maps one Version-valued property onto three integer columns for the major, minor and patch
 * numbers. The column order from getColumns matches the parameter order used by marshall and the
 * columns read by unmarshall. Only ResultSet reads and PreparedStatement writes work; the
 * CallableStatement paths throw.
 */
package blackboard.platform.plugin.impl;

import blackboard.db.ConstraintViolationException;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.platform.plugin.Version;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbVersionMapping extends DbMapping
{
  private String _strMajorColumnName = null;
  private String _strMinorColumnName = null;
  private String _strPatchColumnName = null;

  public DbVersionMapping(String strName, String strMajorColumnName, String strMinorColumnName, String strPatchColumnName, DbMapping.Use eInsertUse, DbMapping.Use eUpdateUse, boolean bPrimaryKey)
  {
    super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
    this._strMajorColumnName = strMajorColumnName;
    this._strMinorColumnName = strMinorColumnName;
    this._strPatchColumnName = strPatchColumnName;
  }

  public String[] getColumns()
  {
    // The order is major, minor, patch, the same order in which marshall binds its parameters.
    String[] aColumns = { this._strMajorColumnName, this._strMinorColumnName, this._strPatchColumnName };
    return aColumns;
  }

  public Object unmarshall(Container container, ResultSet rst, String strTableAlias)
    throws SQLException, PersistenceException
  {
    try
    {
      // Reads the three columns, each qualified by the table alias, into a new Version. A
      // ConstraintViolationException from DbUtil makes the method return null instead.
      return new Version(DbUtil.getInteger(rst, buildColumnName(strTableAlias, this._strMajorColumnName)), DbUtil.getInteger(rst, buildColumnName(strTableAlias, this._strMinorColumnName)), DbUtil.getInteger(rst, buildColumnName(strTableAlias, this._strPatchColumnName)));
    }
    catch (ConstraintViolationException cve)
    {
    }
    return null;
  }

  public Object unmarshall(Container container, CallableStatement stmt, int nStartPos)
    throws SQLException, PersistenceException
  {
    throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
  }

  /**
   * Fills three consecutive parameters starting at nStartPos, e.g. 5, 6 and 7, and binds all three
   * as null when obj is null. It returns 3 so the caller can move past those positions.
   */
  public int marshall(Container container, PreparedStatement stmt, int nStartPos, Object obj)
    throws SQLException, PersistenceException
  {
if (obj != null) {
  DbUtil.setInteger(stmt, nStartPos, ((Version)obj).getMajor());
  DbUtil.setInteger(stmt, nStartPos + 1, ((Version)obj).getMinor());
  DbUtil.setInteger(stmt, nStartPos + 2, ((Version)obj).getPatch());
}
else {
  DbUtil.setInteger(stmt, nStartPos, null);
  DbUtil.setInteger(stmt, nStartPos + 1, null);
  DbUtil.setInteger(stmt, nStartPos + 2, null);
}

return 3;
}

  public void registerOutParameter(CallableStatement stmt, int nStartPos) throws SQLException, PersistenceException
  {
    throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
  }
}
