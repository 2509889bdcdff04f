/*
 * Builds a course mapping at class load in the same steps as the insert map. It copies
 * CourseDbMap, drops the created date, modified date, row status and batch uid entries, adds input
 * string mappings, and then appends AdminObjectDbMap.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.course.impl.CourseDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class AdminCoursePersisterDbMap
{
  public static DbBbObjectMap MAP = null;

  private static String[] filter = { "CreatedDate", "ModifiedDate", "RowStatus", "BatchUid" };

  static Class courseClass;

  static
  {
    MAP = new DbBbObjectMap(courseClass == null ? (courseClass = classForName("blackboard.data.course.Course")) : courseClass, "course");

    AdminObjectDbMap.appendMapping(CourseDbMap.MAP, MAP);

    // Runs before the AdminObjectDbMap append, so names that come from that map are not touched by
    // the filter.
    for (int cnt = 0; cnt < filter.length; cnt++)
    {
      MAP.removeMapping(filter[cnt]);
    }

    MAP.addMapping(new DbStringMapping("ClassificationBatchUid", "classify_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Unlike the insert map, this one also binds ReplacementBatchUid to new_batch_uid, which
    // carries a second batch uid alongside p_batch_uid.
    MAP.addMapping(new DbStringMapping("ReplacementBatchUid", "new_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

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
