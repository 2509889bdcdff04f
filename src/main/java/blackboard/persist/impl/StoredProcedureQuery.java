package blackboard.persist.impl;

import blackboard.db.BbDatabase;
import blackboard.db.DbUtil;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to allow <tt>BbObjects</tt> to use stored procedure queries for
 * transactions.  The query defines the procedure, it's paratmers, and implements
 * the marshalling and unmarshalling methods to extract the results.  The framework
 * takes care of everything from there and abstracts the connections, etc.
 */
public abstract class StoredProcedureQuery extends Query
    {
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Member variables
    //
    /////////////////////////////////////////////////////////////////////////////////
    /** Name of the stored procedure */
    protected String _strProcedureName = null;
    
    /** Ordered list of the input parameter names */
    private List _parameterList = new ArrayList();
    
    /** Ordered list of the output parameter names */
    protected List _outParameterList = new ArrayList();
    
    /** Maps parameter names to their position in the procedure call */
    protected Map _parameterMap = new HashMap();
    
    /** TRUE if we are using a ResultsSet to return the output parameters */
    protected Boolean _bUseResultSet = null;
    
    
    
    

        
        
        
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Inner classes
    //
    /////////////////////////////////////////////////////////////////////////////////
    /**	internal class representing one procedure parameter */
    protected class Parameter
        {
        /** <SQL> name of the parameter */
        public String _strName      = null;
        
        /** flag to indicate if this is an OUT (RETURNING) parameter */
        protected boolean _bIsOutput = false;
        
        /** constructor element */
        protected Parameter(String strName, boolean bIsOutput)
            {
            _strName   = strName;
            _bIsOutput = bIsOutput;
            }
        }
        
        
        
        
        
        
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors/Destructors/Finalizers
    //
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor sets the <SQL> procedure name to be called, not parameters
     * 
     * @param strProcedureName <SQL> name of the procedure to call
     */
    protected StoredProcedureQuery(String strProcedureName)
        {
        _strProcedureName = strProcedureName;
        }
        
        
    /**
     * Constructor.  Defines the list of input parameters as an array of
     * String objects
     * 
     * @param strProcedureName <SQL> name of the procedure to call
     * @param inParameters parameter names of the IN values, in order, to pass to the procedure
     */
    protected StoredProcedureQuery(String strProcedureName, String[] inParameters)
        {
        this(strProcedureName, inParameters, new String[0]);
        }
        
        
    /**
     * Constructor.  Defines the list of input and output parameter names as an array of
     * String objects.  Output parameters require further action.  Check the doc on subclasses.
     * 
     * @param strProcedureName <SQL> name of the procedure to call
     * @param inParameters parameter names of the IN values, in order, to pass to the procedure
     * @param outParameters parameter names of the OUT values, in order, to read in the parameter
     */
    protected StoredProcedureQuery(String strProcedureName, String[] inParameters, String[] outParameters)
        {
        this(strProcedureName, Arrays.asList(inParameters), Arrays.asList(outParameters));
        }
        
        
    /**
     * Constructor. Defines the list of input parameters as an ordered
     * List of String objects
     * 
     * @param strProcedureName <SQL> name of the procedure to call
     * @param inParameterList parameter names, in order, to pass to the procedure
     */
    protected StoredProcedureQuery(String strProcedureName, List inParameterList)
        {
        this(strProcedureName, inParameterList, new ArrayList());
        }
        
        
    /**
     * Constructor. Defines the lists of input and output parameters as ordered
     * Lists of String objects
     * 
     * @param strProcedureName <SQL> name of the procedure to call
     * @param inParameterList parameter names, in order, to pass to the procedure
     * @param outParameterList output parameter names, in order
     */
    protected StoredProcedureQuery(String strProcedureName, List inParameterList, List outParameterList)
        {
        String name = null;
            
        _strProcedureName = strProcedureName;
        
        // build the ordered list of parameters, and map them to placement numbers
        for (int i = 0; i < inParameterList.size(); i++)
            {
            name = (String)inParameterList.get(i);
            _parameterList.add(new Parameter(name, false));
            // Positions are 1-based in list order: inputs {a, b} map to a=1, b=2.
            _parameterMap.put(name, new Integer(i + 1));
            }
            
        // output parameters are kept separately; they join the regular list in prepareStatement when needed
        for (int i = 0; i < outParameterList.size(); i++)
            {
            name = (String)outParameterList.get(i);
            // Output names get no position here. For Oracle, prepareStatement numbers them after
            // the inputs; for SQL Server they never get one.
            _outParameterList.add(new Parameter(name, true));
            }
            
        }
        
        
        
        
                    
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Indicate whether we're going to do the output parameter
     * magic of Oracle or whether we're going to use SQL Server and
     * return a result set.
     * 
     * @return TRUE if SQL Server is in use as the database
     */
    public boolean getUseResultSet()
        {
        // Decided once from the database type and then cached. Calling this before the query has a
        // database throws.
        if (_bUseResultSet == null)
            {
            BbDatabase bbDatabase = getBbDatabase();
            if (bbDatabase == null)
                {
                throw new RuntimeException("Unable to make output type determination for query yet.");
                }
            _bUseResultSet = new Boolean(bbDatabase.isSqlServer());
            }
            
        return _bUseResultSet.booleanValue();
        }
        
    
    /**
     * Adds an additional parameter that will be passed to the procedure.
     */
    public void addInputParameter(String strInputParameter)
        {
        _parameterList.add(new Parameter(strInputParameter, false));
        // The new parameter's position equals the list size after adding it, e.g. 3 when two
        // parameters already exist.
        _parameterMap.put(strInputParameter, new Integer(_parameterList.size()));
        }
            
            
    /**
     * Convenience method for subclasses:  allows adding output parameters.
     * These parameters will be set from the PreparedStatement or the ResultSet,
     * depending upon which flow is being used and whether processResults(CallableStatement)
     * or processResults(ResultSet) are being called.
     */
    public void addOutputParameter(String strOutputParameter)
        {
        _outParameterList.add(new Parameter(strOutputParameter, true));
        }
    
    
    /**
     * Convenience class for subclasses
     */
    protected CallableStatement getStatement()
        {
        return (CallableStatement) getStatementHandle();
        }
    
    
    
       
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Protected methods
    //
    /////////////////////////////////////////////////////////////////////////////////
    /**
    * This method returns the prepared statement built from the
    * database mappings that have been added.
    * @param con database connection
    */
    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
        {
        // without a ResultSet the output parameters become part of the procedure call
        if (!getUseResultSet())
            {
            Parameter param = null;
            // Outputs are numbered after the current inputs: with two inputs and one output, the
            // output is at 3. This runs before getSql so the call text includes them.
            int nIndex = _parameterList.size() + 1;
            for (int i = 0; i < _outParameterList.size(); i++)
                {
                param = (Parameter)_outParameterList.get(i);
                _parameterList.add(param);
                _parameterMap.put(param._strName, new Integer(nIndex++));
                }
            }
            
        return con.prepareCall(getSql());
        }
        
        
    /**
     * Marshalls the parameters, executes the call and processes any output.
     * 
     * @param con DB connection to use to fill in the prepared call
     */
    protected void doExecute(Connection con) 
            throws KeyNotFoundException, SQLException, PersistenceException
        {
        CallableStatement stmt = getStatement();
                
        marshallParams(stmt);
        
        // no output parameters, just execute
        if (_outParameterList.size() == 0)
            {
            // Without outputs, neither processResults method is called.
            stmt.execute();
            }
        // for SQL we use a ResultSet instead of output parameters
        else if (getUseResultSet())
            {
            ResultSet rst = stmt.executeQuery();
            try
                {
                // Only the first row is read. If the procedure returns no row,
                // processResults(ResultSet) is not called.
                if (rst.next())
                    {
                    processResults(rst);
                    }
                }
            finally
                {
                // Closed even when processResults throws.
                DbUtil.closeResultSet(rst);
                }
            
            }
        // for Oracle, we'll do the txn and then pull the out parameters
        else
            {
            stmt.execute();
            // Out parameter values are readable only after execute, so processResults comes
            // second.
            processResults(stmt);
            }
        }
    
        
    /**
     * Returns the values needed to execute this database query given the
     * current database type.
     */
    protected String getSql() throws SQLException
        {
        BbDatabase bbDatabase = getBbDatabase();
        if (bbDatabase.isOracle())
            {
            return getOracleSql();
            }
        else if (bbDatabase.isSqlServer())
            {
            return getSqlServerSql();
            }
        else if (bbDatabase.isMySql())
            {
            return getMySqlSql();
            }
        else
            {
            // Only Oracle, SQL Server and MySQL are handled; any other type fails here.
            throw new SQLException("Registered database type not supported.  Current type: " + bbDatabase.getDatabaseType());
            }
        }
        
    /**
     * Returns the DML needed to call a PL*SQL stored-procedure in Oracle.
     */
    private String getOracleSql()
        {
        Parameter parameter = null;
        StringBuffer sql = new StringBuffer("BEGIN ");
        sql.append(_strProcedureName);
        sql.append(" ( ");
        // Named notation is used, so each '?' is tied to a parameter name rather than to its
        // declared position. Example: proc with a, b gives BEGIN proc ( a => ?, b => ? ); END;
        for (int i = 0; i < _parameterList.size(); i++)
            {
            parameter = (Parameter)_parameterList.get(i);
            if (i > 0)
                {
                sql.append(", ");
                }
                
            sql.append(parameter._strName);
            sql.append(" => ?");
            }
        sql.append(" ); END; ");
        
        return sql.toString();
        }
        
        
        
    /**
     * Returns the DML needed to call a T-SQL stored-procedure in SQL Server.
     */
    private String getSqlServerSql()
        {
        Parameter parameter = null;
        StringBuffer sql = new StringBuffer("EXEC ");
        sql.append(_strProcedureName);
        sql.append(" ");
        
        // Example: proc with a, b gives EXEC proc @a = ?, @b = ?. Output parameters are absent
        // here; their values arrive in the result set.
        for (int i = 0; i < _parameterList.size(); i++)
            {
            parameter = (Parameter)_parameterList.get(i);
            if (i > 0)
                {
                sql.append(", ");
                }
                
            sql.append("@");
            sql.append(parameter._strName);
            sql.append(" = ?");
            }
            
        return sql.toString();
        }
    
        
    
    /**
     * Returns the JDBC call escape for a stored procedure in MySQL. Parameters are positional,
     * in the order they were added; out parameters are read after execute, as for Oracle.
     * Example: proc with a, b gives {call proc(?, ?)}.
     */
    private String getMySqlSql()
        {
        StringBuffer sql = new StringBuffer("{call ");
        sql.append(_strProcedureName);
        sql.append("(");
        for (int i = 0; i < _parameterList.size(); i++)
            {
            if (i > 0)
                {
                sql.append(", ");
                }
            sql.append("?");
            }
        sql.append(")}");
        
        return sql.toString();
        }
    
        
    /**
     * Called by the framework when it is time for a subclass to fill
     * out it's CallableStatement
     */
    protected abstract void marshallParams(CallableStatement stmt) throws SQLException, PersistenceException;
    
    
    /**
     * NO-OP:  Empty default implementation to indicate that the logic
     * in this method only applies when Oracle is the registered 
     * database.
     */ 
    public void processResults(CallableStatement stmt) throws SQLException, PersistenceException{}
    
    
    /**
     * NO-OP:  Empty default implementation to indicate that the logic
     * in this method only applies when SQL Server is the registered 
     * database.
     */
    public void processResults(ResultSet rst) throws SQLException, PersistenceException{}
        
    
    /**
     * Returns the position of the requested parameter in the procedure call,
     * or -1 if it is unknown.
     */
    public int getColumnPosition(String strColumnName)
        {
        Integer tmp = (Integer)_parameterMap.get(strColumnName);
        // Unknown names give -1, as do SQL Server output names.
        if (tmp == null)
            {
            return -1;
            }
            
        return tmp.intValue();
        }
    }
