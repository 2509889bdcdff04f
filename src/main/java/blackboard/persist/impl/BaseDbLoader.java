/*
 * Base for database loaders. init takes the database handle and log service from the persistence
 * manager, and the protected loadObject and loadList helpers run a select query through
 * AccessController.doPrivileged using an inner action. Each helper initializes the query, runs it
 * on a supplied Connection or lets the query get its own, unwraps the privileged exception to its
 * real type, logs and converts SQL and pool errors into PersistenceException, and closes the query
 * in finally. init must run before any helper, because every helper reads _bbDatabase, _pm and
 * _log.
 */
package blackboard.persist.impl;

import blackboard.base.AppVersion;
import blackboard.db.BbDatabase;
import blackboard.db.BbSelectQuery;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.log.LogService;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public abstract class BaseDbLoader implements Loader
{
  protected BbDatabase _bbDatabase;
  protected BbPersistenceManager _pm;
  protected AppVersion _appVersion;
  protected LogService _log;

  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    this._pm = pm;
    this._appVersion = appVersion;

    // The manager's container is cast to DatabaseContainer; a container of another type fails here
    // with ClassCastException.
    this._bbDatabase = ((DatabaseContainer)pm.getContainer()).getBbDatabase();
    this._log = this._pm.getLogService();
  }

  public AppVersion getAppVersion()
  {
    return this._appVersion;
  }

  /**
   * Returns the single result of the query. A null result is logged and thrown as
   * KeyNotFoundException, which passes out unchanged because only SQLException and
   * ConnectionNotAvailableException are caught here.
   */
  protected final Object loadObject(BbSelectQuery query)
    throws KeyNotFoundException, PersistenceException
  {
    Object obj = null;
    try
    {
      query.init(this._bbDatabase, this._pm.getContainer());
      
      try
      {
        // Passing null as the connection makes the action call the no-argument executeQuery.
        AccessController.doPrivileged(new DbConnectivityPrivilege(query, null));
      }
      catch (PrivilegedActionException pae)
      {
        // castException never returns normally, so getResult below runs only after the action
        // succeeded.
        castException(pae);
      }
      
      obj = query.getResult();
      if (obj == null)
      {
        KeyNotFoundException e = new KeyNotFoundException("Can't find object.");
        this._log.logError("Key Not Found", e);
        throw e;
      }
    }
    catch (SQLException e)
    {
      this._log.logError("SQLException while executing query", e);
      throw new PersistenceException("Error loading object", e);
    }
    catch (ConnectionNotAvailableException e)
    {
      this._log.logError(
        "ConnectionNotAvailableException while executing query", e);
      throw new PersistenceException(" Can't get connection from pool", e);
    }
    finally
    {
      // Runs on success and on every failure path, including the KeyNotFoundException thrown
      // above.
      query.close();
    }

    return obj;
  }

  /**
   * Same flow on the caller's connection. castExceptionWConnection has no pool branch, so a
   * ConnectionNotAvailableException from the action reaches the caller wrapped in a
   * PersistenceException.
   */
  protected final Object loadObject(BbSelectQuery query, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    Object obj = null;
    try
    {
      query.init(this._bbDatabase, this._pm.getContainer());
      
      try
      {
        AccessController.doPrivileged(new DbConnectivityPrivilege(query, con));
      }
      catch (PrivilegedActionException pae)
      {
        castExceptionWConnection(pae);
      }
      
      obj = query.getResult();
      if (obj == null)
      {
        KeyNotFoundException e = new KeyNotFoundException("Can't find object.");
        this._log.logError("Key Not Found", e);
        throw e;
      }
    }
    catch (SQLException e)
    {
      this._log.logError("SQLException while executing query", e);
      throw new PersistenceException("Error loading object", e);
    }
    finally
    {
      query.close();
    }

    return obj;
  }

  /**
   * Returns getResults as is, with no null or empty check, so an empty result is not reported as
   * KeyNotFoundException the way a missing single object is.
   */
  protected final List loadList(BbSelectQuery query)
    throws KeyNotFoundException, PersistenceException
  {
    try
    {
      query.init(this._bbDatabase, this._pm.getContainer());
      
      try
      {
        AccessController.doPrivileged(new DbConnectivityPrivilege(query, null));
      }
      catch (PrivilegedActionException pae)
      {
        castException(pae);
      }
      
      return query.getResults();
    }
    catch (SQLException e)
    {
      this._log.logError("SQLException while executing query", e);
      throw new PersistenceException("Error loading object", e);
    }
    catch (ConnectionNotAvailableException e)
    {
      this._log.logError(
        "ConnectionNotAvailableException while executing query", e);
      throw new PersistenceException(" Can't get connection from pool", e);
    }
    finally
    {
      query.close();
    }
  }

  /**
   * Public, unlike the other helpers; it otherwise mirrors loadList but runs on the caller's
   * connection.
   */
  public final List loadList(BbSelectQuery query, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    try
    {
      query.init(this._bbDatabase, this._pm.getContainer());
      
      try
      {
        AccessController.doPrivileged(new DbConnectivityPrivilege(query, con));
      }
      catch (PrivilegedActionException pae)
      {
        castExceptionWConnection(pae);
      }
      
      return query.getResults();
    }
    catch (SQLException e)
    {
      this._log.logError("SQLException while executing query", e);
      throw new PersistenceException("Error loading object", e);
    }
    finally
    {
      query.close();
    }
  }

  
  /**
   * Rethrows the checked exception raised inside the privileged action with its own type when it
   * is a KeyNotFoundException, SQLException or ConnectionNotAvailableException; anything else is
   * wrapped in a PersistenceException whose cause is the PrivilegedActionException.
   */
  private void castException(PrivilegedActionException pae)
    throws SQLException, PersistenceException, ConnectionNotAvailableException
  {
    Exception pException = pae.getException();
    if ((pException instanceof KeyNotFoundException))
      throw ((KeyNotFoundException)pException);
    if ((pException instanceof SQLException))
      throw ((SQLException)pException);
    if ((pException instanceof ConnectionNotAvailableException))
      throw ((ConnectionNotAvailableException)pException);
    throw new PersistenceException("Failure loading.", pae);
  }
  
    
    private void castExceptionWConnection(PrivilegedActionException pae)
    throws SQLException, PersistenceException
  {
    Exception pException = pae.getException();
    if ((pException instanceof KeyNotFoundException))
      throw ((KeyNotFoundException)pException);
    if ((pException instanceof SQLException))
      throw ((SQLException)pException);
    throw new PersistenceException("Failure loading.", pae);
  }
  
  
    /**
     * Action run under doPrivileged; it picks the executeQuery overload by whether a connection
     * was given and returns null, since callers read results from the query afterwards.
     */
    private class DbConnectivityPrivilege
    implements PrivilegedExceptionAction
  {
    private BbSelectQuery _query;
    private Connection _con;

    private DbConnectivityPrivilege(BbSelectQuery query, Connection con)
    {
      this._query = query;
      this._con = con;
    }

    public Object run()
      throws Exception
    {
      if (this._con != null) {
        this._query.executeQuery(this._con);
      }
      else {
        this._query.executeQuery();
      }

      return null;
    }
  }
}
