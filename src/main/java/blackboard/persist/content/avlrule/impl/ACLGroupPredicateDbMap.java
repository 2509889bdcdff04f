/*
 * Builds, when the class loads, the map that the group predicate loader and persister pass to
 * their queries. It binds the predicate class to table avl_crit_acl_group under the property names
 * Id, CriteriaId and GroupId, which those queries refer to.
 */
package blackboard.persist.content.avlrule.impl;

import blackboard.data.content.avlrule.ACLGroupPredicate;
import blackboard.data.content.avlrule.AvailabilityCriteria;
import blackboard.data.course.Group;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

public class ACLGroupPredicateDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class _class;

  static {
    // _class starts null, so this resolves the class by name and caches it the first time it runs.
    MAP = new DbBbObjectMap(_class == null ? (_class =
        classForName("blackboard.data.content.avlrule.ACLGroupPredicate"))
        : _class, "avl_crit_acl_group");
    MAP.addMapping(new DbIdMapping("Id", ACLGroupPredicate.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT,
        DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("CriteriaId", AvailabilityCriteria.DATA_TYPE, "avl_crit_pk1", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("GroupId", Group.DATA_TYPE, "groups_pk1", DbMapping.Use.INPUT,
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
