/*
 * Builds, once at class load, the static map for inserting staff assignments under alias "cu". It
 * takes the course-membership mappings minus RowStatus, adds the batch uid columns without the p_
 * prefix, then appends the shared admin mappings.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class StaffAssignmentInsertDbMap {

  public static DbBbObjectMap MAP = null;
  private static String[] filter = { "RowStatus"};

  static {
    MAP = new DbBbObjectMap(blackboard.admin.data.course.StaffAssignment.class,"cu");
    AdminObjectDbMap.appendMapping(CourseMembershipDbMap.MAP,MAP);

    for(int cnt=0; cnt < filter.length; cnt++)
      MAP.removeMapping(filter[cnt]);

    // Group and person batch uids go to the plain column names used for insert, not the
    // p_-prefixed ones of the loader maps.
    MAP.addMapping(new DbStringMapping("GroupBatchUid","course_batch_uid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("PersonBatchUid","user_batch_uid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP,MAP);
  }

  /**
   * Wraps a missing class as NoClassDefFoundError, so callers face no checked exception.
   */
  static Class classForName(String s)
  {  try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
