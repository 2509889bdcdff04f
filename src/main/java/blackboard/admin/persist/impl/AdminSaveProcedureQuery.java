package blackboard.admin.persist.impl;

import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbAttributes;
import blackboard.data.BbObject;
import blackboard.db.BbDatabase;
import blackboard.db.DbUtil;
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
 * <p>Description: Save procedure interface.</p>
 */
public class AdminSaveProcedureQuery extends StoredProcedureQuery
{
    private DbBbObjectMap _dbBbObjMap = null;
    private BbObject _bbObj = null;

    /**
     * Constructor.
     *
     * @param map MapPersister.DbBbObjectMap to save
     * @param obj IAdminObject to been saved via the Stored Procedure
     **/
    public AdminSaveProcedureQuery(DbBbObjectMap map, BbObject obj)
    {
        // The procedure name comes from the table, e.g. table "users" gives "save_users_proc".
        super("save_" + map.getTableName() + "_proc");

        // Remove the recStatus map, it's not to be populated
        synchronized (map) {
            // This changes the caller's map in place for every holder. The lock serializes it with
            // other code that locks the same map.
            map.removeMapping("RecStatus");
        }

        List list = map.getMappingList();
        Iterator i = list.iterator();
        DbMapping mapping = null;
        DbMapping.Use use = null;
        String[] aColumns = null;

        while (i.hasNext()) {
            mapping = (DbMapping) i.next();

            // make sure this is an image that is to be saved
            use = mapping.getInsertUse();

            if (use != DbMapping.Use.NONE) {
                aColumns = mapping.getColumns();

                for (int j = 0; j < aColumns.length; j++) {
                    if (use == DbMapping.Use.INPUT) {
                        // All other column names passed in as parameters
                        // must have mapped column names prepended with p_
                        if (aColumns[j].startsWith("p_")) {
                            // A column already named with "p_" is passed as is and gets no "f_"
                            // dirty flag.
                            addInputParameter(aColumns[j]);
                        } else {
                            // Each unprefixed input column adds two parameters in this order. For
                            // example, "name" adds "p_name" then "f_name".
                            addInputParameter("p_" + aColumns[j]);
                            // add associated dirty variable with "f_"
                            addInputParameter("f_" + aColumns[j]);
                        }
                    } else if (use == DbMapping.Use.OUTPUT) {
                        // This runs from the constructor before _bbObj is set. It depends only on
                        // the default database.
                        if (getUseResultSet()) {
                            // with a result set, map parameter names do not require prefix p_
                            addOutputParameter(aColumns[j]);
                        } else {
                            // with output parameters, map parameter names are prefixed with p_
                            if (aColumns[j].startsWith("p_")) {
                                addOutputParameter(aColumns[j]);
                            } else {
                                addOutputParameter("p_" + aColumns[j]);
                            }
                        }
                    } else {
                        String msg = ConfigurationManager.
                                     getGlobalLocaleExceptionMessage("db.mapping.invalid");
                        // Any use other than NONE, INPUT or OUTPUT aborts construction with the
                        // localized message followed by the use.
                        throw new RuntimeException(msg + use.toString());
                    }
                }
            }
        }

        // Store off variables
        _dbBbObjMap = map;
        _bbObj = obj;
    }

    /**
     * Indicates whether or not output data is retrieved via a result set or
     * output parameters.
     *
     * @return boolean <b>true</b> indicate the output data is retrieved via
     * a result set.
     */
    public boolean getUseResultSet()
    {
        // The choice is made once per query and cached. It is true only when the default database
        // is SQL Server.
        if (_bUseResultSet == null) {
            BbDatabase bbDatabase;
            bbDatabase = BbServiceManager.getJdbcService().
                         getDefaultDatabase();

            // if no output method has been specified, indicate so.
            if (bbDatabase == null) {
                // No default database means the output method cannot be chosen, so the query
                // fails.
                throw new RuntimeException(ConfigurationManager.
                        getGlobalLocaleExceptionMessage("db.no.output.type"));
            }

            _bUseResultSet = new Boolean(bbDatabase.isSqlServer());
        }

        return _bUseResultSet.booleanValue();
    }

