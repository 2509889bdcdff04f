/*
 * Records and updates the download state of a plugin in the chalk_plugin_download table, keyed by
 * the plugin's integer primary key. Each public method gets its own connection from the default
 * BbDatabase connection manager, runs one statement, and returns the connection in a finally
 * block, so callers never handle connections or transactions. insert goes through a stored
 * procedure, while saveStatus and saveErrorMessage run plain UPDATE statements against the row
 * whose plugin_pk1 matches. SQL failures and an unavailable connection are both rethrown as
 * PersistenceException. The UPDATE methods change nothing, and raise no error, when no row with
 * that plugin_pk1 exists, because the affected-row count is never checked.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkPluginDownload;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ChalkPluginDownloadPersister
{

    /**
     * Stored-procedure call that takes the plugin primary key first and then the status.
     */
    private static final String INSERT = "{call chalk_plugin_download_cr(?, ?)}";

    public ChalkPluginDownloadPersister() {

    }

    /**
     * The key and status are read before a connection is requested, so a plugin id that is not a
     * PkId fails with ClassCastException without ever touching the pool.
     */
    public void insert( ChalkPluginDownload request ) throws PersistenceException {
        int pk1 = ((PkId)request.getChalkPluginId()).getPk1();
        int status = request.getStatus();
        BbDatabase db = BbDatabase.getDefaultInstance();

        try {
            Connection connection = db.getConnectionManager().getConnection();
            try {
                CallableStatement stmt = connection.prepareCall(INSERT);
                try {
                    stmt.setInt(1, pk1);
                    stmt.setInt(2, status);
                    stmt.executeUpdate();
                }
                finally {
                    // This finally closes the statement even when executeUpdate throws, and it
                    // runs before the outer catch wraps that error.
                    stmt.close();
                }
            }
            catch( SQLException oops ) {
                throw new PersistenceException( oops );
            }
            finally {
                // Runs on success and also after the SQLException has been wrapped, so the
                // connection goes back to the manager either way. The
                // ConnectionNotAvailableException catch sits outside this block because in that
                // case there is no connection to release.
                db.getConnectionManager().releaseConnection(connection);
            }
        }
        catch ( ConnectionNotAvailableException noConnection ) {
            throw new PersistenceException( noConnection );
        }
    }


    private static final String UPDATE_ERROR = "UPDATE chalk_plugin_download "
                        + "SET status=?, message=? WHERE plugin_pk1=?";

    /**
     * Writes both the status and the error message text onto the existing download row for this
     * plugin.
     */
    public void saveErrorMessage( ChalkPluginDownload request) throws PersistenceException {
        BbDatabase db = BbDatabase.getDefaultInstance();

        try {
            Connection connection = db.getConnectionManager().getConnection();
            try {
                int pluginPk = ((PkId)request.getChalkPluginId()).getPk1();
                String message = request.getErrorMessage();

                PreparedStatement stmt = connection.prepareStatement(UPDATE_ERROR);
                try {
                    // Parameter order follows UPDATE_ERROR: the status, then the message, then the
                    // plugin key used in the WHERE clause.
                    stmt.setInt(1, request.getStatus());
                    stmt.setString(2, message);
                    stmt.setInt(3, pluginPk);
                    stmt.executeUpdate();
                }
                finally {
                    stmt.close();
                }
            }
            catch( SQLException oops ) {
                throw new PersistenceException( oops );
            }
            finally {
                db.getConnectionManager().releaseConnection(connection);
            }
        }
        catch ( ConnectionNotAvailableException noConnection ) {
            throw new PersistenceException( noConnection );
        }
    }


    private static final String UPDATE_STATUS = "UPDATE chalk_plugin_download "
                    + "SET status=? WHERE plugin_pk1=?";

    /**
     * Same shape as saveErrorMessage, but it changes only the status column and leaves any stored
     * message as it was.
     */
    public void saveStatus( ChalkPluginDownload request) throws PersistenceException {
        BbDatabase db = BbDatabase.getDefaultInstance();

        try {
            Connection connection = db.getConnectionManager().getConnection();
            try {
                int status = request.getStatus();
                int pluginPk = ((PkId)request.getChalkPluginId()).getPk1();

                PreparedStatement stmt = connection.prepareStatement(UPDATE_STATUS);
                try {
                    stmt.setInt(1, status);
                    stmt.setInt(2, pluginPk);
                    stmt.executeUpdate();
                }
                finally {
                    stmt.close();
                }
            }
            catch( SQLException oops ) {
                throw new PersistenceException( oops );
            }
            finally {
                db.getConnectionManager().releaseConnection(connection);
            }
        }
        catch ( ConnectionNotAvailableException noConnection ) {
            throw new PersistenceException( noConnection );
        }
    }




}
