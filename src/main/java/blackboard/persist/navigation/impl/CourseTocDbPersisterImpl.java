package blackboard.persist.navigation.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.navigation.CourseTocDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Performs persistence operations for CourseToc data objects
 *
 * @see blackboard.data.navigation.CourseToc
 * @see blackboard.persist.impl.DbPersister
 */
public class CourseTocDbPersisterImpl
    extends NewBaseDbPersister implements CourseTocDbPersister
{
  /**
   * Constructor
   */
  public CourseTocDbPersisterImpl() {
  }

  /*
   * Initialize the Persistence Layer after instantiation.
   */
  public void init(BbPersistenceManager bbPm, AppVersion version)
  {
    // All three permissions are named "CourseToc" and are set before super.init runs. deleteById
    // and deleteByCourseId check _deletePermission.
    _createPermission = new PersistPermission("CourseToc", "create");
    _modifyPermission = new PersistPermission("CourseToc", "modify");
    _deletePermission = new PersistPermission("CourseToc", "delete");

    super.init(bbPm, version);
  }

  /**
   * Perform save operation (either insert new record for persist or update existing record)
   *
   * @param pObj A CourseToc
   * @throws blackboard.data.ValidationException
   *          A validation exception
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public void persist(CourseToc pObj)
              throws ValidationException, PersistenceException
  {
    // Delegates with a null Connection, as the other one-argument overloads here do.
    persist(pObj, null);
  }

  /**
   * Same method as persist() , just added an additional param
   * in case connection is already open
   */
  public void persist(CourseToc persistObj, Connection con)
              throws ValidationException, PersistenceException
  {
    // Saving goes straight to doPersist with the shared MAP. This class never references
    // _createPermission or _modifyPermission outside init.
    super.doPersist(CourseTocDbMap.MAP, persistObj, con);
  }

  /**
   * Delete course toc entry by id
   *
   * @param tocId CourseToc Id
   * @throws blackboard.persist.KeyNotFoundException
   *          No course toc entry available with the given Id
   * @throws blackboard.persist.PersistenceException
   *          A problem interacting with backend persistence
   */
  public void deleteById(Id tocId)
              throws KeyNotFoundException, PersistenceException
  {
    deleteById(tocId, null);
  }

  /**
   * Same method as deleteById(Id tocId) , just added an additional param
   * in case connection is already open
   */
  public void deleteById(Id tocId, Connection con)
              throws KeyNotFoundException, PersistenceException
  {
    // If checkPermission throws, no delete query is built or run.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(CourseTocDbMap.MAP);
    query.addParameter("Id", tocId);
    super.runQuery(query, con);
  }

  /**
   * Delete all CourseToc entries for the given course id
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
    // The same permission gate as deleteById, here covering every entry of the course at once.
    SecurityUtil.checkPermission(_deletePermission);
    DeleteProcedureQuery query = new DeleteProcedureQuery(CourseTocDbMap.MAP)
    {
      // MariaDB procedures take their parameters by position only, so the by-course form of
      // course_toc_rm has its own name there.
      protected String getSql() throws SQLException
      {
        return getBbDatabase().isMySql() ? "{call course_toc_rm_by_course(?)}" : super.getSql();
      }
    };
    query.addParameter("CourseId", courseId);
    super.runQuery(query, con);
  }
}
