/*
 * Builds, when the class loads, the map that the portal role predicate loader and persister pass
 * to their queries. It binds the predicate class to table avl_crit_acl_portal_role under the
 * property names Id, CriteriaId and PortalRoleId, which those queries refer to.
 */
package blackboard.persist.content.avlrule.impl;

import blackboard.data.content.avlrule.ACLPortalRolePredicate;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.data.role.PortalRole;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

public class ACLPortalRolePredicateDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class _class;

  static {
    // _class starts null, so this resolves the class by name and caches it the first time it runs.
    MAP = new DbBbObjectMap(_class == null ? (_class =
        classForName("blackboard.data.content.avlrule.ACLPortalRolePredicate"))
        : _class, "avl_crit_acl_portal_role");
    MAP.addMapping(new DbIdMapping("Id", ACLPortalRolePredicate.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT,
        DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("CriteriaId", AvailabilityCriteria.DATA_TYPE, "avl_crit_pk1", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
    // Renaming PortalRoleId would break the lookup by criteria and portal role, which filters on
    // this name.
    MAP.addMapping(new DbIdMapping("PortalRoleId", PortalRole.DATA_TYPE, "portal_role_pk1", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
  }

  /**
   * Rethrows a failed lookup as an Error, which can leave the static initializer.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
