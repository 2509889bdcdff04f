/*
 * Implements the virtual host loader by building SimpleSelectQuery objects over
 * VirtualHostDbMap.MAP and handing them to the NewBaseDbLoader helpers loadList and loadObject.
 * Every overload without a Connection follows one pattern. It borrows the administration
 * connection from ConnectionManager, delegates to the Connection overload, and releases the
 * connection in finally, so the connection goes back even when the query throws. A
 * ConnectionNotAvailableException is wrapped in PersistenceException, so callers deal with one
 * checked persistence type. Filters name mapped properties such as Id, HostName and
 * VirtualInstallationId, not column names.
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
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.persist.VirtualHostDbLoader;

import java.sql.Connection;

public class VirtualHostDbLoaderImpl extends NewBaseDbLoader implements VirtualHostDbLoader
{    	
    public VirtualHostDbLoaderImpl()
    {
    	super();
    }
        

    public BbList loadAll(Connection connection) 
	    throws PersistenceException 
    {
        // A query with no where clause selects every row of the mapped table, bb_instance_host.
        SimpleSelectQuery query = new SimpleSelectQuery(VirtualHostDbMap.MAP);
        // The cast to BbList relies on loadList returning that type; an empty table produces
        // whatever loadList returns for no rows.
        return (BbList)super.loadList(query, connection);
    }
    	
    public BbList loadAll() 
	    throws PersistenceException 
    {
    	Connection connection = null;
    	BbList list = null;
        try
        {
            // Acquired inside try so that a failure to get a connection is caught below and
            // rethrown as PersistenceException.
            connection = ConnectionManager.getAdministrationConnection();
            list = loadAll(connection);
        }
        catch(ConnectionNotAvailableException ex)
        {
            throw new PersistenceException(ex);
        }
        finally
        {
            // Runs on every exit path, including when getAdministrationConnection threw, so
            // connection may still be null when it is released.
            ConnectionManager.releaseAdministrationConnection(connection);
        } 
        return list;
    }    
    	
    public BbList loadAllByVirtualInstallationId(Id virtualInstallationId, Connection connection) 
	    throws PersistenceException 
    {
        SimpleSelectQuery query = new SimpleSelectQuery(VirtualHostDbMap.MAP);
        // The string must equal the property name of a mapping in VirtualHostDbMap. Through that
        // mapping it compares against the column bb_instance_pk1.
        query.addWhere("VirtualInstallationId",virtualInstallationId);
        return (BbList)super.loadList(query, connection);
    }
    
    public BbList loadAllByVirtualInstallationId(Id virtualInstallationId) 
	    throws PersistenceException 
    {
    	Connection connection = null;
    	BbList list = null;
        try
        {
            connection = ConnectionManager.getAdministrationConnection();
            // Uses the same borrow, delegate and release pattern as loadAll, with the installation
            // id passed through unchanged.
            list = loadAllByVirtualInstallationId(virtualInstallationId,connection);
        }
        catch(ConnectionNotAvailableException ex)
        {
            throw new PersistenceException(ex);
        }
        finally
        {
            ConnectionManager.releaseAdministrationConnection(connection);
        } 
        return list;
    }    	
    

	public final VirtualHost loadById(Id id) 
    	throws KeyNotFoundException, PersistenceException 
    {
        Connection connection = null;
        VirtualHost vh = null;
        try
        {
            connection = ConnectionManager.getAdministrationConnection();
            // The Connection overload does the query. This method only adds the connection
            // lifetime around it, so a KeyNotFoundException from the inner call propagates past
            // the catch, which handles only ConnectionNotAvailableException.
            vh = loadById(id, connection);
        }
        catch(ConnectionNotAvailableException ex)
        {
            throw new PersistenceException(ex);
        }
        finally
        {
            ConnectionManager.releaseAdministrationConnection(connection);
        } 
        return vh;
    }    	
    	
	public final VirtualHost loadById(Id id, Connection connection) 
	    throws KeyNotFoundException, PersistenceException 
	{
	    SimpleSelectQuery query = new SimpleSelectQuery(VirtualHostDbMap.MAP);
	    // Filters on the Id mapping, which the map binds to the pk1 column.
	    query.addWhere("Id",id);
	    // loadObject returns a single mapped object that is cast to VirtualHost. The interface
	    // declares KeyNotFoundException for this method, and this method passes that through
	    // unchanged.
	    return (VirtualHost)super.loadObject(query,connection);
	}
	
	public final VirtualHost loadByHostname(String hostname) 
    	throws KeyNotFoundException, PersistenceException 
    {
        Connection connection = null;
        VirtualHost vHost = null;
        try
        {
            connection = ConnectionManager.getAdministrationConnection();
            vHost = loadByHostname(hostname, connection);
        }
        catch(ConnectionNotAvailableException ex)
        {
            throw new PersistenceException(ex);
        }
        finally
        {
            ConnectionManager.releaseAdministrationConnection(connection);
        } 
        return vHost;
    }
    	
	public final VirtualHost loadByHostname(String hostname, Connection connection) 
	    throws KeyNotFoundException, PersistenceException 
	{
	    SimpleSelectQuery query = new SimpleSelectQuery(VirtualHostDbMap.MAP);
	    // Matches against the hostname column through the HostName mapping. As with loadById, a
	    // single object is returned rather than a list.
	    query.addWhere("HostName",hostname);
	    return (VirtualHost)super.loadObject(query,connection);
	}	
    	
}
