/*
 * Maps a BbFile property onto a path column and an optional size column. getColumns, unmarshall
 * and marshall all branch on whether a size column name was given, so the columns listed and the
 * parameters bound stay in step: two with a size column, one without. Reading yields null when the
 * path is SQL NULL. Reading from a CallableStatement and registering output parameters throw
 * RuntimeException.
 */
package blackboard.persist.impl.mapping;

import blackboard.data.BbFile;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbBbFileMapping extends DbMapping
{
    private String _strPathColumnName = null;
    private String _strSizeColumnName = null;

    public DbBbFileMapping(String strName, String strPathColumnName,
                           String strSizeColumnName,
                           DbMapping.Use eInsertUse,
                           DbMapping.Use eUpdateUse, boolean bPrimaryKey)
    {
        super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
        _strPathColumnName = strPathColumnName;
        _strSizeColumnName = strSizeColumnName;
    }

    /**
     * Returns the columns in the same path-then-size order in which marshall binds its parameters.
     */
    public String[] getColumns()
    {
        String[] aColumns1 = {_strPathColumnName, _strSizeColumnName};
        String[] aColumns2 = {_strPathColumnName};
        if (_strSizeColumnName != null)
            return aColumns1;
        return aColumns2;
    }

    public Object unmarshall(Container container, ResultSet rst,
                             String strTableAlias)
        throws SQLException, PersistenceException
    {
        String strPath = rst.getString(buildColumnName(strTableAlias,
                                                       _strPathColumnName));
        if (rst.wasNull())
            strPath = null;

        // -1 marks an unknown size, used both when there is no size column and when the size is
        // SQL NULL.
        long lSize = -1;
        if (_strSizeColumnName != null)
        {
            lSize = rst.getLong(buildColumnName(strTableAlias,
                                                _strSizeColumnName));
            if (rst.wasNull())
                lSize = -1;
        }

        // A row with a size but a NULL path still gives null, so the size is dropped.
        if (strPath != null)
            return new BbFile(strPath, lSize);
        return null;
    }

    public Object unmarshall(Container container,
                             CallableStatement stmt, int nStartPos)
        throws SQLException, PersistenceException
    {
        throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
    }

    public int marshall(Container container, PreparedStatement stmt,
                        int nStartPos, Object obj)
        throws SQLException, PersistenceException
    {
        // A null obj still fills its slots with NULLs, so the parameter count does not depend on
        // the value.
        if (_strSizeColumnName != null)
        {
            if (obj != null)
            {
                DbUtil.setString(stmt, nStartPos,
                                 ((BbFile)obj).getPath());
                DbUtil.setLong(stmt, nStartPos + 1,
                                 ((BbFile)obj).getSize());
            }
            else
            {
                DbUtil.setString(stmt, nStartPos, null);
                DbUtil.setLong(stmt, nStartPos + 1, null);
            }
            // The returned count moves the caller's next parameter position forward, so a
            // following mapping starts at nStartPos + 2.
            return 2;
        }
        else
        {
            if (obj != null)
            {
                DbUtil.setString(stmt, nStartPos,
                                 ((BbFile)obj).getPath());
            }
            else
                DbUtil.setString(stmt, nStartPos, null);
            // One slot is used without a size column, and the BbFile's size is not written.
            return 1;
        }
    }

    public void registerOutParameter(CallableStatement stmt, int nStartPos)
        throws SQLException, PersistenceException
    {
        throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
    }
}
