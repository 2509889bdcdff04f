/*
 * Implements the virtual installation persister over VirtualInstallationDbMap.MAP. persist
 * validates the object and then updates or inserts depending on whether its id is already valid.
 * deleteById runs a DeleteProcedureQuery. The overloads without a Connection borrow the
 * administration connection, delegate, release it in finally, and wrap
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
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.InsertProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.UpdateQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.persist.VirtualInstallationDbPersister;

import java.sql.Connection;

public class VirtualInstallationDbPersisterImpl extends NewBaseDbPersister implements VirtualInstallationDbPersister
{

    public VirtualInstallationDbPersisterImpl()
    {
    }

    public void persist(VirtualInstallation virtualInstallation)
            throws ValidationException, PersistenceException
    {
        Connection connection = null;
        try
        {
            connection = ConnectionManager.getAdministrationConnection();
            persist(virtualInstallation, connection);
        }
        catch(ConnectionNotAvailableException ex)
        {
            throw new PersistenceException(ex);
        }
        finally
        {
            // Runs whether persist succeeded or threw, so the borrowed connection is always handed
            // back.
            ConnectionManager.releaseAdministrationConnection(connection);
        } 
    }
    
    public void persist(VirtualInstallation virtualInstallation, Connection connection)
    	throws ValidationException, PersistenceException 
   	{
   		// Passes the installation map explicitly, because doPersist itself is written against any
   		// DbBbObjectMap and BbObject.
   		doPersist(VirtualInstallationDbMap.MAP,virtualInstallation,connection);
    }
    
   	public void deleteById(Id virtualInstallationId)
    	throws KeyNotFoundException, PersistenceException 
   	{
   	    Connection connection = null;
        try
        {
            connection = ConnectionManager.getAdministrationConnection();
            deleteById(virtualInstallationId, connection);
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
   	
   	public void deleteById(Id virtualInstallationId, Connection connection) 
   		throws KeyNotFoundException, PersistenceException
    {
        // Unlike the host persister, the delete goes through DeleteProcedureQuery, which takes its
        // key through addParameter rather than addWhere.
        DeleteProcedureQuery query = new DeleteProcedureQuery(VirtualInstallationDbMap.MAP);
        // The parameter name has to match the Id mapping's property name in
        // VirtualInstallationDbMap.
        query.addParameter("Id",virtualInstallationId);
        super.runQuery(query,connection);
    }

    // Updates when the object already has a valid id, otherwise inserts it and checks that an id was assigned.
    public void doPersist(DbBbObjectMap map, BbObject target, Connection connection)
            throws ValidationException, PersistenceException
    {
        // Validation happens first, so an invalid object fails before any update or insert query
        // is created.
        target.validate();
        
        // An id that the default RemoteDbContainer accepts sends the object down the update path.
        // Any other id sends it down the insert path.
        if(RemoteDbContainer.getDefaultInstance().isValidId(target.getId()))
        {
            UpdateQuery query = new UpdateQuery(map, target);     
            runQuery(query, connection);    
        } else 
        {
            InsertProcedureQuery query = new InsertProcedureQuery(map, target);
            // After this insert, target is inspected again, so the query has to leave the new key
            // on the object for the following check to succeed.
            runQuery(query, connection);
            if(!RemoteDbContainer.getDefaultInstance().isValidId(target.getId()))
            {
                // The error text comes from key db.persist.err.id.unset in the platform bundle,
                // the same key the host persister uses.
                throw new PersistenceException(BbServiceManager.getBundleManager().getBundle("platform").getString("db.persist.err.id.unset"));
            }
        }
    }
    
    
}
