/*
 * Reads content handler rows from the database: all of them for an installation, one by handle, or
 * those tied to a course. Each query is built against ContentHandlerDbMap.MAP and handed to the
 * inherited loadList or loadObject, which turn the rows into ContentHandler objects. The overloads
 * without a Connection pass null and leave connection handling to the base loader. The two private
 * query classes write their own SQL and bind the course id. The available-by-course query has
 * separate SQL for Oracle, for MySQL and for the remaining branch.
 */
package blackboard.platform.plugin.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.db.BbDatabase;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.platform.plugin.ContentHandler;
import blackboard.platform.plugin.ContentHandlerDbLoader;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class ContentHandlerDbLoaderImpl extends NewBaseDbLoader implements ContentHandlerDbLoader
{
  String TYPE = "ContentHandlerDbLoader";

  /**
   * Takes its connection from the given installation's database rather than a default one, so the
   * caller chooses which installation is read. Any failure, checked or unchecked, comes back as a
   * PersistenceException.
   */
  public BbList loadAll(VirtualInstallation vi)
    throws PersistenceException, ValidationException
  {
    BbDatabase db = BbDatabase.getInstance(vi);
    Connection conn = null;
    BbList list;
    try
    {
      conn = db.getConnectionManager().getConnection();
      SimpleSelectQuery ssq = new SimpleSelectQuery(ContentHandlerDbMap.MAP);
      list = (BbList)super.loadList(ssq, conn);
    }
    catch (Exception e) {
    
      throw new PersistenceException("ContentHandlerDbLoaderImpl.loadAll()", 
        e);
    } finally {
      // Runs on success and on failure alike; conn is still null here if getConnection itself
      // threw.
      db.getConnectionManager().releaseConnection(conn);
    }

    return list;
  }

  public final ContentHandler loadByHandle(String handle)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByHandle(handle, null);
  }

  public final ContentHandler loadByHandle(String handle, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ContentHandlerDbMap.MAP);

    // Filters by the mapped property name, which MAP resolves to the handle column; loadObject
    // then returns the single matching handler.
    query.addWhere("Handle", handle);

    return ((ContentHandler)super.loadObject(query, con));
  }

  public List loadAvailableByCourse(Course crs)
    throws PersistenceException
  {
    return loadAvailableByCourse(crs, null);
  }

  public List loadByCourse(Course crs)
    throws PersistenceException
  {
    return loadByCourse(crs, null);
  }

  public List loadAvailableByCourse(Course crs, Connection con)
    throws PersistenceException
  {
    LoadAvailableByCourseQuery query = new LoadAvailableByCourseQuery(crs);
    return super.loadList(query, con);
  }

  private class LoadAvailableByCourseQuery extends UnmarshallSelectQuery
  {
    Course _crs;
    int _mask;

    /**
     * Picks which bit of the application's enabled mask must be set: 4 for community courses and 2
     * for every other service level.
     */
    public LoadAvailableByCourseQuery(Course crs)
    {
      this._crs = crs;
      if (crs.getServiceLevelType() == Course.ServiceLevel.COMMUNITY) {
        this._mask = 4;
      } else {
        this._mask = 2;
      }
    }

    protected DbUnmarshaller createUnmarshaller() {
      // The alias must match the ch alias used in the select list and FROM clause built below, or
      // the unmarshaller will not find its columns.
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(ContentHandlerDbMap.MAP, "ch");

      return um;
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      if (this._bbDatabase.isOracle())
      {
        // Starts from every content handler and outer joins the course and application rows, so a
        // handler with no course row or no application is kept. The nvl defaults of 'Y' and 7 then
        // treat it as enabled. The mask test reads one bit with mod arithmetic: with enabled_mask
        // 6 and _mask 2, mod(6,4)-mod(6,2)=2-0=2, so the row passes. With enabled_mask 5,
        // mod(5,4)-mod(5,2)=1-1=0, so it fails. The default 7 has bits 1, 2 and 4 set, so it
        // passes for either mask.
        sql.append("select ").append(ContentHandlerDbMap.MAP.getSelectColumnListSql("ch"))
          .append(" from content_handlers ch, course_content_handlers cch, application a, ")
          .append(" course_application ca ")
          .append(" where ch.pk1=cch.content_handlers_pk1(+) ")
          .append(" and cch.crsmain_pk1(+)=? ")// course id
          .append(" and ch.application = a.application (+) ")
          .append(" and a.application=ca.application(+) and ca.crsmain_pk1(+)=? ") // course id
          .append(" and ch.available_ind='Y' ")// content handler enabled at global level
          .append(" and nvl(cch.available_ind,'Y')='Y' ")// content handler enabled at course level	
          .append(" and mod(cast (nvl(a.enabled_mask,7) as integer),").append(2*this._mask).append(")-mod(cast (nvl(a.enabled_mask,7) as integer),").append(this._mask).append(") = ").append(this._mask).append(" ") // check enabled mask
          .append(" and nvl(ca.enable_ind,'Y') ='Y' ") // application enabled at course level

          .append(" order by ch.pk1 ");
      }
      else if (this._bbDatabase.isMySql())
      {
        // The course id conditions sit in the ON clauses rather than in WHERE, so handlers without
        // a match keep null course columns and the ifnull defaults decide. The bitwise & checks
        // the same bit the Oracle branch reads with mod, e.g. 6 & 4 = 4 passes.
        sql.append("select ").append(ContentHandlerDbMap.MAP.getSelectColumnListSql("ch"))
          .append(" from content_handlers ch ")
          .append(" LEFT JOIN course_content_handlers cch on ch.pk1=cch.content_handlers_pk1 and cch.crsmain_pk1=? ")
          .append(" LEFT JOIN application a on ch.application=a.application ")
          .append(" LEFT JOIN course_application ca on a.application=ca.application and ca.crsmain_pk1=? ") // course id
          .append(" where ch.available_ind='Y' ")// content handler enabled at global level
          .append(" and ifnull(cch.available_ind,'Y')='Y' ")// content handler enabled at course level
          .append(" and (ifnull(a.enabled_mask,7) & ").append(this._mask).append(") = ").append(this._mask).append(" ") // check enabled mask

          .append(" and ifnull(ca.enable_ind,'Y') ='Y' ") // application enabled at course level

          .append(" order by ch.pk1 ");
      }
      else // sQl server
      {
        // Same query as the MySQL branch, with isnull in place of ifnull.
        sql.append("select ").append(ContentHandlerDbMap.MAP.getSelectColumnListSql("ch"))
          .append(" from content_handlers ch ")
          .append(" LEFT JOIN course_content_handlers cch on ch.pk1=cch.content_handlers_pk1 and cch.crsmain_pk1=? ")
          .append(" LEFT JOIN application a on ch.application=a.application ")
          .append(" LEFT JOIN course_application ca on a.application=ca.application and ca.crsmain_pk1=? ") // course id
          .append(" where ch.available_ind='Y' ")// content handler enabled at global level
          .append(" and isnull(cch.available_ind,'Y')='Y' ")// content handler enabled at course level
          .append(" and (isnull(a.enabled_mask,7) & ").append(this._mask).append(") = ").append(this._mask).append(" ") // check enabled mask

          .append(" and isnull(ca.enable_ind,'Y') ='Y' ") // application enabled at course level

          .append(" order by ch.pk1 ");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Both placeholders take the same course id in the order they appear: first the
      // course_content_handlers join, then the course_application join.
      Bb5Util.setId(stmt, 1, this._crs.getId()); // course id
      Bb5Util.setId(stmt, 2, this._crs.getId()); // course id


      return stmt;
    }
  }

  public List loadByCourse(Course crs, Connection con)
    throws PersistenceException
  {
    // Unlike the available query, this one returns only handlers that have an explicit course row
    // marked available, and it checks neither the global flag nor the application.
    LoadByCourseQuery query = new LoadByCourseQuery(crs);
    return super.loadList(query, con);
  }

  private class LoadByCourseQuery extends UnmarshallSelectQuery
  {
    Course _crs;
    int _mask;

    public LoadByCourseQuery(Course crs)
    {
      this._crs = crs;
    }

    protected DbUnmarshaller createUnmarshaller() {
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(ContentHandlerDbMap.MAP, "ch");

      return um;
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      // An inner join, so a handler with no course_content_handlers row for this course is left
      // out.
      sql.append("select ").append(ContentHandlerDbMap.MAP.getSelectColumnListSql("ch"))
        .append(" from content_handlers ch, course_content_handlers cch")
        .append(" where ch.pk1=cch.content_handlers_pk1 ")
        .append(" and cch.crsmain_pk1=? and cch.available_ind='Y'");

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, this._crs.getId());

      return stmt;
    }
  }
}
