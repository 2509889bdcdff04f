/*
 * Implements the virtual host persister over VirtualHostDbMap.MAP. persist validates the object
 * and then chooses between an update and an insert based on whether it already has a valid id.
 * deleteById removes a row by its Id property. Each method without a Connection borrows the
 * administration connection, delegates, releases it in finally, and wraps
 * ConnectionNotAvailableException in PersistenceException.
 */
package blackboard.platform.vxi.persist.impl;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.RemoteDbContainer;
import blackboard.persist.impl.InsertProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.impl.UpdateQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.persist.VirtualHostDbPersister;

import java.sql.Connection;

public class VirtualHostDbPersisterImpl extends NewBaseDbPersister implements VirtualHostDbPersister
{

    public VirtualHostDbPersisterImpl()
    {
    }

    public void persist(VirtualHost virtualHost)
            throws ValidationException, PersistenceException
    {
        Connection connection = null;
        try
        {
            connection = ConnectionManager.getAdministrationConnection();
            persist(virtualHost, connection);
        }
        catch(ConnectionNotAvailableException ex)
        {
            throw new PersistenceException(ex);
        }
        finally
        {
            // Released in finally, so a ValidationException or PersistenceException from the inner
            // persist still returns the connection.
            ConnectionManager.releaseAdministrationConnection(connection);
        } 
    }
    
    public void persist(VirtualHost virtualHost, Connection connection)
    	throws ValidationException, PersistenceException 
   	{
   		// doPersist accepts any map and BbObject, but this class only ever passes
   		// VirtualHostDbMap.MAP with a VirtualHost.
   		doPersist(VirtualHostDbMap.MAP,virtualHost,connection);
    }
    
   	public void deleteById(Id virtualHostId)
    	throws KeyNotFoundException, PersistenceException 
   	{
   	    Connection connection = null;
        try
        {
            connection = ConnectionManager.getAdministrationConnection();
            deleteById(virtualHostId, connection);
        }
        catch(ConnectionNotAvailableException ex)
        {
            throw new PersistenceException(ex);
        }
        finally
        {
            ConnectionManager.releaseAdministrationConnection(connection);
        } 
   	}
   	
   	public void deleteById(Id virtualHostId, Connection connection) 
   		throws KeyNotFoundException, PersistenceException
    {
        SimpleDeleteQuery query = new SimpleDeleteQuery(VirtualHostDbMap.MAP);
        // Uses a where filter on the Id mapping. The installation persister deletes through
        // DeleteProcedureQuery with a parameter instead.
        query.addWhere("Id",virtualHostId);
        super.runQuery(query,connection);
    }

    // Updates when the object already has a valid id, otherwise inserts it and checks that an id was assigned.
    public void doPersist(DbBbObjectMap map, BbObject target, Connection connection)
            throws ValidationException, PersistenceException
    {
        // Validation runs before any query is built, so an object that fails it raises
        // ValidationException and nothing is sent to the database.
        target.validate();
        
        // The default RemoteDbContainer instance decides whether the id counts as valid. The same
        // test picks the branch here and checks the result after an insert.
        if(RemoteDbContainer.getDefaultInstance().isValidId(target.getId()))
        {
            UpdateQuery query = new UpdateQuery(map, target);     
            runQuery(query, connection);    
        } else 
        {
            InsertProcedureQuery query = new InsertProcedureQuery(map, target);
            runQuery(query, connection);
            // The id is read back from target after the insert runs, so this check passes only if
            // the insert wrote a valid id into the object.
            if(!RemoteDbContainer.getDefaultInstance().isValidId(target.getId()))
            {
                // The message text is looked up under key db.persist.err.id.unset in the platform
                // bundle.
                throw new PersistenceException(BbServiceManager.getBundleManager().getBundle("platform").getString("db.persist.err.id.unset"));
            }
        }
    }
    
    
}
