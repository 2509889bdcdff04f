/*
 * Maps CourseUpload properties to columns of the course_user_uploads table, each with a pair of
 * DbMapping.Use settings, and binds the status enum to single-letter codes. MAP is built once in
 * the static initializer and is used by the loader and persister implementations.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.CourseUpload;
import blackboard.data.content.UploadedFile;
import blackboard.data.course.CourseMembership;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CourseUploadDbMap 
{
  /**
   * Caches the CourseUpload class after its first lookup by name.
   */
  static Class courseUploadClass;

  public static final DbBbObjectMap MAP;

  static
  {
    // The class is resolved through classForName, which turns a missing class into
    // NoClassDefFoundError while this class initializes.
    MAP = new DbBbObjectMap(courseUploadClass == null ? (courseUploadClass = classForName("blackboard.data.content.CourseUpload")) : courseUploadClass, "course_user_uploads");
        
    // Id on pk1 is the only mapping whose final argument is true; all the others pass false.
    MAP.addMapping(new DbIdMapping("Id", CourseUpload.DATA_TYPE,           "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // ModifiedDate is the only mapping with NONE for both uses.
    MAP.addMapping(new DbCalendarMapping("ModifiedDate",                   "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));    
    MAP.addMapping(new DbIdMapping("CourseMembershipId", CourseMembership.DATA_TYPE, "course_users_pk1",  DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("UploadDate",                     "upload_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));        
    MAP.addMapping(new DbIdMapping("FileId", UploadedFile.DATA_TYPE,  "files_pk1",   DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Comments",                         "comments",  DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));    
    DbBbEnumMapping statusMapping = new DbBbEnumMapping("Status",          "status_ind",  DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);    
    // Status values are stored as one-letter codes, e.g. Status.SENT is written as "s" in
    // status_ind.
    statusMapping.bind(CourseUpload.Status.ADDED,     "a");
    statusMapping.bind(CourseUpload.Status.RECEIVED,  "r");
    statusMapping.bind(CourseUpload.Status.SENT,      "s");
    // The status mapping is added to MAP only after all three bindings are made.
    MAP.addMapping(statusMapping);
  }
        
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
