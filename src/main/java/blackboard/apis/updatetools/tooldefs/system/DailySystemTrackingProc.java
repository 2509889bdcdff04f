/*
 * Wraps the daily_system_tracking stored procedure as a query; marshallParams binds nothing, so
 * the procedure is called without parameters.
 */
package blackboard.apis.updatetools.tooldefs.system;

import blackboard.persist.KeyNotFoundException;
import blackboard.persist.impl.StoredProcedureQuery;

import java.sql.CallableStatement;
import java.sql.SQLException;

final class DailySystemTrackingProc extends StoredProcedureQuery
{

    public DailySystemTrackingProc()
    {
        super("daily_system_tracking");
    }

    protected void marshallParams(CallableStatement stmt)
        throws SQLException, KeyNotFoundException
    {
    }
}
