package blackboard.persist;

/**
 * Thrown when no object is stored under the key that was asked for.
 */
public class KeyNotFoundException extends PersistenceException
{
    public KeyNotFoundException(String msg)
    {
        super(msg);
    }

    public KeyNotFoundException(Throwable nestedException)
    {
        super(nestedException);
    }

    public KeyNotFoundException(String msg, Throwable nestedException)
    {
        super(msg, nestedException);
    }
}
