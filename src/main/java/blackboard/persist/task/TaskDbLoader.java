package blackboard.persist.task;

import blackboard.base.BbList;
import blackboard.data.task.Task;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Interface for Task DB loader objects. 
 */
public interface TaskDbLoader extends Loader
{
  /**
   * Default.getInstance passes this string to getLoader; changing it changes which loader is
   * returned. Each load method comes in a pair, one of which takes a Connection so the load can
   * join a transaction the caller already holds. The list loaders declare KeyNotFoundException for
   * the no-match case, so callers must handle it alongside an empty result.
   */
  static final String TYPE = "TaskDbLoader";
	
	/**
	 * Loads a task by id.
	 * 
	 * @param taskId task id used for load.
	 * @return task matching taskId.
	 * @throws KeyNotFoundException if there's no task matching the id.
	 * @throws PersistenceException if an error has occured.
	 */
  Task loadById(Id taskId) 
		throws KeyNotFoundException, PersistenceException;
	
	/**
	 * Loads a task by id.
	 * 
	 * @param taskId task id used for load.
	 * @param conn external connection for transaction
	 * @return task matching taskId.
	 * @throws KeyNotFoundException if there's no task matching the id.
	 * @throws PersistenceException if an error has occured.
	 */
	Task loadById(Id taskId, Connection conn) 
		throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads BbList of tasks for 1 course ID 
   * 
   * @return tasks associated with that course.
   * @throws KeyNotFoundException if no tasks found.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads BbList of tasks for 1 course ID 
   * 
   * @param conn external connection for transaction
   * @return tasks associated with that course.
   * @throws KeyNotFoundException if no tasks found.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadByCourseId(Id courseId, Connection conn)
    throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads BbList of tasks for 1 user ID 
   * 
   * @return tasks associated with that user.
   * @throws KeyNotFoundException if no tasks found.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadByUserId(Id userId)
    throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads BbList of tasks for 1 user ID 
   * 
   * @param conn external connection for transaction
   * @return tasks associated with that user.
   * @throws KeyNotFoundException if no tasks found.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadByUserId(Id userId, Connection conn)
    throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads BbList of tasks for 1 user ID where task start 
   * date is before or equal to now and task end date is 
   * after or equal to now. 
   * 
   * @return tasks associated with that user.
   * @throws KeyNotFoundException if no tasks found.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadActiveByUserId(Id userId)
    throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads BbList of tasks for 1 user ID where task start 
   * date is before or equal to now and task end date is 
   * after or equal to now.
   * 
   * @param conn external connection for transaction
   * @return tasks associated with that user.
   * @throws KeyNotFoundException if no tasks found.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadActiveByUserId(Id userId, Connection conn)
    throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads BbList of tasks for 1 course ID and 1 user id
   * where task start date is before or equal to now and task 
   * end date is after or equal to now.  
   * 
   * @return tasks associated with that course.
   * @throws KeyNotFoundException if no tasks found.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadActiveByCourseIdAndUserId(Id courseId, Id userId)
    throws KeyNotFoundException, PersistenceException;
   
  /**
   * Loads BbList of tasks for 1 course ID and 1 user id
   * where task start date is before or equal to now and task 
   * end date is after or equal to now.  
   * 
   * @param conn external connection for transaction
   * @return tasks associated with that course.
   * @throws KeyNotFoundException if no tasks found.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadActiveByCourseIdAndUserId(Id courseId, Id userId, Connection conn)
    throws KeyNotFoundException, PersistenceException;
  
	/**
   * Convenience for the {@link BbServiceManager}.
   */
	static final class Default
	{
		/**
		 * Get the TaskDbLoader instance.
		 * 
		 * @return TaskDbLoader instance.
		 * @throws PersistenceException if an error occurs retrieving the loader.
		 */
		public static TaskDbLoader getInstance()
			throws PersistenceException
		{
			// Nothing is cached in Default; each call asks the persistence service for its
			// database persistence manager again.
			BbPersistenceManager mgr = BbServiceManager.getPersistenceService()
				.getDbPersistenceManager();
			// Loaders are looked up with getLoader, persisters with getPersister; the cast throws
			// ClassCastException if the object under TYPE is not a TaskDbLoader.
			return (TaskDbLoader)mgr.getLoader(TYPE);
		}
	}
}
