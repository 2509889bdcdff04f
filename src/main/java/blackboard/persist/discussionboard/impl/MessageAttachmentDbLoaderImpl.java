/*
 * Loads message attachments from the database. The two id-based lookups build a SimpleSelectQuery
 * over the attachment map and return one object. The forum lookup instead uses an inner query
 * class with hand-written SQL that joins attachments to their messages and returns a list. Every
 * query keeps only rows whose row_status is 0, and each one-argument method passes a null
 * Connection to its two-argument form.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.MessageAttachmentDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class MessageAttachmentDbLoaderImpl extends NewBaseDbLoader implements
        MessageAttachmentDbLoader {
  
  // interface implementation

  public final MessageAttachment loadById(Id id)
      throws KeyNotFoundException, PersistenceException {
    return loadById(id, null);
  }

  public final MessageAttachment loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException {
    SimpleSelectQuery query = new SimpleSelectQuery(MessageAttachmentDbMap.MAP);
    query.addWhere("Id", id);
    // The filter keys "Id" and "RowStatus" are property names from MessageAttachmentDbMap, not
    // column names, and only rows with status 0 match.
    query.addWhere("RowStatus", new Integer(0));
    return (MessageAttachment)super.loadObject(query, con);
  }

  public final MessageAttachment loadByMessageId(Id messageId)
      throws KeyNotFoundException, PersistenceException {
    return loadByMessageId(messageId, null);
  }

  public final MessageAttachment loadByMessageId(Id messageId, Connection con)
      throws KeyNotFoundException, PersistenceException {
    SimpleSelectQuery query = new SimpleSelectQuery(MessageAttachmentDbMap.MAP);
    // A single attachment is returned through loadObject, although the query itself puts no limit
    // on how many rows can match the message id.
    query.addWhere("ParentMsgId", messageId);
    query.addWhere("RowStatus", new Integer(0));
    return (MessageAttachment)super.loadObject(query, con);
  }

  public final BbList loadByForumId(Id forumId)
      throws KeyNotFoundException, PersistenceException {
    return loadByForumId(forumId, null);
  }

  public final BbList loadByForumId(Id forumId, Connection con)
      throws KeyNotFoundException, PersistenceException {
    // The list load relies on the inner query both to build the statement and to unmarshal each
    // row.
    LoadByForumIdQuery query = new LoadByForumIdQuery(forumId);
    return (BbList)super.loadList(query, con);
  }

  
  // inner query classes

  public class LoadByForumIdQuery extends UnmarshallSelectQuery {
    Id _forumId = null;
    public LoadByForumIdQuery(Id forumId) {
      _forumId = forumId;
    }

    protected DbUnmarshaller createUnmarshaller() {
      DbBbObjectMapUnmarshaller um =
              new DbBbObjectMapUnmarshaller(MessageAttachmentDbMap.MAP,"a");
      return um;
    }
    
    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException {
      StringBuffer sql = new StringBuffer();
      // select statement
      sql.append("SELECT " + MessageAttachmentDbMap.MAP.getSelectColumnListSql("a"));
      sql.append(" FROM " + MessageAttachmentDbMap.MAP.getTableName() + " a,");
      sql.append("      " + MessageDbMap.MAP.getTableName() + " m");
      // Both tables must have row_status 0, so attachments of a message whose status is non-zero
      // are left out even when the attachment row itself is 0.
      sql.append(" WHERE m.forummain_pk1 = ?");
      sql.append("       AND m.pk1 = a.msgmain_pk1");
      sql.append("       AND m.row_status = 0");
      sql.append("       AND a.row_status = 0");
      // Results come back oldest first by creation date.
      sql.append(" ORDER BY a.dtcreated");
      // parms
      _forumId.assertIsSet();
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // The forum id fills the only placeholder, parameter 1.
      Bb5Util.setId(stmt,1,_forumId); // m.forummain_pk1 = ?
      return stmt;
    }

  }

}
