package blackboard.persist.task;

import blackboard.data.ValidationException;
import blackboard.data.task.TaskProgress;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Interface for TaskProgress DB persister objects.
 */
public interface TaskProgressDbPersister extends Persister
{
  /**
   * Default.getInstance passes this string to getPersister; renaming it changes which persister is
   * returned.
   */
  static final String TYPE = "TaskProgressDbPersister";

  /**
   * Persist the task progress.
   *
   * @param taskProgress task progress to be persist
   * @throws PersistenceException if an error has occured during persisting.
   * @throws ValidationException if the specified task progress is invalid.
   */
  void persist(TaskProgress taskProgress)
    throws ValidationException, PersistenceException;
	
  /**
   * Persist the task progress.
   *
   * @param taskProgress task progress to be persist
   * @param conn external connection for transaction
   * @throws PersistenceException if an error has occured during persisting.
   * @throws ValidationException if the specified task progress is invalid.
   */
  void persist(TaskProgress taskProgress, Connection conn)
    throws ValidationException, PersistenceException;
  
	
	/**
	 * Delete task progress using id.
	 *
	 * @param id id of the task progress to be deleted.
	 * @throws KeyNotFoundException if the task progress cannot be found.
	 * @throws PersistenceException if an error has occured during delete.
	 */
	void deleteById(Id id)
		throws KeyNotFoundException, PersistenceException;
	
	
	/**
	 * Delete task progress using id.
	 *
	 * @param id id of the task progress to be deleted.
	 * @param conn external connection for transaction
	 * @throws KeyNotFoundException if the task progress cannot be found.
	 * @throws PersistenceException if an error has occured during delete.
	 */
	void deleteById(Id id, Connection conn)
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Convenience for the {@link BbServiceManager}.
	 */
	static final class Default
	{
		/**
		 * Get the TaskProgressDbPersister instance.
		 *
		 * @return TaskProgressDbPersister instance.
		 * @throws PersistenceException if an error occurs retrieving the
		 * persister.
		 */
		public static TaskProgressDbPersister getInstance()
			throws PersistenceException
		{
			// Fetched from the database persistence manager on each call; Default keeps no
			// reference of its own.
			BbPersistenceManager mgr = BbServiceManager.getPersistenceService()
				.getDbPersistenceManager();
			// getPersister, not getLoader; the cast throws ClassCastException if the object under
			// TYPE is not a TaskProgressDbPersister.
			return (TaskProgressDbPersister)mgr.getPersister(TYPE);
		}
	}
}
