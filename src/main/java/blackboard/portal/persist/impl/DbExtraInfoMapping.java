package blackboard.portal.persist.impl;

import blackboard.db.ConstraintViolationException;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbClobMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.portal.data.ExtraInfo;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A Db mapping for handling a single ExtraInfo stored as a clob.
 */

public class DbExtraInfoMapping extends DbClobMapping
{

  /*
   * @param strName The property name that this mapping represents
   * @param strColumnName The column that this mapping represents
   * @param eInsertUse How this mapping is used in insert statements. Typically use NONE,INPUT,OUTPUT
   * @param eUpdateUse How this mapping is used in update statements. Typically use NONE,INPUT
   * @param bPrimaryKey The mapping is the primary key column
   * 
   * @see DbMapping.Use
   */
  public DbExtraInfoMapping(String strName, String strColumnName, DbMapping.Use eInsertUse, DbMapping.Use eUpdateUse, boolean bPrimaryKey)
  {
    // Directly call the parent's constructor.
    super(strName, strColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
  }

  /**
   * unmarshall
   * 
   * @param container
   *          Container
   * @param rst
   *          ResultSet
   * @param strTableAlias
   *          String
   * @return Object
   * @throws SQLException
   * @throws PersistenceException
   */
  public Object unmarshall(Container container, ResultSet rst, String strTableAlias) throws SQLException, PersistenceException
  {
    // A ConstraintViolationException raised while reading the clob becomes a null property value
    // instead of failing the whole row, so callers must accept a null ExtraInfo.
    try
    {
      // The container must be a DatabaseContainer or the cast throws ClassCastException. The
      // column is read by its alias-qualified name, so the alias must match the one used in the
      // select.
      return ExtraInfo.fromExternalString(DbUtil.getClob(((DatabaseContainer) container).getBbDatabase(), rst, getFullColumnName(strTableAlias)));
    }
    catch(ConstraintViolationException cve)
    {
      return null;
    }
  }

  /**
   * unmarshall
   * 
   * @param container
   *          Container
   * @param stmt
   *          CallableStatement
   * @param nStartPos
   *          int
   * @return Object
   * @throws SQLException
   * @throws PersistenceException
   */
  public Object unmarshall(Container container, CallableStatement stmt, int nStartPos) throws SQLException, PersistenceException
  {
    throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
  }

  /**
   * marshall
   * 
   * @param container
   *          Container
   * @param stmt
   *          PreparedStatement
   * @param nStartPos
   *          int
   * @param obj
   *          Object
   * @return int
   * @throws SQLException
   * @throws PersistenceException
   */
  public int marshall(Container container, PreparedStatement stmt, int nStartPos, Object obj) throws SQLException, PersistenceException
  {
    // obj must be a non-null ExtraInfo. It is stored in its external string form, the same form
    // unmarshall parses back with fromExternalString.
    DbUtil.setClob(((DatabaseContainer) container).getBbDatabase(), stmt, nStartPos, ((ExtraInfo) obj).toExternalString());
    // One parameter position was used by this mapping.
    return 1;
  }

  /**
   * marshall
   * 
   * @param container
   *          Container
   * @param rst
   *          ResultSet
   * @param nStartPos
   *          int
   * @param obj
   *          Object
   * @return int
   * @throws SQLException
   * @throws PersistenceException
   */
  public int marshall(Container container, ResultSet rst, int nStartPos, Object obj) throws SQLException, PersistenceException
  {
    // Writes into the current row of an updatable ResultSet. Unlike the PreparedStatement path, no
    // database handle is passed.
    DbUtil.setClob(rst, nStartPos, ((ExtraInfo) obj).toExternalString());
    return 1;
  }

  /**
   * registerOutParameter
   * 
   * @param stmt
   *          CallableStatement
   * @param nStartPos
   *          int
   * @throws SQLException
   * @throws PersistenceException
   */
  public void registerOutParameter(CallableStatement stmt, int nStartPos) throws SQLException, PersistenceException
  {
    throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
  }

}
