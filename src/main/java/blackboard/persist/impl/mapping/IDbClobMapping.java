package blackboard.persist.impl.mapping;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * For mappings whose CLOB columns are written into a ResultSet row instead of a statement
 * parameter; getClobColumns names those columns.
 */
public interface IDbClobMapping
{
  /**
   * Provides the DB Column names that manage CLOB data
   */
  public abstract String[] getClobColumns();

  /**
   * Marshalls data to the ResultSet.
   * @param container The Container being used to store the Pool object.
   * @param rst The ResultSet which will contain this objectMap.
   * @param startIndex The offset in the result set to start at.
   * @param obj The object to store in the statement.
   */
  public int marshall(Container container, ResultSet rst, int startIndex, Object obj) throws SQLException, PersistenceException;
}
