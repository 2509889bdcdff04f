package blackboard.persist.impl.mapping;

import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps one column to a Long, giving null for SQL NULL instead of 0.
 */
public class DbLongMapping extends DbOneColumnMapping
{
  /**
   * Constructs a DbLongMapping with the given parameters.
   * @param strName The name of this mapping, this will be used as the name for its fields.
   * @param strColumnName The name of the column as it appers in statements.
   * @param eInsertUse How the mapping of this field will be used for inserts.
   * @param eUpdateUse How the mapping of this field will be used for updates.
   * @param bPrimaryKey True if this field is a value in the primary key.
   */
  public DbLongMapping(String strName,
                       String strColumnName,
                       Use    eInsertUse,
                       Use    eUpdateUse,
                       boolean bPrimaryKey)
  {
    super(strName, strColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
  }
  
  /**
   * Unmarshalls the value of the field from the ResultSet.
   * @param container The Container that might be used to hold the unmarshalled
   *                  Pool object.
   * @param rst The ResultSet which contains the query to unmarshall from.
   * @param strTableAlias The table alias used to avoid ambiguity when
   *                      multiple tables use fields with the same name.
   */
  public Object unmarshall(Container container,
                           ResultSet rst,
                           String    strTableAlias)
              throws SQLException, PersistenceException
  {
    // getLong returns 0 for SQL NULL, so only the wasNull check below can tell NULL apart from a
    // real 0.
    long lNumber = rst.getLong(getFullColumnName(strTableAlias));

    // wasNull reports on the last column read, so no other read may come between it and getLong.
    if (!rst.wasNull())
    {
      return new Long(lNumber);
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Unmarshalls the value of the field from the CallableStatement.
   * @param container The Container that might be used to hold the unmarshalled
   *                  Pool object.
   * @param stmt The CallableStatement which contains the SP call to
   *             unmarshall from.
   * @param nStartPos The offset in the result set to start at, can be
   *                  used when multiple CallableStatements exist on one
   *                  statement.
   */
  public Object unmarshall(Container         container,
                           CallableStatement stmt,
                           int               nStartPos)
             throws SQLException, PersistenceException
  {
    throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
  }
  
  /**
   * Marshalls the value of the field into the PreparedStatement.
   * @param container The Container being used to store the Pool object.
   * @param stmt The PreparedStatement which will contain this objectMap.
   * @param nStartPos The offset in the result set to start at, can be
   *                  used when multiple PreparedStatements exist on one
   *                  statement.
   * @param obj The object to store in the statement.
   */
  public int marshall(Container         container,
                      PreparedStatement stmt,
                      int               nStartPos,
                      Object            obj)
             throws SQLException, PersistenceException
  {
    // obj must be a Long or null, or the cast throws ClassCastException.
    DbUtil.setLong(stmt, nStartPos, (Long) obj);

    // One column, so exactly one parameter is used, and the caller moves its position on by 1.
    return 1;
  }
  
  /**
   * Registers the output parameter types for marshalling for the CallableStatement.
   * @param stmt The CallableStatement which contains the SP call to
   *             unmarshall from.
   * @param nStartPos The offset in the result set to start at, can be
   *                  used when multiple CallableStatements exist on one
   *                  statement.
   */
  public void registerOutParameter(CallableStatement stmt,
                                   int               nStartPos)
              throws SQLException, PersistenceException
  {
    throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
  }
  
}
