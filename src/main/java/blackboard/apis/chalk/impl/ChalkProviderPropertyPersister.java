/*
 * Inserts one provider property row through a stored procedure and gives the caller's object the
 * key that the procedure returns. The caller supplies the connection and keeps ownership of it, so
 * commit and release happen elsewhere. Only the callable statement is closed here, in a finally
 * block, even when the call fails. Any SQLException is rethrown as PersistenceException.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProviderProperty;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class ChalkProviderPropertyPersister 
{
    private static final String INSERT = "{call chalk_provider_property_cr(?,?,?,?)}";
    

    public void insert(ChalkProviderProperty property, Connection connection) throws PersistenceException
    {
        try
        {
            CallableStatement insertStatement = connection.prepareCall(INSERT);
            try
            {

            // The view id must be a PkId; any other Id type fails with ClassCastException before
            // the statement runs.
            int viewPk = ((PkId)property.getViewId()).getPk1();
            String name = property.getLocalName();
            String value = property.getValue();
                
            insertStatement.setInt(1, viewPk);
            insertStatement.setString(2, name);
            insertStatement.setString(3, value);
            // Parameter four is the procedure's output: the new row's primary key, which is read
            // back after execution and wrapped as an Id of the property data type.
            insertStatement.registerOutParameter(4, Types.NUMERIC);
            insertStatement.executeUpdate();
            int pk = insertStatement.getInt(4);
            
            Id id = BbServiceManager.getPersistenceService()
                                    .getDbPersistenceManager()
                                    .generateId(ChalkProviderProperty.DATA_TYPE,pk);
            property.setId(id);
            }
            finally
            {
                insertStatement.close();
            }

        }
        catch(SQLException oops)
        {
            throw new PersistenceException(oops);
        }
    }

}
