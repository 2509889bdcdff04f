/*
 * Runs a stored procedure, identified only by its name, that takes no parameters, reusing
 * StoredProcedureQuery for the call.
 */
package blackboard.apis.updatetools.tooldefs.system;

import blackboard.persist.KeyNotFoundException;
import blackboard.persist.impl.StoredProcedureQuery;

import java.sql.CallableStatement;
import java.sql.SQLException;

final class SyncProc extends StoredProcedureQuery
{

  SyncProc(String procName)
  {
    super(procName);
  }

  /**
   * Binds nothing to the statement.
   */
  protected void marshallParams(CallableStatement stmt) throws SQLException, KeyNotFoundException
  {
    // the procedure takes no parameters
  }

} // class SyncProc