    /**
     * Marshalls the BbObjectMap for an IAdminObject.
     *
     * @param stmt CallableStatement for input parameters to be processesed
     * @throws SQLException
     * @throws PersistenceException
     */
    protected void marshallParams(CallableStatement stmt) throws SQLException,
            SQLException, PersistenceException
    {
        BbAttributes attribs = _bbObj.getBbAttributes();
        List list = _dbBbObjMap.getMappingList();
        DbMapping mapping = null;
        DbMapping.Use use = null;
        String mapName = null;
        int nStartPos = 0;

        Iterator i = list.iterator();

        while (i.hasNext()) {
            mapping = (DbMapping) i.next();

            // make sure this is an image that is saved
            use = mapping.getInsertUse();

            mapName = mapping.getColumns()[0];
            // This position is used only for outputs whose first column already starts with "p_".
            // Inputs and unprefixed outputs look up their own prefixed names.
            nStartPos = getColumnPosition(mapName);

            if (use == DbMapping.Use.INPUT) {
                if (mapName.startsWith("p_")) {
                    // A prefixed input has no "f_" partner, so only its value is bound.
                    mapping.marshall(getContainer(), stmt,
                                     getColumnPosition(mapName), attribs.getBbAttribute(
                            mapping.getName()).getValue());
                } else {
                    // Values go to the "p_" parameter, and the dirty flag goes to the matching
                    // "f_" parameter added in the constructor.
                    mapping.marshall(getContainer(), stmt,
                                     getColumnPosition("p_" + mapName), attribs.getBbAttribute(
                            mapping.getName()).getValue());
                    // Process that dirty flag for the input parameter, "f_",
                    // passed as an int
                    DbUtil.setInteger(stmt,
                                      getColumnPosition("f_" + mapName),
                                      ConversionUtility.booleanToInt(attribs.getBbAttribute(
                            mapping.getName()).getIsDirty()));
                }
            } else if (use == DbMapping.Use.OUTPUT && !getUseResultSet()) {
                // Register out parameters only when using procedures as I/O, if
                // using result set no need for registering them
                if (mapName.startsWith("p_")) {
                    mapping.registerOutParameter(stmt, nStartPos);
                } else {
                    // An unprefixed output is registered under its "p_" name, the same name the
                    // constructor added.
                    mapping.registerOutParameter(stmt,
                                                 getColumnPosition("p_" + mapName));
                }
            }
        }
    }

    /**
     * Marshalls the BbLink attributes for this object
     *
     * @param stmt CallableStatement for input parameters to be processed
     * @throws SQLException
     * @throws PersistenceException
     */
    private void marshallBbLinkParams(CallableStatement stmt) throws SQLException,
            PersistenceException
    {}

    /**
     * Processes the return parameters from the stored procedure
     * invocation
     *
     * @param stmt CallableStatement with the out parameters to be processed
     * @throws SQLException
     * @throws PersistenceException
     */
    public void processResults(CallableStatement stmt) throws SQLException,
            PersistenceException
    {
        BbAttributes attribs = _bbObj.getBbAttributes();
        List list = _dbBbObjMap.getMappingList();
        DbMapping mapping = null;
        String mapName = null;
        Object obj = null;

        Iterator i = list.iterator();

        while (i.hasNext()) {
            mapping = (DbMapping) i.next();
            mapName = mapping.getColumns()[0];

            // Only process column names that have been set as out parameters
            if (mapping.getInsertUse() == DbMapping.Use.OUTPUT) {
                // The "p_" prefix rule here must match the one used when registering, or the
                // lookup finds the wrong position.
                if (!mapName.startsWith("p_")) {
                    mapName = "p_" + mapName;
                }

                obj = mapping.unmarshall(getContainer(), stmt,
                                         getColumnPosition(mapName));
                DbBbObjectMapUnmarshaller.setAttributeValue(attribs,
                        mapping.getName(), obj);
            }
        }
    }

    /**
     * Processes the return result set from the stored procedure
     * invocation
     *
     * @param rst ResultSet with the data to be processed
     * @throws SQLException
     * @throws PersistenceException
     */
    public void processResults(ResultSet rst) throws SQLException,
            PersistenceException
    {
        BbAttributes attribs = _bbObj.getBbAttributes();
        List list = _dbBbObjMap.getMappingList();
        DbMapping mapping = null;
        Object obj = null;

        Iterator i = list.iterator();

        while (i.hasNext()) {
            mapping = (DbMapping) i.next();

            // Only process column names that have been set as out parameters
            if (mapping.getInsertUse() == DbMapping.Use.OUTPUT) {
                // On the result-set path values are read from rst, with no parameter position
                // passed.
                obj = mapping.unmarshall(getContainer(),
                                         rst, null);
                DbBbObjectMapUnmarshaller.setAttributeValue(attribs,
                        mapping.getName(), obj);
            }
        }
    }
}
