/*
 * Updates a mapped object through a stored procedure named update_<table>_proc. The constructor
 * derives the procedure's parameter list from the map's mappings. marshallParams then fills those
 * parameters by name from the object's attributes, and the processResults methods copy output
 * values back into the same attributes. Each input column gets a value parameter, plus a companion
 * f_ flag carrying whether the attribute is dirty unless the column is already named with p_.
 * Output comes back either as out parameters or, when the default database is SQL Server, as a
 * result set; getUseResultSet decides which, and both the constructor and marshalling consult it.
 */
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
 * DB update query that uses a stored procedure
 *
 */
public class AdminUpdateProcedureQuery extends StoredProcedureQuery
{
    /**
     * The map and object are kept so that marshalling and result processing walk the same mappings
     * that named the parameters.
     */
    private DbBbObjectMap _dbBbObjMap = null;
    private BbObject _bbObj = null;
    
	/**
	 * @param map
	 * @param obj
	 */
	public AdminUpdateProcedureQuery(DbBbObjectMap map, BbObject obj)
	{
		// For a table named users the procedure called is update_users_proc.
		super("update_" + map.getTableName() + "_proc");
		// remove the RecStatus attribute
		synchronized(map)
		{
			// Removes the RecStatus mapping from the caller's map object itself, so later users of
			// the same map no longer see it either; the lock guards this change to a map that may
			// be shared.
			map.removeMapping("RecStatus");
		}
		
		List list = map.getMappingList();
		DbMapping mapping = null;
		DbMapping.Use use = null;
		String[] aColumns = null;
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			mapping = (DbMapping)i.next();
			use = mapping.getInsertUse();
			// Only the insert use of each mapping decides whether it becomes an input, an output,
			// or nothing; mappings marked NONE add no parameter.
			if (use != DbMapping.Use.NONE)
			{
				aColumns = mapping.getColumns();
				for (int j = 0; j < aColumns.length; j++)
				{
					if (use == DbMapping.Use.INPUT)
					{
						// data_src_pk1 gets no parameter here, and marshallParams skips it the
						// same way, so the two stay aligned.
						if (!aColumns[j].equals("data_src_pk1"))
						{
							// check for patch proc attribute, if found no "p_" will be prepended
							if(aColumns[j].startsWith("p_")) {
								addInputParameter(aColumns[j]);
							} else {
								// Example: column name gets p_name for the value and f_name for
								// its dirty flag, while a column already named p_x is registered
								// once as is, with no flag.
								addInputParameter("p_" + aColumns[j]);
								addInputParameter("f_" + aColumns[j]);
							}
						}
					}
					else if (use == DbMapping.Use.OUTPUT)
					{
						if(getUseResultSet()) {
							// In result-set mode output names stay unprefixed; otherwise they get
							// the p_ prefix like inputs do.
							addOutputParameter(aColumns[j]);
						}
						else {
							if(aColumns[j].startsWith("p_")) {
								addOutputParameter(aColumns[j]);
							} else {
								addOutputParameter("p_" + aColumns[j]);
							}
						}
					} 
					else                    
					{
						// Any other use is rejected here, so an unsupported mapping fails when the
						// query is built, before any call is made.
						String msg = ConfigurationManager.getGlobalLocaleExceptionMessage("db.mapping.invalid");
						throw new RuntimeException(msg + use.toString());
					}

				}
			}
		}
		_dbBbObjMap = map;
		_bbObj = obj;
	}
	
    /**
     * @see blackboard.persist.impl.StoredProcedureQuery#getUseResultSet()
     */
    public boolean getUseResultSet()
    {
        // Computed once from the default database and cached in the inherited field. With no
        // default database an exception is thrown, and since the constructor calls this for output
        // columns, the exception can come from construction.
        if (_bUseResultSet == null)
        {
            BbDatabase bbDatabase = BbServiceManager.getJdbcService().getDefaultDatabase();
            if (bbDatabase == null)
            {
                throw new RuntimeException(ConfigurationManager.getGlobalLocaleExceptionMessage("db.no.output.type"));
            }
            _bUseResultSet = new Boolean(bbDatabase.isSqlServer());
        }
        return _bUseResultSet.booleanValue();
    }
	
	protected void marshallParams(CallableStatement stmt) throws SQLException, SQLException, PersistenceException
	{
		BbAttributes attribs = _bbObj.getBbAttributes();
		List list = _dbBbObjMap.getMappingList();
		DbMapping mapping = null;
		DbMapping.Use use = null;
		int nStartPos = 0;
		// add parameters to call our update proc
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			mapping = (DbMapping)i.next();
			use = mapping.getInsertUse();
			// Only the first column of each mapping names its parameter, and positions are looked
			// up by the names registered in the constructor.
			String mapName = mapping.getColumns()[0];
			nStartPos = getColumnPosition(mapName);
			if(use == DbMapping.Use.INPUT) {
				// skip the data_src_pk
				if(mapName.equals("data_src_pk1")) {
					continue;
				}
				// check for patch proc attribute, if found no "p_" will be prepended
				else if(mapName.startsWith("p_")) {
					mapping.marshall(getContainer(), stmt, nStartPos, attribs.getBbAttribute(mapping.getName()).getValue());
				} else {
					mapping.marshall(getContainer(), stmt, getColumnPosition("p_" + mapName), attribs.getBbAttribute(mapping.getName()).getValue());
					// The flag is the attribute's dirty state converted to an integer and sent
					// alongside the value, so the call carries which attributes changed.
					DbUtil.setInteger(stmt, getColumnPosition("f_" + mapName), ConversionUtility.booleanToInt(attribs.getBbAttribute(mapping.getName()).getIsDirty()));
				}
			} 
			else if(use == DbMapping.Use.OUTPUT) {
				// no out params for ResultSet output procs
				if(getUseResultSet()) {
					// Result-set mode registered no out parameters in the constructor, so none are
					// set up here.
					continue;
				}
				else if(mapName.startsWith("p_")) {
					mapping.registerOutParameter(stmt, nStartPos);
					
				} else {
					// Registered at the p_-prefixed position, matching the name the constructor
					// gave this output.
					mapping.registerOutParameter(stmt, getColumnPosition("p_" + mapName));
				}
			}    
		}
	}

	/*
	 * (non-Javadoc)
	 * @see blackboard.persist.impl.StoredProcedureQuery#processResults(java.sql.CallableStatement)
	 * 
	 * Process the return parameter from the procedure to our underline bb-object
	 */
	public void processResults(CallableStatement stmt) throws SQLException, PersistenceException
	{
		BbAttributes attribs = _bbObj.getBbAttributes();
		List list = _dbBbObjMap.getMappingList();
		DbMapping mapping = null;
		Object obj = null;
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			mapping = (DbMapping)i.next();
			String mapName = mapping.getColumns()[0];
			if(mapping.getInsertUse() == DbMapping.Use.OUTPUT) {
				// Names are re-prefixed exactly as in the constructor so each value is read from
				// the position it was registered at.
				if(!mapName.startsWith("p_")) {
					mapName = "p_" + mapName;
				}
				obj = mapping.unmarshall(getContainer(), stmt, getColumnPosition(mapName)); 
				DbBbObjectMapUnmarshaller.setAttributeValue(attribs, mapping.getName(), obj);
			}
			
		}
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see blackboard.persist.impl.StoredProcedureQuery#processResults(java.sql.ResultSet)
	 * 
	 * Process the returned resultSet from the procedure to our underline bb-object
	 */
	public void processResults(ResultSet resultSet) throws SQLException, PersistenceException {
		BbAttributes attribs = _bbObj.getBbAttributes();
		List list = _dbBbObjMap.getMappingList();
		DbMapping mapping = null;
		Object obj = null;
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			mapping = (DbMapping)i.next();
			if(mapping.getInsertUse() == DbMapping.Use.OUTPUT) {
			    // Values are read from the result set rather than by parameter position, which
			    // matches result-set mode, where no out parameters exist; null is passed as the
			    // third argument.
			    obj = mapping.unmarshall(getContainer(), resultSet, null);
			    DbBbObjectMapUnmarshaller.setAttributeValue(attribs, mapping.getName(), obj);
			    
			}
			
		}
	}
}
