/*
 * Defines a reduced membership map that carries only the category's and the group's batch UIDs,
 * both INPUT in both use slots. Unlike the full membership map, it has no Id or DataSourceId and
 * appends nothing from AdminObjectDbMap.
 */
package blackboard.admin.persist.category.impl.mapping;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OrganizationCategoryMembershipDeleteDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class organizationCategoryMembershipClass;

  static
  {
    MAP = new DbBbObjectMap(organizationCategoryMembershipClass == null ? (organizationCategoryMembershipClass = classForName("blackboard.admin.data.category.OrganizationCategoryMembership")) : organizationCategoryMembershipClass, "ccc");

    MAP.addMapping(new DbStringMapping("CategoryBatchUid", "p_commcat_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The group UID goes to p_course_batch_uid here, not to the p_crsmain_batch_uid name that the
    // other membership maps use.
    MAP.addMapping(new DbStringMapping("GroupBatchUid", "p_course_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
