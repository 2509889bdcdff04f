/*
 * Loads content review status records, either for one content item or for a whole course. Each
 * overload without a Connection passes null to the form that takes one. That form builds a private
 * query object and hands it to the inherited loadList. Each query object supplies its SQL through
 * prepareStatement and its row mapping through createUnmarshaller. The item query lists every
 * active member of the item's course with their review date, an availability flag and a few user
 * and membership fields. The course query returns only review rows that exist.
 */
package blackboard.persist.content.impl;

import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentStatusDbLoader;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.FilteredDbObjectMap;
import blackboard.persist.user.impl.UserDbMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * A ContentStatusDbLoader implementation used to load ContentStatus records.
 *
 */
public class ContentStatusDbLoaderImpl extends NewBaseDbLoader implements ContentStatusDbLoader
{
  public List loadByContentId(Id contentId) throws PersistenceException
  {
    return loadByContentId(contentId, null);
  }

  public List loadByContentId(Id contentId, Connection con) throws PersistenceException
  {
    LoadByContentIdQuery query = new LoadByContentIdQuery(contentId);
    return super.loadList(query, con);
  }
  
  public List loadByCourseId(Id courseId) throws PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  public List loadByCourseId(Id courseId, Connection con) throws PersistenceException
  {
    LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);
    return super.loadList(query, con);
  }
 
  /**
   * Filtered maps limit unmarshalling to the listed fields. They are static, so all queries share
   * them.
   */
  private static class LoadByContentIdQuery extends UnmarshallSelectQuery
  {
    /**
     * The item whose course members are listed; it is bound as a statement parameter, never
     * concatenated into the SQL text.
     */
    Id _contentId;
    
    static DbBbObjectMap _userMap;
    static DbBbObjectMap _memberMap;
    static DbBbObjectMap _statusMap;
    static String[] _userFields = {"UserName", "FamilyName", "GivenName"};
    static String[] _memberFields = {"Role"};
    /**
     * PassesRule is filled from the select list's content_is_available(...) result, aliased
     * PassesRule.
     */
    static String[] _statusFields = {"ReviewedDate", "PassesRule"};
    
    /**
     * Runs once when the class is loaded, before any query object can call createUnmarshaller, so
     * the three maps are always built by then.
     */
    static
    {
      _userMap = new FilteredDbObjectMap(UserDbMap.MAP,_userFields);
      _memberMap = new FilteredDbObjectMap(CourseMembershipDbMap.MAP,_memberFields);
      _statusMap = new FilteredDbObjectMap(ContentStatusDbMap.MAP,_statusFields);
    }   

    private LoadByContentIdQuery(Id contentId)
    {
      _contentId = contentId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      // The status map is the top-level result type; each row's user and membership values are
      // attached to it as nested objects.
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(_statusMap);
      // The nested user and membership maps use an empty prefix, so their columns are read
      // unqualified from the same row.
      um.addNestedMapping("User", _userMap, "");
      um.addNestedMapping("Membership", _memberMap, "");

      return um;
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql=new StringBuffer();

      // Only SQL Server gets the dbo. prefix on the availability function, and only the non-Oracle
      // text uses funcPrefix.
      String funcPrefix = _bbDatabase.isSqlServer() ? "dbo." : "";

      // Oracle uses (+) outer joins and SYSDATE. Other databases use ANSI LEFT JOIN and the JDBC
      // {fn now()} escape. Either way, every course user with row_status 0 is returned, with a
      // null review date when there is no review row.
      if ( _bbDatabase.isOracle() )
      {
        // The first placeholder sits in the (+) join condition on ccr, so a member with no review
        // of this item still yields a row with a null review_date. The second placeholder selects
        // the item itself.
        sql.append("select cu.pk1, ccr.review_date, \n")
           .append("content_is_available( cc.pk1, cu.users_pk1, cc.available_ind, cc.start_date, cc.end_date, SYSDATE) PassesRule, \n")
           .append("cu.role, u.user_id, u.firstname, u.lastname \n")
           .append("from course_contents cc, course_users cu, \n")
           .append("course_contents_reviewed ccr, users u \n")
           .append("where u.pk1 = cu.users_pk1 \n")
           .append("and cu.crsmain_pk1 = cc.crsmain_pk1 \n")
           .append("and cu.users_pk1 = ccr.users_pk1(+) and ccr.course_contents_pk1(+)=? \n")
           .append("and u.row_status = 0 and cu.row_status = 0 \n")
           .append("and cc.pk1 = ?");
      }
      else
      {
        sql.append("select cu.pk1, ccr.review_date, \n")
           .append(funcPrefix + "content_is_available( cc.pk1, cu.users_pk1, cc.available_ind, cc.start_date, cc.end_date, {fn now()}) PassesRule, \n")
           .append("cu.role, u.user_id, u.firstname, u.lastname \n")
           .append("from course_contents cc join course_users cu on  cu.crsmain_pk1 = cc.crsmain_pk1 \n")
           .append("left join course_contents_reviewed ccr on cu.users_pk1 = ccr.users_pk1 and cc.pk1=ccr.course_contents_pk1, \n")
           .append(" users u \n")
           .append("where u.pk1 = cu.users_pk1 \n")
           .append("and u.row_status = 0 and cu.row_status = 0 \n")
           .append("and cc.pk1 = ?");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt,1,_contentId);
      // The Oracle text has two placeholders, both the content id. The other text has one.
      if ( _bbDatabase.isOracle() )
      {
        Bb5Util.setId(stmt,2,_contentId);
      }
      return stmt;
    }
  }

  /**
   * An inner join, so only existing review rows for the course's content items are returned.
   */
  private static class LoadByCourseIdQuery extends UnmarshallSelectQuery
  {
    Id _courseId;

    static DbBbObjectMap _statusMap;
    /**
     * Unlike the item query, this keeps ContentId, UserId and Id, because one result mixes many
     * items and users and each row must say which it belongs to.
     */
    static String[] _statusFields = {"ReviewedDate", "ContentId", "UserId", "Id"};

    static
    {
      _statusMap = new FilteredDbObjectMap(ContentStatusDbMap.MAP,_statusFields);
    }    

    private LoadByCourseIdQuery(Id course)
    {
      _courseId = course;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      // No nested mappings are added, matching a select list that has no user or membership
      // columns.
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(_statusMap);
      
      return um;
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      // A course with no reviewed items, or a course id matching nothing, gives an empty list
      // rather than an error at this level.
      sql.append("select ccr.pk1, ccr.course_contents_pk1, ccr.users_pk1, ccr.review_date \n")
         .append("from course_contents_reviewed ccr, course_contents cc \n")
         .append("where cc.pk1=ccr.course_contents_pk1 \n")
         .append("and cc.crsmain_pk1 = ?");

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _courseId);

      return stmt;
    }
  }
}
