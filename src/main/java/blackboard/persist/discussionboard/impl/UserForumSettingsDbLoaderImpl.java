package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.UserForumSettingsDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * This is an implementation of the <b>UserForumSettingsDbLoader</b> interface.
 * It is responsible for loading user forum settings or a list of
 * them from the database.
 *
 */
public class UserForumSettingsDbLoaderImpl extends NewBaseDbLoader
    implements UserForumSettingsDbLoader
{
  /**
   * @param id
   * @return UserForumSettings
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public UserForumSettings loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    // Runs the same query as the two-argument form, passing no caller connection.
    return loadById(id, (Connection)null);
  }

  /**
   * @param id
   * @param con
   * @return UserForumSettings
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public UserForumSettings loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query =
        new SimpleSelectQuery(UserForumSettingsDbMap.MAP);
    query.addWhere("Id", id);
    // Unlike thread archives, this adds no row status filter, so rows with any row_status are
    // returned.
    return (UserForumSettings)super.loadObject(query, con);
  }

  /**
   * @param forumId
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByForumId(Id forumId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByForumId(forumId, (Connection)null);
  }

  /**
   * @param forumId
   * @param con
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByForumId(Id forumId, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query =
        new SimpleSelectQuery(UserForumSettingsDbMap.MAP);
    query.addWhere("ForumId", forumId);
    // The list holds every user's settings for the forum. No order is requested, so the order of
    // the list is not fixed.
    return (BbList)super.loadList(query, con);
  }
}
