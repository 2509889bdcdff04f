/*
 * Creates one provider row on a caller-supplied connection through a stored procedure, then turns
 * the returned key into an Id on the same provider object.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProvider;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class ChalkProviderPersister
{

    private static final String INSERT = "{call chalk_provider_cr(?,?,?)}";

    public ChalkProviderPersister() {

    }

    /**
     * Inserts through the stored procedure. The third parameter returns the new pk1, which becomes
     * the provider's id so later rows can reference it. The caller owns the connection.
     */
    public void insert( ChalkProvider provider, Connection connection ) throws PersistenceException {
        // Declared outside the try so the finally block can close it, and null when prepareCall
        // itself fails.
        CallableStatement call = null;
        try {
            call = connection.prepareCall(INSERT);

            String uid = provider.getUID();
            String name = provider.getName();
            call.setString( 1, uid );
            call.setString( 2, name );

            // Must be registered before executeUpdate, or getInt(3) has no out value to read.
            call.registerOutParameter( 3, Types.NUMERIC );
            call.executeUpdate();

            int pk = call.getInt(3);
            Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(ChalkProvider.DATA_TYPE, pk);
            provider.setId(id);
            call.close();
        }
        catch( SQLException oops ) {
            // Errors from preparing, executing or reading the out value all reach callers as
            // PersistenceException.
            throw new PersistenceException( oops );
        }
        finally {
            // Close errors are ignored here so they cannot replace an exception already leaving
            // the try.
            if ( call != null ) {
                try {
                    call.close();
                }
                catch( SQLException ignored ) {
                }
            }
        }
    }

}
