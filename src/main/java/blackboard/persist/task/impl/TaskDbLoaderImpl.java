/*
 * Loads Task records by id, by course, or through a user's progress rows, and returns them as a
 * single Task or a BbList. Each one-argument-shorter overload passes a null connection to the form
 * that takes a Connection. Lookups by id and by course use SimpleSelectQuery, which filters on the
 * property names defined in TaskDbMap. Lookups by user use the inner query classes, which write
 * SQL by hand that joins the tasks table to the progress table, and for course tasks also to the
 * course and membership tables. They bind parameters by position and read the rows back through
 * the "t" alias.
 */
package blackboard.persist.task.impl;

import blackboard.base.BbList;
import blackboard.data.course.CourseMembership;
import blackboard.data.task.Task;
import blackboard.data.task.TaskProgress;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.impl.CourseDbMap;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.task.TaskDbLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class TaskDbLoaderImpl
  extends NewBaseDbLoader
  implements TaskDbLoader
{
  public Task loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // Passes a null connection to the overload that takes a Connection, which builds and runs the
    // query; every other short overload here does the same.
    return loadById(id, null);
  }

  public Task loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(TaskDbMap.MAP);

    // "Id" is the property name that TaskDbMap binds to the pk1 column.
    query.addWhere("Id", id);

    return (Task)super.loadObject(query, con);
  }

  public BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  public BbList loadByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(TaskDbMap.MAP);

    query.addWhere("CourseId", courseId);
    // Keeps only tasks whose type is COURSE, stored as "C" in task_type, so personal tasks are
    // left out even when their crsmain_pk1 matches.
    query.addWhere("Type", Task.Type.COURSE);

    return (BbList)super.loadList(query, con);
  }

  public BbList loadByUserId(Id userId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(userId, null);
  }

  public BbList loadByUserId(Id userId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Finds tasks through the user's rows in the progress table, not through the CreatorUserId
    // column.
    LoadByUserIdQuery query = new LoadByUserIdQuery(userId);

    return (BbList)super.loadList(query, con);
  }

  public BbList loadActiveByUserId(Id userId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadActiveByUserId(userId, null);
  }

  public BbList loadActiveByUserId(Id userId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Unlike loadByUserId, this leaves out tasks the user has completed and tasks in unavailable
    // courses, unless the user is an instructor there.
    LoadActiveByUserIdCourseAvailabilityQuery query = new LoadActiveByUserIdCourseAvailabilityQuery(userId);

    return (BbList)super.loadList(query, con);
  }

  public BbList loadActiveByCourseIdAndUserId(Id courseId, Id userId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadActiveByCourseIdAndUserId(courseId, userId, null);
  }

  public BbList loadActiveByCourseIdAndUserId(Id courseId, Id userId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // The course id limits only the course-task branch of the query; the user's tasks with no
    // course are still returned.
    LoadActiveByCourseIdAndUserIdQuery query = new LoadActiveByCourseIdAndUserIdQuery(courseId, userId);

    return (BbList)super.loadList(query, con);
  }

  /**
   * Selects every task that has a progress row for the user, whatever its status and whatever the
   * course's availability.
   */
  public class LoadByUserIdQuery extends UnmarshallSelectQuery
  {
    /**
     * The constructor always overwrites this field, so passing a null id causes a
     * NullPointerException at assertIsSet when the statement is prepared.
     */
    Id _userId = Id.UNSET_ID;

    public LoadByUserIdQuery(Id userId) {
      this._userId = userId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      // The alias "t" must be the same one given to getSelectColumnListSql, so that the
      // unmarshaller finds the columns it selected.
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(TaskDbMap.MAP, "t");

      return um;
    }

    protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      sql.append(new StringBuffer().append("SELECT ").append(TaskDbMap.MAP.getSelectColumnListSql("t")).toString());
      // The tables are listed with commas, so the condition on tasks_pk1 two lines down is the
      // only thing joining them.
      sql.append(new StringBuffer().append(" FROM ").append(TaskDbMap.MAP.getTableName()).append(" t, ").append(TaskProgressDbMap.MAP.getTableName()).append(" tp").toString());
      sql.append(" WHERE ( tp.users_pk1 = ?");
      sql.append("         AND tp.tasks_pk1 = t.pk1 )");
      // Rows are grouped by task type and course, then sorted by due date, by the user's own
      // priority from the progress row, and by title.
      sql.append(" ORDER BY t.task_type, t.crsmain_pk1, t.duedate, tp.priority, t.subject ");

      this._userId.assertIsSet();
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // The SQL has only one placeholder, which is tp.users_pk1.
      Bb5Util.setId(stmt, 1, this._userId);

      return stmt;
    }
  }

  /**
   * Two branches joined by UNION ALL. The first returns course tasks in courses where the user has
   * a membership row and the course is available or the user's role is instructor. The second
   * returns the user's tasks with no course. Both branches leave out progress rows whose status is
   * COMPLETED.
   */
  public class LoadActiveByUserIdCourseAvailabilityQuery extends UnmarshallSelectQuery
  {
    Id _userId = Id.UNSET_ID;

    public LoadActiveByUserIdCourseAvailabilityQuery(Id userId) {
      super();
      this._userId = userId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(TaskDbMap.MAP, "t");

      return um;
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      // tp.priority gets its own alias, tp__priority, because the ORDER BY of a UNION can only
      // name output columns. The t__ names in the ORDER BY rely on the column list built for alias
      // "t".
      sql.append(new StringBuffer().append("SELECT ").append(TaskDbMap.MAP.getSelectColumnListSql("t")).append(", ").append("tp.priority tp__priority").toString());

      sql.append(" FROM ");
      sql.append(new StringBuffer().append(TaskDbMap.MAP.getTableName()).append(" t,").toString());
      sql.append(new StringBuffer().append(TaskProgressDbMap.MAP.getTableName()).append(" tp,").toString());
      sql.append(new StringBuffer().append(CourseMembershipDbMap.MAP.getTableName()).append(" cu,").toString());
      sql.append(new StringBuffer().append(CourseDbMap.MAP.getTableName()).append(" cm").toString());
      sql.append(" WHERE ( tp.users_pk1 = ?");
      sql.append("       AND t.pk1 = tp.tasks_pk1 )");
      sql.append("       AND t.crsmain_pk1=cm.pk1");
      sql.append("       AND tp.users_pk1=cu.users_pk1");
      sql.append("       AND cm.pk1=cu.crsmain_pk1");
      // An unavailable course still shows its tasks to a member whose role matches the INSTRUCTOR
      // value bound at position 2.
      sql.append("       AND ( cm.available_ind = 'Y' or cu.role = ? )");
      sql.append("       AND tp.status <> ?");

      // The branches cannot overlap on a task, because the first branch needs a non-null
      // crsmain_pk1 that joins to a course and the second branch needs it to be null.
      sql.append(" UNION ALL ");

      sql.append(new StringBuffer().append("SELECT ").append(TaskDbMap.MAP.getSelectColumnListSql("t")).append(", ").append("tp.priority tp__priority").toString());

      sql.append(" FROM ");
      sql.append(new StringBuffer().append(TaskDbMap.MAP.getTableName()).append(" t,").toString());
      sql.append(new StringBuffer().append(TaskProgressDbMap.MAP.getTableName()).append(" tp").toString());
      sql.append("     WHERE tp.users_pk1 = ?");
      // This branch picks up tasks that have no course, so it needs neither the course table nor
      // the membership table.
      sql.append("       AND t.crsmain_pk1 is null");
      sql.append("       AND t.pk1 = tp.tasks_pk1");
      sql.append("       AND tp.status <> ?");

      // The sort matches LoadByUserIdQuery but uses output aliases: type, course, due date, the
      // user's priority, then title.
      sql.append(" ORDER BY t__task_type, t__crsmain_pk1, t__duedate, tp__priority, t__subject");

      this._userId.assertIsSet();
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Placeholders in order: 1 user, 2 role, 3 status in the first branch, then 4 user, 5 status
      // in the second branch.
      Bb5Util.setId(stmt, 1, this._userId);
      Bb5Util.setId(stmt, 4, this._userId);
      // Role and status go through their column mappings, so each enum is written as the code its
      // column stores; for example, COMPLETED becomes "C" as set in TaskProgressDbMap.
      CourseMembershipDbMap.COURSE_ROLE_MAPPING.marshall(getContainer(), stmt, 2, CourseMembership.Role.INSTRUCTOR);
      TaskProgressDbMap.MAP.getMapping("Status").marshall(getContainer(), stmt, 3, TaskProgress.Status.COMPLETED);
      TaskProgressDbMap.MAP.getMapping("Status").marshall(getContainer(), stmt, 5, TaskProgress.Status.COMPLETED);

      return stmt;
    }
  }

  /**
   * The same union as LoadActiveByUserIdCourseAvailabilityQuery, except that the course branch is
   * limited to one course by an extra placeholder.
   */
  public class LoadActiveByCourseIdAndUserIdQuery extends UnmarshallSelectQuery
  {
    Id _userId = Id.UNSET_ID;
    Id _courseId = Id.UNSET_ID;

    public LoadActiveByCourseIdAndUserIdQuery(Id courseId, Id userId)
    {
      super();
      this._userId = userId;
      this._courseId = courseId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(TaskDbMap.MAP, "t");

      return um;
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      sql.append(new StringBuffer().append("SELECT ").append(TaskDbMap.MAP.getSelectColumnListSql("t")).append(", ").append("tp.priority tp__priority").toString());

      sql.append(" FROM ");
      sql.append(new StringBuffer().append(TaskDbMap.MAP.getTableName()).append(" t,").toString());
      sql.append(new StringBuffer().append(TaskProgressDbMap.MAP.getTableName()).append(" tp,").toString());
      sql.append(new StringBuffer().append(CourseMembershipDbMap.MAP.getTableName()).append(" cu,").toString());
      sql.append(new StringBuffer().append(CourseDbMap.MAP.getTableName()).append(" cm").toString());
      sql.append(" WHERE ( tp.users_pk1 = ?");
      sql.append("       AND t.pk1 = tp.tasks_pk1 )");
      sql.append("       AND t.crsmain_pk1=cm.pk1");
      sql.append("       AND tp.users_pk1=cu.users_pk1");
      sql.append("       AND cm.pk1=cu.crsmain_pk1");
      // Adding this placeholder moves the role and status parameters one position later than in
      // the query above.
      sql.append("       AND t.crsmain_pk1=?");
      sql.append("       AND ( cm.available_ind = 'Y' or cu.role = ? )");
      sql.append("       AND tp.status <> ?");

      sql.append(" UNION ALL ");

      sql.append(new StringBuffer().append("SELECT ").append(TaskDbMap.MAP.getSelectColumnListSql("t")).append(", ").append("tp.priority tp__priority").toString());

      sql.append(" FROM ");
      sql.append(new StringBuffer().append(TaskDbMap.MAP.getTableName()).append(" t,").toString());
      sql.append(new StringBuffer().append(TaskProgressDbMap.MAP.getTableName()).append(" tp").toString());
      sql.append("     WHERE tp.users_pk1 = ?");
      sql.append("       AND t.crsmain_pk1 is null");
      sql.append("       AND t.pk1 = tp.tasks_pk1");
      sql.append("       AND tp.status <> ?");

      sql.append(" ORDER BY t__task_type, t__crsmain_pk1, t__duedate, tp__priority, t__subject");

      // Only the user id is checked here; the course id is bound without a check.
      this._userId.assertIsSet();
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Placeholders in order: 1 user, 2 course, 3 role, 4 status, then 5 user and 6 status in the
      // branch for tasks with no course.
      Bb5Util.setId(stmt, 1, this._userId);
      Bb5Util.setId(stmt, 2, this._courseId);
      Bb5Util.setId(stmt, 5, this._userId);
      CourseMembershipDbMap.COURSE_ROLE_MAPPING.marshall(getContainer(), stmt, 3, CourseMembership.Role.INSTRUCTOR);
      TaskProgressDbMap.MAP.getMapping("Status").marshall(getContainer(), stmt, 4, TaskProgress.Status.COMPLETED);
      TaskProgressDbMap.MAP.getMapping("Status").marshall(getContainer(), stmt, 6, TaskProgress.Status.COMPLETED);

      return stmt;
    }
  }
}
