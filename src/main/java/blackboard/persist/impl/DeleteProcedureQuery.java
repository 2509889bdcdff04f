/*
 * Calls a table's delete procedure, named from the table name plus "_rm", with arguments described
 * by the table's DbBbObjectMap. Each addParameter call registers input parameter names taken from
 * a mapping's columns and remembers the value. marshallParams later binds those values in the same
 * order, letting each mapping fill as many positions as it needs.
 */
package blackboard.persist.impl;

import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteProcedureQuery extends StoredProcedureQuery
{
	protected DbBbObjectMap _dbBbObjMap = null;
	protected List _parameterList = new ArrayList();

	protected class DeleteParameter
	{
		protected String _strName = null;
		protected Object _obj = null;

		public DeleteParameter(String strName, Object obj)
		{
			_strName = strName;
			_obj = obj;
		}

	}


	public DeleteProcedureQuery(DbBbObjectMap map)
	{
		// For example, a map for table t calls procedure t_rm.
		super(map.getTableName() + "_rm");
		_dbBbObjMap = map;
	}



	public void addParameter(String strName, Object obj)
	{
		addParameter(strName, null, obj);
	}



	public void addParameter(String strName, String strOverride, Object obj)
	{
		// strName must name a mapping in the map; that mapping's column names become the
		// procedure's parameter names.
		String[] aColumns = _dbBbObjMap.getMapping(strName).getColumns();

		if (strOverride != null)
		{
			// An override renames exactly one parameter, so it fits only a mapping with a single
			// column.
			if (aColumns.length != 1)
			{
				throw new RuntimeException("An override value can only be specified for single column mappings.");
			}

			addInputParameter(strOverride);
		}
		else
		{
			for (int i = 0; i < aColumns.length; i++)
		    {
				// The match ignores case, so PK1 is renamed as well.
				if (aColumns[i].equalsIgnoreCase("pk1"))
				{
					// stored procedures take p1 instead of pk1
				    addInputParameter("p1");
				}
				else
				{
					addInputParameter(aColumns[i]);
				}
			}
		}

		// Values are kept in call order, which matches the order in which their names were
		// registered above.
		_parameterList.add(new DeleteParameter(strName, obj));
	}


	protected void marshallParams(CallableStatement stmt)
		throws SQLException, PersistenceException
	{
		DbMapping mapping = null;
		int nStartPos = 1;
		DeleteParameter param = null;

		for (Iterator i = _parameterList.iterator(); i.hasNext(); )
		{
			param = (DeleteParameter) i.next();
			mapping = _dbBbObjMap.getMapping(param._strName);
			// marshall returns how many positions it filled, so a two-column mapping bound at
			// position 1 moves the next mapping to position 3.
			nStartPos += mapping.marshall(getContainer(), stmt, nStartPos, param._obj);
		}
	}
}
