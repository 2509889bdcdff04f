package blackboard.db;

import blackboard.persist.Container;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.ObjectSerializationException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * This class let's you write queries using stored procedures.
 * <p>
 * In your init() method for your overridden BbStoredProcedureQuery
 * class the first thing you should do is set _procedureName =
 * "your_procedure_name" and _parameterNames = new String[] {"param1",
 * "param2", "param3", ... , "paramN"}.
 * <p>
 * If any of your params are defined as "OUT" then you need to set
 * _outParameterNames = new String[] {"paramName1", "paramName2", ... ,
 * "paramNameN"} in the init method and be sure to override your
 * processResults() to deal with them.
 *
 * NOTE: If you implement the *Mng (primary key in reverse) version of
 * an Insert as a stored procedure, then please name your params
 * exactly the same way that they are named in persist.xml.
 */
public abstract class BbStoredProcedureQuery extends BbQuery
{
  //*****Protected Variables*****
  /**
   * procedureName should be set during init in the overriding class
   * on any implementation.
   *
   */
  protected String _procedureName;

  /**
   * parameterNames should be set during init in the overriding class
   * on any implementation and become the base Strings for indexing
   * Strings coming in during marshall and processResults.  NOTE: The
   * order that you put these in should NOT necessarily correspond to
   * the order that the params appear in the stored procedure.  They
   * SHOULD correspond to the order that the marshall() and
   * processResults() methods process them.
   *
   */
  protected String[] _parameterNames;

  /**
   * outParameterNames should be set during init in the overriding
   * class on any implementation that requires manipulation of
   * parameters in the CallableStatement passed to processResults.
   * These should have the same name as an entry in _parameterNames.
   *
   */
  protected String[] _outParameterNames = new String[0];

  /**
   * This map is constructed in BbStoredProcedureQuery.init() and
   * contains a mapping of unique @param fields to their positional
   * ordering in the PreparedStatement. E.g.: "dataSourceId" -> 1
   *
   */
  private Map _nameToIndexMap;

  /**
   * This map is constructed in BbStoredProcedureQuery.init() and
   * contains the names of the output parameters, each mapped to
   * itself, for quick lookup.
   *
   */
  private Map _outParametersMap;

  /**
   * This is the default constructor that should be used for all
   * BbStored Procedure Queries and limits the instantiation to other
   * classes in the package.  Sub classes should do their
   * initialization within the init() method.
   *
   */
  protected BbStoredProcedureQuery()
  {
    super();
  }

  /**
   *
   * This method sets up the querys state and initializes default run
   * time data as well as allowing for user customized query data to
   * be set.  Things that can be set in the overridden init() method
   * in an implementing class are _procedureName,
   * _parameterNames[,_outParameterNames] and any other hard core
   * properties.
   *
   */
  public void init(BbDatabase bbDatabase, Container container)
  {
    // Subclasses must set _procedureName and _parameterNames before calling this; if either is
    // null, nothing is built and a RuntimeException is thrown.
    if(_procedureName != null && _parameterNames != null)
    {
      // A name listed twice keeps only its last index, so both placeholders bind through that
      // single position.
      _nameToIndexMap = new HashMap(_parameterNames.length);
      // _outParameterNames defaults to an empty array, so this map stays empty unless a subclass
      // supplies names; setting it to null would fail here.
      _outParametersMap = new HashMap(_outParameterNames.length);

      //Placeholder positions in the generated call follow the order of _parameterNames.
      for(int i=0;i<_parameterNames.length;i++)
        _nameToIndexMap.put(_parameterNames[i], new Integer(i));

      //We assume that _outParameterNames was created to have some relationship with the actual
      //params coming in.
      for(int i=0;i<_outParameterNames.length;i++)
        _outParametersMap.put(_outParameterNames[i], _outParameterNames[i]);

      // The lookup maps are filled before the base init runs, so they already exist for any later
      // SQL building or name-based marshalling.
      super.init(bbDatabase, container);
    }
    else
      throw new RuntimeException("Class did not define either procedureName or ParameterNames variable in overriding BbStoredProcedureQuery.");
  }

  /**
   *
   * This method generates the proper sql string for accessing a
   * stored procedure in a PL/SQL configuration.
   *
   */
  private String getOracleSql()
  {
    StringBuffer sb = new StringBuffer("BEGIN ");
    sb.append(_procedureName);
    sb.append(" ( ");
    //Make the distiction between out parms and in parms.
    for(int i=0; i<_parameterNames.length;i++)
    {
      sb.append(_parameterNames[i]);
      sb.append(" => ?");

      // Out status is found by name, so an out name that is not also in _parameterNames never gets
      // marked.
      if( _outParametersMap.get(_parameterNames[i]) != null)
        sb.append(" OUTPUT ");

      // The separator goes only between entries. For procedure "p", params {"a","b"} with "b" out,
      // this builds "BEGIN p ( a => ?, b => ? OUTPUT  ); END; ".
      if(i < (_parameterNames.length - 1))
        sb.append(", ");
    }
    sb.append(" ); ");
    sb.append("END; ");

    return sb.toString();
  }

