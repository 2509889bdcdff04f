/*
 * Maps Entitlement objects to the entitlement table: the Id comes from pk1 and the EntitlementUid
 * from entitlement_uid, which the uid ordering in the loader refers to.
 */
package blackboard.platform.security.authorization.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.security.authorization.data.Entitlement;

public class EntitlementDbMap {
  
  public static DbBbObjectMap MAP = null;
  
  static {
    
    // Built once in a static block, so every loader shares the same map.
    MAP = new DbBbObjectMap(Entitlement.class,"entitlement");

    MAP.addMapping(new DbIdMapping("Id", Entitlement.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("EntitlementUid","entitlement_uid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
  }

}
