/*
 * Builds at class load the one DbBbObjectMap that ties CourseMembership properties to columns of
 * the course_users table. The loader and persister here use it for column lists, the table name
 * and per-property lookups. Each mapping pairs the property name that callers pass, such as "Id",
 * "UserId" or "RowStatus", with its column. The role enum mapping is also kept in its own field.
 * Class initialization runs the static block before either field can be read.
 */
package blackboard.persist.course.impl;

import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbFileMapping;
import blackboard.persist.impl.mapping.DbBbLinkMapping;
import blackboard.persist.impl.mapping.DbBbListMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbClobMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

import java.util.ArrayList;
import java.util.List;

public class CourseMembershipDbMap
{
  /**
   * The static initializer fills this field. The loader reads getSelectColumnListSql, getTableName
   * and getMapping("Role") from it.
   */
  public static DbBbObjectMap MAP = null;
  public static DbBbEnumMapping COURSE_ROLE_MAPPING = null;
  static Class courseMembershipClass;

  static
  {
    // courseMembershipClass is always null at this point, so classForName runs here exactly once and its
    // result is cached.
    MAP = new DbBbObjectMap(courseMembershipClass == null ? (courseMembershipClass = classForName("blackboard.data.course.CourseMembership")) : courseMembershipClass, "course_users");
    // Id is the only mapping with OUTPUT and NONE uses and a true final flag; every other mapping
    // here uses INPUT, INPUT, false.
    MAP.addMapping(new DbIdMapping("Id", CourseMembership.DATA_TYPE, "pk1", blackboard.persist.impl.mapping.DbMapping.Use.OUTPUT, blackboard.persist.impl.mapping.DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    // DataSourceId carries NULL_DATA_TYPE, while UserId and CourseId carry the User and Course
    // data types.
    MAP.addMapping(new DbIdMapping("DataSourceId", DataType.NULL_DATA_TYPE, "data_src_pk1", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    // Stores the role as one letter per enum constant, bound below, with Role.DEFAULT set on the
    // mapping. The loader's role query marshals through this mapping by the name "Role".
    COURSE_ROLE_MAPPING = new DbBbEnumMapping("Role", "role", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false);
    COURSE_ROLE_MAPPING.bind(CourseMembership.Role.STUDENT, "S");
    COURSE_ROLE_MAPPING.bind(CourseMembership.Role.INSTRUCTOR, "P");
    COURSE_ROLE_MAPPING.bind(CourseMembership.Role.TEACHING_ASSISTANT, "T");
    COURSE_ROLE_MAPPING.bind(CourseMembership.Role.COURSE_BUILDER, "B");
    COURSE_ROLE_MAPPING.bind(CourseMembership.Role.GRADER, "G");
    COURSE_ROLE_MAPPING.bind(CourseMembership.Role.GUEST, "U");
    COURSE_ROLE_MAPPING.setDefault(CourseMembership.Role.DEFAULT);

    MAP.addMapping(COURSE_ROLE_MAPPING);
    // The three link mappings each take a name, url and description column numbered 1 to 3, and
    // together form the FavoriteLinks list property.
    List list = new ArrayList();
    list.add(new DbBbLinkMapping("Link #1", "link_name_1", "link_url_1", "link_desc_1", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    list.add(new DbBbLinkMapping("Link #2", "link_name_2", "link_url_2", "link_desc_2", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    list.add(new DbBbLinkMapping("Link #3", "link_name_3", "link_url_3", "link_desc_3", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBbListMapping("FavoriteLinks", list, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBbFileMapping("ImageFile", "photo_link", null, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Introduction", "intro", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    // Notes and PersonalInfo use CLOB mappings, while Introduction is a plain string column.
    MAP.addMapping(new DbClobMapping("Notes", "note", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbClobMapping("PersonalInfo", "pinfo", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("HasCartridgeAccess", "cartridge_ind", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    // RowStatus is the column the loader filters to 0, and EnrollmentDate is the one it sorts by.
    MAP.addMapping(new DbIntegerMapping("RowStatus", "row_status", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("EnrollmentDate", "enrollment_date", blackboard.persist.impl.mapping.DbMapping.Use.INPUT, blackboard.persist.impl.mapping.DbMapping.Use.INPUT, false));
  }

  public CourseMembershipDbMap()
  {
  }
  // Looks up a class by name, turning a missing class into a linkage error.
  static Class classForName(String className)  {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
  
    }
  }

}
