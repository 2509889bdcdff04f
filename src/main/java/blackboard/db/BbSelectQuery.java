package blackboard.db;

import blackboard.persist.Container;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * Used for executing prepared statements against a database that return rows
 * to be unmarshalled into objects.
 * </p>
 * <p>
 * A select query returns an instance of a persistable object or a list of
 * them.<br>
 * </p>
 * 
 */
public abstract class BbSelectQuery extends BbQuery
{
  /**
   * use List if we are suppose to return more than one result.
   */
  private List        _resultsList;

  /**
   * This will be set if the select query is for a single result.
   */
  private Object      _firstResult;

  /**
   * The ResultSet retrieved from this query
   */
  protected ResultSet _rst;

  /**
   * The object that will be used to create the container
   */
  protected BbResultSetUnmarshaller _um;

  /**
   * initialize this query and create its unmarshaller.
   */
  public void init(BbDatabase bbDatabase, Container container)
  {
    super.init(bbDatabase, container);

    // A new unmarshaller is created on each init(). If it is null, the subclass must override
    // unmarshall().
    _um = createUnmarshaller();

  }

  /**
   * Executes the prepared statement and then walks the resultSet to build the
   * persistable object.
   * 
   * @param stmt
   * @throws PersistenceException if it could not unmarshall the container for
   * any reason.
   */
  protected void doExecute(PreparedStatement stmt, Connection con) throws KeyNotFoundException, SQLException,
    PersistenceException
  {
    _log.logDebug(getClass().getName() + ": Executing Select - " + stmt);
    // _rst stays open after doExecute returns. close() releases it.
    _rst = stmt.executeQuery();

    // If createUnmarshaller() returned one, _container must be a DatabaseContainer, or the cast
    // below fails. The unmarshaller is initialized before the first next(), so it sees every row.
    _log.logSqlWarnings(con, stmt, _rst);

    // Allows the unmarshaller to take values from the ResultSet
    if(_um != null)
      _um.init((DatabaseContainer) _container, _rst);

    // Each row is unmarshalled as the cursor reaches it. Only the built objects are kept.
    while(_rst.next())
    {
      processRow();
    }
  }

  /**
   * Attempt to unmarshall the next row. Subclasses should rarely have to
   * implement this -- they should push their logic to a BbResultSetUnmarshaller
   * provided by createUnmarshaller().
   * 
   * @throws PersistenceException
   */
  protected void processRow() throws SQLException, PersistenceException
  {
    Object tmp = unmarshall();

    // If the first result isn't set then set it
    if(_firstResult == null)
    {
      // A single-row result never allocates a list.
      _firstResult = tmp;
    }
    else
    {
      // Setup our list that we will be returning multiple objects with.
      // _resultsList is maintained to be consistent with _firstResult.
      if(_resultsList == null)
      {
        // Allocate a list of the proper type
        _resultsList = allocateResultsList();
        // The list is created on the second row and seeded with the first result, so it stays in
        // row order. For example, rows A, B, C give _firstResult A and list [A, B, C].
        _resultsList.add(_firstResult);
      }

      _resultsList.add(tmp);
    }
  }

  // -*- Methods that use the unmarshalled results -*-

  // Will be the first result for querys that has single values.
  // If has multiple values the first element will be returned.
  // If no records are return this will be null.
  /**
   * Get the first result of the execution. This result will be the only result
   * if only one record was returned. If multiple records were returned, then
   * this will return the same value as the first item on the list returned by
   * getResults().
   * 
   * @return the first result generated from the query, null if nothing was
   * returned.
   */
  public Object getResult()
  {
    return _firstResult;
  }

