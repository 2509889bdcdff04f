/*
 * Deletes one row by primary key, either by calling a stored procedure that takes the id as its
 * only argument or by running a plain DELETE on a named table and key column; the constructor
 * chosen decides which.
 */
package blackboard.persist.impl;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PkId;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class DeleteByIdQuery extends ModificationQuery
{
    private String _strName = null;
    private String _strKeyName = null;
    private Id _id = null;
    /**
     * True for the procedure form; only the three-argument constructor clears it.
     */
    private boolean _bUseProc = true;

    public DeleteByIdQuery(String strProcName, Id id)
    {
        _strName = strProcName;
        _id = id;
    }



    public DeleteByIdQuery(String strTableName, String strKeyName, Id id)
    {
        _strName = strTableName;
        _strKeyName = strKeyName;
        _id = id;
        _bUseProc = false;
    }



    public Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
        // The id is checked against the query's container before any SQL is built, so an id from
        // another container fails with KeyNotFoundException.
        if (!getContainer().isValidId(_id))
        {
            throw new KeyNotFoundException("Provided id is not valid for the current container");
        }

        PreparedStatement stmt = null;
        if (_bUseProc)
        {
            stmt = con.prepareCall("{call " + _strName + "( ? )}");
        }
        else
        {
            // For example, table t and key pk1 give DELETE FROM t WHERE pk1 = ?. The names are
            // joined into the SQL text as given, and only the id is a bound parameter.
            stmt = con.prepareStatement("DELETE FROM " + _strName + " WHERE " + _strKeyName + " = ?");
        }
        // The id is cast to PkId and bound to the single placeholder used by both forms.
        Bb5Util.setId(stmt, 1, (PkId)_id);
        return stmt;
    }

}
