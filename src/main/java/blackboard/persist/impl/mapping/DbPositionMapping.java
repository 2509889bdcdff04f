package blackboard.persist.impl.mapping;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Treats every negative value and SQL NULL as one "no position" state: it reads back as -1 and is
 * written as NULL.
 */
public class DbPositionMapping extends DbIntegerMapping
{
  /**
   * Constructs a DbPositionMapping with the given parameters.
   * @param strName The name of this mapping, this will be used as the name for its fields.
   * @param strColumnName The name of the column as it appers in statements.
   * @param eInsertUse How the mapping of this field will be used for inserts.
   * @param eUpdateUse How the mapping of this field will be used for updates.
   * @param bPrimaryKey True if this field is a value in the primary key.
   */
  public DbPositionMapping(String strName,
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
    Object obj = super.unmarshall(container, rst, strTableAlias);
    
    // NULL and any negative value both come back as -1. For example, a stored -5 reads as -1, so
    // callers test a single value.
    if ((obj == null) || (((Integer)obj).intValue() < 0))
    {
      return new Integer(-1);
    }
    else
    {
      return obj;
    }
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
    // null and negative values are written as SQL NULL, so -1 goes out as NULL and reads back as
    // -1. A non-Integer obj throws ClassCastException.
    if ((obj == null) || (((Integer)obj).intValue() < 0))
    {
      return super.marshall(container, stmt, nStartPos, null);
    }
    else
    {
      return super.marshall(container, stmt, nStartPos, obj);
    }
  }
  
}
