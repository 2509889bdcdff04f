/*
 * Base for database persisters. init takes the database handle from the persistence manager,
 * doPersist chooses between insert and update queries supplied by subclasses, and doDelete runs a
 * delete query built by the caller. Every query goes through runQuery, which executes it under
 * AccessController.doPrivileged with an inner action, unwraps the exception to its real type,
 * converts SQL and pool errors into PersistenceException and closes the query in finally. init
 * must run before any persist or delete call.
 */
package blackboard.persist.impl;

import blackboard.base.AppVersion;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.db.BbDatabase;
import blackboard.db.BbDeleteQuery;
import blackboard.db.BbQuery;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;

public abstract class BaseDbPersister implements Persister
{
  protected BbDatabase _bbDatabase;
  protected BbPersistenceManager _pm;
  protected AppVersion _appVersion;

  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    this._pm = pm;
    this._appVersion = appVersion;

    this._bbDatabase = ((DatabaseContainer)pm.getContainer()).getBbDatabase();
  }

  public AppVersion getAppVersion()
  {
    return this._appVersion;
  }

  /**
   * Only executes and closes; the caller must call query.init first. There is no pool branch here,
   * so a ConnectionNotAvailableException comes out wrapped in a PersistenceException.
   */
  protected final void runQuery(BbQuery query, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    try {
      try
      {
        AccessController.doPrivileged(new DbConnectivityPrivilege(query, con));
      }
      catch (PrivilegedActionException pae)
      {
        castExceptionWConnection(pae);
      }
    }
    catch (SQLException e)
    {
      throw new PersistenceException("Error loading object", e);
    }
    finally
    {
      query.close();
    }
  }

  /**
   * Like the variant above, this expects an already initialized query and closes it whether the
   * run succeeds or fails.
   */
  protected final void runQuery(BbQuery query)
    throws KeyNotFoundException, PersistenceException
  {
    try
    {
      try
      {
        AccessController.doPrivileged(new DbConnectivityPrivilege(query, null));
      }
      catch (PrivilegedActionException pae)
      {
        castException(pae);
      }
    }
    catch (SQLException e)
    {
      throw new PersistenceException("Error persisting object", e);
    }
    catch (ConnectionNotAvailableException e)
    {
      throw new PersistenceException("Can't get connection from pool", e);
    }
    finally
    {
      query.close();
    }
  }

  /**
   * Validates first, so an invalid object fails with ValidationException before any query runs. An
   * id the container accepts as valid leads to an update; any other id leads to an insert, which
   * is expected to write the generated key back into target.
   */
  public void doPersist(BbObject target) throws ValidationException, PersistenceException
  {
    target.validate();

    if (this._pm.getContainer().isValidId(target.getId()))
    {
      Bb5UpdateQuery query = instantiateUpdateQuery(target);
      query.init(this._bbDatabase, this._pm.getContainer(), target);
      runQuery(query);

      // An update that touches zero rows means no row has that id, which is reported as
      // KeyNotFoundException.
      if (query.getRowsUpdated() <= 0)
        throw new KeyNotFoundException("UpdateQuery updated no rows.");
    }
    else
    {
      Bb5InsertQuery query = instantiateInsertQuery(target);
      query.init(this._bbDatabase, this._pm.getContainer(), target);
      runQuery(query);

      // Confirms that the insert query set a valid id on target.
      if (!this._pm.getContainer().isValidId(target.getId()))
        throw new PersistenceException("Id not set by insert query");
    }
  }

  /**
   * Same flow on the caller's connection but without the rows-updated check, so an update that
   * matches no row passes silently.
   */
  public void doPersist(BbObject target, Connection con)
    throws ValidationException, PersistenceException
  {
    target.validate();

    if (this._pm.getContainer().isValidId(target.getId()))
    {
      Bb5UpdateQuery query = instantiateUpdateQuery(target);
      query.init(this._bbDatabase, this._pm.getContainer(), target);
      runQuery(query, con);
    }
    else
    {
      Bb5InsertQuery query = instantiateInsertQuery(target);
      query.init(this._bbDatabase, this._pm.getContainer(), target);
      runQuery(query, con);

      if (!this._pm.getContainer().isValidId(target.getId()))
        throw new PersistenceException("Id not set by insert query");
    }
  }

  /**
   * Initializes the delete query with this persister's database and container, then runs it on the
   * given connection.
   */
  public void doDelete(BbDeleteQuery query, Connection con)
    throws PersistenceException
  {
    query.init(this._bbDatabase, this._pm.getContainer());
    runQuery(query, con);
  }

  public void doDelete(BbDeleteQuery query) throws PersistenceException
  {
    query.init(this._bbDatabase, this._pm.getContainer());
    runQuery(query);
  }

  /**
   * Subclasses return the query without initializing it; doPersist calls init with the target
   * before running it.
   */
  protected abstract Bb5InsertQuery instantiateInsertQuery(BbObject paramBbObject)
    throws PersistenceException;

  protected abstract Bb5UpdateQuery instantiateUpdateQuery(BbObject paramBbObject)
    throws PersistenceException;

  /**
   * Always throws: the three known types are rethrown as they are, and anything else is wrapped in
   * a PersistenceException with the PrivilegedActionException as cause.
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
    throw new PersistenceException("Failure persisting.", pae);
  }
  
    
  private void castExceptionWConnection(PrivilegedActionException pae)
    throws SQLException, PersistenceException
  {
    Exception pException = pae.getException();
    if ((pException instanceof KeyNotFoundException))
      throw ((KeyNotFoundException)pException);
    if ((pException instanceof SQLException))
      throw ((SQLException)pException);
    throw new PersistenceException("Failure persisting.", pae);
  }
  
  
    /**
     * Runs the query under doPrivileged on the given connection, or on the query's own when the
     * connection is null, and returns null.
     */
    private class DbConnectivityPrivilege
    implements PrivilegedExceptionAction
  {
    private BbQuery _query;
    private Connection _con;

    private DbConnectivityPrivilege(BbQuery query, Connection con)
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
