/*
 * Maps a BbLink's name, URL and description onto three columns. getColumns lists them in the same
 * name, URL, description order that marshall binds at nStartPos, nStartPos + 1 and nStartPos + 2,
 * while unmarshall reads each column by its alias-qualified name. A null BbLink is written as
 * three NULLs, and a row whose three columns are all NULL reads back as null. Reading from a
 * CallableStatement and registering output parameters throw RuntimeException.
 */
package blackboard.persist.impl.mapping;

import blackboard.data.BbLink;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbBbLinkMapping extends DbMapping
{
    private String _strNameColumnName = null;
    private String _strUrlColumnName = null;
    private String _strDescColumnName = null;

    public DbBbLinkMapping(String strName, String strNameColumnName,
                           String strUrlColumnName, String strDescColumnName,
                           DbMapping.Use eInsertUse,
                           DbMapping.Use eUpdateUse, boolean bPrimaryKey)
    {
        super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
        _strNameColumnName = strNameColumnName;
        _strUrlColumnName = strUrlColumnName;
        _strDescColumnName = strDescColumnName;
    }

    public String[] getColumns()
    {
        String[] aColumns = {_strNameColumnName, _strUrlColumnName,
                             _strDescColumnName};
        return aColumns;
    }

    public Object unmarshall(Container container, ResultSet rst,
                             String strTableAlias)
        throws SQLException, PersistenceException
    {
        String strName = rst.getString(buildColumnName(strTableAlias,
                                                       _strNameColumnName));
        // wasNull reports only on the column read last, so it has to be checked straight after
        // each getString.
        if (rst.wasNull())
            strName = null;

        String strUrl = rst.getString(buildColumnName(strTableAlias,
                                                      _strUrlColumnName));
        if (rst.wasNull())
            strUrl = null;

        String strDesc = rst.getString(buildColumnName(strTableAlias,
                                                       _strDescColumnName));
        if (rst.wasNull())
            strDesc = null;

        // One non-null column is enough: a row with only a URL gives a BbLink whose name and
        // description are null.
        if ((strName != null) || (strUrl != null) || (strDesc != null))
            return (new BbLink(strName, strUrl, strDesc));
        return null;
    }

    public Object unmarshall(Container container,
                             CallableStatement stmt, int nStartPos)
        throws SQLException, PersistenceException
    {
        throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
    }

    public int marshall(Container container,
                        PreparedStatement stmt, int nStartPos, Object obj)
        throws SQLException, PersistenceException
    {
        // obj must be a BbLink or null, since it is cast without a check.
        if (obj != null)
        {
            DbUtil.setString(stmt, nStartPos,
                             ((BbLink)obj).getName());
            DbUtil.setString(stmt, nStartPos + 1,
                             ((BbLink)obj).getUrl());
            DbUtil.setString(stmt, nStartPos + 2,
                             ((BbLink)obj).getDescription());
        }
        else
        {
            DbUtil.setString(stmt, nStartPos, null);
            DbUtil.setString(stmt, nStartPos + 1, null);
            DbUtil.setString(stmt, nStartPos + 2, null);
        }
        // Three slots are always used, even for null, so the next mapping starts at nStartPos + 3.
        return 3;
    }

    public void registerOutParameter(CallableStatement stmt, int nStartPos)
        throws SQLException, PersistenceException
    {
        throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
    }
}
