/*
 * Builds, once at class load, a map from DataSourceObjectCount properties to the batch_uid and
 * count columns, both used as INPUT, under the data_source table name.
 */
package blackboard.admin.persist.datasource.impl.mapping;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbLongMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class DataSourceObjectCountDbMap 
{
	public static DbBbObjectMap MAP = null;
	static Class dataSourceObjectCountClass;

	static
	{
		MAP = new DbBbObjectMap(dataSourceObjectCountClass == null ? (dataSourceObjectCountClass = classForName("blackboard.admin.data.datasource.DataSourceObjectCount")) : dataSourceObjectCountClass, "data_source");
		MAP.addMapping(new DbStringMapping("DataSourceBatchUid", "batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		MAP.addMapping(new DbLongMapping("ObjCount", "count", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
	}

	/**
	 * A missing class comes out as an unchecked NoClassDefFoundError, so this map's class fails to
	 * initialize.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
