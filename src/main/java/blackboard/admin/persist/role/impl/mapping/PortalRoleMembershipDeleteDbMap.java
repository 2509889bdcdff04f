/*
 * Builds, once at class load, a database map for PortalRoleMembership on the userrole table. It
 * holds only two fields, the person and portal role batch UIDs, mapped to p_person_batch_uid and
 * p_portal_role_batch_uid and marked INPUT for both uses.
 */
package blackboard.admin.persist.role.impl.mapping;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

   public class PortalRoleMembershipDeleteDbMap
   {
       public static DbBbObjectMap MAP = null;
   
       static Class ADMIN_CLASS;
   
      static  
       {
           // ADMIN_CLASS is always null when this runs, so the conditional loads the class here
           // and keeps it in the field.
           MAP = new DbBbObjectMap(ADMIN_CLASS == null? (ADMIN_CLASS = classForName("blackboard.admin.data.role.PortalRoleMembership")) : ADMIN_CLASS,
    		   "userrole");
           
 					
 			MAP.addMapping(new DbStringMapping("PersonBatchUid", "p_person_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
 			MAP.addMapping(new DbStringMapping("PortalRoleBatchUid", "p_portal_role_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));     
       }
   
       static Class classForName(String className) 
       {
           try
           {
               return Class.forName(className);
           }
           catch (ClassNotFoundException e)
           {
               // The checked exception becomes an Error thrown from the static initializer, so
               // this map class fails to load.
               throw new NoClassDefFoundError(e.getMessage()); 
           }
       }
   }
