/*
 * Builds a static MAP once, when the class loads, tying Membership to the cu table through two
 * string inputs that pick the row by batch uid.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Delete map for Membership. Only the course and user batch uids are bound; no
 * CourseMembershipDbMap or admin mappings are copied.
 */
public class MembershipDeleteDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class membershipClass;

  static
  {
    // The class is loaded by name and cached in membershipClass; if it is missing, classForName
    // throws NoClassDefFoundError and this class fails to initialize.
    MAP = new DbBbObjectMap(membershipClass == null ? (membershipClass = classForName("blackboard.admin.data.course.Membership")) : membershipClass, "cu");

    MAP.addMapping(new DbStringMapping("GroupBatchUid", "p_course_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbStringMapping("PersonBatchUid", "p_user_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className); } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
