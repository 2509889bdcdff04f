/*
 * Reads rows of chalk_title_view over a JDBC connection supplied by the caller and turns each into
 * a ChalkTitleView. There are three queries: by title pk, by provider pk plus view code, and by
 * provider uid plus view code. All three select the same five columns, so unmarshall can read a
 * row from any of them. loadByTitleId hands every row to a consumer, while the two lookups return
 * the first matching row or throw KeyNotFoundException. SQL errors are rethrown as
 * PersistenceException, and the connection is left open for the caller.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProvider;
import blackboard.apis.chalk.ChalkTitle;
import blackboard.apis.chalk.ChalkTitleView;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChalkTitleViewLoader {
  private static final String SELECT_BY_PROVIDER_AND_VIEW = "select pk1, code, provider_pk1, title_pk1, application from chalk_title_view " + " where provider_pk1=? and code=?";

  /**
   * Joins chalk_provider only to turn the provider uid into its pk1 inside the query, so the
   * caller needs no provider Id.
   */
  private static final String SELECT_BY_PROVIDER_UID_AND_VIEW =
      "SELECT v.pk1, v.code, v.provider_pk1, v.title_pk1, v.application " + " FROM chalk_title_view v, chalk_provider p " + " WHERE p.provider_uid=? AND v.provider_pk1=p.pk1 AND v.code=?";

  /**
   * The join to chalk_title matches on the title pk, so only views of that one title are returned.
   */
  private static final String SELECT_BY_TITLE =
      "SELECT v.pk1, v.code, v.provider_pk1, v.title_pk1, v.application " + " FROM chalk_title_view v, chalk_title t " + " WHERE v.title_pk1=t.pk1 AND t.pk1=?";

  /**
   * Reads the current row by column name, so the caller must already have moved the cursor onto a
   * row with next(). Each integer key becomes an Id of its own data type: the view, provider and
   * title keys use three different DATA_TYPE values.
   */
  private ChalkTitleView unmarshall(ResultSet results) throws SQLException, PersistenceException {
    BbPersistenceManager pman = BbServiceManager.getPersistenceService().getDbPersistenceManager();

    int pk1 = results.getInt("pk1");
    String code = results.getString("code");
    int providerPk1 = results.getInt("provider_pk1");
    int titlePk1 = results.getInt("title_pk1");
    String application = results.getString("application");

    Id id = pman.generateId(ChalkTitleView.DATA_TYPE, pk1);
    Id providerId = pman.generateId(ChalkProvider.DATA_TYPE, providerPk1);
    Id titleId = pman.generateId(ChalkTitle.DATA_TYPE, titlePk1);

    ChalkTitleView view = new ChalkTitleView();
    view.setCode(code);
    view.setId(id);
    view.setProviderId(providerId);
    view.setTitleId(titleId);
    view.setApplicationName(application);
    return view;
  }

  /**
   * Load from the database the views that are available for the specified chalk
   * title.
   */
  public void loadByTitleId(Id titleId, ChalkTitleViewConsumer consumer, Connection connection) throws PersistenceException {
    try {
      // The cast needs a PkId; any other Id type fails with a ClassCastException, which is not
      // wrapped as a PersistenceException.
      int titlePk = ((PkId) titleId).getPk1();

      PreparedStatement statement = connection.prepareStatement(SELECT_BY_TITLE);
      statement.setInt(1, titlePk);

      ResultSet results = statement.executeQuery();
      // Views reach the consumer in the order the database returns them; with no matching rows the
      // consumer is never called.
      while (results.next()) {
        ChalkTitleView view = unmarshall(results);
        consumer.consume(view);
      }
      statement.close();
    } catch (SQLException oops) {
      throw new PersistenceException(oops);
    }
  }

  /**
   * Lookup the chalk title view matching the specified provider and view.
   */
  public ChalkTitleView lookupByProviderAndView(Id providerId, String viewCode, Connection connection) throws KeyNotFoundException, PersistenceException {
    ChalkTitleView view = null;
    try {
      int providerPk1 = ((PkId) providerId).getPk1();

      PreparedStatement statement = connection.prepareStatement(SELECT_BY_PROVIDER_AND_VIEW);
      statement.setInt(1, providerPk1);
      statement.setString(2, viewCode);

      ResultSet results = statement.executeQuery();
      // A missing row closes both JDBC objects before throwing. When several rows match, only the
      // first is read and the rest are ignored.
      if (!results.next()) {
        results.close();
        statement.close();
        throw new KeyNotFoundException("Chalk Title View [providerPk1=" + providerPk1 + ", code=" + viewCode + "] not found.");
      }
      view = unmarshall(results);
      results.close();
      statement.close();
      return view;
    } catch (SQLException oops) {
      throw new PersistenceException(oops);
    }
  }

  /**
   * Lookup the chalk title view matching the specified provider and view.
   */
  public ChalkTitleView lookupByProviderAndView(String providerUID, String viewCode, Connection connection) throws KeyNotFoundException, PersistenceException {
    ChalkTitleView view = null;
    try {
      // This overload takes a provider uid string, so no PkId cast is needed; the join in the SQL
      // resolves the uid instead.
      PreparedStatement statement = connection.prepareStatement(SELECT_BY_PROVIDER_UID_AND_VIEW);
      statement.setString(1, providerUID);
      statement.setString(2, viewCode);

      ResultSet results = statement.executeQuery();
      if (!results.next()) {
        results.close();
        statement.close();
        throw new KeyNotFoundException("Chalk Title View [providerUID=" + providerUID + ", code=" + viewCode + "] not found.");
      }
      view = unmarshall(results);
      results.close();
      statement.close();
      return view;
    } catch (SQLException oops) {
      throw new PersistenceException(oops);
    }
  }
}
