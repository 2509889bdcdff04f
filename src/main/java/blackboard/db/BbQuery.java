package blackboard.db;

import blackboard.persist.Container;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.ObjectSerializationException;
import blackboard.persist.PersistenceException;
import blackboard.platform.log.LogService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * <p>
 * Executes a PreparedStatement against a database.
 * </p>
 * <p>
 * Subclasses implementing this class should be stateless so they can be reused
 * by multiple calls. This class will manage transactions and connections
 * between the database manager and the underlying prepared statement.
 * </p>
 * <p>
 * For each subclass you must implement 1) prepareStatement() to generate the
 * prepared statement you plan to use. 2) doExecute() to execute the statement.
 * </p>
 * 
 */
public abstract class BbQuery
{
  /**
   * The BbDatabase to work against.
   */
  protected BbDatabase       _bbDatabase;

  /**
   * The object to persist or transform (may be null depending on type of
   * statement)
   */
  protected Container        _container;

  /**
   * The statement to work with.
   */
  protected PreparedStatement _stmt;

  /**
   * Set from the database in init(). It stays null until init() runs, so every execute path
   * requires init() first.
   */
  protected LogService       _log;

  // Returns the Container for this
  public Container getContainer()
  {
    return _container;
  }

  /**
   * Stores a instance of the BbDatabase that will be used and the Persistable
   * object that will be persisted or unmarshalled (depending on the query
   * instance being created)
   * 
   * @param bbDatabase
   * @param container
   */
  public void init(BbDatabase bbDatabase, Container container)
  {
    // Must run before executeQuery. _bbDatabase supplies both the connection manager and the log.
    _bbDatabase = bbDatabase;
    _container = container;
    _log = _bbDatabase.getLog();
  }

  /**
   * Create a prepared statement that will work with the connection passed in.
   * 
   * @param con
   * @return
   */
  protected abstract PreparedStatement prepareStatement(Connection con) throws KeyNotFoundException, SQLException;

