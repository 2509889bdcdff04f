package blackboard.persist.impl;

import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An abstract class representing a SQL modification query (UPDATE, DELETE, or INSERT).
 * This class extends the Query class, and adds a method for retrieving the number of
 * rows modified by the modification operation.
 *
 */

public abstract class ModificationQuery extends Query
{
    /**
     * Stays 0 until doExecute runs, and after that holds the count from executeUpdate.
     */
    protected int _nRowsModified = 0;



    public int getRowsModified()
    {
        return _nRowsModified;
    }



    protected PreparedStatement getStatement()
    {
        // The statement handle must be a PreparedStatement, otherwise the cast throws.
        return (PreparedStatement) getStatementHandle();
    }



    protected void doExecute(Connection con)
        throws KeyNotFoundException, SQLException, PersistenceException
    {
        _nRowsModified = getStatement().executeUpdate();
    }

}
