/*
 * Builds the single mapping that ties the ProductInstanceActivity class to the system_tracking
 * table, once, when the class is initialized. It registers one mapping per stored count plus one
 * for the timestamp. ProductInstanceActivityDbLoaderImpl builds its select query from MAP.
 * ProductInstanceActivityXmlPersisterImpl writes XML attributes under the same fifty names, so the
 * two lists stay alike name for name only when both are edited together. If the data class cannot
 * be found by name, initialization fails with NoClassDefFoundError and MAP is never filled.
 */
package blackboard.platform.tracking.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;

/**
 *  Class to map from db to objects and back
 */
public class ProductInstanceActivityDbMap
{

  /**
   * Assigned in the static block below; the JVM runs that block before outside code first reads
   * this field, so readers see the filled map.
   */
  public static DbBbObjectMap MAP = null;

  /**
   * Caches the Class object for the data type. It has no initializer, so it is still null when the
   * static block runs and the lookup branch of the ternary is taken.
   */
  static Class productInstanceActivityClass;

  static
  {
    // The ternary resolves the class by name through classForName and stores it in
    // productInstanceActivityClass in the same expression, so the map and the field refer to the
    // same Class object.
    MAP = new DbBbObjectMap( productInstanceActivityClass==null ? ( productInstanceActivityClass = classForName("blackboard.platform.tracking.data.ProductInstanceActivity") ) : productInstanceActivityClass,"system_tracking" ); // table name
    // Each entry repeats one name for both string arguments and passes Use.INPUT twice with false;
    // the 49 integer entries differ only in that name. Their order here differs from the attribute
    // order in ProductInstanceActivityXmlPersisterImpl, so match the two by name, not by position.
    MAP.addMapping( new DbIntegerMapping("ACTIVE_COURSE_USERS", "ACTIVE_COURSE_USERS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("ACTIVECOURSES", "ACTIVECOURSES", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("ACTIVEORGANIZATIONS", "ACTIVEORGANIZATIONS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("ACTIVEUSERS", "ACTIVEUSERS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("CARTRIDGES", "CARTRIDGES", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("COURSE_PAGE_VIEWS", "COURSE_PAGE_VIEWS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("COURSE_USERS_B", "COURSE_USERS_B", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("COURSE_USERS_G", "COURSE_USERS_G", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("COURSE_USERS_P", "COURSE_USERS_P", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("COURSE_USERS_S", "COURSE_USERS_S", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("COURSE_USERS_T", "COURSE_USERS_T", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("COURSE_USERS_U", "COURSE_USERS_U", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("COURSES", "COURSES", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_1", "INST_USERS_1", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_2", "INST_USERS_2", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_3", "INST_USERS_3", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_4", "INST_USERS_4", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_5", "INST_USERS_5", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_6", "INST_USERS_6", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_7", "INST_USERS_7", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_8", "INST_USERS_8", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_9", "INST_USERS_9", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_10", "INST_USERS_10", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_11", "INST_USERS_11", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_12", "INST_USERS_12", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_13", "INST_USERS_13", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_14", "INST_USERS_14", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_15", "INST_USERS_15", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_16", "INST_USERS_16", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_17", "INST_USERS_17", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_18", "INST_USERS_18", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_19", "INST_USERS_19", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("INST_USERS_20", "INST_USERS_20", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("LOGIN_ATTEMPTS_FAILURE", "LOGIN_ATTEMPTS_FAILURE", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("LOGIN_ATTEMPTS_SUCCESS", "LOGIN_ATTEMPTS_SUCCESS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("ORGANIZATIONS", "ORGANIZATIONS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("PAGE_VIEWS", "PAGE_VIEWS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("SESSIONS", "SESSIONS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("SYSTEMEXTENSIONS", "SYSTEMEXTENSIONS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    // TIMESTAMP is the only entry built with DbCalendarMapping and the only one given Use.NONE in
    // both usage slots instead of Use.INPUT, so it is not configured like the count columns.
    MAP.addMapping( new DbCalendarMapping("TIMESTAMP", "TIMESTAMP", DbMapping.Use.NONE, DbMapping.Use.NONE,false) );
    MAP.addMapping( new DbIntegerMapping("USERS", "USERS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("AVAILABLE_USERS", "AVAILABLE_USERS", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("USERS_A", "USERS_A", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("USERS_C", "USERS_C", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("USERS_H", "USERS_H", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("USERS_N", "USERS_N", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("USERS_O", "USERS_O", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("USERS_R", "USERS_R", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("USERS_U", "USERS_U", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
    MAP.addMapping( new DbIntegerMapping("USERS_Z", "USERS_Z", DbMapping.Use.INPUT, DbMapping.Use.INPUT,false) );
  }// end static

  /**
   * Wraps Class.forName so that a missing class can be reported from the static initializer, which
   * Java does not allow to throw checked exceptions such as ClassNotFoundException.
   */
  static Class classForName( String class_name ) throws NoClassDefFoundError
  {
    try
    {
      return Class.forName(class_name);
    }// end try
    catch( ClassNotFoundException cnfe )
    {
      // NoClassDefFoundError is an Error, so when thrown during static initialization it
      // propagates as is rather than being wrapped in ExceptionInInitializerError, and the class
      // stays unusable afterwards. Only the message of the original exception is carried over, not
      // the exception itself as a cause.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }// end catch
  }// end classForName

}
