/*
 * Builds, once at class initialization, the static MAP tying the CourseNavigationItem class to the
 * course_navigation_item table, with one mapping per property: Id, InternalHandle, CourseId and
 * IsEnabled. The DB loader and persister hand MAP to their queries, and use these property names
 * as addWhere and addParameter keys, so renaming one here breaks those calls.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.course.Course;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseNavigationItemDbMap
{
  /**
   * The map between the CourseNavigationItem data class and the
   * persistence engine
   */
  public static DbBbObjectMap MAP = null;

  /**
   * Cache for the loaded class; it is still null when the static block runs, so loadClass fills it
   * there.
   */
  static Class courseNavigationItemClass;

  // define the complete mapping
  static
  {
    // create the course navigation item map
    MAP = new DbBbObjectMap(((courseNavigationItemClass != null) ? courseNavigationItemClass : (courseNavigationItemClass = loadClass("blackboard.data.navigation.CourseNavigationItem"))), "course_navigation_item");
    // add the id mapping
    MAP.addMapping(new DbIdMapping("Id", CourseNavigationItem.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));


    MAP.addMapping(new DbStringMapping("InternalHandle", "internal_handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // add the course id mapping
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbBooleanMapping("IsEnabled", "enabled_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

  }

  //////////////////////////////////////////////////////////////////////////
  //
  // Private classes, Variables, etc
  //
  //////////////////////////////////////////////////////////////////////////

  static Class loadClass(String strClass)
  {
    try
    {
      return (Class.forName(strClass));
    }
    catch (ClassNotFoundException e)
    {
      // Rethrown as an Error because a static initializer may not throw a checked exception, so a
      // missing class makes initialization of this map fail.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
};
