/*
 * Writes provider resources. insert creates a row through a stored procedure and assigns the
 * returned key to the resource, while updateUrlAndProtection rewrites only the url and protection
 * flag of an existing row, found by pk1. Both use the caller's connection without committing or
 * closing it, and both convert SQLException to PersistenceException. The protection flag is stored
 * as "Y" or "N", the form the resource loader reads back.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProviderResource;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class ChalkProviderResourcePersister 
{
    private static final String INSERT = "{call chalk_provider_resource_cr(?,?,?,?,?,?,?)}";
    private static final String UPDATE_URL = "update chalk_provider_resource set url=?, isProtected=? where pk1=?";
    
    public void insert(ChalkProviderResource resource, Connection connection) throws PersistenceException
    {
        CallableStatement insertStatement = null;
        try
        {
            insertStatement = connection.prepareCall(INSERT);

            int titlePk = ((PkId)resource.getTitleId()).getPk1();
            int providerPk = ((PkId)resource.getProviderId()).getPk1();
            int viewPk = ((PkId)resource.getTitleViewId()).getPk1();
            // Only the resource code part of the UID is stored; the provider and view are linked
            // through their key columns.
            String uid = resource.getUID().getResourceCode();
            String url = resource.getURL();
            String isProtected = resource.isProtected() ? "Y" : "N";
                
            insertStatement.setInt(1, titlePk);
            insertStatement.setInt(2, providerPk);
            insertStatement.setInt(3, viewPk);
            insertStatement.setString(4, uid);
            insertStatement.setString(5, url);
            insertStatement.setString(6, isProtected);
            // The seventh parameter is an output that holds the new row's primary key, read back
            // once the procedure has run.
            insertStatement.registerOutParameter(7, Types.NUMERIC);
            insertStatement.executeUpdate();
            int pk = insertStatement.getInt(7);
            
            Id id = BbServiceManager.getPersistenceService()
                                    .getDbPersistenceManager()
                                    .generateId(ChalkProviderResource.DATA_TYPE,pk);
            insertStatement.close();
            // The Id is set only after the procedure succeeds, so a failed insert never calls
            // setId on the resource.
            resource.setId(id);

        }
        catch(SQLException oops)
        {
            throw new PersistenceException(oops);
        }
        finally
        {
            if (insertStatement != null)
            {
                // Closes the statement on every path out of the try; a close error is ignored so
                // that it cannot replace an exception already being thrown.
                try { insertStatement.close(); } catch(SQLException ignored) {}
            }
        }
    }

    /**
     * The resource must already have a PkId id, as set by insert or a loader. The title, provider,
     * view and resource code columns are left untouched. If no row has that pk1, the update
     * changes nothing and raises no error.
     */
    public void updateUrlAndProtection(ChalkProviderResource resource, Connection connection) throws PersistenceException
    {
        PreparedStatement statement = null;
        try
        {
            statement = connection.prepareStatement(UPDATE_URL);
            String url = resource.getURL();
            String isProtected = resource.isProtected() ? "Y" : "N";
            int pk = ((PkId)resource.getId()).getPk1();
            
            
            statement.setString(1, url);
            statement.setString(2, isProtected);
            statement.setInt(3, pk);
            statement.executeUpdate();
            statement.close();
        }
        catch(SQLException oops)
        {
            throw new PersistenceException(oops);
        }
        finally
        {
            if (statement != null)
            {
                try { statement.close(); } catch(SQLException ignored) {}
            }
        }
    }
}
