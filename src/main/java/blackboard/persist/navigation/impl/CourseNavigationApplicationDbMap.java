/*
 * Declares the single field-to-column mapping for CourseNavigationApplication on the
 * course_application table. The loader, the persister and the hand-written available-applications
 * query in this package all use it. The static initializer runs once, on first use of the class,
 * and registers seven fields: the pk1 id, the course key, two strings and three boolean
 * indicators.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.course.Course;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseNavigationApplicationDbMap
{
  public static DbBbObjectMap MAP = null;

  static
  {
    // The class is resolved by name into courseNavigationApplicationClass the first time this
    // runs. classForName turns a ClassNotFoundException into NoClassDefFoundError, so a missing
    // class aborts this initializer.
    MAP = new DbBbObjectMap(CourseNavigationApplicationDbMap.courseNavigationApplicationClass == null ? (courseNavigationApplicationClass = classForName("blackboard.data.navigation.CourseNavigationApplication"))
        : CourseNavigationApplicationDbMap.courseNavigationApplicationClass, "course_application");

    // Id is the only mapping here declared with OUTPUT then NONE and a true final flag; every
    // other field uses INPUT twice with false.
    MAP.addMapping(new DbIdMapping("Id",
                                   CourseNavigationApplication.DATA_TYPE,
                                   "pk1",
                                   DbMapping.Use.OUTPUT,
                                   DbMapping.Use.NONE,
                                   true));

    // CourseId holds a Course id in crsmain_pk1. The loader's by-course lookups and the by-course
    // delete both reach rows through this field name.
    MAP.addMapping(new DbIdMapping("CourseId",
                                   Course.DATA_TYPE,
                                   "crsmain_pk1",
                                   DbMapping.Use.INPUT,
                                   DbMapping.Use.INPUT,
                                   false));

    MAP.addMapping(new DbStringMapping("Application",
                                       "application",
                                       DbMapping.Use.INPUT,
                                       DbMapping.Use.INPUT,
                                       false));

    MAP.addMapping(new DbStringMapping("Label",
                                       "label",
                                       DbMapping.Use.INPUT,
                                       DbMapping.Use.INPUT,
                                       false));

    MAP.addMapping(new DbBooleanMapping("AllowObservers",
                                        "allow_observer_ind",
                                        DbMapping.Use.INPUT,
                                        DbMapping.Use.INPUT,
                                        false));

    MAP.addMapping(new DbBooleanMapping("AllowGuests",
                                        "allow_guest_ind",
                                        DbMapping.Use.INPUT,
                                        DbMapping.Use.INPUT,
                                        false));

    // IsEnabled maps to enable_ind, the column the available-applications query accepts when it is
    // 'Y' or null.
    MAP.addMapping(new DbBooleanMapping("IsEnabled",
                                        "enable_ind",
                                        DbMapping.Use.INPUT,
                                        DbMapping.Use.INPUT,
                                        false));
  }

//// INTERNALS

//// Class Loading Crap

  static Class courseNavigationApplicationClass;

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
