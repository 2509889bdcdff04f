/*
 * Wraps the purge_accumulator stored procedure so that it runs with a single argument, either a
 * before-date string or a number of days to keep. Each constructor registers only its own
 * parameter name, and marshallParams binds whichever value was set.
 */
package blackboard.apis.updatetools.tooldefs.system;

import blackboard.persist.KeyNotFoundException;
import blackboard.persist.impl.StoredProcedureQuery;

import java.sql.CallableStatement;
import java.sql.SQLException;

final class PurgeProc extends StoredProcedureQuery
{
  private static final String PROC_NAME = "purge_accumulator";

  private static final String PARAM_1 = "before_date";
  private static final String PARAM_LIST_1[] = {PARAM_1};
  
  private static final String PARAM_2 = "days_to_keep";
  private static final String PARAM_LIST_2[] = {PARAM_2};
  
  /**
   * Null and -1 mean the value was never set; a String constructor given null leaves both unset.
   */
  private String _beforeDate = null;
  private int    _daysToKeep = -1;
  
  PurgeProc(String beforeDate)
  {
    super(PROC_NAME, PARAM_LIST_1);
    
    _beforeDate = beforeDate;
  }
  
  PurgeProc(int daysToKeep)
  {
    super(PROC_NAME, PARAM_LIST_2);
    
    _daysToKeep = daysToKeep;
  }

  protected void marshallParams(CallableStatement stmt)
    throws SQLException, KeyNotFoundException
  {
    // Use the before_date to query with...
    if (_beforeDate != null)
    {
      stmt.setString(getColumnPosition(PARAM_1), _beforeDate);
    }
    // Use the days_to_keep to query with...
    else if (_daysToKeep > -1)
    {
      stmt.setLong(getColumnPosition(PARAM_2), new Integer(_daysToKeep).longValue());
    }
    // Error
    else
    {
      throw new SQLException("No valid parameters to marshall for this statement.");
    }
  }
}
