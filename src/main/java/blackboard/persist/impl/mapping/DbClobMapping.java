/*
 * Maps a single CLOB column to a Java String. Reads and writes both go through DbUtil's CLOB
 * helpers, which are given the BbDatabase from the container, so the container must be a
 * DatabaseContainer or the casts throw ClassCastException. As an IDbClobMapping it also reports
 * its column as the CLOB column. It has a second marshall that writes the value into a ResultSet
 * position instead of a statement parameter.
 */
package blackboard.persist.impl.mapping;

import blackboard.db.ConstraintViolationException;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbClobMapping extends DbOneColumnMapping
    implements IDbClobMapping
{
  public DbClobMapping(String strName, String strColumnName,
      Use eInsertUse, Use eUpdateUse, boolean bPrimaryKey)
  {
    super(strName, strColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
  }

  public Object unmarshall(Container container, ResultSet rst, String strTableAlias)
      throws SQLException, PersistenceException
  {
    try
    {
      // The database handle travels with the row into DbUtil.getClob, and the column name carries
      // the table alias.
      return DbUtil.getClob(((DatabaseContainer)container).getBbDatabase(),
          rst, getFullColumnName(strTableAlias));
    }
    catch(ConstraintViolationException cve)
    {
      // A ConstraintViolationException while reading the CLOB is treated as an absent value, so
      // this attribute comes back as null and the exception does not fail the row.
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
    // obj must be a String or null; other types fail the cast.
    DbUtil.setClob(((DatabaseContainer)container).getBbDatabase(), stmt, nStartPos, (String)obj);
    return 1;
  }

  public void registerOutParameter(CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {
    throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
  }

// IDbClobMapping

  /* (non-Javadoc)
   * @see blackboard.persist.impl.mapping.IDbClobMapping#getClobColumns()
   */
  public String[] getClobColumns()
  {
    // This mapping has only one column, and that column is the CLOB, so the inherited column list
    // is returned unchanged.
    return getColumns();
  }

  /* (non-Javadoc)
   * @see blackboard.persist.impl.mapping.IDbClobMapping#marshall(blackboard.persist.Container, java.sql.ResultSet, int, java.lang.Object)
   */
  public int marshall(Container container, ResultSet rst, int nStartPos, Object obj)
    throws SQLException, PersistenceException
  {
    // Writes the String into the ResultSet at column position nStartPos rather than into a
    // statement, and reports one column written.
    DbUtil.setClob(rst, nStartPos, (String)obj);
    return 1;
  }
}
