package blackboard.platform.impl.services.task;

import blackboard.base.NestedException;

/**
 * Thrown when a task of the task XML cannot be created or scheduled.
 */
public class TaskException extends NestedException
{
    public TaskException(String msg)
    {
        super(msg);
    }

    public TaskException(Throwable nestedException)
    {
        super(nestedException);
    }

    public TaskException(String msg, Throwable nestedException)
    {
        super(msg, nestedException);
    }
}
