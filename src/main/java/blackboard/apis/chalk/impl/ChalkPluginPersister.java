/*
 * Writes chalk_plugin rows on a connection supplied by the caller, who owns its lifetime and any
 * transaction. insert passes the plugin's fields to a stored procedure whose sixth parameter
 * returns the new primary key. That key is turned into an Id and set back on the plugin. updateURL
 * casts the plugin's id to PkId, so it needs a plugin that already carries one, either from insert
 * or from a load.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkPlugin;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class ChalkPluginPersister
{

    private static final String INSERT = "{call chalk_plugin_cr(?,?,?,?,?,?)}";

    public ChalkPluginPersister() {

    }

    public void insert( ChalkPlugin plugin, Connection connection ) throws PersistenceException {
        try {
            String uid = plugin.getUID();
            String name = plugin.getName();
            String url = plugin.getURL();
            String description = plugin.getDescription();
            PkId viewId = (PkId)plugin.getViewId();
            int viewPk = viewId.getPk1();

            CallableStatement call = connection.prepareCall(INSERT);
            try {
                call.setString(1, uid);
                call.setString(2, name);
                call.setString(3, url);
                call.setString(4, description);
                call.setInt(5,viewPk);
                // The procedure returns the generated key through this NUMERIC out parameter,
                // which must be registered before execution for getInt(6) to read it.
                call.registerOutParameter(6, Types.NUMERIC);
                call.executeUpdate();

                int pk = call.getInt(6);
                Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(ChalkPlugin.DATA_TYPE, pk);
                System.out.println("this is a test");

                // The id is set only after the call succeeds, so a failed insert leaves the
                // plugin's previous id unchanged.
                plugin.setId(id);
            }
            finally {
                call.close();
            }
        }
        catch( SQLException oops ) {
            throw new PersistenceException( oops );
        }
    }

    private static final String UPDATE_URL = "UPDATE chalk_plugin SET url=? WHERE pk1=?";

    public void updateURL( ChalkPlugin plugin, Connection connection ) throws PersistenceException {
        try {
            String url = plugin.getURL();
            // The WHERE key comes from the plugin's own id, so only the url column of that single
            // row changes.
            int pk = ((PkId)plugin.getId()).getPk1();

            PreparedStatement stmt = connection.prepareStatement(UPDATE_URL);
            try {
                stmt.setString(1, url);
                stmt.setInt(2, pk);
                stmt.executeUpdate();
            }
            finally {
                stmt.close();
            }
        }
        catch( SQLException oops ) {
            throw new PersistenceException( oops );
        }
    }

}
