/*
 * Builds, at class load, the map used to persist PortalRoleMembership rows in userrole. It copies
 * the user-role mappings, drops UserId, PortalRoleId and RowStatus, and adds batch UID and data
 * source mappings that are INPUT only. It then adds a ModifiedDate mapping and the shared
 * admin-object mappings. The loader map copies this finished MAP, so edits here also reach it.
 */
package blackboard.admin.persist.role.impl.mapping;

import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.persist.user.impl.UserRoleDbMap;

public class PortalRoleMembershipPersisterDbMap
{
	public static DbBbObjectMap MAP = null;

	/**
	 * List of fields to remove from the mapping object
	 */

	private static String[] filter = {"UserId","PortalRoleId","RowStatus"};

	static Class ADMIN_CLASS;
	
	static
	{
        MAP = new DbBbObjectMap(ADMIN_CLASS == null? (ADMIN_CLASS = classForName("blackboard.admin.data.role.PortalRoleMembership")) : ADMIN_CLASS,
     		   "userrole");
		
			// The user-role mappings must be copied first so the filter loop below has entries to
			// remove.
			AdminObjectDbMap.appendMapping(UserRoleDbMap.MAP, MAP);

	      for (int cnt = 0; cnt < filter.length; cnt++)
	      {
	        MAP.removeMapping(filter[cnt]);
	      }	
	      
			MAP.addMapping(new DbStringMapping("PersonBatchUid", "p_person_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
			MAP.addMapping(new DbStringMapping("PortalRoleBatchUid", "p_portal_role_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
			// The data source is held as an Id of type DataSource.DATA_TYPE in data_src_pk1.
			MAP.addMapping(new DbIdMapping("DataSourceId", DataSource.DATA_TYPE, "data_src_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
			
			// Both uses are NONE here, unlike the INPUT mappings above.
			MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
	        // The shared admin-object mappings are appended after the filter loop, so it removes
	        // none of them.
	        AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP, MAP);	      
	}

	/**
	 * Get a Class object.
	 * 
	 * @param className
	 * @return Class instance for the class named by the name parameter
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
