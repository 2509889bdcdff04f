/*
 * Builds, once at class load, a course mapping under the "course" alias that holds only a BatchUid
 * string bound to p_batch_uid as input for both insert and update.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class AdminCourseDeleteDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class courseClass;

  static
  {
    MAP = new DbBbObjectMap(courseClass == null ? (courseClass = classForName("blackboard.data.course.Course")) : courseClass, "course");

    MAP.addMapping(new DbStringMapping("BatchUid", "p_batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class makes class
   * initialization fail rather than leave MAP null.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage()); }
  }
}
