package blackboard.persist.impl;

import blackboard.base.AppVersion;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.log.LogService;
import blackboard.platform.security.SecurityUtil;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base class for all of the database persisters.
 * This class holds code that is common across all
 * of the database persister types. This represents
 * a new version of the class, with new access controls.
 */

public abstract class NewBaseDbPersister implements Persister
{
  protected BbDatabase            _bbDatabase = null;
  protected BbPersistenceManager  _pm = null;
  protected AppVersion            _appVersion = null;
  protected LogService            _log = null;
  protected PersistPermission     _createPermission = null;
  protected PersistPermission     _modifyPermission = null;
  protected PersistPermission     _deletePermission = null;
  
  // Error text reported by the database if the row was not found
  static final String DOES_NOT_EXIST = "does not exist";

  /**
   * Must run before any other method, since it captures the manager, version, database and log
   * that runQuery and doPersist use. The container is cast to DatabaseContainer, so a manager with
   * any other container fails here.
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    _pm = pm;
    _appVersion = appVersion;
    _bbDatabase = ((DatabaseContainer)pm.getContainer()).getBbDatabase();
    _log = _pm.getLogService();
  }


  public AppVersion getAppVersion()
  {
    return _appVersion;  
  }


  //
  // Protected Methods
  //
  
  // Helper that allows us to retrieve another object's persister
  protected Persister getPersister(String persisterType)
    throws PersistenceException
  {
    return _pm.getPersister(persisterType, _appVersion);
  }

  /**
   * Execute a query. Initializes, executes, and closes the query.
   */
  protected final void runQuery(Query query, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    try
    {
      query.init(_bbDatabase, _pm.getContainer());
      
      try
      {
        // The query runs inside doPrivileged, so its database access is checked against this
        // class's permissions rather than the caller's. Checked exceptions come back wrapped and
        // are unwrapped by castException.
        AccessController.doPrivileged(new DbConnectivityPrivilege(query, con));

      }
      catch (PrivilegedActionException pae)
      {
        castException(pae);
      }
    }
    // Invalid primary key will sometimes generate an SQLException.
    // If we detect a row not found exception, we turn this into
    // a KeyNotFoundException.
    catch (SQLException sqle)
    {
      String msg = sqle.toString();
      // This is a case-sensitive substring match on the exception's class name and message. Only
      // errors containing exactly "does not exist" become KeyNotFoundException; every other
      // SQLException gets the generic database message.
      if (msg.indexOf(DOES_NOT_EXIST) > -1)
      {
        throw new KeyNotFoundException(sqle);
      }  

      String errorMsg = buildString("db.persist.err.database");
      throw new PersistenceException (errorMsg, sqle);
    }
    catch (ConnectionNotAvailableException cnae)
    {
      String errorMsg = buildString("db.persist.err.no.connection");
      throw new PersistenceException (errorMsg, cnae);
    }
    finally
    {
      // Runs even when init or execution throws, so the statement is released on every path.
      query.close();
    }
  }

  private String buildString(String key)
  {
    return createString(key, new Object[0]);
  }
  
  private String createString(String key, Object[] objects)
  {
    return BbServiceManager.getBundleManager().getBundle("platform").getString(key, objects);
  }


  // Inserts or updates the target object, depending on whether its id is set
  public void doPersist(DbBbObjectMap map, BbObject target, Connection con)
    throws ValidationException, PersistenceException
  {
    // Validation comes before any permission check or SQL, so an invalid object fails with
    // ValidationException and touches nothing.
    target.validate();

    // If there is an id set on the container, then this is an update.
    // (ie. Someone explicitly set it, or it was just set by the database as the id of 
    // a newly inserted object).
    // If there is no id set, insert the object.
    if (_pm.getContainer().isValidId(target.getId()) == true) 
    {
      // A null permission means no check is made for this operation.
      if (_modifyPermission != null)
      {
        SecurityUtil.checkPermission(_modifyPermission);
      }

      UpdateQuery query = new UpdateQuery(map, target);         
      runQuery(query, con);
    }
    else
    {
      if (_createPermission != null)
      {
        SecurityUtil.checkPermission(_createPermission);
      }
        
      InsertProcedureQuery query = new InsertProcedureQuery(map, target);                           
      runQuery(query, con);
    
      // The insert is expected to write the generated id back into target. An id that is still
      // invalid afterwards is reported as an error.
      if (_pm.getContainer().isValidId(target.getId()) == false)
      {
        String errorMsg = buildString("db.persist.err.id.unset");
        throw new PersistenceException (errorMsg);
      }
    }
  }


  /**
   * Rethrows the exception wrapped by a PrivilegedActionException with its own type,
   * or a PersistenceException if the type is not expected.
   */
  private void castException(PrivilegedActionException pae) 
                          throws SQLException, PersistenceException, ConnectionNotAvailableException
  {
    Exception pException = pae.getException();

    // Known types are rethrown unwrapped so callers see the database's own exception. Anything
    // else becomes a PersistenceException carrying the wrapper.
    if (pException instanceof KeyNotFoundException)
    {
      throw (KeyNotFoundException) pException;
    }
    else if (pException instanceof SQLException)
    {
      throw (SQLException) pException;
    }
    else if (pException instanceof ConnectionNotAvailableException)
    {
      throw (ConnectionNotAvailableException) pException;
    }
    else
    {
        String errorMsg = buildString("db.persist.err.unknown");
        throw new PersistenceException(errorMsg, pae);
    }

  }


  
  private class DbConnectivityPrivilege implements PrivilegedExceptionAction
  {
    private Query _query;
    private Connection _con;
    
    private DbConnectivityPrivilege(Query query, Connection con)
    {
      _query = query;
      _con = con;
    }

    public Object run()
      throws Exception
    {
      _query.executeQuery(_con);
      return null;
    }
  }
}
