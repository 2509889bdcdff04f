/*
 * Loads the plugins attached to any view of a given title by joining chalk_plugin to
 * chalk_title_view on the view key and filtering on title_pk1. Instead of building a list,
 * loadByTitleId passes each row through unmarshall and hands the resulting ChalkPlugin to a
 * consumer supplied by the caller, who decides how to collect them. The connection is borrowed
 * from the caller and is neither opened nor released here, so this load can run inside the
 * caller's own transaction.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkPlugin;
import blackboard.apis.chalk.ChalkTitleView;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChalkPluginLoader
{

    private static final String SELECT_BY_TITLE = "SELECT p.pk1, p.name, p.url, p.description, p.view_pk1, p.plugin_uid " +
                  " FROM chalk_plugin p, chalk_title_view v " +
                  " WHERE p.view_pk1=v.pk1 AND v.title_pk1=?";

    public ChalkPluginLoader() {

    }

    /**
     * A title with no views, or views with no plugins, produces no consume calls rather than an
     * error. SQL errors are wrapped as PersistenceException after the result set and statement are
     * closed.
     */
    public void loadByTitleId( Id titleId, ChalkPluginConsumer consumer, Connection connection ) throws PersistenceException {
        try {
            int titlePk = ((PkId)titleId).getPk1();

            PreparedStatement stmt = connection.prepareStatement(SELECT_BY_TITLE);
            try {
                stmt.setInt(1, titlePk);
                ResultSet results = stmt.executeQuery();
                try {
                    // Loop thru the results. Pass each plugin to the consumer.
                    while( results.next() ) {
                        ChalkPlugin plugin = unmarshall(results);
                        consumer.consume(plugin);
                    }
                }
                finally {
                    results.close();
                }
            }
            finally {
                stmt.close();
            }
        }
        catch( SQLException oops ) {
            throw new PersistenceException( oops );
        }
    }

    private Id generateId( DataType type, int pk1) throws PersistenceException {
        return BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(type, pk1);
    }

    /**
     * Turns the current row into a ChalkPlugin without moving the cursor. pk1 and view_pk1 become
     * typed Ids, ChalkPlugin and ChalkTitleView respectively, so they cannot be mixed up later.
     */
    private ChalkPlugin unmarshall(ResultSet results) throws SQLException, PersistenceException {
        int pk = results.getInt("pk1");
        String name = results.getString("name");
        String url = results.getString("url");
        String description = results.getString("description");
        String uid = results.getString("plugin_uid");
        int viewPk = results.getInt("view_pk1");
        Id id = generateId( ChalkPlugin.DATA_TYPE, pk );
        Id viewId = generateId( ChalkTitleView.DATA_TYPE, viewPk );

        ChalkPlugin plugin = new ChalkPlugin();
        plugin.setDescription(description);
        plugin.setId(id);
        plugin.setName(name);
        plugin.setUID(uid);
        plugin.setURL(url);
        plugin.setViewId(viewId);
        return plugin;
    }

}
