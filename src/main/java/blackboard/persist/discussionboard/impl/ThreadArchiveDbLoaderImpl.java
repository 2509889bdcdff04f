package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.discussionboard.ThreadArchive;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ThreadArchiveDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * This is an implementation of the <b>ThreadArchiveDbLoader</b> interface.
 * It is responsible for loading a thread archive or a list of
 * thread archives from the database.
 *
 */
public class ThreadArchiveDbLoaderImpl extends NewBaseDbLoader
    implements ThreadArchiveDbLoader
{
  /**
   * @param id
   * @return ThreadArchive
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final ThreadArchive loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    // Runs the same query as the two-argument form, passing no caller connection.
    return loadById(id, (Connection)null);
  }

  /**
   * @param id
   * @param con
   * @return ThreadArchive
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final ThreadArchive loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ThreadArchiveDbMap.MAP);
    query.addWhere("Id", id);
    // Rows whose row status is not 0 are excluded, so such an archive is not found by id.
    query.addWhere("RowStatus", new Integer(0));
    return (ThreadArchive)super.loadObject(query, con);
  }

  /**
   * @param forumId
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final BbList loadByForumId(Id forumId)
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
  public final BbList loadByForumId(Id forumId, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ThreadArchiveDbMap.MAP);
    query.addWhere("ForumId", forumId);
    query.addWhere("RowStatus", new Integer(0));
    // Position maps to order_num, so archives come back in their stored order within the forum.
    query.addOrderBy("Position");
    // Only archives of this forum with row status 0 are included.
    return (BbList)super.loadList(query, con);
  }
}
