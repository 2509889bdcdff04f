/*
 * Builds a stored-procedure call whose parameters come from a DbBbObjectMap and the BbObject it
 * describes, based on each mapping's insert use. The constructor registers every column of INPUT
 * mappings as input parameters and every column of OUTPUT mappings as output parameters.
 * marshallParams binds input values from the object's attributes and registers out parameters, and
 * a processResults overload then copies output values back into the object through
 * setAttributeValue. On Oracle, doExecute also rewrites clob columns after the main call.
 */
package blackboard.persist.impl;

import blackboard.data.BbAttributes;
import blackboard.data.BbObject;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.IDbClobMapping;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class GenericProcedureQuery extends StoredProcedureQuery
{
    private DbBbObjectMap _dbBbObjMap = null;
    private BbObject _bbObj = null;
    /**
     * Set in marshallParams when the database is Oracle and any mapping is a clob mapping;
     * doExecute reads it after the call.
     */
    private boolean _bDoOracleClobKludge = false;

    public GenericProcedureQuery(DbBbObjectMap map, BbObject obj, String procedureName)
    {
        super(procedureName);

        List list = map.getMappingList();
        DbMapping mapping = null;
        DbMapping.Use use = null;
        String[] aColumns = null;

        // Mappings with insert use NONE add no parameters, while a mapping with several columns
        // adds one name per column, in column order.
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            mapping = (DbMapping) i.next();
            use = mapping.getInsertUse();

            if (use != DbMapping.Use.NONE)
            {
                aColumns = mapping.getColumns();
                for (int j = 0; j < aColumns.length; j++)
                {
                    if (use == DbMapping.Use.INPUT)
                    {
                        addInputParameter(aColumns[j]);
                    }
                    else if (use == DbMapping.Use.OUTPUT)
                    {
                        addOutputParameter(aColumns[j]);
                    }
                    else
                    {
                        // Only NONE, INPUT and OUTPUT are handled; any other use fails while the
                        // query is being built.
                        throw new RuntimeException("Invalid mapping use value: " + use.toString());
                    }
                }
            }
        }
        _dbBbObjMap = map;
        _bbObj = obj;
    }



    protected void marshallParams(CallableStatement stmt)
        throws SQLException, PersistenceException
    {
        BbAttributes attribs = _bbObj.getBbAttributes();
        List list = _dbBbObjMap.getMappingList();
        DbMapping mapping = null;
        DbMapping.Use use = null;
        int nStartPos = 0;

        for (Iterator i = list.iterator(); i.hasNext();)
        {
            mapping = (DbMapping) i.next();
            use = mapping.getInsertUse();

            // The flag is set for any clob mapping on Oracle, whatever that mapping's insert use.
            if (_bbDatabase.isOracle() && mapping instanceof IDbClobMapping)
            {
                _bDoOracleClobKludge = true;
            }

            // Each position is looked up by the mapping's first column name, as registered in the
            // constructor, so the count returned by marshall is not needed here.
            nStartPos = getColumnPosition(mapping.getColumns()[0]);
            if (use == DbMapping.Use.INPUT)
            {
                // The input value is the raw attribute value, so the attribute named by the
                // mapping must exist on the object.
                mapping.marshall(getContainer(), stmt, nStartPos,
                    attribs.getBbAttribute(mapping.getName()).getValue());
            }
            else if (use == DbMapping.Use.OUTPUT)
            {
                // When results come back as a result set, processResults(ResultSet) reads the
                // output values, so no out parameter is registered.
                if (!getUseResultSet())
                {
                    mapping.registerOutParameter(stmt, nStartPos);
                }
            }
        }
    }



    /**
     * Reads each OUTPUT mapping's out parameter at the position of its first column and stores it
     * on the object; INPUT attributes keep their values.
     */
    public void processResults(CallableStatement stmt)
        throws SQLException, PersistenceException
    {
        BbAttributes attribs = _bbObj.getBbAttributes();
        List list = _dbBbObjMap.getMappingList();
        DbMapping mapping = null;
        Object obj = null;

        for (Iterator i = list.iterator(); i.hasNext();)
        {
            mapping = (DbMapping) i.next();

            if (mapping.getInsertUse() == DbMapping.Use.OUTPUT)
            {
                obj = mapping.unmarshall(getContainer(), stmt, getColumnPosition(mapping.getColumns()[0]));
                DbBbObjectMapUnmarshaller.setAttributeValue(attribs, mapping.getName(), obj);
            }
        }
    }



 public void processResults(ResultSet rst)
 throws SQLException, PersistenceException
 {
	BbAttributes attribs = _bbObj.getBbAttributes();
	List list = _dbBbObjMap.getMappingList();
 	DbMapping mapping = null;
 	Object obj = null;

 	for (Iterator i = list.iterator(); i.hasNext();)
 	{
 	    mapping = (DbMapping) i.next();
 	    if (mapping.getInsertUse() == DbMapping.Use.OUTPUT)
 	    {
 	        // Reads with a null table alias; only OUTPUT mappings are copied back to the object.
 	        obj = mapping.unmarshall(getContainer(), rst, null);
 	        DbBbObjectMapUnmarshaller.setAttributeValue(attribs, mapping.getName(), obj);
 	    }                                             
 	}
 }

    /**
     * Executes the query on the provided open database connection. This method calls the superclass'
     * doExecute method to insert/update the database pointed to by <code>con</code>. After that method returns
     * it then updates the clobs of the marshalled object if applicable
     * for those databases that do not allow update or insertion of the clob in one shot. This is necessary
     * if <code>con</code> points to an Oracle db.
     *
     * @param               con - an open Connection to the database.
     * @pre                 con != null
     * @throws              KeyNotFoundException
     * @throws              SQLException
     * @throws              PersistenceException
     *
     *
     */

    protected void doExecute(Connection con)
        throws KeyNotFoundException, SQLException, PersistenceException
    {
        super.doExecute(con);

        // The clob rewrite runs after the procedure call on the same connection, and only when
        // marshallParams found a clob mapping on Oracle.
        if (_bDoOracleClobKludge)
        {
            OracleUpdateClobUtil.updateClobs(_dbBbObjMap, _bbObj, _container, con, true);
        }
    }

}
