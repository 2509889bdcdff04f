/*
 * Builds an enrollment mapping at class load under "cu" from every CourseMembershipDbMap mapping
 * minus row status. It then adds the course and user batch uids as input strings and appends the
 * AdminObjectDbMap mappings.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class EnrollmentInsertDbMap
{
  public static DbBbObjectMap MAP = null;

  private static String[] filter = { "RowStatus" };

  static Class enrollmentClass;

  static
  {
    MAP = new DbBbObjectMap(enrollmentClass == null ? (enrollmentClass = classForName("blackboard.admin.data.course.Enrollment")) : enrollmentClass, "cu");

    AdminObjectDbMap.appendMapping(CourseMembershipDbMap.MAP, MAP);

    // Only RowStatus is filtered, so any FavoriteLinks mapping from CourseMembershipDbMap is kept
    // and no three-slot link list is added.
    for (int cnt = 0; cnt < filter.length; cnt++)
    {
      MAP.removeMapping(filter[cnt]);
    }

    MAP.addMapping(new DbStringMapping("GroupBatchUid", "p_course_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbStringMapping("PersonBatchUid", "p_user_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP, MAP);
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
