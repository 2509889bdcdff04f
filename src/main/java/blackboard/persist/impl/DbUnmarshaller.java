package blackboard.persist.impl;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds one object from the current row of a result set.
 */
public interface DbUnmarshaller
{
    public void init(Container container, ResultSet rst);

    public Object unmarshall() throws SQLException, PersistenceException;
}
