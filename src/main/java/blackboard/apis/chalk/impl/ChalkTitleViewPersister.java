/*
 * Inserts a ChalkTitleView through the stored procedure chalk_title_view_cr. It passes the title
 * pk, provider pk, code and application name, then reads the new primary key from the fifth,
 * output parameter. That key is wrapped as an Id and set on the view the caller passed in. The
 * caller owns the connection, which stays open.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkTitleView;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class ChalkTitleViewPersister {
  private static final String INSERT = "{call chalk_title_view_cr(?,?,?,?,?)}";

  /**
   * Save the data from the view object by inserting into the database.
   */
  public void insert(ChalkTitleView view, Connection connection) throws PersistenceException {
    CallableStatement call = null;
    try {
      call = connection.prepareCall(INSERT);

      int titlePk = ((PkId) view.getTitleId()).getPk1();
      int providerPk = ((PkId) view.getProviderId()).getPk1();

      String code = view.getCode();
      String appName = view.getApplicationName();

      call.setInt(1, titlePk);
      call.setInt(2, providerPk);
      call.setString(3, code);
      // A null application name is bound explicitly as a VARCHAR NULL rather than passed to
      // setString.
      if (appName == null) {
        call.setNull(4, Types.VARCHAR);
      } else {
        call.setString(4, appName);
      }
      call.registerOutParameter(5, Types.NUMERIC);
      call.executeUpdate();

      // The output parameter must be read after executeUpdate. setId changes the caller's view
      // object in place.
      int pk = call.getInt(5);
      Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(ChalkTitleView.DATA_TYPE, pk);
      view.setId(id);
      call.close();
    } catch (SQLException oops) {
      throw new PersistenceException(oops);
    } finally {
      // Closes the call whether or not the insert succeeded; an error from close is swallowed so
      // it cannot hide the original exception.
      if (call != null) {
        try {
          call.close();
        } catch (SQLException ignored) {
        }
      }
    }
  }
}