  /**
   * Gets a collection of the results retrieved by this query. This list is
   * consistent with the value returned by getResult() -- the first element of
   * the list will be the same result returned by getResult();
   * 
   * @return a list.
   */
  // Use this for querys that turn of more than one result...returns a list of values.
  // May return an empty list if no rows were found
  public List getResults()
  {
    // Zero rows give an empty list, and one row gives a list holding just that result. Later calls
    // return the same list.
    if(_firstResult != null && _resultsList == null)
    {
      _resultsList = allocateResultsList();
      _resultsList.add(_firstResult);
    }
    else if(_resultsList == null)
    {
      _resultsList = allocateResultsList();
    }

    return _resultsList;
  }

  /**
   * Closes the ResultSet.
   */
  public void close()
  {
    // The ResultSet is closed before the statement, with super.close() last, as BbQuery.close()
    // requires.
    DbUtil.closeResultSet(_rst);
    super.close();
  }

  /**
   * Subclasses can override this method; by default it delegates to the
   * unmarshaller provided by createUnmarshaller().
   * 
   * @return a container object based on the current contents of _rst
   */
  protected Object unmarshall() throws SQLException, PersistenceException
  {
    if(_um == null)
      throw new RuntimeException("This subclass needs to either override unmarshall() or getUnmarshaller().");

    return _um.unmarshall();
  }

  /**
   * Subclasses can override this to provide an instance of a
   * BbResultSetUnmarshaller, which defines an object to use to convert a
   * ResultSet row into a Blackboard Container object.
   * 
   * @return the BbResultSetUnmarshaller to be used, or null.
   */
  protected BbResultSetUnmarshaller createUnmarshaller()
  {
    return null;
  }

  /**
   * Subclasses can override this to provide the List implementation used when
   * multiple values are returned.
   * 
   * @return the List implementation used when multiple values are returned
   */
  protected List allocateResultsList()
  {
    // Called lazily, at most once per query run, from processRow or getResults.
    return new ArrayList();
  }

  // ----------------- Unmarshalling Utility methods ----------------

  protected final String umStr(String colName, String defIfNull) throws SQLException
  {
    // Unlike the unmarshaller's readers, these use colName exactly as given, with no table prefix.
    return DbUtil.getString(_rst, colName, defIfNull);
  }

  protected final String umStr(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getString(_rst, colName);
  }

  protected final Object umObj(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getObject(_rst, colName);
  }

  protected final Object umObj(String colName, Object defIfNull) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getObject(_rst, colName, defIfNull);
  }

  protected final boolean umBln(String colName, boolean defIfNull) throws SQLException
  {
    return DbUtil.getBoolean(_rst, colName, defIfNull);
  }

  protected final boolean umBln(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getBoolean(_rst, colName);
  }

  protected final int umInt(String colName, int defIfNull) throws SQLException
  {
    return DbUtil.getInteger(_rst, colName, defIfNull);
  }

  protected final int umInt(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getInteger(_rst, colName);
  }

  protected final float umFlt(String colName, float defIfNull) throws SQLException
  {
    return DbUtil.getFloat(_rst, colName, defIfNull);
  }

  protected final float umFlt(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getFloat(_rst, colName);
  }

  protected final String umClob(String colName, String defIfNull) throws SQLException
  {
    return DbUtil.getClob(_bbDatabase, _rst, colName, defIfNull);
  }

  protected final String umClob(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getClob(_bbDatabase, _rst, colName);
  }

  protected final Calendar umCal(String colName, Calendar defIfNull) throws SQLException
  {
    return DbUtil.getCalendar(_rst, colName, defIfNull);
  }

  protected final Calendar umCal(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getCalendar(_rst, colName);
  }

  public final Calendar umStrAsCal(String colName, Calendar defaultIfNull) throws SQLException
  {
    try
    {
      return umStrAsCal(colName);
    }
    catch(ConstraintViolationException e)
    {
      // Only ConstraintViolationException falls back to the default. SQLException still
      // propagates.
      return defaultIfNull;
    }
  }

  public final Calendar umStrAsCal(String colName) throws SQLException, ConstraintViolationException
  {
    String value = DbUtil.getString(_rst, colName);
    return DbUtil.stringToCalendar(value);
  }

}
