package blackboard.persist;

import java.sql.SQLException;

/**
 * Thrown when a serialized object stored in a column cannot be read back. An SQLException: the
 * db query classes that read such columns declare only SQLException.
 */
public class ObjectSerializationException extends SQLException
{
    public ObjectSerializationException(String msg)
    {
        super(msg);
    }
}
