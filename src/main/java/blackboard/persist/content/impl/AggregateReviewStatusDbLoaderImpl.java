/*
 * Loads per-user review progress for a course: for each user enrolled in it, how many of that
 * course's reviewable content items they have reviewed, next to the course's total of reviewable
 * items. loadByCourseId first runs a count query for that total, then a grouped join query whose
 * row handler builds one AggregateReviewStatus per user. Each result carries the user's reviewed
 * count, the shared total and the course id. The count query has to finish first, because its
 * result is passed into the second query's constructor.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.AggregateReviewStatus;
import blackboard.data.user.User;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.AggregateReviewStatusDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class AggregateReviewStatusDbLoaderImpl extends NewBaseDbLoader
    implements AggregateReviewStatusDbLoader
{

  /**
   * Default Constructor
   *  
   */
  public AggregateReviewStatusDbLoaderImpl()
  {
  }

  public List loadByCourseId(Id courseId) throws PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  public List loadByCourseId(Id courseId, Connection con) throws PersistenceException
  {
    // The total is fixed here, before the per-user query exists. If the count query yields no row,
    // getReviewableCount still returns -1, and that value is copied into every result.
    LoadReviewableCountByCourseIdQuery reviewableQuery = new LoadReviewableCountByCourseIdQuery(
        courseId);
    _pm.runDbQuery(reviewableQuery, con);

    LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId, reviewableQuery
        .getReviewableCount());
    return super.loadList(query, con);
  }

  private static class LoadByCourseIdQuery extends SelectQuery
  {
    Id _courseId;
    int _reviewableCount;

    private LoadByCourseIdQuery(Id courseId, int reviewableCount)
    {
      this._courseId = courseId;
      this._reviewableCount = reviewableCount;
    }

    protected Statement prepareStatement(Connection con) throws SQLException,
        PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      // Oracle gets the (+) outer-join syntax and other databases get ANSI left joins.
      // COUNT(cc.pk1) skips nulls, so outer-joined rows with no reviewed reviewable item of this
      // course add nothing to a user's count.
      if (_bbDatabase.isOracle())
      {
        sql.append("select  cu.users_pk1 users_pk1, COUNT(cc.pk1) reviewed_count ");
        sql.append("from course_users cu, course_contents_reviewed ccr, course_contents cc ");
        sql.append(" where   cu.crsmain_pk1=? ");
        sql.append("     and cu.users_pk1 = ccr.users_pk1(+) ");
        sql.append("	   and cc.pk1(+) = ccr.course_contents_pk1 and cc.reviewable_ind(+)='Y' and cc.crsmain_pk1(+)=?  ");
        sql.append("group by cu.users_pk1 ");
      }
      else
      {
        sql.append("select  cu.users_pk1 users_pk1, COUNT(cc.pk1) reviewed_count ");
        // Left joins keep every enrolled user in the output, even one with no review rows. The
        // course filter on cc sits in the join condition rather than in the WHERE clause. Reviews
        // of other courses' items therefore become nulls instead of removing the user's row. The
        // Oracle branch gets the same effect by putting (+) on each cc condition.
        sql.append("from course_users cu left join course_contents_reviewed ccr on cu.users_pk1 = ccr.users_pk1 ");
        sql.append("	left join course_contents cc on cc.pk1 = ccr.course_contents_pk1 and cc.reviewable_ind='Y' and cc.crsmain_pk1=? ");
        sql.append(" where   cu.crsmain_pk1=? ");
        sql.append("group by cu.users_pk1 ");
      }
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // The Oracle and ANSI texts place their two placeholders in different clauses. Both receive
      // the same course id, so this binding order suits either branch.
      Bb5Util.setId(stmt, 1, _courseId);
      Bb5Util.setId(stmt, 2, _courseId);
      return stmt;
    }

    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      AggregateReviewStatus ars = new AggregateReviewStatus();
      // Example: a course has 5 reviewable items and a user has reviewed 2 of them, giving
      // ReviewedCount 2 and ReviewableCount 5. A user with no reviews gets 0.
      ars.getBbAttributes().setInteger("ReviewedCount", DbUtil.getInteger(rst, "reviewed_count"));
      ars.getBbAttributes().setId("UserId", Bb5Util.unmarshallId(rst, "users_pk1", User.DATA_TYPE,
          getContainer()));
      ars.getBbAttributes().setInteger("ReviewableCount", _reviewableCount);
      ars.getBbAttributes().setId("CourseId", _courseId);
      addResult(ars);
    }

  }

  private static class LoadReviewableCountByCourseIdQuery extends SelectQuery
  {
    Id _courseId;
    int _reviewableCount;

    private LoadReviewableCountByCourseIdQuery(Id courseId)
    {
      this._courseId = courseId;
      // -1 marks a count that has not been loaded; processRow replaces it when the count row
      // arrives.
      this._reviewableCount = -1;
    }

    protected Statement prepareStatement(Connection con) throws SQLException,
        PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      sql.append("select count(pk1) reviewable_count ");
      sql.append("from course_contents  ");
      sql.append("where crsmain_pk1=? and reviewable_ind='Y'");
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _courseId);
      return stmt;
    }

    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      _reviewableCount = DbUtil.getInteger(rst, "reviewable_count");
      // The count is kept in the field for getReviewableCount and also added as a query result.
      addResult(new Integer(_reviewableCount));
    }

    /**
     * @return Returns the reviewableCount.
     */
    protected int getReviewableCount()
    {
      return _reviewableCount;
    }

  }
}
