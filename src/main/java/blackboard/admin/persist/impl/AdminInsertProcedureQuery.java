package blackboard.admin.persist.impl;

import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.data.BbAttributes;
import blackboard.data.BbObject;
import blackboard.db.BbDatabase;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.platform.BbServiceManager;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Extends of StoredProcedureQuery for generating insert procedures.
 */
public class AdminInsertProcedureQuery
        extends StoredProcedureQuery
{
    /**
     * The map and object are kept so marshallParams and processResults can walk the same mappings
     * the constructor used to build the parameter list.
     */
    private DbBbObjectMap _dbBbObjMap = null;
    private BbObject _bbObj = null;

    /**
     * Constructor
     *
     * @param map mapping of the object to insert
     * @param obj object to insert
     */
    public AdminInsertProcedureQuery(DbBbObjectMap map,
                                     BbObject obj)
    {
        // Use the table name to generate the procedure name
        super("insert_" + map.getTableName() + "_proc");

        // The removal changes the passed-in map itself. Every later user of this map instance
        // therefore sees it without RecStatus. The lock is on the map so concurrent constructors
        // do not edit it at the same time.
        synchronized (map)
        {
            // The RecStatus mapping is not passed to the procedure, so remove it
            map.removeMapping("RecStatus");
        }

        // Grab the DB mapping list
        List list = map.getMappingList();

        // Walk the mappings and generate the input/output parameter list.
        DbMapping mapping = null;
        DbMapping.Use use = null;
        String[] aColumns = null;
        Iterator i = list.iterator();

        while (i.hasNext())
        {
            mapping = (DbMapping) i.next();

            use = mapping.getInsertUse();

            if (use != DbMapping.Use.NONE)
            {
                aColumns = mapping.getColumns();

                // Every column of a mapping becomes a parameter. Names get a "p_" prefix unless
                // they already have one, e.g. "batch_uid" becomes "p_batch_uid" while "p_name"
                // stays as is.
                for (int j = 0; j < aColumns.length; j++)
                {
                    if (use == DbMapping.Use.INPUT)
                    {
                        // The data source key is not passed as an input parameter.
                        if (! aColumns[j].equals("data_src_pk1"))
                            if (aColumns[j].startsWith("p_"))
                                addInputParameter(aColumns[j]);
                            else
                                addInputParameter("p_" + aColumns[j]);
                    }
                    else if (use == DbMapping.Use.OUTPUT)
                    {
                        // Without a result set, output parameters need the "p_" prefix.
                        if (getUseResultSet())
                            addOutputParameter(aColumns[j]);
                        else if (aColumns[j].startsWith("p_"))
                            addOutputParameter(aColumns[j]);
                        else
                            addOutputParameter("p_" + aColumns[j]);
                    }
                    else
                    {
                        // A mapping with any other insert use cannot be placed in the parameter
                        // list, so building the query stops with an unchecked exception.
                        String msg = ConfigurationManager.getGlobalLocaleExceptionMessage("db.mapping.invalid");
                        throw new RuntimeException(msg + use.toString());
                    }
                }
            }
        }

        // Save the data member for later use.
        _dbBbObjMap = map;
        _bbObj = obj;
    }

    /**
     * Indication of whether to use ResultSet.
     *
     * @return The boolean indication.
     */
    public boolean getUseResultSet()
    {
        // The flag is computed once per instance from the default database and then reused. The
        // constructor and marshallParams must agree on it.
        if (_bUseResultSet == null)
        {
            // Get the default database.
            BbDatabase bbDatabase = BbServiceManager.getJdbcService().getDefaultDatabase();
            // Without a default database the output style cannot be chosen, so this fails instead
            // of guessing.
            if (bbDatabase == null)
            {
                throw new java.lang.RuntimeException(ConfigurationManager.getGlobalLocaleExceptionMessage("db.no.output.type"));
            }

            // Only SQL Server uses a result set.
            _bUseResultSet = new Boolean(bbDatabase.isSqlServer());
        }

        return _bUseResultSet.booleanValue();
    }

    /**
     * Marshalls the parameters for the stored procedure.
     *
     * @param stmt CallableStatement to marshall.
     * @throws SQLException
     * @throws PersistenceException
     */
    protected void marshallParams(CallableStatement stmt)
            throws SQLException, PersistenceException
    {
        BbAttributes attribs = _bbObj.getBbAttributes();
        List list = _dbBbObjMap.getMappingList();
        DbMapping mapping = null;
        DbMapping.Use use = null;
        int nStartPos = 0;

        Iterator i = list.iterator();

        while (i.hasNext())
        {
            mapping = (DbMapping) i.next();
            use = mapping.getInsertUse();
            // Only the first column of each mapping is marshalled, while the constructor adds a
            // parameter for every column.
            String mapName = mapping.getColumns()[0];
            // This position is used only when the column name already starts with "p_". Otherwise
            // the prefixed name is looked up.
            nStartPos = getColumnPosition(mapName);

            if (use == DbMapping.Use.INPUT)
            {
                // Skipped because the constructor never added data_src_pk1 as a parameter, so it
                // has no position.
                if (mapName.equals("data_src_pk1"))
                continue;
                if (mapName.startsWith("p_"))
                    mapping.marshall(getContainer(),
                            stmt,
                            nStartPos,
                            attribs.getBbAttribute(mapping.getName()).getValue());
                else
                    mapping.marshall(getContainer(),
                            stmt,
                            getColumnPosition("p_" + mapName),
                            attribs.getBbAttribute(mapping.getName()).getValue());
            }
            else if (use == DbMapping.Use.OUTPUT)
            {
                // Output parameters are only registered when no result set is used,
                // matching those added in the constructor.
                if (! getUseResultSet())
                {
                    if (mapName.startsWith("p_"))
                        mapping.registerOutParameter(stmt,
                                nStartPos);
                    else
                        mapping.registerOutParameter(stmt,
                                getColumnPosition("p_" + mapName));
                }
            }
        }
    }

    /**
     * Reads the output parameters of the procedure and updates the passed in object
     *
     * @param stmt CallableStatement from which to get results
     * @throws SQLException
     * @throws PersistenceException
     */
    public void processResults(CallableStatement stmt)
            throws SQLException, PersistenceException
    {
        BbAttributes attribs = _bbObj.getBbAttributes();
        List list = _dbBbObjMap.getMappingList();
        DbMapping mapping = null;
        Object obj = null;

        Iterator i = list.iterator();

        while (i.hasNext())
        {
            mapping = (DbMapping) i.next();
            String mapName = mapping.getColumns()[0];

            // Output values are read under the "p_" name. That matches the names the constructor
            // registers when no result set is used.
            if (mapping.getInsertUse() == DbMapping.Use.OUTPUT)
            {
                if (! mapName.startsWith("p_"))
                    mapName = "p_" + mapName;

                obj = mapping.unmarshall(getContainer(),
                        stmt,
                        getColumnPosition(mapName));
                DbBbObjectMapUnmarshaller.setAttributeValue(attribs,
                        mapping.getName(),
                        obj);
            }
        }
    }

    /**
     * Retrieves the output values from the ResultSet and updates the passed in object
     *
     * @param rst ResultSet to process
     * @throws SQLException
     * @throws PersistenceException
     */
    public void processResults(ResultSet rst)
            throws SQLException, PersistenceException
    {
        BbAttributes attribs = _bbObj.getBbAttributes();
        List list = _dbBbObjMap.getMappingList();
        DbMapping mapping = null;
        Object obj = null;

        Iterator i = list.iterator();

        while (i.hasNext())
        {
            mapping = (DbMapping) i.next();

            if (mapping.getInsertUse() == DbMapping.Use.OUTPUT)
            {
                // No column position is given. The value is taken from the current result set row
                // through the mapping.
                obj = mapping.unmarshall(getContainer(),
                        rst,
                        null);
                DbBbObjectMapUnmarshaller.setAttributeValue(attribs,
                        mapping.getName(),
                        obj);
            }
        }
    }
}
