package blackboard.platform.queue;

import blackboard.platform.queue.data.QueueTask;

/**
 * Implementations are loaded by class name and created with newInstance, so they need a public
 * no-argument constructor.
 */
public interface QueuedOperation
{
	/**
	 * This method will execute the code described by the arguments
	 * and return the results text to be stored on the QueueTask
	 * object.
	 * 
	 * If no exceptions are thrown, the QueueTask will be updated with 
	 * the results returned from the execute method along with the status
	 * returned from getStatus. If any exception is thrown, the status of the task
	 * will be set to Complete with errors.
	 * 
	 */
	public String execute(String strArguments);
	
	/**
	 * Read only after execute returns normally; the value becomes the task's stored final status.
	 */
	public QueueTask.Status getStatus();
}
