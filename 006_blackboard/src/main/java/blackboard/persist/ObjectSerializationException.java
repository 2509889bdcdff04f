package blackboard.persist;

/**
 * Thrown when a serialized object stored in a column cannot be read back.
 */
public class ObjectSerializationException extends PersistenceException
{
    public ObjectSerializationException(String msg)
    {
        super(msg);
    }
}
