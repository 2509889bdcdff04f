package blackboard.persist.impl.mapping;

import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbBooleanMapping extends DbOneColumnMapping
{
    /**
     * Constructor
     *
     * @param strName the name of the property that should get the
     * value loaded in from the Db.
     * @param strColumnName the DB column name that corresponds to this value.
     * @param eInsertUse how this value is used when doing an insert.
     * @param eUpdateUse how this value is used when doing an update.
     * @param bPrimaryKey whether this value is part of the primary key.
     */
    public DbBooleanMapping(String strName, String strColumnName,
                            DbMapping.Use eInsertUse,
                            DbMapping.Use eUpdateUse, boolean bPrimaryKey)
    {
        super(strName, strColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
    }

    public Object unmarshall(Container container, ResultSet rst,
                             String strTableAlias)
        throws SQLException, PersistenceException
    {
        Object obj = null;
        // Read as text, so any string value of the column is accepted.
        String strBool = rst.getString(getFullColumnName(strTableAlias));
        if (!rst.wasNull())
        {
            // Only "y", "true" and "yes", in any case, give true; other non-null text such as "N"
            // or "1" gives false. A SQL null gives null, not false.
            obj =
                new Boolean(strBool.equalsIgnoreCase("y") ||
                            strBool.equalsIgnoreCase("true") ||
                            strBool.equalsIgnoreCase("yes"));
        }
        return obj;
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
        // obj must be a Boolean or null; it is stored through booleanToYN, and exactly one
        // parameter is bound.
        if (obj != null)
            DbUtil.setString(stmt, nStartPos, DbUtil.booleanToYN(
                                            (Boolean)obj));
        else
            DbUtil.setString(stmt, nStartPos, null);
        return 1;
    }

    public void registerOutParameter(CallableStatement stmt, int nStartPos)
        throws SQLException, PersistenceException
    {
        throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
    }
}
