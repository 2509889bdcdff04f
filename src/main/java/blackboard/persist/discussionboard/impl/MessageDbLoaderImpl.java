/*
 * Reads discussion board messages from msg_main through the base loader, by id, by forum, or by
 * course and modification time. Light reads build a SimpleSelectQuery against MessageDbMap.MAP.
 * Heavy reads use inner query classes whose hand-written SQL outer-joins the attachment table, so
 * each message comes back with its attachment. The deep forum read loads all of a forum's active
 * messages in creation order and rebuilds the reply tree in memory with sortIntoThreads, pairing
 * attachments loaded by a separate query. The short overloads pass a null connection and false
 * flags on to the longest form.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.MessageAttachmentDbLoader;
import blackboard.persist.discussionboard.MessageDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.FilteredDbObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every public read ends in the base class's loadObject or loadList, and the query object passed
 * in decides both the SQL and how rows become Message objects.
 */
public class MessageDbLoaderImpl extends NewBaseDbLoader implements MessageDbLoader
{
  public final Message loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    // With no connection and, one level down, bHeavy false, this form returns the message without
    // its attachment.
    return loadById(id, null);
  }

  public final Message loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, con, false);
  }
  
  public final Message loadById(Id id, Connection con, boolean bHeavy) throws KeyNotFoundException, PersistenceException
  {
    SelectQuery query = null;
    
    // Both branches require row_status 0, so a message with any other status is not found by
    // either form.
    if(bHeavy)
    {
      query = new HeavyLoadByIdQuery(id);
    }
    else
    {
      SimpleSelectQuery squery = new SimpleSelectQuery(MessageDbMap.MAP);
      // These are property names, not columns: MessageDbMap.MAP turns "Id" into pk1 and
      // "RowStatus" into row_status.
      squery.addWhere("Id", id);
      squery.addWhere("RowStatus", new Integer(0));
      query = squery;
    }
    
    // The cast holds because both queries unmarshal through MessageDbMap.MAP, whose object class
    // is Message.
    return (Message)super.loadObject(query, con);
  }
  
  public final BbList loadByForumId(Id forumId)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByForumId(forumId, null);
  }

  public final BbList loadByForumId(Id forumId, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The defaults give top-level messages only, oldest first, without attachments.
    return loadByForumId( forumId, con, false, false );
  }

  /**
   * Without bDeep, only the forum's top-level messages are returned, oldest first. With bDeep,
   * every active message of the forum is read and nested under its parent, and the returned list holds
   * only the top-level ones. bHeavy adds attachments in both cases.
   */
  public final BbList loadByForumId(Id forumId, Connection con, boolean bDeep, boolean bHeavy)
      throws KeyNotFoundException, PersistenceException
  {
    if(!bDeep)
    {
      SelectQuery query = null;
      if(bHeavy)
      {
        query = new HeavyNotDeepLoadByForumIdQuery(forumId);
      }
      else
      {
        SimpleSelectQuery squery = new SimpleSelectQuery(MessageDbMap.MAP);
        squery.addWhere("ForumId", forumId);
        squery.addWhere("RowStatus", new Integer(0));
        // ParentId maps to msgmain_pk1, so this keeps only thread starters, the same condition the
        // heavy query writes by hand as m.msgmain_pk1 IS NULL.
        squery.addNullWhere("ParentId");
        // Matches the heavy query's ORDER BY m.dtcreated, so both flat branches return messages
        // oldest first.
        squery.addOrderBy("CreatedDate");
        query = squery;
      }
      return (BbList)super.loadList(query, con);
    }

    // The deep read filters on forum and active rows only, with no ParentId condition.
    SimpleSelectQuery query = new SimpleSelectQuery(MessageDbMap.MAP);
    query.addWhere("ForumId", forumId);
    query.addWhere("RowStatus", new Integer(0));
    // sortIntoThreads depends on this order: a reply is linked only if its parent appears earlier
    // in the list.
    query.addOrderBy("CreatedDate");

    BbList list = (BbList)super.loadList(query, con);
    
    BbList attachments = null;
    if(bHeavy)
    {
      // Attachments for the whole forum come from a second query rather than a join and are
      // matched to messages in memory by message id.
      MessageAttachmentDbLoader loader = (MessageAttachmentDbLoader)getLoader("MessageAttachmentDbLoader");
      attachments = loader.loadByForumId(forumId);
    }
    
    return sortIntoThreads(list, attachments);
  }
  
  // Returns Message objects with only the subject and id filled in, not the full objects.
  public List loadModifiedSinceByCourse (Id courseId, Calendar time) 
    throws PersistenceException
  {
    // Course id and time become the query's two bind parameters; the null connection is handed to
    // the base loader.
    LoadModifiedSinceQuery query = new LoadModifiedSinceQuery( courseId, time);
    return super.loadList( query, null);
  }

  /**
   * Adds each message of the forum to its parent and attaches the given attachments
   * to their messages.
   * @return BbList with only the top-level messages, each holding its responses
   */
  private BbList sortIntoThreads(BbList list, BbList attachments)
  {
    Id parentId = null;
    Message message = null;
    Message parentMsg = null;
    
    // parentMap holds every message seen so far, keyed by its id, so later replies and attachments
    // can find it. For example, with A (no parent), B (parent A) and C (parent B) in that order, A
    // goes into threads, B is appended to A and C to B, and threads is [A].
    HashMap parentMap = new HashMap();
    BbList threads = new BbList();

    Iterator i = list.iterator();
    while ( i.hasNext() )
    {
      message = (Message)i.next();

      parentId = message.getParentId();
      // An unset parent marks a thread starter. A reply whose parent is not already in the map is
      // linked nowhere and is not in the result.
      if ( parentId.isSet() )
      {
        parentMsg = (Message)parentMap.get( parentId );
        if ( parentMsg != null )
        {
          parentMsg.appendResponse( message );
        }
      }
      else
      {
        threads.add( message );
      }

      // Every message is stored after it is linked, including an unlinked reply, so it can still
      // act as the parent of messages later in the list.
      parentMap.put( message.getId(), message );
    }
    
    // This runs only after the tree is complete, so every loaded message can be found; an
    // attachment whose message id is not among them is skipped.
    if (attachments != null && attachments.size() > 0)
    {
      MessageAttachment attach = null;
      i = attachments.iterator();
      while (i.hasNext())
      {
        attach = (MessageAttachment)i.next();
        parentMsg = (Message)parentMap.get(attach.getParentMsgId());

        if (parentMsg != null)
        {
          parentMsg.setAttachment(attach);
        }
      }
    }

    // Only top-level messages are in this list; the others are reached through their parents'
    // responses.
    return threads;    
  }
  
  /**
   * Find subject and Id for all discussion board messages in Course that were 
   * modified since time passed.
   *
   */
  
  public class LoadModifiedSinceQuery extends UnmarshallSelectQuery
  {
    final String ALIAS = "mm";
    /**
     * FilteredDbObjectMap narrows the select list to these two properties, so the returned Message
     * objects have only Subject and Id set.
     */
    final String[] _fields = { "Subject", "Id" };
    Id            _courseId;
    DbBbObjectMap _map;
    Calendar      _calendar;

    LoadModifiedSinceQuery( Id courseId, Calendar calendar)
    {
      _courseId  = courseId;
      _map       = new FilteredDbObjectMap(MessageDbMap.MAP, _fields);
      _calendar  = calendar;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      // The unmarshaller uses the same filtered map and alias as the select list, so the columns
      // read back are the ones selected.
      return new DbBbObjectMapUnmarshaller(_map, ALIAS);
    }

    protected Statement prepareStatement( Connection con ) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      
      // The subquery finds the forums whose conference belongs to the course, through
      // forum_main.confmain_pk1 and conference_main.crsmain_pk1. The test on dtmodified is strict,
      // so a message modified exactly at the given time is left out.
      sql.append( "select " )
         .append( _map.getSelectColumnListSql(ALIAS) )
         .append( " from " )
         .append( "msg_main " ).append(ALIAS)
         .append( " where forummain_pk1 in ( select fm.pk1 from forum_main fm, conference_main cm where " )
         .append( " fm.confmain_pk1 = cm.pk1 and cm.crsmain_pk1 = ? )" )
         .append( " and " )
         .append(ALIAS).append(".dtmodified > ? " );

      PreparedStatement stmt = con.prepareStatement( sql.toString() );
      // Bind order follows the placeholders: the course id first, inside the subquery, then the
      // time.
      Bb5Util.setId( stmt, 1, _courseId );
      DbUtil.setCalendar(stmt, 2, _calendar);
      
      
      return stmt;
    }
  }
  
  public class HeavyLoadByIdQuery extends UnmarshallSelectQuery
  {
    Id _id=null;
    
    public HeavyLoadByIdQuery(Id id)
    {   
        _id = id;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(MessageDbMap.MAP, "m");
      // Attachment columns prefixed "a" fill the message's Attachment property; the alias must
      // match the SQL below.
      um.addNestedMapping("Attachment", MessageAttachmentDbMap.MAP, "a");
      return um;
    }
    
    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
   
      // Message columns come first, then a comma and the attachment columns, for both database
      // branches.
      sql.append("SELECT " + MessageDbMap.MAP.getSelectColumnListSql("m") + ",");
      sql.append("       " + MessageAttachmentDbMap.MAP.getSelectColumnListSql("a"));
      // Both branches are an outer join. SQL Server and MySQL get ANSI LEFT JOIN, other databases
      // the (+) marker. A message with no attachment still comes back, with null attachment columns.
      if( getBbDatabase().isSqlServer() || getBbDatabase().isMySql() )
      {
        sql.append(" FROM " + MessageDbMap.MAP.getTableName() + " m");
        sql.append("      LEFT JOIN " + MessageAttachmentDbMap.MAP.getTableName() + " a ON m.pk1 = a.msgmain_pk1");
        sql.append(" WHERE m.pk1 = ?");
        sql.append("       AND m.row_status = 0");
      }
      else
      {
        sql.append(" FROM " + MessageDbMap.MAP.getTableName() + " m,");
        sql.append("      " + MessageAttachmentDbMap.MAP.getTableName() + " a");
        sql.append(" WHERE m.pk1 = ?");
        sql.append("       AND m.row_status = 0");
        sql.append("       AND m.pk1 = a.msgmain_pk1 (+)");
      }
      
      // Checked before any statement is prepared, so an unset id fails before the connection is
      // used.
      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // The message id is the query's only placeholder.
      Bb5Util.setId(stmt, 1, _id);
      
      return stmt;
    }

  }

  /**
   * Returns a forum's top-level messages with their attachments in one joined query, oldest first.
   */
  public class HeavyNotDeepLoadByForumIdQuery extends UnmarshallSelectQuery
  {
    Id _forumId=null;
    
    public HeavyNotDeepLoadByForumIdQuery(Id id) 
    { 
      _forumId = id;
    }
    
    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(MessageDbMap.MAP, "m");
      um.addNestedMapping("Attachment", MessageAttachmentDbMap.MAP, "a");
      return um;
    }
    
    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      
      sql.append("SELECT " + MessageDbMap.MAP.getSelectColumnListSql("m") + ",");
      sql.append("       " + MessageAttachmentDbMap.MAP.getSelectColumnListSql("a"));
      if(getBbDatabase().isSqlServer() || getBbDatabase().isMySql())
      {
        sql.append(" FROM " + MessageDbMap.MAP.getTableName() + " m");
        sql.append("      LEFT JOIN " + MessageAttachmentDbMap.MAP.getTableName() + " a ON m.pk1 = a.msgmain_pk1");
        sql.append(" WHERE m.forummain_pk1 = ?");
        sql.append("       AND m.row_status = 0");
        // Same thread-starter test as the light path's addNullWhere on ParentId.
        sql.append("       AND m.msgmain_pk1 IS NULL");
      }
      else
      {
        sql.append(" FROM " + MessageDbMap.MAP.getTableName() + " m,");
        sql.append("      " + MessageAttachmentDbMap.MAP.getTableName() + " a");
        sql.append(" WHERE m.forummain_pk1 = ?");
        sql.append("       AND m.row_status = 0");
        sql.append("       AND m.msgmain_pk1 IS NULL");
        sql.append("       AND m.pk1 = a.msgmain_pk1 (+)");
      }
      // Appended after either dialect's WHERE clause, so both sort by creation date.
      sql.append(" ORDER BY m.dtcreated");

      // As in the by-id query, an unset forum id fails before the statement is prepared.
      _forumId.assertIsSet();
    
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _forumId);
      
      return stmt;
    }
  }
}
