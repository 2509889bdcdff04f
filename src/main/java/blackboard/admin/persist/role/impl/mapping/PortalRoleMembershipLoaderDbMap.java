package blackboard.admin.persist.role.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;

public class PortalRoleMembershipLoaderDbMap
{
	public static DbBbObjectMap MAP = null;

	/**
	 * List of fields to remove from the mapping object
	 */
	private static String[] filter = {};

	static Class ADMIN_CLASS;
	
	static
	{
        MAP = new DbBbObjectMap(ADMIN_CLASS == null? (ADMIN_CLASS = classForName("blackboard.admin.data.role.PortalRoleMembership")) : ADMIN_CLASS,
     		   "userrole");
		
        AdminObjectDbMap.appendMapping( PortalRoleMembershipPersisterDbMap.MAP, MAP );
        
        for ( int cnt = 0; cnt < filter.length; cnt++ )
            MAP.removeMapping( filter[ cnt ] );

		   MAP.removeMapping( "RecStatus" );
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
