/*
 * Maps a BbList onto an ordered list of child mappings, one per list position, and joins their
 * columns. getColumns, unmarshall and marshall all walk the children in list order, so list index
 * i always pairs with child mapping i. marshall moves the parameter position forward by each
 * child's returned count, while unmarshall lets each child read its own aliased columns. Reading
 * from a CallableStatement and registering output parameters throw RuntimeException.
 */
package blackboard.persist.impl.mapping;

import blackboard.base.BbList;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DbBbListMapping extends DbMapping
{
    private List _mappingList = new ArrayList();

    public DbBbListMapping(String strName, DbMapping.Use eInsertUse,
                           DbMapping.Use eUpdateUse, boolean bPrimaryKey)
    {
        super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
    }

    public DbBbListMapping(String strName, List mappingList,
                           DbMapping.Use eInsertUse,
                           DbMapping.Use eUpdateUse, boolean bPrimaryKey)
    {
        super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
        // The given list is stored as is, so a later addMapping appends to the caller's list.
        _mappingList = mappingList;
    }

    public void addMapping(DbMapping mapping)
    {
        _mappingList.add(mapping);
    }

    /**
     * Example: a file child with a size column followed by a link child gives path, size, name,
     * URL and description, five entries.
     */
    public String[] getColumns()
    {
        List list = new ArrayList();

        Iterator i = _mappingList.iterator();
        while (i.hasNext())
        {
            String[] aStrings = ((DbMapping)i.next()).getColumns();
            for (int j = 0;j < aStrings.length;j++)
                list.add(aStrings[j]);
        }

        return (String[])list.toArray(new String[list.size()]);
    }

    public Object unmarshall(Container container, ResultSet rst,
                             String strTableAlias)
        throws SQLException, PersistenceException
    {
        BbList list = new BbList();
        Object obj = null;
        Iterator i = _mappingList.iterator();
        while (i.hasNext())
        {
            obj = ((DbMapping)i.next()).unmarshall(container, rst,
                                                   strTableAlias);
            // A null child keeps its index, so list index i belongs to child i as marshall writes
            // it; only the nulls after the last non-null child are dropped.
            list.add(obj);
        }
        while (!list.isEmpty() && list.get(list.size() - 1) == null)
            list.remove(list.size() - 1);
        return list;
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
        BbList list = (BbList)obj;
        Object tempObj = null;
        int nCount = 0;
        for (int i = 0;i < _mappingList.size();i++)
        {
            // Positions beyond the end of the list get null, so every child still binds its slots,
            // and list elements beyond the last child are ignored.
            if (i < list.size())
                tempObj = list.get(i);
            else
                tempObj = null;

            // Example: a file child with two slots and a link child with three slots, starting at
            // 4, bind 4–5 and 6–8, and 5 is returned.
            nCount += ((DbMapping)_mappingList.get(i)).marshall(
                container, stmt, nStartPos + nCount, tempObj);
        }
        return nCount;
    }

    public void registerOutParameter(CallableStatement stmt, int nStartPos)
        throws SQLException, PersistenceException
    {
        throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
    }
}
