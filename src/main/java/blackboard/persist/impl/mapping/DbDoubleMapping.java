/*
 * Maps one numeric column to a java.lang.Double. unmarshall reads the column with getDouble and
 * checks wasNull, so a SQL NULL becomes null instead of 0.0. marshall hands the Double to
 * DbUtil.setDouble for a single statement parameter.
 */
package blackboard.persist.impl.mapping;

import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbDoubleMapping extends DbOneColumnMapping
{
  public DbDoubleMapping(String strName, String strColumnName,
      Use eInsertUse, Use eUpdateUse, boolean bPrimaryKey)
  {
    super(strName, strColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
  }

  public Object unmarshall(Container container, ResultSet rst, String strTableAlias)
      throws SQLException, PersistenceException
  {
    double dNumber = rst.getDouble(getFullColumnName(strTableAlias));
    // getDouble returns 0.0 for NULL, so wasNull is the only way to tell a stored zero from a
    // missing value.
    if(!rst.wasNull())
    {
      return new Double(dNumber);
    }
    else
    {
      return null;
    }
  }

  public Object unmarshall(Container container, CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {
    throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
  }

  public int marshall(Container container, PreparedStatement stmt, int nStartPos, Object obj)
      throws SQLException, PersistenceException
  {
    // obj must be a Double or null; another Number type such as Integer fails the cast.
    DbUtil.setDouble(stmt, nStartPos, (Double)obj);
    // One parameter position is consumed, at nStartPos.
    return 1;
  }

  public void registerOutParameter(CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {
    throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
  }
}
