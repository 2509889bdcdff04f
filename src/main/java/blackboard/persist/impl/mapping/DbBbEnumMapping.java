package blackboard.persist.impl.mapping;

import blackboard.base.BbEnum;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a method for mapping database string columns to BbEnum values.
 *
 */
public class DbBbEnumMapping extends DbStringMapping
{
    /**
     * Keys are upper-cased so reads match any case; _enumAsKey keeps the string exactly as bound,
     * for writes.
     */
    private Map _stringAsKey = new HashMap();
    private Map _enumAsKey = new HashMap();
    private BbEnum _defaultEnum = null;

    /**
     * Constructor
     *
     * @param strName the name of the property that should get the value loaded in from the Db.
     * @param strColumnName the DB column name that corresponds to this value.
     * @param eInsertUse how this value is used when doing an insert.
     * @param eUpdateUse how this value is used when doing an update.
     * @param bPrimaryKey whether this value is part of the primary key.
     */
    public DbBbEnumMapping(String strName, String strColumnName,
                           DbMapping.Use eInsertUse,
                           DbMapping.Use eUpdateUse, boolean bPrimaryKey)
    {
        super(strName, strColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
    }

    public Object unmarshall(Container container, ResultSet rst,
                             String strTableAlias)
        throws SQLException, PersistenceException
    {
        // Null or unrecognised column values become getDefault(), which is null until setDefault
        // is called.
        return (stringToEnum((String)super.unmarshall(container, rst,
                                                         strTableAlias)));
    }

    public Object unmarshall(Container container,
                             CallableStatement stmt, int nStartPos)
        throws SQLException, PersistenceException
    {
        return (stringToEnum((String)super.unmarshall(container, stmt,
                                                         nStartPos)));
    }

    public int marshall(Container container,
                        PreparedStatement stmt, int nStartPos, Object obj)
        throws SQLException, PersistenceException
    {
        // obj must be a BbEnum or null; null goes through as null, and an unbound value throws.
        return (super.marshall(container, stmt, nStartPos,
                                  enumToString((BbEnum)obj)));
    }

    public void registerOutParameter(CallableStatement stmt, int nStartPos)
        throws SQLException, PersistenceException
    {
        super.registerOutParameter(stmt, nStartPos);
    }

    public BbEnum stringToEnum(String str)
    {
        if (str != null)
        {
            BbEnum val = (BbEnum)_stringAsKey.get(str.toUpperCase());
            if (val != null)
                return val;
        }
        return getDefault();
    }

    public String enumToString(BbEnum val)
    {
        if (val == null)
            return null;

        String str = (String)_enumAsKey.get(val);
        if (str != null)
            return str;
        // An unbound value fails on write rather than being stored as null.
        throw new RuntimeException("Unknown enumeration value provided.");
    }

    /**
     * Rebinding a string in another case replaces only the read side: after bind(A, "x") and
     * bind(B, "X"), reading "x" gives B while writing A still gives "x".
     */
    public void bind(BbEnum val, String str)
    {
        _stringAsKey.put(str.toUpperCase(), val);
        _enumAsKey.put(val, str);
    }

    /**
     * Used on load for null and unrecognised strings.
     */
    public void setDefault(BbEnum val)
    {
        _defaultEnum = val;
    }

    public BbEnum getDefault()
    {
        return _defaultEnum;
    }
}
