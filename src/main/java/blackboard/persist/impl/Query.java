package blackboard.persist.impl;

import blackboard.db.BbDatabase;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;
import blackboard.platform.log.LogService;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base class representing an arbitrary Query.
 */

public abstract class Query
{
    protected BbDatabase _bbDatabase = null;
    protected Container  _container = null;
    protected Statement  _stmt = null;
    protected LogService _log = null;

    /**
     * Must be called before executeQuery, whose cleanup uses the log taken here.
     */
    public void init(BbDatabase bbDatabase, Container container)
    {
      _bbDatabase = bbDatabase;
      _container = container;
      _log = _bbDatabase.getLog();
    }

    public Container getContainer()
    {
      return _container;
    }


    public BbDatabase getBbDatabase()
    {
      return _bbDatabase;
    }

    protected Statement getStatementHandle()
    {
      return _stmt;
    }

    
    //
    // Public Methods
    //

    /**
     * Execute the query. This method handles creating and releasing
     * the connection that the doExecute() method uses. The database
     * connection may be null.
     */
    public void executeQuery(Connection con)
      throws SQLException, ConnectionNotAvailableException, PersistenceException
    {
      ConnectionManager conMgr = null;
                               
      try
      {          
        // A connection is borrowed only when none is passed, and only a borrowed one is released
        // below. A caller's connection stays open for the caller.
        if (con == null)
        {
          conMgr = getBbDatabase().getConnectionManager();
          con = conMgr.getConnection();
        }
          
        _stmt = prepareStatement(con);
        doExecute(con);
      }
      // Whatever happens, log warnings, close the statement and release
      // a connection we obtained ourselves back to the connection manager
      finally
      {
        // Failures while logging warnings or closing are swallowed so they never replace an
        // exception thrown by the query itself.
        try
        {
          _log.logSqlWarnings(con, _stmt, null);
          close();
        }
        catch (Exception e)
        {
        }

        if (conMgr != null)
        {
          conMgr.releaseConnection(con);
          con = null;
        }    
      }
    }

    

    /**
     * All sub-implementations should delegate calling the close() 
     * method to their superclass after doing their own internal cleanup
     */
    public void close()
    {
      DbUtil.closeStatement(_stmt);
      // Clearing the handle keeps a later close from acting on a statement that is already closed.
      _stmt = null;
    }


    //
    // Protected Methods
    //
 
    protected abstract Statement prepareStatement(Connection con) throws SQLException, PersistenceException; 
    protected abstract void doExecute(Connection con) throws SQLException, PersistenceException; 



}
