/*
 * Loads per-user progress records for tasks. Lookups by id, by task and user, and by user and
 * status use SimpleSelectQuery with property names from TaskProgressDbMap. Lookup by course uses a
 * hand-written join through the tasks table, because progress rows have no course column. Each
 * short overload passes a null connection to the form that takes a Connection.
 */
package blackboard.persist.task.impl;

import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.data.task.TaskProgress;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.task.TaskProgressDbLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class TaskProgressDbLoaderImpl
  extends NewBaseDbLoader
  implements TaskProgressDbLoader
{
  public TaskProgress loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  public TaskProgress loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(TaskProgressDbMap.MAP);

    query.addWhere("Id", id);

    return (TaskProgress)super.loadObject(query, con);
  }

  public TaskProgress loadByTaskIdAndUserId(Id taskId, Id userId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByTaskIdAndUserId(taskId, userId, null);
  }

  public TaskProgress loadByTaskIdAndUserId(Id taskId, Id userId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(TaskProgressDbMap.MAP);

    query.addWhere("TaskId", taskId);
    // Filters on both the task and the user column; loadObject returns one TaskProgress for the
    // pair.
    query.addWhere("UserId", userId);

    return (TaskProgress)super.loadObject(query, con);
  }

  public BbList loadByUserIdAndStatus(Id userId, BbEnum status)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByUserIdAndStatus(userId, status, null);
  }

  public BbList loadByUserIdAndStatus(Id userId, BbEnum status, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(TaskProgressDbMap.MAP);

    query.addWhere("UserId", userId);
    // The status enum is matched through the "Status" mapping, so, for example, IN_PROGRESS is
    // compared with "I".
    query.addWhere("Status", status);

    return (BbList)super.loadList(query, con);
  }

  public BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  public BbList loadByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Returns the progress rows of every user for every task whose crsmain_pk1 is the given
    // course.
    LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);

    return (BbList)super.loadList(query, con);
  }

  /**
   * Joins tasks_users to tasks on tasks_pk1 and filters on the task's course, because the progress
   * table has no course column.
   */
  public class LoadByCourseIdQuery extends UnmarshallSelectQuery
  {
    Id _courseId = Id.UNSET_ID;

    public LoadByCourseIdQuery(Id courseId) {
      this._courseId = courseId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      // The alias "tu" must be the same one used in getSelectColumnListSql below, so that the
      // unmarshaller reads the selected columns.
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(TaskProgressDbMap.MAP, "tu");

      return um;
    }

    protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      sql.append(new StringBuffer().append("SELECT ").append(TaskProgressDbMap.MAP.getSelectColumnListSql("tu")).toString());
      sql.append(new StringBuffer().append(" FROM ").append(TaskProgressDbMap.MAP.getTableName()).append(" tu, ").toString());
      sql.append(new StringBuffer().append("      ").append(TaskDbMap.MAP.getTableName()).append(" t").toString());
      sql.append(" WHERE t.crsmain_pk1 = ?");
      sql.append("       AND t.pk1 = tu.tasks_pk1");
      // Rows come grouped by task, then by user, so all progress rows for one task are next to
      // each other.
      sql.append(" ORDER BY tu.tasks_pk1, tu.users_pk1");

      // The course id field is set by the constructor, so a null id causes a NullPointerException
      // here rather than failing the assertion.
      this._courseId.assertIsSet();
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, this._courseId);

      return stmt;
    }
  }
}
