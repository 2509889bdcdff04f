/*
 * Builds, once at class load, the static map used to insert organization memberships under table
 * alias "cu": it starts from the course-membership mappings, drops RowStatus, adds the two batch
 * uid columns, then appends the shared admin mappings.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OrganizationMembershipInsertDbMap {

  public static DbBbObjectMap MAP = null;
  /**
   * Property names taken out of the inherited course-membership mappings before the admin-specific
   * mappings are added.
   */
  private static String[] filter = { "RowStatus"};

  static {
    MAP = new DbBbObjectMap(blackboard.admin.data.course.OrganizationMembership.class,"cu");
    AdminObjectDbMap.appendMapping(CourseMembershipDbMap.MAP,MAP);

    for(int cnt=0; cnt < filter.length; cnt++)
      MAP.removeMapping(filter[cnt]);

    MAP.addMapping(new DbStringMapping("GroupBatchUid","course_batch_uid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("PersonBatchUid","user_batch_uid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    AdminObjectDbMap.appendMapping(AdminObjectDbMap.MAP,MAP);
  }

  /**
   * Turns a ClassNotFoundException into the unchecked NoClassDefFoundError, keeping its message.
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
