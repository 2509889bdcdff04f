package blackboard.collab.server;

/**
 * Defines a basic run task that optionally grabs Locks
 * and releases them at completion time.
 */
public interface Task
{
    /**
     * Lets whatever creates and submits a task define its own locking requirements.
     * @return true if the locks can be aquired for the duration of the task, or false
     */
    boolean grabLocks();

    /**
     * Runs only after grabLocks returned true. releaseLocks follows even if this throws.
     */
    void doWork();

    /**
     * Lets whatever created a task define its lock-releasing requirements.
     */
    void releaseLocks();

    /**
     * In QueuedWorkThreadPool, tasks with equal lock objects are tried at most once per scan.
     */
    Object getLockObject();
}
