/*
 * Implements the virtual installation loader by running SimpleSelectQuery objects over
 * VirtualInstallationDbMap.MAP through the NewBaseDbLoader helpers. The overloads without a
 * Connection borrow the administration connection, delegate to the Connection form, release the
 * connection in finally, and turn ConnectionNotAvailableException into PersistenceException.
 */
package blackboard.platform.vxi.persist.impl;

import blackboard.base.BbList;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.persist.VirtualInstallationDbLoader;

import java.sql.Connection;

public class VirtualInstallationDbLoaderImpl extends NewBaseDbLoader implements VirtualInstallationDbLoader
{    	
    public VirtualInstallationDbLoaderImpl()
    {
    	super();
    }
        

    public BbList loadAll(Connection connection) 
	    throws PersistenceException 
    {
        // No where clause, so every row of bb_instance is selected and mapped.
        SimpleSelectQuery query = new SimpleSelectQuery(VirtualInstallationDbMap.MAP);
        return (BbList)super.loadList(query, connection);
    }
    	
    public BbList loadAll() 
	    throws PersistenceException 
    {
    	Connection connection = null;
    	BbList list = null;
        try
        {
            connection = ConnectionManager.getAdministrationConnection();
            list = loadAll(connection);
        }
        catch(ConnectionNotAvailableException ex)
        {
            // Only a connection failure is wrapped here. A PersistenceException from the query
            // itself passes through as is.
            throw new PersistenceException(ex);
        }
        finally
        {
            ConnectionManager.releaseAdministrationConnection(connection);
        } 
        return list;
    }    	

	public final VirtualInstallation loadById(Id id) 
    	throws KeyNotFoundException, PersistenceException 
    {
        Connection connection = null;
        VirtualInstallation vi = null;
        try
        {
            connection = ConnectionManager.getAdministrationConnection();
            // A KeyNotFoundException from the inner lookup is not caught, so it reaches the caller
            // after finally has released the connection.
            vi = loadById(id, connection);
        }
        catch(ConnectionNotAvailableException ex)
        {
            throw new PersistenceException(ex);
        }
        finally
        {
            ConnectionManager.releaseAdministrationConnection(connection);
        } 
        return vi;
    }
    	
	public final VirtualInstallation loadById(Id id, Connection connection) 
	    throws KeyNotFoundException, PersistenceException 
	{
	    SimpleSelectQuery query = new SimpleSelectQuery(VirtualInstallationDbMap.MAP);
	    // Filters on the Id mapping, which VirtualInstallationDbMap binds to column pk1.
	    query.addWhere("Id",id);
	    // loadObject yields a single mapped object that is cast to VirtualInstallation.
	    return (VirtualInstallation)super.loadObject(query,connection);
	}
	

}
