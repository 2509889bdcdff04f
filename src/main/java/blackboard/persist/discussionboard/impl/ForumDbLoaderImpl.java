/*
 * Loads Forum records through NewBaseDbLoader, building each query from ForumDbMap.MAP. The
 * one-argument forms pass a null Connection to the two-argument forms. Every query adds a
 * RowStatus 0 filter, so only rows with that status are returned. A single forum comes back
 * through loadObject and a conference's forums through loadList.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.discussionboard.Forum;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ForumDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * JDBC implementation that loads a Forum data object. This operation supports 
 * the loading by Id as well as batch list loading by Conference ID.
 */
public class ForumDbLoaderImpl extends NewBaseDbLoader implements
    ForumDbLoader {
  /**
   * Creates a new instance of ForumDbLoaderImpl.
   */

  public ForumDbLoaderImpl() {}

  public final Forum loadById(Id id) throws KeyNotFoundException,
      PersistenceException {
    // The null Connection leaves it to loadObject in the base class to supply a connection.
    return loadById(id, null);
  }

  public final Forum loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException {
    SimpleSelectQuery query = new SimpleSelectQuery(ForumDbMap.MAP);
    query.addWhere("Id", id);
    // A forum with the matching Id but a RowStatus other than 0 is not returned.
    query.addWhere("RowStatus", new Integer(0));

    return (Forum) super.loadObject(query, con);
  }

  public final BbList loadByConferenceId(Id conferenceId)
      throws KeyNotFoundException, PersistenceException {
    return loadByConferenceId(conferenceId, null);
  }

  public final BbList loadByConferenceId(Id conferenceId, Connection con)
      throws KeyNotFoundException, PersistenceException {
    SimpleSelectQuery query = new SimpleSelectQuery(ForumDbMap.MAP);
    query.addWhere("ConferenceId", conferenceId);
    query.addWhere("RowStatus", new Integer(0));
    // The forums of a conference are returned ordered by the Position mapping.
    query.addOrderBy("Position");

    return (BbList) super.loadList(query, con);

  }
}
