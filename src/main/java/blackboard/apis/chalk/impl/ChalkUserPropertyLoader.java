/*
 * Fills in the registry properties of each participant's ChalkUser for one course. The public
 * method indexes participants by external person key, pairing each with an empty Registry. The
 * private method runs one query for the registry entries of every user enrolled in the course,
 * matched by course batch uid. Each entry goes into the Registry whose key equals the user's
 * batch_uid. Every mapped user then gets a filtered ChalkProperty array, built while the
 * connection is still held; the connection is released in finally.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkPropertyFilter;
import blackboard.apis.chalk.ChalkUserProperties;
import blackboard.apis.chalk.data.ChalkParticipant;
import blackboard.apis.chalk.data.ChalkProperty;
import blackboard.apis.chalk.data.ChalkUser;
import blackboard.data.registry.Registry;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.db.BbDatabase;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChalkUserPropertyLoader {
  private static String SELECT_BY_BATCH_UID =
      "SELECT u.batch_uid, r.registry_key, r.registry_value " +
      "  FROM users u, user_registry r, course_users cu, course_main c " +
      " WHERE " +
      "   c.batch_uid=? AND " +
      "   c.pk1=cu.crsmain_pk1 AND " +
      "   cu.users_pk1=u.pk1 AND " +
      "   r.users_pk1=u.pk1";

  /**
   * Load the filtered set of properties for the user participants in the
   * specified course.
   */
  public void loadUserProperties(String courseBatchUID, ChalkParticipant[] participant, ChalkPropertyFilter filter) throws PersistenceException {
    // The external person key is compared with users.batch_uid from the query. If two participants
    // share a key, the later one replaces the earlier, and the earlier never has properties set.
    Map map = new HashMap();

    for (int i = 0; i < participant.length; i++) {
      ChalkUser user = participant[i].getUser();
      ChalkUserRegistry registry = new ChalkUserRegistry(user);
      // Put the user into the map by external person key
      map.put(user.getExternalPersonKey(), registry);
    }
    loadUserProperties(map, courseBatchUID, filter);
  }

  private void loadUserProperties(Map map, String courseBatchUID, ChalkPropertyFilter filter) throws PersistenceException {
    try {
      BbDatabase db = BbDatabase.getDefaultInstance();
      Connection connection = db.getConnectionManager().getConnection();
      try {
        PreparedStatement statement = connection.prepareStatement(SELECT_BY_BATCH_UID);
        statement.setString(1, courseBatchUID);

        ResultSet results = statement.executeQuery();
        while (results.next()) {
          // Column 1 is the user's batch_uid, the value the map is keyed by.
          String userBatchUID = results.getString(1);
          ChalkUserRegistry data = (ChalkUserRegistry) map.get(userBatchUID);

          // Only add property if it is for one of the users in the course
          if (data != null) {
            String key = results.getString(2);
            String value = results.getString(3);
            UserRegistryEntry entry = new UserRegistryEntry(key, value);
            data.registry.addEntry(entry);
          }
        }
        results.close();
        statement.close();

        // Now that the registries have been loaded by user, set the properties
        // onto the chalk users...
        Iterator sequence = map.values().iterator();
        while (sequence.hasNext()) {
          ChalkUserRegistry data = (ChalkUserRegistry) sequence.next();

          // The open connection is passed on, so this step must stay before the release in the
          // finally block.
          ChalkUserProperties dir = new ChalkUserProperties(data.user.source().getId(), data.registry, connection);
          ChalkProperty[] properties = ChalkPropertyUtil.getProperties(dir, filter);
          data.user.setProperties(properties);
        }
      } finally {
        db.getConnectionManager().releaseConnection(connection);
      }
    } catch (PersistenceException oops) {
      throw oops;
    } catch (Throwable failure) {
      throw new PersistenceException(failure);
    }
  }

  /**
   * Pairs a ChalkUser with the Registry being filled for it while the query's rows are read.
   */
  static class ChalkUserRegistry {
    ChalkUser user;
    Registry registry;

    ChalkUserRegistry(ChalkUser user) {
      this.user = user;
      this.registry = new Registry();
    }
  }
}
