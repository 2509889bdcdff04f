/*
 * Builds, once at class initialization, the static MAP that ties the CourseToc class to the
 * course_toc table, with one mapping per property, including an enum mapping for the target type.
 * The DB loader and persister hand MAP to their queries and use these property names as addWhere,
 * addOrderBy and addParameter keys, so renaming a property here breaks those calls.
 * TARGET_TYPE_MAPPING is kept as its own public field so other code can reach the enum-to-string
 * bindings.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbPositionMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Mappings from the database to the objects, and from the objects to
 * the database
 */
public class CourseTocDbMap
{
  /**
   * The map between the CourseToc data class and the
   * persistence engine
   */
  public static DbBbObjectMap MAP = null;
  /**
   * Set inside the static block, fully bound and given its default before it is added to MAP.
   */
  public static DbBbEnumMapping TARGET_TYPE_MAPPING = null;

  static Class courseTocClass;

  // define the complete mapping
  static
  {
    // create the course toc map
    MAP = new DbBbObjectMap(((courseTocClass != null) ? courseTocClass : (courseTocClass = loadClass("blackboard.data.navigation.CourseToc"))), "course_toc");
    // add the id mapping
    MAP.addMapping(new DbIdMapping("Id", CourseToc.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

    // add the course id mapping
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Key for loadByContentId, which expects one row per content Id.
    MAP.addMapping(new DbIdMapping("ContentId", Content.DATA_TYPE, "course_contents_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Key, together with CourseId, for loadByCourseIdAndLabel.
    MAP.addMapping(new DbStringMapping("Label", "label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The property name differs from the column: Url is stored in href.
    MAP.addMapping(new DbStringMapping("Url", "href", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    TARGET_TYPE_MAPPING = new DbBbEnumMapping("TargetType", "target_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    TARGET_TYPE_MAPPING.bind(CourseToc.Target.APPLICATION, "APPLICATION");
    // Stored strings do not all match the constant names: CONTENT is written as CONTENT_LINK,
    // STAFF_INFO as STAFF and URL as HREF, while APPLICATION and LINK keep their names.
    TARGET_TYPE_MAPPING.bind(CourseToc.Target.CONTENT, "CONTENT_LINK");
    TARGET_TYPE_MAPPING.bind(CourseToc.Target.LINK, "LINK");
    TARGET_TYPE_MAPPING.bind(CourseToc.Target.STAFF_INFO, "STAFF");
    TARGET_TYPE_MAPPING.bind(CourseToc.Target.URL, "HREF");


    // CourseTocXmlLoaderImpl falls back to the same CourseToc.Target.DEFAULT when it parses a
    // target type.
    TARGET_TYPE_MAPPING.setDefault(CourseToc.Target.DEFAULT);
    MAP.addMapping(TARGET_TYPE_MAPPING);


    // loadByCourseId orders its list by this property, and loadEntryPointByCourseId orders by it
    // with an extra flag before taking a single object.
    MAP.addMapping(new DbPositionMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbBooleanMapping("LaunchInNewWindow", "launch_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsEnabled", "enabled_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Filtered on with Boolean true by loadEntryPointByCourseId.
    MAP.addMapping(new DbBooleanMapping("IsEntryPoint", "entry_point_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbBooleanMapping("AllowObservers", "allow_observer_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("InternalHandle", "internal_handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("AllowGuests", "allow_guest_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  //////////////////////////////////////////////////////////////////////////
  //
  // Private classes, Variables, etc
  //
  //////////////////////////////////////////////////////////////////////////

  /**
   * Loads the given class doing the error handling of the checked exception.
   * @param strClass the fully qualified class name
   * @return Class
   */
  static Class loadClass(String strClass)
  {
    try
    {
      return (Class.forName(strClass));
    }
    catch (ClassNotFoundException e)
    {
      // An Error can leave the static initializer, where ClassNotFoundException, being checked,
      // cannot.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
};
