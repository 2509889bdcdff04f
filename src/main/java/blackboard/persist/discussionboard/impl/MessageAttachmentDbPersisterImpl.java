/*
 * Writes and deletes message attachment rows. Every write or delete first checks a
 * PersistPermission through SecurityUtil and then hands the work to the base persister. persist
 * uses the attachment map, while the deletes run named queries either by attachment id or by
 * parent message id. One-argument overloads pass a null Connection to the two-argument forms.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.MessageAttachmentDbPersister;
import blackboard.persist.impl.DeleteByIdQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

public class MessageAttachmentDbPersisterImpl extends NewBaseDbPersister implements
        MessageAttachmentDbPersister {
  
  /**
   * Both permissions are built once per persister and reused on every call; they share a name and
   * differ only in their action.
   */
  private PersistPermission _persistPermission = new PersistPermission(
          "MessageAttachement", "persist");
  private PersistPermission _deletePermission = new PersistPermission(
          "MessageAttachement", "delete");

  //
  // INTERFACE IMPLEMENTATION
  //

  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
  }

  public void persist(MessageAttachment target) throws ValidationException,
          PersistenceException
  {
    persist(target, null);
  }

  public void persist(MessageAttachment target, Connection con) throws ValidationException,
          PersistenceException
  {
    // The check runs before doPersist, so a denied permission stops the write before any database
    // work starts.
    SecurityUtil.checkPermission(_persistPermission);
    super.doPersist(MessageAttachmentDbMap.MAP, target, con);
  }

  public void deleteById(Id id) throws KeyNotFoundException,
          PersistenceException {
    deleteById(id, null);
  }

  public void deleteById(Id id, Connection con) throws KeyNotFoundException,
          PersistenceException {
    SecurityUtil.checkPermission(_deletePermission);
    // The query is chosen by name, and the given id is its only argument.
    DeleteByIdQuery query = new DeleteByIdQuery("remove_msgatm_by_id", id);
    super.runQuery(query,con);
  }

  public void deleteByMessageId(Id id) throws KeyNotFoundException,
          PersistenceException {
    deleteByMessageId(id, null);
  }

  public void deleteByMessageId(Id id, Connection con)
          throws KeyNotFoundException, PersistenceException {
    SecurityUtil.checkPermission(_deletePermission);
    // The same delete permission guards removing all attachments of a message as guards removing a
    // single one.
    DeleteByIdQuery query = new DeleteByIdQuery("remove_msgatm_by_msgmain", id);
    super.runQuery(query,con);
  }

}
