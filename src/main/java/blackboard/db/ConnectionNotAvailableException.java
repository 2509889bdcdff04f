package blackboard.db;

import blackboard.base.NestedException;

/**
 * Thrown when no database connection can be had from the pool.
 */
public class ConnectionNotAvailableException extends NestedException
{
    public ConnectionNotAvailableException(String msg)
    {
        super(msg);
    }

    public ConnectionNotAvailableException(String msg, Throwable nestedException)
    {
        super(msg, nestedException);
    }
}
