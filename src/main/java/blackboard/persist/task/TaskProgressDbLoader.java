package blackboard.persist.task;

import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.data.task.TaskProgress;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Interface for TaskProgress DB loader objects. 
 */
public interface TaskProgressDbLoader extends Loader
{
  /**
   * Default.getInstance passes this string to getLoader. The one-record-per-(taskId, userId) rule
   * in the documentation below is not enforced by this interface; a loader that finds several
   * matches decides what happens.
   */
  static final String TYPE = "TaskProgressDbLoader";
	
	/**
	 * Loads a task progress by id.
	 * 
	 * @param taskProgressId task progress id used for load.
	 * @return task progress matching taskProgressId.
	 * @throws KeyNotFoundException if there's no task progress matching the id.
	 * @throws PersistenceException if an error has occured.
	 */
  TaskProgress loadById(Id taskProgressId) 
		throws KeyNotFoundException, PersistenceException;
	
	/**
	 * Loads a task progress by id.
	 * 
	 * @param taskProgressId task progress id used for load.
	 * @param conn external connection for transaction
	 * @return task progress matching taskProgressId.
	 * @throws KeyNotFoundException if there's no task progress matching the id.
	 * @throws PersistenceException if an error has occured.
	 */
	TaskProgress loadById(Id taskProgressId, Connection conn) 
		throws KeyNotFoundException, PersistenceException;
	
	/**
	 * Loads a task progress by task id and user id. Each (task id, user id) pair
	 * should only have one task progress record.
	 * 
	 * @param taskId id of the task.
	 * @param userId id of the user.
	 * @return task progress which matches (taskId, userId).
	 * @throws KeyNotFoundException if there's no such task progress.
	 * @throws PersistenceException if an error has occured.
	 */
	TaskProgress loadByTaskIdAndUserId(Id taskId, Id userId)
		throws KeyNotFoundException, PersistenceException;
	
	/**
	 * Loads a task progress by task id and user id. Each (task id, user id) pair
	 * should only have one task progress record.
	 * 
	 * @param taskId id of the task.
	 * @param userId id of the user.
	 * @param conn external connection for transaction
	 * @return task progress which matches (taskId, userId).
	 * @throws KeyNotFoundException if there's no such task progress.
	 * @throws PersistenceException if an error has occured.
	 */
	TaskProgress loadByTaskIdAndUserId(Id taskId, Id userId, Connection conn)
		throws KeyNotFoundException, PersistenceException;

	
	/**
   * Loads BbList of all task progress records for 1 user ID that match the status.
   * 
   * @return All task progress records for one user
   * @throws KeyNotFoundException if no task progress for that user.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadByUserIdAndStatus(Id userId, BbEnum status)
    throws KeyNotFoundException, PersistenceException;

  
  /**
   * Loads BbList of all task progress records for 1 user ID that match the status.
   * 
   * @param conn external connection for transaction
   * @return All task progress records for one user
   * @throws KeyNotFoundException if no task progress for that user.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadByUserIdAndStatus(Id userId, BbEnum status, Connection conn)
    throws KeyNotFoundException, PersistenceException;
  
  
  /**
   * Loads BbList of all task progress records for 1 course id
   * 
   * @return All task progress records for one course
   * @throws KeyNotFoundException if no task progress for that course.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException;

  
  /**
   * Loads BbList of all task progress records for 1 course ID 
   * 
   * @param conn external connection for transaction
   * @return All task progress records for one course
   * @throws KeyNotFoundException if no task progress for that course.
   * @throws PersistenceException if an error has occured.
   */
  BbList loadByCourseId(Id courseId, Connection conn)
    throws KeyNotFoundException, PersistenceException;
	
	/**
   * Convenience for the {@link BbServiceManager}.
   */
	static final class Default
	{
		/**
		 * Get the TaskProgressDbLoader instance.
		 * 
		 * @return TaskProgressDbLoader instance.
		 * @throws PersistenceException if an error occurs retrieving the loader.
		 */
		public static TaskProgressDbLoader getInstance()
			throws PersistenceException
		{
			// Nothing is cached in Default; the manager is asked for the loader on every call.
			BbPersistenceManager mgr = BbServiceManager.getPersistenceService()
				.getDbPersistenceManager();
			// The cast throws ClassCastException if the object registered under TYPE is not a
			// TaskProgressDbLoader.
			return (TaskProgressDbLoader)mgr.getLoader(TYPE);
		}
	}
}
