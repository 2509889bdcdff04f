/*
 * Writes ChalkTool rows over a connection supplied by the caller. insert calls chalk_tool_cr with
 * the view pk, resource code and internal handle, and stores the returned key as the tool's Id.
 * save first looks for an existing row with the same view and resource code, and calls insert only
 * when none is found. Repeated saves of the same pair therefore add a single row.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkTool;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ChalkToolPersister {
  private static String INSERT = "{call chalk_tool_cr(?,?,?,?)}";

  public void insert(ChalkTool tool, Connection connection) throws PersistenceException {
    try {
      String resourceCode = tool.getResourceCode();
      // The key values are read before the call is prepared, so a view id that is not a PkId fails
      // before any database work.
      int viewPk = ((PkId) tool.getViewId()).getPk1();
      String internalHandle = tool.getInternalHandle();

      CallableStatement statement = connection.prepareCall(INSERT);
      try {
        statement.setInt(1, viewPk);
        statement.setString(2, resourceCode);
        statement.setString(3, internalHandle);
        // The fourth parameter is output only and carries the new tool's primary key back from the
        // procedure.
        statement.registerOutParameter(4, Types.NUMERIC);
        statement.executeUpdate();

        int pk = statement.getInt(4);
        Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(ChalkTool.DATA_TYPE, pk);
        tool.setId(id);
      } finally {
        statement.close();
      }
    } catch (SQLException oops) {
      throw new PersistenceException(oops);
    }
  }

  /**
   * Save the data for the current chalk tool by inserting into the database.
   * 
   * @return true if the tool had to be inserted, or false if the tool was
   *         already present.
   */
  public boolean save(ChalkTool tool, Connection connection) throws PersistenceException {
    boolean insertNeeded = false;
    try {
      String sql =
          "SELECT pk1 FROM chalk_tool WHERE view_pk1=? AND resource_uid=?";

      int viewPk = ((PkId) tool.getViewId()).getPk1();
      String resourceCode = tool.getResourceCode();

      PreparedStatement statement = connection.prepareStatement(sql);
      statement.setInt(1, viewPk);
      statement.setString(2, resourceCode);

      ResultSet results = statement.executeQuery();
      // An insert is needed only when the lookup returns no row. If a row exists, save returns
      // false and does not copy that row's pk1 onto the tool, so the tool's Id stays as it was.
      insertNeeded = !results.next();
      results.close();
      statement.close();

      if (insertNeeded) {
        insert(tool, connection);
      }
      return insertNeeded;
    } catch (SQLException oops) {
      throw new PersistenceException(oops);
    }
  }
}
