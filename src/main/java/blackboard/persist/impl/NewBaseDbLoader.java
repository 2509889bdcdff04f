package blackboard.persist.impl;

import blackboard.base.AppVersion;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.log.LogService;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Base class for native loaders that use SQL access methods.
 *
 */

public abstract class NewBaseDbLoader implements Loader
{
    protected BbDatabase _bbDatabase = null;
    protected BbPersistenceManager _pm = null;
    protected AppVersion _appVersion = null;
    protected LogService _log = null;

    public NewBaseDbLoader()
    {
    }


    /**
     * This method will initialize a Loader object to be ready for executing the
     * object or object list load() methods.
     *
     * @param               pm The BbPersistenceManager object that the load operation will go through.
     * @param               appVersion The AppVersion object that describes the external app's AppVersion object.
     */

    public void init(BbPersistenceManager pm, AppVersion appVersion)
    {
        _pm = pm;
        _appVersion = appVersion;
        // The persistence manager's container must be a DatabaseContainer, otherwise the cast
        // throws.
        _bbDatabase = ((DatabaseContainer) pm.getContainer()).getBbDatabase();
        _log = _pm.getLogService();
    }



    public AppVersion getAppVersion()
    {
        return _appVersion;
    }



    protected Loader getLoader(String loaderType)
        throws PersistenceException
    {
        return _pm.getLoader(loaderType, _appVersion);
    }



    /**
     * Runs a select that must produce one object. A null result raises KeyNotFoundException, and
     * the query is closed on every path.
     */
    protected final Object loadObject(SelectQuery query, final Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        Object obj = null;

        try
        {
            query.init(_bbDatabase, _pm.getContainer());
            
            try 
            {
                // The query runs inside doPrivileged, so its permission checks stop at this code
                // instead of extending to the callers further up the stack.
                AccessController.doPrivileged(new DbConnectivityPrivilege(query, con));
            }
            catch (PrivilegedActionException pae)
            {
                // This call always throws. Once it returns by exception, the getResult call below
                // is never reached.
                castException(pae);
            }
            
            obj = query.getResult();
            
            if (obj == null)
            {
                String msg = buildMessage("db.persist.err.not.found");
                throw new KeyNotFoundException(msg);
            }
        }
        
        catch (SQLException sqle)
        {
            String msg = buildMessage("db.persist.err.database");
            throw new PersistenceException(msg, sqle);
        }
        
        catch (ConnectionNotAvailableException cnae)
        {
            String msg = buildMessage("db.persist.err.no.connection");
            throw new PersistenceException(msg, cnae);
        }
        
        finally
        {
            query.close();
        }

        return obj;
    }



    /**
     * Unlike loadObject, there is no not-found check here: whatever getResults returns is passed
     * on. The query is closed on every path.
     */
    protected final List loadList(SelectQuery query, final Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        try
        {
            query.init(_bbDatabase, _pm.getContainer());

            try 
            {
                AccessController.doPrivileged(new DbConnectivityPrivilege(query, con));
            }
            catch (PrivilegedActionException pae)
            {
                castException(pae);
            }
            
            return query.getResults();
        }
        
        catch (SQLException sqle)
        {
            String msg = buildMessage("db.persist.err.database");
            throw new PersistenceException(msg, sqle);
        }
        
        catch (ConnectionNotAvailableException cnae)
        {
            String msg = buildMessage("db.persist.err.no.connection");
            throw new PersistenceException(msg, cnae);
        }
        
        finally
        {
            query.close();
        }
    }

    // Private class for executing queries in a privileged block
    private class DbConnectivityPrivilege implements PrivilegedExceptionAction
    {
        private Query _query;
        private Connection _con;
        
        private DbConnectivityPrivilege(Query query, Connection con)
        {
            _query = query;
            _con = con;
        }
        
        public Object run() throws Exception {
            _query.executeQuery(_con);
            return null;
        }
      }

    // helper method to extract exceptions from the types privileged loading can throw
    private void castException(PrivilegedActionException pae) throws SQLException, 
                            PersistenceException, ConnectionNotAvailableException  
                            // throw only exception types we expect to be thrown
    {
        Exception pException = pae.getException();
        if (pException instanceof KeyNotFoundException)
        {
            throw (KeyNotFoundException)pException;
        }
        if (pException instanceof SQLException)
        {
            throw (SQLException)pException;
        }
        if (pException instanceof ConnectionNotAvailableException)
        {
            throw (ConnectionNotAvailableException)pException;
        }
        // if it is an unexpected exception type just wrap it in a PersistanceException
        String msg = buildMessage("db.persist.err.unknown");
        throw new PersistenceException(msg, pae);
    }

    /**
     * Utility method for generating message strings from bundle.properties.
     * @param key The key for the message to retrieve
     * @return String The localized message.
     */

    private String buildMessage(final String key)
    {
        return buildMessage(key, new Object[0]);
    }


    /**
     * Utility method for generating message strings from bundle.properties.
     * @param key The key for the message to retrieve
     * @param args An array of objects to format into the message string
     * @return String The formatted, localized message.
     */

    private String buildMessage(final String key, final Object[] args)
    {
        // Keys are looked up in the "platform" bundle.
        return BbServiceManager.getBundleManager().getBundle("platform").getString(key, args);
    }

}
