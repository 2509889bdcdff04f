package blackboard.persist.impl.mapping;

import blackboard.persist.Container;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The DbMapping that deals specifically with Ids.
 * <p>
 * This class knows how to marshall and unmarshall Ids.
 */
public class DbIdMapping extends DbMapping
{
  /**
   * The name of the first column as it appears in statements.
   */
  private String    _strPk1ColumnName         = null;

  /**
   * The name of the second column as it appears in statements.
   */
  private String    _strPk2ColumnName         = null;

  /**
   * The DataType of the first key column.
   */
  private DataType  _dataType                 = null;
  
  /**
   * Boolean indicates whether this id mapping is the new style or old (pk1Name, pkName).
   */
  private boolean   _bNewStyle                = true;
  
  
  /**
   * Constructs a DbIdMapping with the given parameters.
   * @param strName The name of this DbMapping, this will be used as the name for its feilds.
   * @param dataType The DataType of the first key column.
   * @param strPk1ColumnName The name of the first column as it appears in statements.
   * @param eInsertUse How this mapping will be used for inserts.
   * @param eUpdateUse How this mapping will be used for updates.
   * @param bPrimaryKey True if this mapping is a pk component.
   */
  public DbIdMapping(String        strName,
                     DataType      dataType,
                     String        strPk1ColumnName,
                     Use           eInsertUse,
                     Use           eUpdateUse,
                     boolean       bPrimaryKey)
  {
    // This constructor makes a one-column mapping: every column list, read, write and
    // out-parameter registration uses a single column or position.
    super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
    _dataType = dataType;
    _strPk1ColumnName = strPk1ColumnName;
    // A single-column mapping keeps _strPk2ColumnName null, so the second column must never be
    // read here.
    _bNewStyle = true;
  }
  
  /**
   * Constructs a DbIdMapping with the given parameters.
   * @param strName The name of this DbMapping, this will be used as the name for its feilds.
   * @param dataType The DataType of the first key column.
   * @param strPk1ColumnName The name of the first column as it appears in statements.
   * @param strPk2ColumnName The name of the second column as it appears in statements.
   * @param eInsertUse How this mapping will be used for insets.
   * @param eUpdateUse How this mapping will be used for updates.
   * @param bPrimaryKey True if this mapping is a pk component.
   */
  public DbIdMapping(String        strName,
                     DataType      dataType,
                     String        strPk1ColumnName,
                     String        strPk2ColumnName,
                     Use           eInsertUse,
                     Use           eUpdateUse,
                     boolean       bPrimaryKey)
  {
    // This constructor makes a two-column mapping: the Id spans the pk1 and pk2 columns in that
    // order.
    super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
    _dataType = dataType;
    _strPk1ColumnName = strPk1ColumnName;
    _strPk2ColumnName = strPk2ColumnName;
    // In two-column mode the Id always takes two adjacent positions, pk1 at nStartPos and pk2 at
    // nStartPos + 1.
    _bNewStyle = false;
  }
  
  
  /**
   * Accesses the DataType of the first key column.
   */
  public DataType getDataType()
  {
    return _dataType;
  }
  
  /**
   * Accesses the SQL names for the columns of this mapping.
   */
  public String[] getColumns()
  {
    // Column order must match the parameter order used by marshall and unmarshall, pk1 first and
    // pk2 second.
    String[] aColumns1 = { _strPk1ColumnName };
    String[] aColumns2 = { _strPk1ColumnName, _strPk2ColumnName };

    if (_bNewStyle)
    {
      return aColumns1;
    }
    else
    {
      return aColumns2;
    }
  }
  
  
  /**
   * Unmarshalls an Id object from the ResultSet.
   * @param container The Container that might be used to hold the unmarshalled
   *                  Pool object.
   * @param rst The ResultSet which contains the query to unmarshall from.
   * @param strTableAlias The table alias used to avoid ambiguity when
   *                      multiple tables use fields with the same name.
   */
  public Object unmarshall(Container  container,
                           ResultSet  rst,
                           String     strTableAlias)
              throws   SQLException, PersistenceException
  {
    if (_bNewStyle)
    {
      // The alias is joined to the column with two underscores, e.g. alias "u" and column "pk1"
      // read "u__pk1".
      return Bb5Util.unmarshallId(rst, buildColumnName(strTableAlias, _strPk1ColumnName), 
          _dataType, container);
    }
    else
    {
      String strPk1ColumnName = buildColumnName(strTableAlias, _strPk1ColumnName);
      String strPk2ColumnName = buildColumnName(strTableAlias, _strPk2ColumnName); 

      return Bb5Util.unmarshallId(rst, strPk1ColumnName, strPk2ColumnName,
                                  _dataType, container);
    }
  }
  
  /**
   * Unmarshalls an Id object from the CallableStatement.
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
              throws   SQLException, PersistenceException
  {
    if (_bNewStyle)
    {
      return Bb5Util.unmarshallId(stmt, nStartPos, _dataType, container);
    }
    else
    {
      // The pk2 value is read from the position right after pk1.
      return Bb5Util.unmarshallId(stmt, nStartPos, nStartPos + 1,
                                  _dataType, container);
    }
  }
  
  /**
   * Marshalls an Id object into the PreparedStatement.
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
    if (_bNewStyle)
    {
      // The return value is how many parameters were set, and the caller moves its position on by
      // it. For example, starting at 3, two-column mode sets 3 and 4, returns 2, and the next
      // mapping starts at 5.
      Bb5Util.setId(stmt, nStartPos, (Id)obj);
      
      return 1;
    }
    else
    {
      Bb5Util.setId(stmt, nStartPos, nStartPos + 1, (Id) obj);
      return 2;
    }
    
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
    if (_bNewStyle)
    {
      // Out-parameters are always registered as INTEGER, whatever _dataType holds.
      stmt.registerOutParameter(nStartPos, java.sql.Types.INTEGER);
    }
    else
    {
      stmt.registerOutParameter(nStartPos, java.sql.Types.INTEGER);
      stmt.registerOutParameter(nStartPos + 1, java.sql.Types.INTEGER);
    }
  }
  
}
