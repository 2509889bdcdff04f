package blackboard.persist.impl;

import blackboard.base.BbList;
import blackboard.db.DbUtil;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *  This class represents an arbitrary select query.
 */

public abstract class SelectQuery extends Query
{
    private ResultSet       _rst = null;
    /**
     * Results accumulate across executions of the same instance, and nothing here clears the list.
     */
    private BbList          _results = new BbList();



    protected PreparedStatement getStatement()
    {
      return (PreparedStatement)getStatementHandle();
    }


    //
    // Protected Methods
    //

    /**
     * Perform a select. This method first executes the query, then
     * loops through each row returned, calling the processRow() method.
     * When processRow() completes, it has either gotten the data it needs,
     * or it it has created the object that represents the data, then added
     * that object to the _results list. sub-implementations can call
     * getResults() to retrieve the list, or getResult() if this is a request
     * for a single item.
     */
    protected void doExecute(Connection con)
      throws KeyNotFoundException, SQLException, PersistenceException
    {
      // processRow is called once per row. Rows add results only through addResult.
      _rst = getStatement().executeQuery();

      while (_rst.next())
      {
        processRow(_rst);
      }
    }


    public void close()
    {
      // The result set is closed before the statement it came from.
      DbUtil.closeResultSet(_rst);
      super.close();
    }


    protected void addResult(Object obj)
    {
      _results.add(obj);
    }
    


    /**
     * This method should only be called by the derived classes. It does not
     * check to see whether one or more than one value has been added as
     * a result. Use this when your query can only retrieve a single object.
     * If you call this when there are no results, it will return null.
     * Whatever owns the query can check the return value to see whether
     * it is null.
     */
    public Object getResult()
    {
      if (_results.isEmpty())
      {
        return null;
      }
      
      // Returns only the first result, even when more were added.
      return _results.get(0);
    }



    public BbList getResults()
    {
      return _results;
    }


    //
    // Abstract Methods
    //
 
    // This method is called by doExecute() for each row returned by the select query
    protected abstract void processRow(ResultSet rst) throws SQLException, PersistenceException; 


  

    //
    // Helper methods
    //
    
    // Generate subclauses for date ranges. Different on SQL than on Oracle
    public String getDateBeforeString(String startColName)
    {
      // Each fragment starts with a space and adds exactly one placeholder, which the caller binds
      // to a day offset from the current date. Both variants compare whole days: trunc on Oracle,
      // datediff in days otherwise.
      String str = "";

      if (getBbDatabase().isOracle())
      {
        str = " ( trunc( " + startColName + " ) >= trunc( sysdate + ? ) )";
      }
      else
      {
        str = " ( datediff( dd, " + startColName +", getdate() +?) >= 0)";
      }

      return str;
    }



    public String getDateAfterString(String endColName)
    {
      String str = "";
    
      if (getBbDatabase().isOracle())
      {
        str = " ( trunc(" + endColName + " ) <= trunc( sysdate + ? ) )";
      }
      else
      {
        str = " ( datediff( dd, " + endColName + ", getdate() + ? ) <= 0 )";
      }

      return str;
    }
}
