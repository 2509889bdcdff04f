package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkPlugin;
import blackboard.apis.chalk.ChalkPluginDownload;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * <p/>
 * Utility class for performing operataions on ChalkPluginDownload associated with a ChalkTitle.
 */
public class ChalkPluginDownloadLoader
{

    /**
     * Walks title to view to plugin to download. It returns one row per download of any plugin
     * under any view of the title. The single parameter is the title pk1.
     */
    private static final String SELECT_BY_TITLE =
            "SELECT " +
                    "d.plugin_pk1, d.status, d.message, d.dtcreated" +
                    " FROM " +
                    "chalk_plugin_download d, chalk_title t, chalk_plugin p, chalk_title_view v" +
                    " WHERE " +
                    "t.pk1=? AND t.pk1=v.title_pk1 AND " +
                    "p.view_pk1=v.pk1 AND d.plugin_pk1=p.pk1";


    /**
     * Private function that returns a ChalkPluginDownload instance for a given ResultSet.
     *
     * @param results a ResultSet instance positioned at a valid row.
     * @return a valid ChalkPluginDownload instance.
     * @throws PersistenceException if an Id cannot be generated.
     */
    private ChalkPluginDownload unmarshall(ResultSet results) throws PersistenceException,
            SQLException
    {
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        // A NULL or non-positive plugin_pk1 gives a null plugin Id rather than an exception.
        Id pluginId = generateId(pm, results, ChalkPlugin.DATA_TYPE, "plugin_pk1");
        int status = results.getInt("status");
        String message = results.getString("message");
        // Requires a non-null dtcreated. This toCalendar has no null check, and setTime(null)
        // throws NullPointerException.
        Calendar created = toCalendar(results, "dtcreated");


        ChalkPluginDownload request = new ChalkPluginDownload();
        request.setChalkPluginId(pluginId);
        request.setErrorMessage(message);
        request.setStatus(status);
        request.setCreated(created);

        return request;
    }


    /**
     * Returns a valid java.util.Calendar instance for the specified date column.
     *
     * @param results a valid ResultSet instance.
     * @param column  the name of the date column.
     * @return a Calendar instance.
     * @throws SQLException if a JDBC level error occurs.
     */
    private Calendar toCalendar(ResultSet results, String column) throws SQLException
    {
        // Unlike ChalkPersistenceUtil.toCalendar, this never returns null. A NULL column makes
        // setTime throw.
        Timestamp when = results.getTimestamp(column);
        Calendar value = new GregorianCalendar();
        value.setTime(when);
        return value;
    }


    /**
     * Returns a Blackboard Id instance for a generic ResultSet primary key column.
     *
     * @param pm      a Blackboard BbPersistenceManager instance.
     * @param results a database ResultSet instance.
     * @param type    the data type of the column.
     * @param column  the name of the primary key column.
     * @return a Blackboard Id, or null if the key is not positive
     * @throws PersistenceException if a persistence error occurs.
     * @throws SQLException         if a database error occurs.
     */
    private Id generateId(
            BbPersistenceManager pm, ResultSet results, DataType type, String column
    )
            throws SQLException, PersistenceException
    {
        int pk = results.getInt(column);
        // getInt returns 0 for SQL NULL, so both NULL and non-positive keys map to null.
        Id id = pk > 0 ?
                pm.generateId(type, pk) : null;

        return id;
    }


    /**
     * Returns a list of ChalkPluginDownload instances for a specified title.
     *
     * @param titleId a valid Id associated with a ChalkTitle
     * @return a valid List of ChalkPluginDownload
     * @throws PersistenceException if a persistence error occurs.
     */
    public List getByTitleId(Id titleId) throws PersistenceException
    {
        // Returned empty when the title has no downloads or does not exist.
        List list = new ArrayList();

        try {
            BbDatabase db = BbDatabase.getDefaultInstance();
            Connection connection = db.getConnectionManager().getConnection();
            PreparedStatement statement = null;
            ResultSet results = null;

            try {
                // Assumes the title Id is a PkId; any other Id type fails the cast.
                int titlePk = ((PkId) titleId).getPk1();
                statement = connection.prepareStatement(SELECT_BY_TITLE);
                statement.setInt(1, titlePk);

                results = statement.executeQuery();

                while (results.next()) {
                    ChalkPluginDownload request = unmarshall(results);
                    list.add(request);
                }

            } catch (SQLException oops) {
                throw new PersistenceException(oops);
            } finally {
                if (results != null) {
                    try {
                        results.close();
                    } catch (SQLException ignored) {
                    }
                }
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException ignored) {
                    }
                }
                db.getConnectionManager().releaseConnection(connection);
            }
        } catch (ConnectionNotAvailableException noConnection) {
            // A connection failure is wrapped so callers handle only PersistenceException.
            throw new PersistenceException(noConnection);
        }

        return list;
    }

}
