/*
 * Writes and deletes CourseNavigationApplication rows through the NewBaseDbPersister base, using
 * CourseNavigationApplicationDbMap.MAP. persist passes the object and the map to doPersist. The
 * delete methods build a DeleteProcedureQuery over the same map, keyed either by Id or by
 * CourseId. Each one-argument form forwards to its Connection overload with a null connection.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.navigation.CourseNavigationApplicationDbPersister;

import java.sql.Connection;
import java.sql.SQLException;

public class CourseNavigationApplicationDbPersisterImpl extends NewBaseDbPersister implements
    CourseNavigationApplicationDbPersister
{
  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbPersister#persist(blackboard.data.navigation.CourseNavigationApplication)
   */
  public void persist(CourseNavigationApplication target) throws ValidationException,
      PersistenceException
  {
    persist(target, null);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbPersister#persist(blackboard.data.navigation.CourseNavigationApplication,
   *      java.sql.Connection)
   */
  public void persist(CourseNavigationApplication target, Connection con) throws ValidationException,
      PersistenceException
  {
    super.doPersist(CourseNavigationApplicationDbMap.MAP, target, con);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbPersister#deleteById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(CourseNavigationApplicationDbMap.MAP);
    // This uses the map's default delete SQL with no database-specific override, unlike
    // deleteByCourseId.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbPersister#deleteByCourseId(blackboard.persist.Id)
   */
  public void deleteByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException
  {
    deleteByCourseId(courseId, null);
  }

  /**
   * @see blackboard.persist.navigation.CourseNavigationApplicationDbPersister#deleteByCourseId(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public void deleteByCourseId(Id courseId, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    // An anonymous subclass overrides only getSql. On MySQL the call names
    // course_application_rm_by_course; on any other database the base class's SQL is used
    // unchanged.
    DeleteProcedureQuery query = new DeleteProcedureQuery(CourseNavigationApplicationDbMap.MAP)
    {
      // MariaDB procedures take their parameters by position only, so the by-course form of
      // course_application_rm has its own name there.
      protected String getSql() throws SQLException
      {
        // The one placeholder in the MySQL call receives the single CourseId parameter added
        // below.
        return getBbDatabase().isMySql() ? "{call course_application_rm_by_course(?)}" : super.getSql();
      }
    };
    // CourseId is the map field bound to crsmain_pk1.
    query.addParameter("CourseId", courseId);
    super.runQuery(query, con);
  }
}
