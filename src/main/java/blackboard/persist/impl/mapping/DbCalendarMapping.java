/*
 * Converts between one timestamp column and a java.util.Calendar. unmarshall reads the column,
 * qualified by the table alias, as a Timestamp and wraps it in a new Calendar. marshall passes the
 * Calendar to DbUtil to bind a single statement parameter.
 */
package blackboard.persist.impl.mapping;

import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class DbCalendarMapping extends DbOneColumnMapping
{
  public DbCalendarMapping(String strName, String strColumnName,
      Use eInsertUse, Use eUpdateUse, boolean bPrimaryKey)
  {
    super(strName, strColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
  }

  public Object unmarshall(Container container, ResultSet rst, String strTableAlias)
      throws SQLException, PersistenceException
  {
    Timestamp ts = rst.getTimestamp(getFullColumnName(strTableAlias));
    // wasNull is only meaningful after the getter has run, so it is checked here; a SQL NULL
    // yields null instead of a Calendar.
    if(!rst.wasNull())
    {
      // A new Calendar is built for every row, so callers get separate mutable instances;
      // getInstance uses the JVM default time zone and locale.
      Calendar cal = Calendar.getInstance();
      cal.setTime(ts);
      return cal;
    }
    else
    {
      return null;
    }
  }

  public Object unmarshall(Container container, CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {
    throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
  }

  public int marshall(Container container, PreparedStatement stmt, int nStartPos, Object obj)
      throws SQLException, PersistenceException
  {
    // obj must be a Calendar or null, since any other type fails the cast.
    DbUtil.setCalendar(stmt, nStartPos, (Calendar)obj);
    // Reports one parameter slot used, like every single-column mapping; multi-column mappings
    // return 2 or 3.
    return 1;
  }

  public void registerOutParameter(CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {
    throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
  }
}
