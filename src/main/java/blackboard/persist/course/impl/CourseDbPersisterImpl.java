package blackboard.persist.course.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Persister for Course rows. Every read and write here goes through CourseDbMap.MAP.
 */
public class CourseDbPersisterImpl
  extends NewBaseDbPersister
  implements CourseDbPersister
{
  
  public void init(BbPersistenceManager manager, AppVersion version)
	{
	  // Only _deletePermission is checked in this class. All three are created before super.init.
	  _createPermission = new PersistPermission("Course", "create");
	  _modifyPermission = new PersistPermission("Course", "modify");
	  _deletePermission = new PersistPermission("Course", "delete");
		super.init(manager, version);
	}
  
  /**
   * Persist an object.
   * 
   * @param element The element to persist
   * @throws ValidationException
   * @throws PersistenceException 
   */
  public void persist(Course element)
    throws ValidationException, PersistenceException
  {
    // The no-connection overloads pass null, so both forms reach the same code path.
    persist(element, null);
  }

  /**
   * Persist an object using the given connection. 
   * 
   * @param element The element to persist 
   * @param con The connection to be used
   * @throws ValidationException
   * @throws PersistenceException 
   */
  public void persist(Course element, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(CourseDbMap.MAP, element, con);
  }

  /**
   * Deletes the course with the given id.
   * 
   * @param id The course id to delete
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  /**
   * Allow deleting a course within a database transaction.
   */
  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Do permission checking. 
    SecurityUtil.checkPermission(_deletePermission);

    DeleteProcedureQuery query = new DeleteProcedureQuery(CourseDbMap.MAP);
    // "Id" is the property name of the pk1 mapping in CourseDbMap.
    query.addParameter("Id", id);

    super.runQuery(query, con);
  }
}
