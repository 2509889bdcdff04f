/*
 * Builds, once at class load, the map that ties DataSource properties to columns of the
 * data_source table, so the generic mapping code can read and write its rows.
 */
package blackboard.admin.persist.datasource.impl.mapping;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.datasource.DataSource;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class DataSourceDbMap
{
	public static DbBbObjectMap MAP = null;
	/**
	 * Caches the mapped class, so the static block resolves it by name only when it is still null.
	 */
	static Class dataSourceClass;

	static
	{
		MAP = new DbBbObjectMap(dataSourceClass == null ? (dataSourceClass = classForName("blackboard.admin.data.datasource.DataSource")) : dataSourceClass, "data_source");
		// Id maps to pk1 with OUTPUT and NONE as its uses, unlike the other columns, which use
		// INPUT for both.
		MAP.addMapping(new DbIdMapping("Id", DataSource.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
		MAP.addMapping(new DbStringMapping("BatchUid", "batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

		MAP.addMapping(new DbStringMapping("Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		// RowStatus is stored in row_status as the string code bound to each enum value below.
		DbBbEnumMapping mapping = new DbBbEnumMapping("RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);

		mapping.bind(IAdminObject.RowStatus.COPY_PENDING, "4");
		mapping.bind(IAdminObject.RowStatus.DELETE_PENDING, "3");
		mapping.bind(IAdminObject.RowStatus.DISABLED, "2");

		mapping.bind(IAdminObject.RowStatus.ENABLED, "0");
		mapping.bind(IAdminObject.RowStatus.SOFT_DELETE, "1");
		mapping.setDefault(IAdminObject.RowStatus.DEFAULT);
		MAP.addMapping(mapping);
	}

	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError so it can be thrown from the
	 * static block, which makes class initialization fail.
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
