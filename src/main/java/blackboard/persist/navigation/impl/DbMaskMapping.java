/*
 * Maps a Mask property to a single integer column. unmarshall reads the column from a result row
 * and wraps the integer in a Mask, while marshall unwraps the mask value into one
 * prepared-statement parameter.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.navigation.Mask;
import blackboard.db.ConstraintViolationException;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbOneColumnMapping;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbMaskMapping
    extends DbOneColumnMapping
{
  public DbMaskMapping(String name,String columnName,DbMapping.Use insertUse,DbMapping.Use updateUse,boolean primaryKey)
  {
    super(name, columnName, insertUse, updateUse, primaryKey);
  }

  public Object unmarshall(Container container,ResultSet rst,String tableAlias)
    throws SQLException, PersistenceException
  {
    try
    {
      // The column read is the one getFullColumnName gives for the supplied table alias, and its
      // integer becomes a new Mask.
      return new Mask( DbUtil.getInteger(rst, getFullColumnName(tableAlias)) );
    }
    catch (ConstraintViolationException cve)
    {
      // A ConstraintViolationException from the read makes the property null instead of failing
      // the whole row.
      return null;
    }
  }

  public Object unmarshall(Container container,CallableStatement stmt,int startPos)
    throws SQLException, PersistenceException
  {
    throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
  }

  public int marshall(Container container,PreparedStatement stmt,int startPos,Object obj)
    throws SQLException, PersistenceException
  {
    // obj must be a Mask: any other type fails the cast with ClassCastException, and null fails
    // with NullPointerException.
    DbUtil.setInteger(stmt, startPos, ((Mask)obj).getMaskValue());
    // Returns 1 because the mask fills exactly one parameter slot; with startPos 4 the next free
    // slot is 5.
    return 1;
  }

  public void registerOutParameter(CallableStatement stmt,int startPos)
    throws SQLException, PersistenceException
  {
    throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
  }

}
