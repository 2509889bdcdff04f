package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.course.Group;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.GroupDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

public class GroupDbLoaderImpl extends NewBaseDbLoader implements GroupDbLoader
{
  /**
   * Loads the Group identified by the given id.
   */
  public final Group loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // A null connection is passed to the two-argument form.
    return loadById(id, null);
  }

  /**
   * Using the given connection, loads the Group identified by the given id.
   */
  public final Group loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(GroupDbMap.MAP);
    // "Id" is the GroupDbMap property name, which maps to column pk1.
    query.addWhere("Id", id);
    return (Group)super.loadObject(query, con);
  }

  /**
   * Loads a list of Groups that belong to the given course.
   */
  public final BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  /**
   * Using the given connection, loads a list of Groups that belong to the
   * given course.
   */
  public final BbList loadByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(GroupDbMap.MAP);
    query.addWhere("CourseId", courseId);
    // Results are sorted by the Title property, which maps to group_name.
    query.addOrderBy("Title");

    return (BbList)super.loadList(query, con);
  }
}