  /**
   * Executes the query. Will get a connection to the BbDatabase used to
   * construct this object and either commit() the results, or rollback() if
   * necessary
   */
  public void executeQuery() throws KeyNotFoundException, SQLException, ConnectionNotAvailableException
  {
    // The connection is released in finally, even when executeQuery(con) throws.
    Connection con = _bbDatabase.getConnectionManager().getConnection();
    try
    {
      // ALWAYS start with autoCommit set to true
      con.setAutoCommit(true);
      executeQuery(con);
    }
    finally
    {
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
  }

  /**
   * Executes the query. Will use the connection passed in. Will start a new
   * transaction if the query requires one and autocommit is set to true. Any
   * error is logged and rethrown as an SQLException.
   * 
   * @param con
   *          The connection to use to create and execute the statement
   */
  public void executeQuery(Connection con) throws KeyNotFoundException, SQLException
  {
    try
    {
      // _stmt is assigned only after prepareStatement returns. The ml* setters write to _stmt, so
      // they cannot be used inside prepareStatement unless the subclass assigns _stmt itself.
      _stmt = prepareStatement(con);

      try
      {
        // If the caller has already turned auto-commit off, the caller owns the transaction, and
        // this query neither commits nor rolls back.
        if(requiresTransaction() && con.getAutoCommit())
        {
          try
          {
            _log.logDebug(getClass().getName() + ": Starting transaction");
            con.setAutoCommit(false);
            doExecute(_stmt, con);
            con.commit();

            _log.logDebug(getClass().getName() + ": Commited transaction");
          }
          catch(Throwable e)
          {
            _log.logError(getClass().getName() + ": Rolling back transaction", e);
            con.rollback();
            throw e;
          }
          finally
          {
            // Auto-commit is restored even after a rollback, which returns the connection to the
            // state it had on entry.
            con.setAutoCommit(true);
          }
        }
        else
          doExecute(_stmt, con);
      }
      finally
      {
        // Warnings are read before close(), because the statement must still be open.
        _log.logSqlWarnings(con, _stmt, null);
        close();
      }
    }
    catch(Throwable error)
    {
      _log.logDebug(getClass().getName() + ": ERROR EXECUTING QUERY: " + error.getMessage(), error);
      // Every failure, including KeyNotFoundException and runtime errors, reaches the caller as a
      // plain SQLException holding only the message. The original error appears only in the debug
      // log.
      throw new SQLException("ERROR IN QUERY: " + error.getMessage() + "   see log file");
    }
  }

  /**
   * Subclasses implement this method.<br>
   * For example, this would call stmt.executeUpdate() for a delete query or
   * call stmt.executeQuery() for a select.
   * 
   * @param stmt
   * @param con
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  protected abstract void doExecute(PreparedStatement stmt, Connection con) throws KeyNotFoundException, SQLException,
      PersistenceException;

  /**
   * Override this method and return true if this query should always run in its
   * own transaction.
   * 
   * @return true if this query requires its own transaction
   */
  public boolean requiresTransaction()
  {
    return false;
  }

  /**
   * Close the statement. If you override this, make sure to do so at the end of
   * the method.
   */
  public void close()
  {
    // A subclass closes its own resources first and calls super.close() last, since its ResultSet
    // belongs to this statement.
    DbUtil.closeStatement(_stmt);
  }

  // --*-- Wrapper methods for PreparedStatement interface methods --*--

  /**
   * Sets a String for the parameterIndex'th index parameter in the prepared
   * statement.
   * 
   * @param colNum
   * @param val
   * @throws SQLException
   */
  protected final void mlStr(int colNum, String val) throws SQLException
  {
    // colNum is the 1-based JDBC parameter index. The same applies to every ml* setter.
    DbUtil.setString(_stmt, colNum, val);
  }

  /**
   * Sets a 'Y' or 'N' depending on whether val is true or false.
   * 
   * @param colNum
   * @param val
   * @throws SQLException
   */
  protected final void mlBlnAsYN(int colNum, boolean val) throws SQLException
  {
    DbUtil.setString(_stmt, colNum, DbUtil.booleanToYN(val));
  }

  /**
   * Sets an int for the parameterIndex'th index parameter in the prepared
   * statement.
   * 
   * @param colNum
   * @param val
   * @throws SQLException
   */
  protected final void mlInt(int colNum, int val) throws SQLException
  {
    DbUtil.setInteger(_stmt, colNum, val);
  }

  protected final void mlInt(int colNum, Integer val) throws SQLException
  {
    DbUtil.setInteger(_stmt, colNum, val);
  }

  /**
   * Sets an long for the parameterIndex'th index parameter in the prepared
   * statement.
   * 
   * @param colNum
   * @param val
   * @throws SQLException
   */
  protected final void mlLong(int colNum, long val) throws SQLException
  {
    DbUtil.setLong(_stmt, colNum, val);
  }

  protected final void mlLong(int colNum, Long val) throws SQLException
  {
    DbUtil.setLong(_stmt, colNum, val);
  }

  /**
   * Sets an Object for the parameterIndex'th index parameter in the prepared
   * statement.
   * 
   * @param colNum
   * @param val
   * @throws SQLException
   * @throws ObjectSerializationException
   */
  protected final void mlObj(int colNum, Object val) throws SQLException, ObjectSerializationException
  {
    DbUtil.setObject(_stmt, colNum, val);
  }

  /**
   * Sets a float for the parameterIndex'th index parameter in the prepared
   * statement.
   * 
   * @param colNum
   * @param val
   * @throws SQLException
   */
  protected final void mlFlt(int colNum, float val) throws SQLException
  {
    DbUtil.setFloat(_stmt, colNum, val);
  }

  /**
   * Sets a char for the parameterIndex'th index parameter in the prepared
   * statement.
   * 
   * @param colNum
   * @param val
   * @throws SQLException
   */
  protected final void mlChr(int colNum, char val) throws SQLException
  {
    DbUtil.setChar(_stmt, colNum, val);
  }

  protected final void mlChr(int colNum, Character val) throws SQLException
  {
    DbUtil.setChar(_stmt, colNum, val);
  }

  /**
   * Sets a Calendar for the parameterIndex'th index parameter in the prepared
   * statement.
   * 
   * @param colNum
   * @param val
   * @throws SQLException
   */
  protected final void mlCalAsTimestamp(int colNum, Calendar val) throws SQLException
  {
    DbUtil.setCalendar(_stmt, colNum, val);
  }

  /**
   * Sets a Calendar for the parameterIndex'th index parameter in the prepared
   * statement. Is stored as a database string.
   * 
   * @param colNum
   * @param val
   * @throws SQLException
   */
  protected final void mlCalAsStr(int colNum, Calendar val) throws SQLException
  {
    DbUtil.setString(_stmt, colNum, DbUtil.calendarToString(val));
  }

  /**
   * Sets a Clob for the parameterIndex'th index parameter in the prepared
   * statement.
   * 
   * @param colNum
   * @param text
   * @throws SQLException
   */
  public final void mlClob(int colNum, String text) throws SQLException
  {
    DbUtil.setClob(_bbDatabase, _stmt, colNum, text);
  }
}
