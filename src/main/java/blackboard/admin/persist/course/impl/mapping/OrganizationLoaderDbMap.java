/*
 * Builds the shared MAP once, when the class loads, binding Organization properties to
 * course_main. It copies all of AdminCoursePersisterDbMap.MAP, whose initializer runs on that
 * first access, so its admin mappings come along too, and then replaces the batch uid inputs.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Organization map on course_main, built from AdminCoursePersisterDbMap. The p_batch_uid and
 * new_batch_uid inputs give way to the plain batch_uid column.
 */
public class OrganizationLoaderDbMap
{
  public static DbBbObjectMap MAP = null;

  private static String[] filter = { "BatchUid", "ReplacementBatchUid" };

  static Class organizationClass;

  static
  {
    MAP = new DbBbObjectMap(organizationClass == null ? (organizationClass = classForName("blackboard.admin.data.course.Organization")) : organizationClass, "course_main");

    AdminObjectDbMap.appendMapping(AdminCoursePersisterDbMap.MAP, MAP);

    // Both batch uid inputs are removed and only BatchUid comes back, on batch_uid, so the
    // replacement uid is not bound by this map.
    for (int cnt = 0; cnt < filter.length; cnt++)
    {
      MAP.removeMapping(filter[cnt]);
    }

    MAP.addMapping(new DbStringMapping("BatchUid", "batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Drops the inherited RecStatus mapping.
    MAP.removeMapping("RecStatus");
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
