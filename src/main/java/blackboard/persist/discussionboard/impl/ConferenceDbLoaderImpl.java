/*
 * Loads Conference records through the NewBaseDbLoader helpers, building each query from
 * ConferenceDbMap.MAP so that table, columns and unmarshalling come from one mapping. Each load
 * method has a one-argument form that passes a null Connection to its two-argument form. Every
 * query keeps only rows whose RowStatus is 0. Single-object loads go through loadObject and lists
 * go through loadList. The course-level lookup uses the inner LoadByCourseIdQuery, which writes
 * its own SQL.
 */
package blackboard.persist.discussionboard.impl;

import blackboard.base.BbList;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ConferenceDbLoader;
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

/**
 * JDBC implementation that loads a Conference data object. This operation 
 * supports the loading by Course ID and Id as well as batch list loading by 
 * Course ID.
 */
public class ConferenceDbLoaderImpl extends NewBaseDbLoader implements ConferenceDbLoader
{

  /**
   * Creates a new instance of ConferenceDbLoaderImpl.
   */

  public ConferenceDbLoaderImpl()
  {
  }

  public final Conference loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // Passes a null Connection, leaving connection handling to loadObject in the base class.
    return loadById(id, null);
  }

  public final Conference loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ConferenceDbMap.MAP);
    query.addWhere("Id", id);
    // With the RowStatus 0 filter, a row with any other status is not returned even when its Id
    // matches.
    query.addWhere("RowStatus", new Integer(0));

    // loadObject hands back the unmarshalled object untyped, so it is cast here.
    return (Conference)super.loadObject(query, con);
  }

  /**
   * Gets the real course discussion board (also known as the group discussion board
   * with group_id=NULL).
   *
   * @param courseId the Id of the course
   * @return the course Conference
   */

  public final Conference loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  public final Conference loadByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // A hand-built query is used here because the result must also have groups_pk1 IS NULL. That
    // condition separates the course-wide conference from group conferences in the same course.
    LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);
    return (Conference)super.loadObject(query, con);
  }

  public final BbList loadAllByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadAllByCourseId(courseId, null);
  }

  public final BbList loadAllByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ConferenceDbMap.MAP);
    query.addWhere("CourseId", courseId);
    query.addWhere("RowStatus", new Integer(0));
    // Results come back ordered by the CreatedDate mapping, which is the dtcreated column.
    query.addOrderBy("CreatedDate");

    return (BbList)super.loadList(query, con);
  }

  public final Conference loadByGroupId(Id groupId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByGroupId(groupId, null);
  }

  public final Conference loadByGroupId(Id groupId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {

    SimpleSelectQuery query = new SimpleSelectQuery(ConferenceDbMap.MAP);
    // GroupId maps to both groups_pk1 and groups_sos_id_pk2, so the whole two-part key is matched.
    query.addWhere("GroupId", groupId);
    query.addWhere("RowStatus", new Integer(0));

    return (Conference)super.loadObject(query, con);
  }


  /**
   * This is an inner class, not a static nested one, so it can only be created through an
   * enclosing loader instance, as loadByCourseId does.
   */
  public class LoadByCourseIdQuery extends UnmarshallSelectQuery
  {
    Id _courseId = null;

    public LoadByCourseIdQuery(Id courseId)
    {
      _courseId = courseId;
    }

    /**
     * The unmarshaller reads rows with the same map that getSelectColumnListSql uses in
     * prepareStatement, so the selected columns and the unmarshalled ones line up.
     */
    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um = 
        new DbBbObjectMapUnmarshaller(ConferenceDbMap.MAP);
      return um;
    }


    protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT " + ConferenceDbMap.MAP.getSelectColumnListSql());
      sql.append(" FROM " + ConferenceDbMap.MAP.getTableName());
      // The two placeholders cover the two-column course key. The row_status = 0 test repeats the
      // filter that the other loads add through addWhere.
      sql.append(" WHERE crsmain_pk1 = ?");
      sql.append("       AND crsmain_sos_id_pk2 = ?");
      sql.append("       AND groups_pk1 IS NULL");
      sql.append("       AND row_status = 0");

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // setId fills placeholders 1 and 2 from the course Id, in the same order as crsmain_pk1 and
      // crsmain_sos_id_pk2 in the WHERE clause.
      Bb5Util.setId(stmt, 1, 2, _courseId);

      return stmt;
    }

  }
  
}
