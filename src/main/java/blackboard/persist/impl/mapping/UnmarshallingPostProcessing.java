package blackboard.persist.impl.mapping;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Finishes an object after its mapped columns have been read from the row.
 */
public interface UnmarshallingPostProcessing
{
    public void unmarshallingPostProcessing(Object obj, Container container, ResultSet rst)
        throws SQLException, PersistenceException;
}
