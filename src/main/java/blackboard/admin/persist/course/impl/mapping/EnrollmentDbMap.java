/*
 * Builds an enrollment mapping at class load under the "cu" alias from every CourseMembershipDbMap
 * mapping, minus row status and favorite links. It then adds a modified date mapping with no
 * insert or update use and replaces favorite links with a list of three link mappings. Finally it
 * adds the course and user batch uids as input strings and appends the AdminObjectDbMap mappings.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.mapping.DbBbListMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

import java.util.ArrayList;
import java.util.List;

public class EnrollmentDbMap
{
  public static DbBbObjectMap MAP = null;

  private static String[] filter = { "RowStatus", "FavoriteLinks" };

  static Class enrollmentClass;

  static
  {
    MAP = new DbBbObjectMap(enrollmentClass == null ? (enrollmentClass = classForName("blackboard.admin.data.course.Enrollment")) : enrollmentClass, "cu");

    AdminObjectDbMap.appendMapping(CourseMembershipDbMap.MAP, MAP);

    // Drops the inherited FavoriteLinks so the three-slot list added below can take that name.
    for (int cnt = 0; cnt < filter.length; cnt++)
    {
      MAP.removeMapping(filter[cnt]);
    }

    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));

    // List order sets slot order: Link #1 uses the columns ending in _1, through Link #3 with _3.
    // On write, each element binds six parameters.
    List list = new ArrayList();
    list.add(new AdminDbBbLinkMapping("Link #1", "link_name_1", "link_url_1", "link_desc_1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    list.add(new AdminDbBbLinkMapping("Link #2", "link_name_2", "link_url_2", "link_desc_2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    list.add(new AdminDbBbLinkMapping("Link #3", "link_name_3", "link_url_3", "link_desc_3", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbBbListMapping("FavoriteLinks", list, DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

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
