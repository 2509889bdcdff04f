package blackboard.db;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * Work that ConnectionManager.performTransaction runs on one connection and commits as a whole.
 */
public abstract class DatabaseTransaction
{
    private String _name;

    public DatabaseTransaction(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public abstract void run(Connection con) throws PersistenceException, ValidationException;
}
