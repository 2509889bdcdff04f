/*
 * Builds a course mapping at class load. It copies every CourseDbMap mapping and removes the
 * created date, modified date, row status and batch uid entries. It then adds the classification
 * and course batch uids as input strings and appends the AdminObjectDbMap mappings.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.persist.course.impl.CourseDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

// This map will store a portion of the course object.
public class AdminCourseInsertDbMap
{
  public static DbBbObjectMap MAP = null;

  private static String[] filter = { "CreatedDate", "ModifiedDate", "RowStatus", "BatchUid" };

  static Class courseClass;

  static
  {
    MAP = new DbBbObjectMap(courseClass == null ? (courseClass = classForName("blackboard.data.course.Course")) : courseClass, "course");

    AdminObjectDbMap.appendMapping(CourseDbMap.MAP, MAP);

    // Filtering runs before AdminObjectDbMap is appended, so only mappings copied from CourseDbMap
    // are dropped. The copied BatchUid is removed here and added again below, bound to
    // p_batch_uid.
    for (int cnt = 0; cnt < filter.length; cnt++)
    {
      MAP.removeMapping(filter[cnt]);
    }

    // this is the batch_uid of the category
    MAP.addMapping(new DbStringMapping("ClassificationBatchUid", "classify_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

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
