package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.content.Link;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.announcement.impl.AnnouncementDbMap;
import blackboard.persist.content.LinkDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.navigation.impl.CourseTocDbMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Database loader for Link.
 **/
public class LinkDbLoaderImpl extends NewBaseDbLoader implements LinkDbLoader
{
  /**
   * Loads a link by ID.
   *
   * @param linkId
   */
	public final Link loadById(Id linkId) throws KeyNotFoundException, PersistenceException
  {
    // Without a connection, null is passed on to the two-argument form.
    return loadById(linkId, null);
  }

  /**
   * Loads a link by ID.
   *
   * @param linkId
   * @param connection
   */
	public final Link loadById(Id linkId, Connection connection) throws KeyNotFoundException, PersistenceException
	{
    SimpleSelectQuery query = new SimpleSelectQuery(LinkDbMap.MAP);
    query.addWhere("Id", linkId);
    return (Link)super.loadObject(query, connection);
  }


  public BbList loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  /**
   * Loads all links whose announcement, content or toc entry belongs to a course.
   *
   * @param courseId
   * @param connection
   */
	public BbList loadByCourseId(Id courseId, Connection connection) throws KeyNotFoundException, PersistenceException
	{
    LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);
    return (BbList)super.loadList(query, connection);
	}

  /**
   * Loads a link by referrer ID and type.
   *
   * @param referrerId
   * @param referrerType
   */
	public final Link loadByReferrerIdAndType(Id referrerId, Link.ReferrerType referrerType) throws KeyNotFoundException, PersistenceException
  {
    return loadByReferrerIdAndType(referrerId, referrerType, null);
  }

  /**
   * Loads a link by referrer ID and type.
   *
   * @param referrerId
   * @param referrerType
   * @param connection
   */
	public final Link loadByReferrerIdAndType(Id referrerId, Link.ReferrerType referrerType, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(LinkDbMap.MAP);
    // Any type other than ANNOUNCEMENT or CONTENT, including null, is treated as a course TOC
    // referrer.
    if (referrerType == Link.ReferrerType.ANNOUNCEMENT)
      query.addWhere("AnnouncementId", referrerId);
    else if (referrerType == Link.ReferrerType.CONTENT)
      query.addWhere("CourseContentId", referrerId);
    else
      query.addWhere("CourseTocId", referrerId);
    return (Link)super.loadObject(query, connection);
  }


  /**
   * Loads a list of links by referred to ID and type.
   *
   * @param referredToId
   * @param referredToType
   */
	public final BbList loadByReferredToIdAndType(Id referredToId, Link.ReferredToType referredToType)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByReferredToIdAndType(referredToId, referredToType, null);
	}


  /**
   * Loads a list of links by referred to ID and type.
   *
   * @param referredToId
   * @param referredToType
   * @param connection
   */
	public final BbList loadByReferredToIdAndType(Id referredToId, Link.ReferredToType referredToType, Connection connection)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(LinkDbMap.MAP);
    // Both the source id and the source table must match. Results are ordered by Id so the list
    // order is stable.
    query.addWhere("LinkSourceId", referredToId);
    query.addWhere("LinkSourceTable", referredToType);
    query.addOrderBy("Id");
    return (BbList)super.loadList(query, connection);
	}


  /**
   * A non-static inner class, so creating one needs an enclosing LinkDbLoaderImpl instance.
   */
  public class LoadByCourseIdQuery extends UnmarshallSelectQuery
  {
    Id _courseId = null;

    public LoadByCourseIdQuery(Id courseId)
    {
      _courseId = courseId;
    }

    //-------------------------------------------------------------------------
    //UnmarshallSelectQuery methods
    //-------------------------------------------------------------------------
  	protected DbUnmarshaller createUnmarshaller()
    {
      // The alias "l" must match the link table alias used in all three SELECT branches below.
      return new DbBbObjectMapUnmarshaller(LinkDbMap.MAP, "l");
    }

  	protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      //load all links whose announcement belongs to the course
      StringBuffer sql = new StringBuffer();
      // l.pk1 is repeated as link_pk1 so that ORDER BY after the UNION can name one result column
      // common to every branch.
      sql.append( "SELECT " + LinkDbMap.MAP.getSelectColumnListSql("l") + ", l.pk1 link_pk1" );
      sql.append( " FROM " + LinkDbMap.MAP.getTableName() + " l," );
      sql.append( "      " + AnnouncementDbMap.MAP.getTableName() + " an");
      sql.append( " WHERE an.crsmain_pk1 = ?" );
      sql.append( "       AND an.pk1 = l.announcements_pk1" );

      //load all links whose content belongs to the course
      sql.append( " UNION ALL ");
      sql.append( "SELECT " + LinkDbMap.MAP.getSelectColumnListSql("l") + ", l.pk1 link_pk1" );
      sql.append( " FROM " + LinkDbMap.MAP.getTableName() + " l," );
      sql.append( "      " + ContentDbMap.MAP.getTableName() + " cc");
      sql.append( " WHERE cc.crsmain_pk1 = ?" );
      sql.append( "       AND cc.pk1 = l.course_contents_pk1" );

      //load all links whose toc entry belongs to the course
      sql.append( " UNION ALL ");
      sql.append( "SELECT " + LinkDbMap.MAP.getSelectColumnListSql("l") + ", l.pk1 link_pk1" );
      sql.append( " FROM " + LinkDbMap.MAP.getTableName() + " l," );
      sql.append( "      " + CourseTocDbMap.MAP.getTableName() + " ct");
      sql.append( " WHERE ct.crsmain_pk1 = ?" );
      sql.append( "       AND ct.pk1 = l.course_toc_pk1" );
      // This ORDER BY sorts the whole combined result, not only the last branch.
      sql.append( " ORDER BY link_pk1" );

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // There is one placeholder per branch, all bound to the same course id. Adding a branch
      // needs another setId at the next index.
      Bb5Util.setId(stmt, 1, _courseId);
      Bb5Util.setId(stmt, 2, _courseId);
      Bb5Util.setId(stmt, 3, _courseId);

      return stmt;
    }

  }

}
