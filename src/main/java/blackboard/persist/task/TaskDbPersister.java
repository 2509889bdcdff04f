package blackboard.persist.task;

import blackboard.data.ValidationException;
import blackboard.data.task.Task;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Interface for Task DB persister objects.
 */
public interface TaskDbPersister extends Persister
{
  /**
   * Default.getInstance passes this string to getPersister; it must stay distinct from the
   * loader's TYPE so the two lookups do not collide.
   */
  static final String TYPE = "TaskDbPersister";

  /**
   * Persist the task.
   *
   * @param task task to be persist
   * @throws PersistenceException if an error has occured during persisting.
   * @throws ValidationException if the specified task is invalid.
   */
  void persist(Task task)
    throws ValidationException, PersistenceException;
  
  /**
   * Persist the task.
   *
   * @param task task to be persist
   * @param connection external connection for transaction
   * @throws PersistenceException if an error has occured during persisting.
   * @throws ValidationException if the specified task is invalid.
   */
  void persist(Task task, Connection connection)
    throws ValidationException, PersistenceException;

	/**
	 * Delete task using id.
	 *
	 * @param id id of the task to be deleted.
	 * @throws KeyNotFoundException if the task cannot be found.
	 * @throws PersistenceException if an error has occured during delete.
	 */
	void deleteById(Id id)
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Delete task using id.
	 *
	 * @param id id of the task to be deleted.
	 * @param connection external connection for transaction
	 * @throws KeyNotFoundException if the task cannot be found.
	 * @throws PersistenceException if an error has occured during delete.
	 */
	void deleteById(Id id, Connection connection)
		throws KeyNotFoundException, PersistenceException;

	/**
	 * Convenience for the {@link BbServiceManager}.
	 */
	static final class Default
	{
		/**
		 * Get the TaskDbPersister instance.
		 *
		 * @return TaskDbPersister instance.
		 * @throws PersistenceException if an error occurs retrieving the
		 * persister.
		 */
		public static TaskDbPersister getInstance()
			throws PersistenceException
		{
			// Fetched from the database persistence manager on each call; Default keeps no
			// reference of its own.
			BbPersistenceManager mgr = BbServiceManager.getPersistenceService()
				.getDbPersistenceManager();
			// getPersister, not getLoader; copying this from a loader's Default without switching
			// the call would look in the wrong registry.
			return (TaskDbPersister)mgr.getPersister(TYPE);
		}
	}
}
