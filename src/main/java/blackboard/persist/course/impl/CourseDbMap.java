/*
 * Describes how a row of the course_main table maps to the properties of a Course object, and
 * builds one shared instance of that description, MAP, when the class is first initialized. The
 * static block registers one mapping per column under a property name, including enum mappings
 * that turn letter or word codes into Course constants. When a row is read, getObjectClass looks
 * up the service-level mapping by that name and returns either the Course or the Organization
 * class for it. The course persister passes MAP to its persist and delete queries, so those rely
 * on this class having finished static initialization.
 */
package blackboard.persist.course.impl;

import blackboard.data.course.ButtonStyle;
import blackboard.data.course.Classification;
import blackboard.data.course.Course;
import blackboard.persist.DataType;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbFileMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbLongMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CourseDbMap extends DbBbObjectMap
{

  /**
   * Creates the map between a course class and its database table.
   * 
   * @param obj The BbObject that this class is the map for
   * @param table The table that this map belongs to in the database
   */
  public CourseDbMap(Class obj, String table)
  {
    // The static block calls this with the Course class and "course_main"; the instance field
    // initializers that fill _courseClass and _orgClass run right after this super call returns.
    super(obj, table);
  }

  /**
   * Override to return object type depending on the service level column
   */
  public Class getObjectClass(ResultSet rs, String aliasName) 
    throws SQLException, PersistenceException 
  {
    // Starts from the Course class, and switches to Organization only when the row's service level
    // is community.
    Class retval = _courseClass;
    // The mapping is looked up by its property name, so this depends on the static block
    // registering SERVICE_LEVEL_TYPE_MAPPING as "ServiceLevelType"; renaming either side breaks
    // the lookup.
    DbMapping m = getMapping("ServiceLevelType");
    // Decodes the row's service_level code through the bindings made in the static block, for
    // example "C" becomes COMMUNITY; the cast relies on that mapping producing Course.ServiceLevel
    // values.
    Course.ServiceLevel sl = (Course.ServiceLevel)m.unmarshall(null, rs, aliasName);
    // A row coded "F", "R", "T" or "S", or any other value that is not COMMUNITY, keeps the Course
    // class.
    if (Course.ServiceLevel.COMMUNITY == sl)
      retval = _orgClass;
    return retval;
  }
  
  /**
   * Callers such as the course persister use this shared map; it and the enum mappings below stay
   * null until the static block assigns them. These "= null" initializers must stay above the
   * static block, because Java runs static initializers in text order, and one placed after the
   * block would wipe out its assignments.
   */
  public static DbBbObjectMap MAP = null;
  public static DbBbEnumMapping ENROLLMENT_TYPE_MAPPING = null;
  public static DbBbEnumMapping DURATION_TYPE_MAPPING = null;
  public static DbBbEnumMapping PACE_TYPE_MAPPING = null;
  public static DbBbEnumMapping SERVICE_LEVEL_TYPE_MAPPING = null;
  public static DbBbEnumMapping NAV_STYLE_MAPPING = null;
  
	/**
	 * Cached Class objects shared by the static block and every instance; each ternary below loads
	 * its class on first use and stores it here, so later uses skip the lookup.
	 */
	static Class courseClassRef = null;
	static Class orgClassRef = null;
  
  /**
   * When the static block builds MAP, evaluating the constructor argument has already set
   * courseClassRef, so this initializer reuses it instead of loading the class again.
   */
  private Class _courseClass = 
		(courseClassRef==null ?  (courseClassRef = classForName("blackboard.data.course.Course")) : courseClassRef) ;
  /**
   * The first construction finds orgClassRef still null and loads the Organization class here;
   * later instances reuse the cached value.
   */
  private Class _orgClass = 
		(orgClassRef==null ? (orgClassRef = classForName("blackboard.data.course.Organization")) : orgClassRef);
  
  
  static {
    
    // Evaluating this argument fills courseClassRef before the constructor runs, which the
    // instance initializers then read.
    MAP = new CourseDbMap( courseClassRef==null ? (courseClassRef = classForName("blackboard.data.course.Course")) : courseClassRef, "course_main");
    // Id is the only mapping whose first use is OUTPUT and whose last flag is true; every other
    // mapping here passes false.
    MAP.addMapping(new DbIdMapping("Id", Course.DATA_TYPE, "pk1", 
                                   DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // CreatedDate and ModifiedDate are the only mappings with NONE for both uses, unlike the
    // INPUT, INPUT columns that follow.
    MAP.addMapping(new DbCalendarMapping("CreatedDate", "dtcreated",
                                         DbMapping.Use.NONE, DbMapping.Use.NONE,
                                         false));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified",
                                         DbMapping.Use.NONE, DbMapping.Use.NONE,
                                         false));
    MAP.addMapping(new DbIdMapping("ButtonStyleId", ButtonStyle.DATA_TYPE, "buttonstyles_pk1",
                                   DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                   false));
    // CartridgeId and DataSourceId pass DataType.NULL_DATA_TYPE, where ButtonStyleId and
    // ClassificationId pass their own data types.
    MAP.addMapping(new DbIdMapping("CartridgeId", DataType.NULL_DATA_TYPE, "cartridge_pk1",
                                   DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                   false));
    MAP.addMapping(new DbIdMapping("ClassificationId", Classification.DATA_TYPE, "classifications_pk1",
                                   DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                   false));
    MAP.addMapping(new DbIdMapping("DataSourceId", DataType.NULL_DATA_TYPE, "data_src_pk1",
                                   DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                   false));
    
    MAP.addMapping(new DbStringMapping("Title", "course_name",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));
    MAP.addMapping(new DbStringMapping("CourseId", "course_id",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));
    MAP.addMapping(new DbStringMapping("Description", "course_desc",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));
    
    // RowStatus is kept as a plain integer with no code bindings, unlike the enum-backed columns
    // below.
    MAP.addMapping(new DbIntegerMapping("RowStatus", "row_status",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));
    MAP.addMapping(new DbStringMapping("BatchUid", "batch_uid",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));

    // Enrollment type
    ENROLLMENT_TYPE_MAPPING = new DbBbEnumMapping("EnrollmentType", "enroll_option",
                                                  DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                                  false);
    // Enrollment and pace both use the codes "I" and "S", but each enum mapping has its own column
    // and its own bindings, so the codes do not clash.
    ENROLLMENT_TYPE_MAPPING.bind(Course.Enrollment.INSTRUCTOR_LED, "I");
    ENROLLMENT_TYPE_MAPPING.bind(Course.Enrollment.SELF_ENROLLMENT, "S");
    ENROLLMENT_TYPE_MAPPING.bind(Course.Enrollment.EMAIL_ENROLLMENT, "E");
    ENROLLMENT_TYPE_MAPPING.setDefault(Course.Enrollment.DEFAULT);
    MAP.addMapping(ENROLLMENT_TYPE_MAPPING);

    // Duration type 
    DURATION_TYPE_MAPPING = new DbBbEnumMapping("DurationType", "duration",
                                                DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                                false);
    DURATION_TYPE_MAPPING.bind(Course.Duration.CONTINUOUS, "C");
    DURATION_TYPE_MAPPING.bind(Course.Duration.DATE_RANGE, "R");
    DURATION_TYPE_MAPPING.bind(Course.Duration.FIXED_NUM_DAYS, "D");
    DURATION_TYPE_MAPPING.setDefault(Course.Duration.DEFAULT);
    MAP.addMapping(DURATION_TYPE_MAPPING);

    // Pace type 
    PACE_TYPE_MAPPING = new DbBbEnumMapping("PaceType", "pace",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                            false);
    PACE_TYPE_MAPPING.bind(Course.Pace.INSTRUCTOR_LED, "I");
    PACE_TYPE_MAPPING.bind(Course.Pace.SELF_PACED, "S");
    PACE_TYPE_MAPPING.setDefault(Course.Pace.DEFAULT);
    MAP.addMapping(PACE_TYPE_MAPPING);

    // Service level
    SERVICE_LEVEL_TYPE_MAPPING = new DbBbEnumMapping("ServiceLevelType", "service_level",
                                                     DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                                     false);
    // These codes feed getObjectClass: "C" is the only one that selects the Organization class.
    SERVICE_LEVEL_TYPE_MAPPING.bind(Course.ServiceLevel.COMMUNITY, "C");
    SERVICE_LEVEL_TYPE_MAPPING.bind(Course.ServiceLevel.FULL, "F");
    SERVICE_LEVEL_TYPE_MAPPING.bind(Course.ServiceLevel.REGISTERED, "R");
    SERVICE_LEVEL_TYPE_MAPPING.bind(Course.ServiceLevel.TEST_DRIVE, "T");
    SERVICE_LEVEL_TYPE_MAPPING.bind(Course.ServiceLevel.SYSTEM, "S");
    SERVICE_LEVEL_TYPE_MAPPING.setDefault(Course.ServiceLevel.DEFAULT);
    MAP.addMapping(SERVICE_LEVEL_TYPE_MAPPING);

    // limits
    MAP.addMapping(new DbLongMapping("AbsoluteLimit", "abs_limit",
                                     DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                     false));
    MAP.addMapping(new DbLongMapping("SoftLimit", "soft_limit",
                                     DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                     false));
    MAP.addMapping(new DbLongMapping("UploadLimit", "upload_limit",
                                     DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                     false));

    // dates
    MAP.addMapping(new DbCalendarMapping("StartDate", "start_date",
                                         DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                         false));
    MAP.addMapping(new DbCalendarMapping("EndDate", "end_date",
                                         DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                         false));
    MAP.addMapping(new DbCalendarMapping("EnrollmentStartDate", "enroll_start_date",
                                         DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                         false));
    MAP.addMapping(new DbCalendarMapping("EnrollmentEndDate", "enroll_end_date",
                                         DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                         false));

    MAP.addMapping(new DbIntegerMapping("NumDaysOfUse", "days_of_use",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));
    MAP.addMapping(new DbFloatMapping("Fee", "fee",
                                      DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                      false));
    MAP.addMapping(new DbStringMapping("EnrollmentAccessCode", "enroll_access_code",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));
    MAP.addMapping(new DbBbFileMapping("BannerImageFile", "banner_url", null,
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));
    MAP.addMapping(new DbStringMapping("InstitutionName", "institution_name",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));
    MAP.addMapping(new DbStringMapping("Locale", "locale",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));
    MAP.addMapping(new DbBooleanMapping("IsLocaleEnforced", "is_locale_enforced",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));

    // Navigation style
    NAV_STYLE_MAPPING = new DbBbEnumMapping("NavStyle", "navigation_style",
                                            DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                            false);
    // Navigation style stores whole words, where the other enum columns store single letters.
    NAV_STYLE_MAPPING.bind(Course.NavStyle.BUTTON, "BUTTON");
    NAV_STYLE_MAPPING.bind(Course.NavStyle.TEXT, "TEXT");
    NAV_STYLE_MAPPING.setDefault(Course.NavStyle.DEFAULT);
    MAP.addMapping(NAV_STYLE_MAPPING);

    MAP.addMapping(new DbStringMapping("NavColorFg", "textcolor",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));
    MAP.addMapping(new DbStringMapping("NavColorBg", "background_color",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));

    // Booleans.
    MAP.addMapping(new DbBooleanMapping("IsNavCollapsible", "collapsible_ind",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));
    MAP.addMapping(new DbBooleanMapping("AllowGuests", "allow_guest_ind",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));
    MAP.addMapping(new DbBooleanMapping("ShowInCatalog", "catalog_ind",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));
    MAP.addMapping(new DbBooleanMapping("IsLockedOut", "lockout_ind",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));
    MAP.addMapping(new DbBooleanMapping("HasDescriptionPage", "desc_page_ind",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable", "available_ind",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));
    MAP.addMapping(new DbBooleanMapping("AllowObservers", "allow_observer_ind",
                                        DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                        false));
  }     
  
  
  
  
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked Error, so it can be called
	 * from field initializers and the static block without a throws clause. If it is thrown during
	 * static initialization, it propagates as is and leaves CourseDbMap unusable for the rest of
	 * the run.
	 */
	static Class classForName(String className) {
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			// Only the message of the ClassNotFoundException is carried over; it is not attached
			// as the cause.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
