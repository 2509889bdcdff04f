package blackboard.persist.discussionboard.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Message;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.MessageDbPersister;
import blackboard.persist.impl.DeleteByIdQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Database Persister for Message
 */
public class MessageDbPersisterImpl extends NewBaseDbPersister implements MessageDbPersister
{
  /**
   * One of these is checked on every persist or delete call, before any database work. Persisting
   * and deleting need separate permissions.
   */
  private PersistPermission _persistPermission = new PersistPermission("Message", "persist");
  private PersistPermission _deletePermission = new PersistPermission("Message", "delete");

  /**
   * Creates a new <code>MessageDbPersisterImpl</code> object.
   */
  public MessageDbPersisterImpl()
  {
  }

  /**
   * Initializes the persister with its persistence manager and version.
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }

  /**
   * Persists the message using a new connection.
   */
  public void persist(Message target) throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  /**
   * Persists the message on the given connection.
   */
  public void persist(Message target, Connection con)
      throws ValidationException, PersistenceException
  {
    // The permission check comes first, so no write starts before it.
    SecurityUtil.checkPermission(_persistPermission);
    super.doPersist(MessageDbMap.MAP, target, con);
  }

  /**
   * Deletes the message with the given id using a new connection.
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * Deletes the message with the given id on the given connection.
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);
    // Runs the named delete query with the message id as its key.
    DeleteByIdQuery query = new DeleteByIdQuery( "remove_msgmain_by_id", id );
    super.runQuery(query, con );
  }
  
  /**
   * Deletes the messages of the given forum using a new connection.
   */
  public void deleteByForumId(Id forumId) throws KeyNotFoundException, PersistenceException
  {
    deleteByForumId(forumId, null);
  }

  /**
   * Deletes the messages of the given forum on the given connection.
   */
  public void deleteByForumId(Id forumId, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    SecurityUtil.checkPermission(_deletePermission);
    // This uses the same delete permission as a single delete, even though it covers a whole
    // forum.
    DeleteByIdQuery query = new DeleteByIdQuery( "remove_msgmain_by_forummain", forumId );
    super.runQuery(query, con );
  }
}
