/*
 * Builds, once when the class is first initialised, the map from SystemRoleData properties to
 * SYSTEM_ROLES columns. SystemRoleDataDbLoaderImpl uses it to select a row by system role.
 */
package blackboard.persist.role.impl;

import blackboard.data.role.SystemRoleData;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.persist.user.impl.UserDbMap;

/**
 * Maps the data class members to DB column names and object types
 *
 */
public class SystemRoleDataDbMap
{
   public static DbBbObjectMap MAP = new DbBbObjectMap( SystemRoleData.class, "SYSTEM_ROLES" );
   /**
    * The SystemRole column reuses UserDbMap.SYSTEM_ROLE_MAPPING. The loader's filter on
    * "SystemRole" depends on this shared mapping.
    */
   static
   {
     /**
      * Id
      */
      MAP.addMapping( new DbIdMapping( "Id", SystemRoleData.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true) );
      
     /**
      * DefaultName
      */
      MAP.addMapping( new DbStringMapping( "DefaultName", "default_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
      
     /**
      * Name
      */
      MAP.addMapping( new DbStringMapping( "Name", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
       
     /**
      * SystemRole
      */
      MAP.addMapping( UserDbMap.SYSTEM_ROLE_MAPPING );
 
   } 

  
}
