package blackboard.admin.snapshot.persist.impl;

import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.StoredProcedureQuery;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Calls start_<table>_integration or end_<table>_integration, depending on the constructor. For
 * table "users" the start call is start_users_integration.
 */
public class SessionProcedureQuery extends StoredProcedureQuery
{

    protected Id _dataSrcId;
    protected String _strSessionId;
    private boolean _bCreate;

    /**
     * This constructs a callable statement which will start a snapshot.
     * 
     * @param tableName
     * @param dataSrcId
     * @param sessionId
     */
    
    public SessionProcedureQuery(String tableName, Id dataSrcId, String sessionId)
    {
        super("start_" + tableName + "_integration");
        addInputParameter("p_data_src_pk1");  
        addInputParameter("p_session_id");
        _dataSrcId = dataSrcId;
        _strSessionId = sessionId;
        // Only the start constructor sets this. The end constructor leaves it false, so
        // marshallParams binds just the session id.
        _bCreate = true;        
    }

    
    /**
     * This constructs a callable statement which will end the given snapshot session.
     * @param tableName
     * @param sessionId
     */
    public SessionProcedureQuery(String tableName, String sessionId)
    {
        super("end_" + tableName + "_integration");
        _strSessionId = sessionId;
        addInputParameter("p_session_id");
        
    }
    

    /**
     * Return the session id generated for this entry.
     * @return
     */
    
    public String getSessionId()
    {
        return _strSessionId;
    }
    
    /* (non-Javadoc)
     * @see blackboard.persist.impl.StoredProcedureQuery#marshallParams(java.sql.CallableStatement)
     */
    protected void marshallParams(CallableStatement stmt)
        throws SQLException,
                KeyNotFoundException
    {
        if (_bCreate)
            marshallStartParams(stmt);
        else
            marshallStopParams(stmt);
    }
    
    private void marshallStartParams(CallableStatement stmt)
        throws SQLException,
                KeyNotFoundException
    {
        // Parameters are found by the names registered in the constructor, so these names must
        // match those exactly.
        Bb5Util.setId(stmt, getColumnPosition("p_data_src_pk1"), _dataSrcId);
        DbUtil.setString(stmt, getColumnPosition("p_session_id"), _strSessionId);
    }

    // stop session procedure only needs the session id.
    private void marshallStopParams(CallableStatement stmt)
        throws SQLException,
                KeyNotFoundException
    {
        DbUtil.setString(stmt, getColumnPosition("p_session_id"), _strSessionId);        
    }     
}
