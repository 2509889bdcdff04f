/*
 * Loads the installed chalk tools of one chalk title. A single query joins chalk_tool to the
 * title's chalk_provider_resource rows by resource_uid, and to navigation_item by internal handle,
 * to pick up the label, description, icon, family and sub-group. Unlike the title-view classes,
 * this loader takes its own connection from the default BbDatabase and releases it. The result is
 * a raw List holding one ChalkTool per returned row.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkTitleView;
import blackboard.apis.chalk.ChalkTool;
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
import java.util.ArrayList;
import java.util.List;

public class ChalkToolLoader {
  /**
   * These are inner joins: a tool whose internal handle has no navigation_item row is left out. A
   * tool appears once for every row combination that matches.
   */
  private static final String LOAD_BY_TITLE =
      "SELECT " +
      " tool.pk1, tool.view_pk1, tool.resource_uid, tool.internal_handle, " +
      " n.label, n.description, n.src, n.family, n.sub_group" +
      " FROM chalk_tool tool, chalk_provider_resource r, navigation_item n, chalk_title t" +
      " WHERE " +
      " t.pk1=? AND " +
      " t.pk1=r.title_pk1 AND " +
      " tool.resource_uid=r.resource_uid AND " +
      " n.internal_handle=tool.internal_handle";

  /**
   * Reads an integer key column from the current row and wraps it as an Id of the given data type.
   */
  private Id generateId(ResultSet results, DataType type, String column) throws SQLException, PersistenceException {
    int pk = results.getInt(column);
    BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
    return pm.generateId(type, pk);
  }

  private ChalkTool unmarshall(ResultSet results) throws SQLException, PersistenceException {
    Id toolId = generateId(results, ChalkTool.DATA_TYPE, "pk1");
    Id viewId = generateId(results, ChalkTitleView.DATA_TYPE, "view_pk1");
    String internalHandle = results.getString("internal_handle");
    String resourceCode = results.getString("resource_uid");
    String label = results.getString("label");
    String description = results.getString("description");
    String iconSrc = results.getString("src");
    String family = results.getString("family");
    String subGroup = results.getString("sub_group");

    // Family and sub-group are merged into the single location string kept on the tool.
    String location = ChalkNavigationUtil.toLocation(family, subGroup);

    ChalkTool tool = new ChalkTool();
    tool.setViewId(viewId);
    tool.setDescription(description);
    tool.setIcon(iconSrc);
    tool.setId(toolId);
    tool.setLocation(location);
    tool.setName(label);
    tool.setInternalHandle(internalHandle);
    tool.setResourceCode(resourceCode);
    return tool;
  }

  /**
   * Load a list of chalk tools (chalk resources that have already been
   * installed) for the specified chalk title.
   */
  public List loadByTitleId(Id chalkTitleId) throws PersistenceException {
    List list = new ArrayList();
    try {
      BbDatabase db = BbDatabase.getDefaultInstance();
      Connection connection = db.getConnectionManager().getConnection();
      PreparedStatement statement = null;
      try {
        // A non-PkId title id throws here before any SQL runs, but the finally block still returns
        // the connection.
        int titlePk = ((PkId) chalkTitleId).getPk1();

        statement = connection.prepareStatement(LOAD_BY_TITLE);
        statement.setInt(1, titlePk);

        ResultSet results = statement.executeQuery();
        while (results.next()) {
          ChalkTool tool = unmarshall(results);
          list.add(tool);
        }
        results.close();
      } catch (SQLException oops) {
        throw new PersistenceException(oops);
      } finally {
        if (statement != null) {
          try {
            statement.close();
          } catch (SQLException ignored) {
          }
        }
        // Runs on both success and failure, after the statement is closed, so the pooled
        // connection is always handed back.
        db.getConnectionManager().releaseConnection(connection);
      }
    } catch (ConnectionNotAvailableException noconnection) {
      throw new PersistenceException(noconnection);
    }
    return list;
  }
}
