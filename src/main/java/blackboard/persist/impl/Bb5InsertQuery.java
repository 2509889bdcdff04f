/*
 * Provides the shared insert logic for 5.x-style persisters, where a concrete subclass supplies
 * the SQL text for each database and binds its parameters. Call init first to store the database,
 * container and target object. prepareStatement then picks the SQL for the current database,
 * prepares it as a callable statement and has the subclass bind parameters into the shared _stmt.
 * On Oracle it also registers two integer out parameters for the new key. After execution, the
 * processResults overload that matches the database reads the generated key and sets it as the id
 * of the stored object.
 */
package blackboard.persist.impl;

import blackboard.base.FormattedText;
import blackboard.data.BbFile;
import blackboard.data.BbLink;
import blackboard.data.BbObject;
import blackboard.db.BbDatabase;
import blackboard.db.BbInsertQuery;
import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PkId;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public abstract class Bb5InsertQuery extends BbInsertQuery
{
  /**
   * Object being inserted, stored by init; processResults replaces its id with the key the
   * database generated.
   */
  protected BbObject _obj;

  /**
   * Sets connection information.
   *
   * @param bbDatabase the database
   * @param container the persistence container
   * @param obj the bbObject to insert
   */
  public void init(BbDatabase bbDatabase, Container container, BbObject obj) {
    // The base init is called first so that _bbDatabase and _container are in place before any SQL
    // is chosen or any key is built.
    super.init(bbDatabase, container);

    _obj = obj;
  }

  //
  //overrides to provide the sql/param info
  //
  protected String getOracleSql() { return null; }
  /**
   * Each of these default to null, so a subclass only needs to override the variants for the
   * databases it supports; a null left in place makes getSql throw.
   */
  protected String getMySqlSql() { return null; }
  protected String getSqlServerSql() { return null; }

  /**
   * Index of the first of two Oracle out parameters that carry the new key; the second is read at
   * this index + 1, so a subclass whose Oracle SQL returns a key must override it to match that
   * statement.
   */
  protected int getOraclePk1ParamIndex() { return -1; }
  /**
   * Must bind every input parameter on _stmt; prepareStatement calls it only after assigning
   * _stmt, so the statement is available here.
   */
  protected abstract void marshallParams() throws SQLException;


  //
  //standard overrides
  //

  protected String getSql() throws SQLException
  {
    // Stays null if the database is none of Oracle, SQL Server or MySQL, which makes the check
    // below throw.
    String sql = null;

    if(_bbDatabase.isOracle())
    {
      sql = getOracleSql();
    }
    else if(_bbDatabase.isSqlServer())
    {
      sql = getSqlServerSql();
    }
    else if(_bbDatabase.isMySql())
    {
      sql = getMySqlSql();
    }

    //null sql means problem
    if(sql == null) {
      // Also reached when the database is recognised but the subclass left that override returning
      // null, e.g. a SQL Server database with only getOracleSql overridden.
      throw new SQLException("Configuration problem.  Database type not recognized by persister implementation: " + _bbDatabase.getDatabaseType());
    }

    return sql;
  }

  protected PreparedStatement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
  {
    String sql = getSql();
    // prepareCall is used for every database so that _stmt can be cast to CallableStatement when
    // the Oracle out parameters are registered.
    _stmt = con.prepareCall(sql);

    //dump the param values
    marshallParams();

    // On Oracle the new id comes back through two output parameters.
    if(_bbDatabase.isOracle())
    {
      ((CallableStatement)_stmt).registerOutParameter(getOraclePk1ParamIndex(),    Types.INTEGER);
      ((CallableStatement)_stmt).registerOutParameter(getOraclePk1ParamIndex() + 1,Types.INTEGER);
    }

    return _stmt;
  }

  public void processResults(CallableStatement stmt) throws SQLException
  {
    if(_bbDatabase.isOracle()) {
      // Rebuilds the id from the pk1 and pk2 out parameters registered in prepareStatement, typed
      // with the object's data type and the container.
      _obj.setId(Bb5Util.unmarshallId(stmt, getOraclePk1ParamIndex(), getOraclePk1ParamIndex() + 1, _obj.getDataType(), _container));
    }
  }

  /**
   * Get generated id
   */
  public void processResults(ResultSet rst) throws SQLException
  {
    //SQL Server and MySql return the generated id in a result set
    if(_bbDatabase.isSqlServer())
    {
      rst.next();
      // On SQL Server the first row holds pk1 in column 1 and pk2 in column 2.
      _obj.setId(Bb5Util.unmarshallId(rst, 1, 2, _obj.getDataType(), _container));
    }
    else if(_bbDatabase.isMySql())
    {
      rst.next();
      // MySQL returns only pk1 in column 1, so pk2 is the fixed Bb5Util.MYSQL_PK2 value.
      _obj.setId(new PkId(_container, _obj.getDataType(), rst.getInt(1), Bb5Util.MYSQL_PK2));
    }
  }

  /**
   * Value bound by mlRowStatus; every insert that uses it writes row status 0.
   */
  private static final int DEFAULT_ROW_STATUS = 0;

  //Support for some common 5.x style columns
  protected final void mlRowStatus(int paramIndex) throws SQLException
  {               mlInt(paramIndex, DEFAULT_ROW_STATUS); }

  public final void mlText(int bodyCol, int htmlIndCol, int lineBreakIndCol, FormattedText val) throws SQLException
  {
    // A null val falls back to the DEFAULT format, so the indicator columns still get DEFAULT
    // flags while the body is bound as null.
    FormattedText.Type type = (val != null) ? val.getType() : FormattedText.Type.DEFAULT;

    // Passing -1 as any column index skips that column, so a table without, for example, a
    // line-break indicator can still use this helper.
    if(lineBreakIndCol != -1)
                    mlBlnAsYN(lineBreakIndCol, Bb5Util.toLineBreakInd(type));
    if(htmlIndCol != -1)
                    mlBlnAsYN(htmlIndCol, Bb5Util.toHtmlInd(type));
    if(bodyCol != -1)
                    mlStr(bodyCol, (val != null)?val.getText():null);
  }

  public final void mlClobText(int bodyCol, int htmlIndCol, int lineBreakIndCol, FormattedText val) throws SQLException
  {
    FormattedText.Type type = (val != null) ? val.getType() : FormattedText.Type.DEFAULT;

    if(lineBreakIndCol != -1)
                    mlBlnAsYN(lineBreakIndCol, Bb5Util.toLineBreakInd(type));
    if(htmlIndCol != -1)
                    mlBlnAsYN(htmlIndCol, Bb5Util.toHtmlInd(type));
    if(bodyCol != -1)
                    mlClob(bodyCol, (val != null)?val.getText():null);
  }

  public final void mlId(int pk1Col, int pk2Col, Id id) throws SQLException
  {               Bb5Util.setId(_stmt,pk1Col,pk2Col,id); }

  public final void mlId(int pk1Col, Id val) throws SQLException
  {               Bb5Util.setId(_stmt,pk1Col,val); }

  public final void mlBbFile(int pathCol, int fileSizeCol, BbFile val) throws SQLException
  {
    // A null file writes a null path and a size of -1; each column is skipped when its index is
    // -1.
    if(pathCol != -1)
                    mlStr(pathCol, (val != null) ? val.getPath() : null);
    if(fileSizeCol != -1)
                    mlLong(fileSizeCol, (val != null) ? val.getSize() : -1);
  }

  public final void mlBbLink(int slotName, int slotUrl, int slotDesc, BbLink link) throws SQLException
  {
    if(slotName != -1)
                    mlStr(slotName, (link != null) ? link.getName() : null);
    if(slotUrl != -1)
                    mlStr(slotUrl, (link != null) ? link.getUrl() : null);
    if(slotDesc != -1)
                    mlStr(slotDesc, (link != null) ? link.getDescription() : null);
  }
}
