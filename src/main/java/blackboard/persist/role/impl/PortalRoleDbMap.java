/*
 * Builds, once when the class is first initialised, the column map that ties PortalRole properties
 * to the INSTITUTION_ROLES table. PortalRoleDbPersisterImpl passes MAP to both its save and its
 * delete queries, so a mapping added or changed here affects both operations.
 */
package blackboard.persist.role.impl;

import blackboard.data.role.PortalRole;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Maps the data class members to DB column names and object types
 *
 */
public class PortalRoleDbMap
{
   /**
    * One map instance is shared by every caller, and the persister reads it again on each call.
    */
   public static DbBbObjectMap MAP = new DbBbObjectMap( PortalRole.class, "INSTITUTION_ROLES" );
   /**
    * The static block fills MAP before any other class can read it. Id is the only mapping
    * declared OUTPUT/NONE with the trailing flag true; every other column is INPUT/INPUT with
    * false. DataSourceId is declared with DataType.NULL_DATA_TYPE rather than a role-specific data
    * type.
    */
   static
   {
     /**
      * Id
      */
      MAP.addMapping( new DbIdMapping( "Id", PortalRole.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true) );
      
     /**
      * RoleName
      */
      MAP.addMapping( new DbStringMapping( "RoleName", "role_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
      
     /**
      * RoleID
      */
      MAP.addMapping( new DbStringMapping( "RoleID", "role_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
      
     /**
      * Description
      */
      MAP.addMapping( new DbStringMapping( "Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
      
     /**
      * DataSourceId
      */
      MAP.addMapping( new DbIdMapping( "DataSourceId", DataType.NULL_DATA_TYPE, "data_src_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
      
     /**
      * IsGuest
      */
      MAP.addMapping( new DbBooleanMapping( "IsGuest", "guest_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
      
     /**
      * IsRemovable
      */
      MAP.addMapping( new DbBooleanMapping( "IsRemovable", "removable_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
      
     /**
      * IsSelfSelectable
      */
      MAP.addMapping( new DbBooleanMapping( "IsSelfSelectable", "self_selectable_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
      
     /**
      * RowStatus
      */
      MAP.addMapping( new DbIntegerMapping( "RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
      
 
   } 
}
