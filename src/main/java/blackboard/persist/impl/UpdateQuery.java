/*
 * Writes a mapped object's current attribute values back to its table row with a single UPDATE.
 * prepareStatement walks the map's mapping list twice. The first pass emits "column = ?" for each
 * column whose update use is INPUT, and the second ANDs equality tests on each primary-key column.
 * Values are then bound in the same two passes so placeholders and values line up. It also records
 * whether Oracle is in use with a CLOB mapping among the inputs, and doExecute uses that flag to
 * write the CLOBs separately after the base update.
 */
package blackboard.persist.impl;

import blackboard.data.BbObject;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.IDbClobMapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/*
 * Create an update query using a blackboard object mapping
 */
public class UpdateQuery extends ModificationQuery
    {
    private DbBbObjectMap _dbBbObjMap = null;
    private BbObject _bbObj = null;

    // Kludgy way to tell if oracle and using clobs
    private boolean _bDoOracleClobKludge = false;

    /**
     * Constructor
     * @param map description of BbObject
     * @param obj instance of BbObject to update in the db
     **/
    public UpdateQuery(DbBbObjectMap map, BbObject obj)
        {
        super();
        _dbBbObjMap = map;
        _bbObj = obj;
        }

    public Statement prepareStatement(Connection con) throws SQLException, PersistenceException
        {
        List list = _dbBbObjMap.getMappingList();
        java.sql.PreparedStatement stmt = null;
        DbMapping Mapping = null;
        DbMapping.Use use = null;
        int i,j;
        String[] aColumns = null;
        // Tracks whether an entry has already been written so separators go only between entries;
        // it is reset before the WHERE loop.
        boolean bAddThingy = false;
        StringBuffer sql = new StringBuffer();
        int nStartPos = 0;

        sql.append("UPDATE " + _dbBbObjMap.getTableName() + " SET ");
        bAddThingy = false;
        for (i = 0; i < list.size(); i++)
            {
            Mapping = (DbMapping)list.get(i);
            use = Mapping.getUpdateUse();

            if (use == DbMapping.Use.INPUT)
                {
                // Oracle CLOB columns are written separately after the update
                if(_bbDatabase.isOracle() && Mapping instanceof IDbClobMapping)
                    _bDoOracleClobKludge = true;

                aColumns = Mapping.getColumns();

                // A mapping may span several columns, and each gets its own placeholder: INPUT
                // mappings a (one column) and b (columns b1, b2) give "a = ?, b1 = ?, b2 = ?".
                for (j = 0; j < aColumns.length; j++)
                    {
                    if (bAddThingy)
                        {
                        sql.append(", ");
                        }
                    sql.append(aColumns[j] + " = ?");
                    bAddThingy = true;
                    }
                }
            }
        sql.append(" WHERE ");
        // match the row on all primary key columns
        bAddThingy = false;
        for (i = 0; i < list.size(); i++)
            {
            Mapping = (DbMapping)list.get(i);
            if (Mapping.getIsPrimaryKey())
                {
                aColumns = Mapping.getColumns();
                for (j = 0; j < aColumns.length; j++)
                    {
                    if (bAddThingy)
                        {
                        sql.append(" AND ");
                        }
                    sql.append(aColumns[j] + " = ?");
                    bAddThingy = true;
                    }
                }
            }

        stmt = con.prepareStatement(sql.toString());
        // Held at once, so executeQuery closes it even if a marshall below throws.
        _stmt = stmt;

        // JDBC parameters are 1-based, and each marshall call returns how many placeholders it
        // filled. In the example, a fills 1 and b fills 2 and 3, so the keys start at 4.
        nStartPos = 1;
        for (i = 0; i < list.size(); i++)
            {
            Mapping = (DbMapping)list.get(i);
            use = Mapping.getUpdateUse();
            if (use == DbMapping.Use.INPUT)
                {
                nStartPos = nStartPos + Mapping.marshall(getContainer(), stmt,
                        nStartPos, _bbObj.getBbAttributes().getBbAttribute(
                        Mapping.getName()).getValue());
                }
            }
        // Keys are bound after all SET values because their placeholders come last. A mapping that
        // is both INPUT and key is bound in both passes, matching its place in both clauses.
        for (i = 0; i < list.size(); i++)
            {
            Mapping = (DbMapping)list.get(i);
            if (Mapping.getIsPrimaryKey())
                {
                nStartPos = nStartPos + Mapping.marshall(getContainer(), stmt,
                    nStartPos, _bbObj.getBbAttributes().getBbAttribute(
                    Mapping.getName()).getValue());
                }
            }

        return stmt;
        }


        //callback from Query class to execute the statement returned
        // from this object's prepareStatement 
           protected void doExecute(Connection con)
            throws KeyNotFoundException, SQLException, PersistenceException
        {
        // The CLOB flag is set only while preparing, so this step relies on prepareStatement
        // having run first.
        super.doExecute(con);

        // write the Oracle CLOB columns separately
        if(_bDoOracleClobKludge)
            OracleUpdateClobUtil.updateClobs(_dbBbObjMap, _bbObj, _container,
                con, false);
        }

    }
