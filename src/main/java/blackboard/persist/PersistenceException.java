package blackboard.persist;

import blackboard.base.NestedException;

/**
 * Thrown when an object cannot be loaded from or saved to its container.
 */
public class PersistenceException extends NestedException
{
    public PersistenceException(String msg)
    {
        super(msg);
    }

    public PersistenceException(Throwable nestedException)
    {
        super(nestedException);
    }

    public PersistenceException(String msg, Throwable nestedException)
    {
        super(msg, nestedException);
    }
}
