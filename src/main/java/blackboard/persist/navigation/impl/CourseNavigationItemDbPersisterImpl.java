package blackboard.persist.navigation.impl;

import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.navigation.CourseNavigationItemDbPersister;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Performs persistence operations for CourseNavigationItem data objects
 *
 * @see blackboard.data.navigation.CourseNavigationItem
 * @see blackboard.persist.impl.DbPersister
 */
public class CourseNavigationItemDbPersisterImpl
    extends NewBaseDbPersister implements CourseNavigationItemDbPersister
{
  /**
   * Perform save operation (either insert new record for persist or update existing record)
   *
   * @param pObj A CourseNavigationItem
   * @throws blackboard.data.ValidationException
   *          A validation exception
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public void persist(CourseNavigationItem pObj)
      throws ValidationException, PersistenceException
  {
    // Delegates with a null Connection. Callers of this overload never supply one.
    persist(pObj, null);
  }

  /**
   * Same method as persist() , just added an additional param
   * in case connection is already open
   *
   * @param pObj A CourseNavigationItem
   * @param con The connection to use
   * @throws blackboard.data.ValidationException
   *          A validation exception
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public void persist(CourseNavigationItem pObj, Connection con)
      throws ValidationException, PersistenceException
  {
    // The whole save is driven by the shared MAP, so the fields written are exactly the mappings
    // registered in CourseNavigationItemDbMap.
    super.doPersist(CourseNavigationItemDbMap.MAP, pObj, con);
  }

  /**
   * Delete course navigation item by id
   * @param id
   *                   CourseNavigationItem Id
   * @throws blackboard.persist.KeyNotFoundException
   *                   No course navigation item available with the given Id
   * @throws blackboard.persist.PersistenceException
   *                   A problem interacting with backend persistence
   */
  public void deleteById(Id id)
              throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * Same method as deleteById(Id id) , just added an additional param
   * in case connection is already open
   */
  public void deleteById(Id id, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    // Built from the same map as the loaders. The parameter name "Id" must match the mapping name,
    // not the pk1 column.
    DeleteProcedureQuery query = new DeleteProcedureQuery(CourseNavigationItemDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

  /**
   * Delete all CourseNavigationItems for the given course id
   *
   * @param courseId a course Id
   * @throws blackboard.persist.KeyNotFoundException
   *          A problem interacting with backend persistence
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public void deleteByCourseId(Id courseId)
              throws KeyNotFoundException, PersistenceException
  {
    deleteByCourseId(courseId, null);
  }

  /**
   * Same method as deleteByCourseId(Id courseId) , just added an additional param
   * in case connection is already open
   */
  public void deleteByCourseId(Id courseId, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    // Removes every navigation item of the course with one query, keyed on the "CourseId" mapping
    // (column crsmain_pk1).
    DeleteProcedureQuery query = new DeleteProcedureQuery(CourseNavigationItemDbMap.MAP)
    {
      // MariaDB procedures take their parameters by position only, so the by-course form of
      // course_navigation_item_rm has its own name there.
      protected String getSql() throws SQLException
      {
        return getBbDatabase().isMySql() ? "{call course_navigation_item_rm_by_course(?)}" : super.getSql();
      }
    };
    query.addParameter("CourseId", courseId);
    super.runQuery(query, con);
  }
}