  /**
   *
   * This method generates the proper sql string for accessing a
   * stored procedure in a SQL Server configuration.
   *
   */
  private String getSqlServerSql()
  {
    StringBuffer sb = new StringBuffer("exec ");
    sb.append(_procedureName);
    sb.append(" ");

    // Out parameters get no marker in this form. For "p" with {"a","b"} this builds "exec p  @a =
    // ?,  @b = ?".
    for(int i=0; i<_parameterNames.length;i++)
    {
    	sb.append(" @");
      sb.append(_parameterNames[i]);
      sb.append(" = ?");

      if(i < (_parameterNames.length - 1))
        sb.append(", ");
    }

    return sb.toString();
  }

  /**
   *
   * This method implements the abstract BbQuery method of the same
   * name and returns a String containing the sql that constitutes the
   * stored procedure call for the particular database type that's
   * implementing this method.
   *
   * @throws SQLException
   */
  protected String getSql() throws SQLException
  {
    String sql = null;
    // Oracle is checked first. A database that is neither leaves sql null and ends in the
    // SQLException below.
    if (_bbDatabase.isOracle())
    {
      sql = getOracleSql();
    }
    else if (_bbDatabase.isSqlServer())
    {
      sql = getSqlServerSql();
    }
    if(sql == null)
      throw new SQLException("Configuration problem.  Database type not recognized by persister implementation: " + _bbDatabase.getDatabaseType());
    return sql;
  }

  /**
   *
   * This method prepares the statement for execution and returning a
   * custom resultSet if required via type cursor.  NOTE: No context
   * here allows for the pre processing of sql statements before
   * compilation by the DB.
   *
   */
  protected PreparedStatement prepareStatement(Connection con)
	throws KeyNotFoundException, SQLException
  {
    String sql = getSql();

    // prepareCall returns a CallableStatement, which is what lets doExecute hand the statement to
    // processResults.
    _stmt = con.prepareCall(sql);

    return _stmt;
  }

  /**
   *
   * @overridden marshallParams() in BbQuery
   *
   */
  protected abstract void marshallParams() throws SQLException;



  /**
   *
   * This method should be overridden on implementating classes that
   * use output parms.
   *
   */
  public void processResults(CallableStatement stmt) throws SQLException {}



  /**
   *
   * @overridden doExecute(PreparedStatement stmt, Connection con) in
   * BQuery
   *
   */
  protected void doExecute(PreparedStatement stmt, Connection con) throws KeyNotFoundException, SQLException
  {
      // Parameters must be bound before execute; subclasses bind them by name through the
      // overloads below.
      marshallParams();

      _log.logDebug(getClass().getName() + ": Executing Stored Procedure - " + stmt);

      // Warnings are logged only after a successful execute. Out values are read in
      // processResults, which runs only for a CallableStatement.
      stmt.execute();
      _log.logSqlWarnings(con);
      _log.logSqlWarnings(stmt);

      //Ensure the right type of stmt for processing results.
      if(stmt instanceof CallableStatement)
        processResults((CallableStatement) stmt);
  }



  // Override all of the marshall methods in BbQuery to allow
  // dynamic setting of parameters depending on field order and
  // name.
  protected final void mlStr ( String colName, String val)
  	throws SQLException
  {
  	// Each name-based overload is final and only converts the name to its position through
  	// getColumnPosition before delegating.
  	mlStr ( getColumnPosition ( colName ), val );
  }

  protected final void mlBlnAsYN ( String colName, boolean val)
  	throws SQLException
  {
  	mlBlnAsYN ( getColumnPosition ( colName ), val );
  }

  protected final void mlInt ( String colName, int val)
  	throws SQLException
  {
  	mlInt ( getColumnPosition ( colName ), val );
  }

  protected final void mlInt ( String colName, Integer val)
  	throws SQLException
  {
  	mlInt ( getColumnPosition ( colName ), val );
  }

  protected final void mlChr ( String colName , char val)
  	throws SQLException
  {
  	mlChr ( getColumnPosition ( colName ), val );
  }

  protected final void mlChr ( String colName, Character val)
  	throws SQLException
  {
  	mlChr ( getColumnPosition ( colName ), val );
  }

  protected final void mlObj ( String colName, Object val)
  	throws SQLException, ObjectSerializationException
  {
  	mlObj ( getColumnPosition ( colName ), val );
  }

  protected final void mlFlt ( String colName, float val)
  	throws SQLException
  {
  	mlFlt ( getColumnPosition ( colName ), val );
  }



  protected final void mlCalAsTimestamp ( String colName, Calendar val)
  	throws SQLException
  {
  	mlCalAsTimestamp ( getColumnPosition ( colName ), val );
  }

  protected final void mlCalAsStr ( String colName, Calendar val)
  	throws SQLException
  {
  	mlCalAsStr ( getColumnPosition ( colName ), val );
  }

  public final void mlClob( String colName, String val )
  	throws SQLException
  {
  	mlClob ( getColumnPosition ( colName ), val );
  }



  public int getColumnPosition ( String colName )
  {
  	// This needs init() to have run first, since the map is null until then.
  	Integer tmp = (Integer) _nameToIndexMap.get ( colName );
  	// An unknown name gives -1, which is passed on unchanged as the position.
  	if(tmp == null)
  		return -1;

   	// Stored indexes start at 0 but JDBC positions start at 1, so the first name, e.g.
   	// "dataSourceId" at 0, binds at 1.
   	return tmp.intValue() + 1;
  }
} // END Class BbStoredProcedureQuery
