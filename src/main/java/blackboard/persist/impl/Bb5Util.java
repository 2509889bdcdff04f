package blackboard.persist.impl;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.calendar.CalendarEntry;
import blackboard.data.content.Content;
import blackboard.data.content.CourseDocument;
import blackboard.data.content.Folder;
import blackboard.data.course.ButtonStyle;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.discussionboard.Message;
import blackboard.data.task.Task;
import blackboard.data.task.TaskProgress;
import blackboard.data.user.User;
import blackboard.persist.Container;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PkId;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * General utility methods for use when implementing persistence for the Blackboard 5 snapshot.
 */
public class Bb5Util {

  /**
   * The pk2 value used when an Id is read from a single pk1 column.
   */
  public static final int MYSQL_PK2 = 1;

  /*
   * Persistence codes for Course.Enrollment.
   */
  private static final char CHR_INSTRUCTOR_LED = 'I';
  /**
   * Pace also uses 'S', for self paced; the same letter decodes differently depending on which
   * converter is called.
   */
  private static final char CHR_SELF_ENROLLMENT = 'S';
 
  /**
   * Transforms a char into its corresponding Course.Enrollment enumeration instance.
   *
   * @param code the character to transform.
   * @return the instance of the Course.Enrollment enumeration.
   */
   public static final Course.Enrollment charToEnrollmentType(char code) {
    // Uppercasing lets 'i' and 's' match, which only works while these constants stay uppercase.
    code = Character.toUpperCase(code);
    if (code == CHR_INSTRUCTOR_LED)
      return Course.Enrollment.INSTRUCTOR_LED;
    else if (code == CHR_SELF_ENROLLMENT)
      return Course.Enrollment.SELF_ENROLLMENT;
    else
      // any unsupported value results in DEFAULT
      return Course.Enrollment.DEFAULT;
  }

  /**
   * Transforms a Course.Enrollment enumeration instance into its corresponding char.
   *
   * @param type an instance of the Course.Enrollment enumeration.
   * @return the corresponding character value.
   */
  public static final char enrollmentTypeToChar(Course.Enrollment type) {
    // DEFAULT, which is what unrecognized codes read as, has no code and throws, so such a course
    // cannot be written back unchanged.
    if (type == Course.Enrollment.INSTRUCTOR_LED)
      return CHR_INSTRUCTOR_LED;
    else if (type == Course.Enrollment.SELF_ENROLLMENT)
      return CHR_SELF_ENROLLMENT;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }


  /*
   * Persistence codes for Course.Duration.
   */
  private static final char CHR_CONTINUOUS = 'C';
  private static final char CHR_DATE_RANGE = 'R';
  private static final char CHR_FIXED_NUM_DAYS = 'D';

  /**
   * Transforms a char into its corresponding Course.Duration enumeration instance.
   *
   * @param code the character to transform.
   * @return the instance of the Course.Duration enumeration.
   */
   public static final Course.Duration charToDurationType(char code) {
    // Uppercasing lets lowercase codes match; the constants must stay uppercase.
    code = Character.toUpperCase(code);
    if (code == CHR_CONTINUOUS)
      return Course.Duration.CONTINUOUS;
    else if (code == CHR_DATE_RANGE)
      return Course.Duration.DATE_RANGE;
    else if (code == CHR_FIXED_NUM_DAYS)
      return Course.Duration.FIXED_NUM_DAYS;
    else
      // any unsupported value results in DEFAULT
      return Course.Duration.DEFAULT;
  }

  /**
   * Transforms a Course.Duration instance into its corresponding char.
   *
   * @param type an instance of the Course.Duration enumeration.
   * @return the corresponding character value.
   */
  public static final char durationTypeToChar(Course.Duration type) {
    // DEFAULT throws here, as in the other writers.
    if (type == Course.Duration.CONTINUOUS)
      return CHR_CONTINUOUS;
    else if (type == Course.Duration.DATE_RANGE)
      return CHR_DATE_RANGE;
    else if (type == Course.Duration.FIXED_NUM_DAYS)
      return CHR_FIXED_NUM_DAYS;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }


  /*
   * Persistence codes for Course.Pace; instructor led shares CHR_INSTRUCTOR_LED.
   */
  private static final char CHR_SELF_PACED = 'S';

  /**
   * Transforms a char into its corresponding Course.Pace enumeration instance.
   *
   * @param code the character to transform.
   * @return the instance of the Course.Pace enumeration.
   */
   public static final Course.Pace charToPaceType(char code) {
    // Instructor led shares 'I' with Course.Enrollment, and self paced shares 'S' with self
    // enrollment.
    code = Character.toUpperCase(code);
    if (code == CHR_INSTRUCTOR_LED)
      return Course.Pace.INSTRUCTOR_LED;
    else if (code == CHR_SELF_PACED)
      return Course.Pace.SELF_PACED;
    else
      return Course.Pace.DEFAULT;
  }


  /**
   * Transforms a Course.Pace enumeration instance into its corresponding character.
   *
   * @param type an instance of the Course.Pace enumeration.
   * @return the corresponding character value.
   */
  public static final char paceTypeToChar(Course.Pace type) {
    // DEFAULT throws, so only the two real paces can be stored.
    if (type == Course.Pace.INSTRUCTOR_LED)
      return CHR_INSTRUCTOR_LED;
    else if (type == Course.Pace.SELF_PACED)
      return CHR_SELF_PACED;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }


  /*
   * Persistence codes for Course.ServiceLevel.
   */
  private static final char CHR_COMMUNITY = 'c';
  /**
   * Service-level codes are lowercase, unlike most other char codes here.
   */
  private static final char CHR_FULL = 'f';
  private static final char CHR_REGISTERED = 'r';
  private static final char CHR_TEST_DRIVE = 't';

  /**
   * Transforms a char into its corresponding Course.ServiceLevel enumeration instance.
   *
   * @param code the character to transform.
   * @return the instance of the Course.ServiceLevel enumeration.
   */
   public static final Course.ServiceLevel charToServiceLevelType(char code) {
    // Lowercasing must match the lowercase constants, so 'F' and 'f' both read as FULL.
    code = Character.toLowerCase(code);
    if (code == CHR_COMMUNITY)
      return Course.ServiceLevel.COMMUNITY;
    else if (code == CHR_FULL)
      return Course.ServiceLevel.FULL;
    else if (code == CHR_REGISTERED)
      return Course.ServiceLevel.REGISTERED;
    else if (code == CHR_TEST_DRIVE)
      return Course.ServiceLevel.TEST_DRIVE;
    else
      return Course.ServiceLevel.DEFAULT;
  }


  /**
   * Transforms a Course.ServiceLevel enumeration instance into its corresponding character.
   *
   * @param type an instance of the Course.ServiceLevel enumeration.
   * @return the corresponding character value.
   */
  public static final char serviceLevelTypeToChar(Course.ServiceLevel type) {
    // DEFAULT throws here.
    if (type == Course.ServiceLevel.COMMUNITY)
      return CHR_COMMUNITY;
    else if (type == Course.ServiceLevel.FULL)
      return CHR_FULL;
    else if (type == Course.ServiceLevel.REGISTERED)
      return CHR_REGISTERED;
    else if (type == Course.ServiceLevel.TEST_DRIVE)
      return CHR_TEST_DRIVE;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }


  /*
   * Constants indicating button style type.
   */
  private static final String STR_PATTERN = "pattern";
  private static final String STR_SOLID = "solid";
  private static final String STR_STRIPED = "striped";

  /**
   * Transforms a fixed string into a button style enumeration instance. The strings supported are <code>solid</code>,
   * <code>pattern</code>, and <code>striped</code>.
   *
   * @param style the string to transform.
   * @return the button style enumeration instance.
   */
   public static final ButtonStyle.Type stringToButtonStyleType(String style) {
    // A null style throws NullPointerException, since equalsIgnoreCase is called on it; an unknown
    // string gives DEFAULT.
    if (style.equalsIgnoreCase(STR_PATTERN))
      return ButtonStyle.Type.PATTERN;
    else if (style.equalsIgnoreCase(STR_SOLID))
      return ButtonStyle.Type.SOLID;
    else if (style.equalsIgnoreCase(STR_STRIPED))
      return ButtonStyle.Type.STRIPED;
    else
      return ButtonStyle.Type.DEFAULT;
  }


  /**
   * Transforms a ButtonStyle.Type enumeration instance into a string. The possible values for the
   * output string are <code>solid</code>, <code>pattern</code>, and <code>striped</code>.
   *
   * @param type the enumeration instance.
   * @return the corresponding string.
   */
  public static final String buttonStyleTypeToString(ButtonStyle.Type type) {
    // DEFAULT throws, so a style read from an unknown string cannot be written back.
    if (type == ButtonStyle.Type.PATTERN)
      return STR_PATTERN;
    else if (type == ButtonStyle.Type.SOLID)
      return STR_SOLID;
    else if (type == ButtonStyle.Type.STRIPED)
      return STR_STRIPED;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * Constants indicating button style shape.
   */
  private static final String STR_RECTANGULAR = "sq";
  private static final String STR_ROUNDED_CORNERS = "rc";
  private static final String STR_ROUNDED_ENDS = "re";

  /**
   * A helper that converts a string into a button style shape enumeration instance.
   *
   * @param shape the string to transform.
   * @return the corresponding button style shape.
   */
  public static final ButtonStyle.Shape stringToButtonStyleShape(String shape) {
    // A null shape throws NullPointerException; matching ignores case, so "SQ" reads as
    // RECTANGULAR.
    if (shape.equalsIgnoreCase(STR_RECTANGULAR))
      return ButtonStyle.Shape.RECTANGULAR;
    else if (shape.equalsIgnoreCase(STR_ROUNDED_CORNERS))
      return ButtonStyle.Shape.ROUNDED_CORNERS;
    else if (shape.equalsIgnoreCase(STR_ROUNDED_ENDS))
      return ButtonStyle.Shape.ROUNDED_ENDS;
    else
      return ButtonStyle.Shape.DEFAULT;
  }

  /**
   * A helper method that converts a ButtonStyle.Shape instance into its corresponding string.
   *
   * @param type an instance of the ButtonStyle.Shape enumeration class.
   * @return the corresponding string.
   */
  public static final String buttonStyleShapeToString(ButtonStyle.Shape type) {
    // DEFAULT throws here.
    if (type == ButtonStyle.Shape.RECTANGULAR)
      return STR_RECTANGULAR;
    else if (type == ButtonStyle.Shape.ROUNDED_CORNERS)
      return STR_ROUNDED_CORNERS;
    else if (type == ButtonStyle.Shape.ROUNDED_ENDS)
      return STR_ROUNDED_ENDS;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * Constants indicating calendar entry types.
   */
  private static final String STR_COURSE = "course";
  private static final String STR_INSTITUTION = "institution";
  private static final String STR_PERSONAL = "personal";

  /*
   * Constants for test and question types.
   */
  private static final String STR_MIDTERM = "Mid-Term";
  private static final String STR_FINAL = "Final";
  private static final String STR_ESSAY = "Ess";
  private static final String STR_FILL_IN_THE_BLANK = "FIB";
  private static final String STR_MATCHING = "Mat";
  private static final String STR_MULTIPLE_ANSWER = "MA";
  private static final String STR_MULTIPLE_CHOICE = "MC";
  private static final String STR_ORDERING = "Ord";
  private static final String STR_SHORT_ANSWER = "Ess";
  private static final String STR_TRUE_FALSE = "TF";


  /**
   * Supplies the calendar entry type that correlates with the type parameter.
   *
   * @param type a string that indicates the type of calendar entry.
   * @return the calendar entry enumeration instance.
   */
  public static final CalendarEntry.Type stringToCalendarEntryType(String type) {
    // A null type throws NullPointerException; unknown strings give DEFAULT.
    if (type.equalsIgnoreCase(STR_COURSE))
      return CalendarEntry.Type.COURSE;
    else if (type.equalsIgnoreCase(STR_INSTITUTION))
      return CalendarEntry.Type.INSTITUTION;
    else if (type.equalsIgnoreCase(STR_PERSONAL))
      return CalendarEntry.Type.PERSONAL;
    else
      return CalendarEntry.Type.DEFAULT;
  }

  /**
   * Transforms the type of calendar entry into its corresponding string value for storage in a persistent medium.
   *
   * @param type the enumeration value
   * @return the corresponding string.
   */
  public static final String calendarEntryTypeToString(CalendarEntry.Type type) {
    // DEFAULT throws here.
    if (type == CalendarEntry.Type.COURSE)
      return STR_COURSE;
    else if (type == CalendarEntry.Type.INSTITUTION)
      return STR_INSTITUTION;
    else if (type == CalendarEntry.Type.PERSONAL)
      return STR_PERSONAL;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }


  /*
   * Constants for course document areas.
   */
  private static final String STR_COURSE_INFORMATION = "co1";
  private static final String STR_COURSE_DOCUMENTS = "co2";
  private static final String STR_COURSE_ASSIGNMENTS = "co3";
  private static final String STR_COURSE_BOOKS = "co4";

  /**
   * Transforms a string from persistent storage into a CourseDocument.Area instance.
   *
   * @param type the string to transform.
   * @return the corresponding area.
   */
  public static final CourseDocument.Area stringToCourseDocumentArea(String type) {
    // A null area string throws NullPointerException; matching ignores case, so "CO1" is accepted.
    if (type.equalsIgnoreCase(STR_COURSE_INFORMATION))
      return CourseDocument.Area.COURSE_INFORMATION;
    else if (type.equalsIgnoreCase(STR_COURSE_DOCUMENTS))
      return CourseDocument.Area.COURSE_DOCUMENTS;
    else if (type.equalsIgnoreCase(STR_COURSE_ASSIGNMENTS))
      return CourseDocument.Area.COURSE_ASSIGNMENTS;
    else if (type.equalsIgnoreCase(STR_COURSE_BOOKS))
      return CourseDocument.Area.COURSE_BOOKS;
    else
      return CourseDocument.Area.DEFAULT;
  }

  /**
   * Transforms a CourseDocument.Area instance into a string.
   *
   * @param area the instance to transform.
   * @return the corresponding string value.
   */
  public static final String courseDocumentAreaToString(CourseDocument.Area area) {
    // DEFAULT throws here.
    if (area == CourseDocument.Area.COURSE_INFORMATION)
      return STR_COURSE_INFORMATION;
    else if (area == CourseDocument.Area.COURSE_DOCUMENTS)
      return STR_COURSE_DOCUMENTS;
    else if (area == CourseDocument.Area.COURSE_ASSIGNMENTS)
      return STR_COURSE_ASSIGNMENTS;
    else if (area == CourseDocument.Area.COURSE_BOOKS)
      return STR_COURSE_BOOKS;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * Constants representing course document types.
   */
  private static final char CHR_CONTENT = 'N';
  private static final char CHR_LESSON = 'Y';
  private static final char CHR_FILE_LESSON = 'F';
  private static final char CHR_QUIZ = 'q';
  private static final char CHR_SURVEY = 's';
  private static final String STR_QUIZ = "quiz";
  private static final String STR_SURVEY = "survey";

  /**
   * Transforms a character from persistent storage into a CourseDocument.Type instance.
   *
   * @param type the character to transform.
   * @return the corresponding course document type.
   */
  public static final CourseDocument.Type charToCourseDocumentType(char type) {
    type = Character.toUpperCase(type);
    // Comparison is after uppercasing, so 'n', 'y' and 'f' are accepted.
    if (type == CHR_CONTENT)
      return CourseDocument.Type.CONTENT;
    else if (type == CHR_LESSON)
      return CourseDocument.Type.LESSON;
    else if (type == CHR_FILE_LESSON)
      return CourseDocument.Type.FILE_ONLY_LESSON;
    else
      return CourseDocument.Type.DEFAULT;
  }

  /**
   * Transforms a CourseDocument.Type into its corresponding character value for storage in a persistent medium.
   *
   * @param type the CourseDocument.Type instance to transform.
   * @return the corresponding character.
   */
  public static final char courseDocumentTypeToChar(CourseDocument.Type type) {
    // DEFAULT throws, so only the three listed types can be stored.
    if (type == CourseDocument.Type.CONTENT)
      return CHR_CONTENT;
    else if (type == CourseDocument.Type.LESSON)
      return CHR_LESSON;
    else if (type == CourseDocument.Type.FILE_ONLY_LESSON)
      return CHR_FILE_LESSON;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * These constants indicates identifiers for the institution roles in the application persistence layer.
   */
  private static final int NUM_STUDENT = 1;
  private static final int NUM_FACULTY = 2;
  private static final int NUM_STAFF = 3;
  private static final int NUM_ALUMNI = 4;
  private static final int NUM_PROSPECTIVE_STUDENT = 5;
  private static final int NUM_GUEST = 6;
  private static final int NUM_OTHER = 7;

  /**
   * Transforms an integer from persistent storage into an institutional role.
   *
   * @param role the numeric constant to transform.
   * @return the corresponding institutional user role.
   */
  public static final User.InstRole intToInstitutionRole(int role) {
    // Any number outside 1 to 7, including 0, is read as DEFAULT.
    if (role == NUM_STUDENT)
      return User.InstRole.STUDENT;
    else if (role == NUM_FACULTY)
      return User.InstRole.FACULTY;
    else if (role == NUM_STAFF)
      return User.InstRole.STAFF;
    else if (role == NUM_ALUMNI)
      return User.InstRole.ALUMNI;
    else if (role == NUM_PROSPECTIVE_STUDENT)
      return User.InstRole.PROSPECTIVE_STUDENT;
    else if (role == NUM_GUEST)
      return User.InstRole.GUEST;
    else if (role == NUM_OTHER)
      return User.InstRole.OTHER;
    else
      // any unsupported value results in DEFAULT
      return User.InstRole.DEFAULT;
  }

  /**
   * Transforms an InstRole instance into its corresponding identifier in the Bb5 persistence layer.
   * @param role the enumeration to transform.
   * @return the corresponding field from persistence.
   */
  public static final int institutionRoleToInt(User.InstRole role) {
    // DEFAULT, which is what unknown numbers read as, throws here.
    if (role == User.InstRole.STUDENT)
      return NUM_STUDENT;
    else if (role == User.InstRole.FACULTY)
      return NUM_FACULTY;
    else if (role == User.InstRole.STAFF)
      return NUM_STAFF;
    else if (role == User.InstRole.ALUMNI)
      return NUM_ALUMNI;
    else if (role == User.InstRole.PROSPECTIVE_STUDENT)
      return NUM_PROSPECTIVE_STUDENT;
    else if (role == User.InstRole.GUEST)
      return NUM_GUEST;
    else if (role == User.InstRole.OTHER)
      return NUM_OTHER;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * These identifiers identify the types of system roles.
   */
  private static final char CHR_SYSTEM_ADMIN = 'z';
  private static final char CHR_SYSTEM_SUPPORT = 'h';
  private static final char CHR_COURSE_CREATOR = 'c';
  private static final char CHR_COURSE_SUPPORT = 'r';
  private static final char CHR_ACCOUNT_ADMIN = 'a';
  private static final char CHR_USER = 'n';
  private static final char CHR_SYSTEM_GUEST = 'u';
  private static final char CHR_NONE = 'N';

  /**
   * Transforms a character from persistent storage into a system role.
   *
   * @param role the character to transform.
   * @return the corresponding system role.
   */
  public static final User.SystemRole charToSystemRole(char role) {
    // the role is compared in lower case
    if (Character.toLowerCase(role) == CHR_SYSTEM_ADMIN)
      return User.SystemRole.SYSTEM_ADMIN;
    else if (Character.toLowerCase(role) == CHR_SYSTEM_SUPPORT)
      return User.SystemRole.SYSTEM_SUPPORT;
    else if (Character.toLowerCase(role) == CHR_COURSE_CREATOR)
      return User.SystemRole.COURSE_CREATOR;
    else if (Character.toLowerCase(role) == CHR_COURSE_SUPPORT)
      return User.SystemRole.COURSE_SUPPORT;
    else if (Character.toLowerCase(role) == CHR_ACCOUNT_ADMIN)
      return User.SystemRole.ACCOUNT_ADMIN;
    else if (Character.toLowerCase(role) == CHR_USER)
      return User.SystemRole.USER;
    else if (Character.toLowerCase(role) == CHR_SYSTEM_GUEST)
      return User.SystemRole.GUEST;
    else if (Character.toLowerCase(role) == CHR_NONE)
      return User.SystemRole.NONE;
    else
      return User.SystemRole.DEFAULT;
  }

  /**
   * Transforms a SystemRole instance into its corresponding identifier in the Bb5 persistence layer.
   *
   * @param role the enumeration to transform.
   * @return the corresponding field from persistence.
   */
  public static final char systemRoleToChar(User.SystemRole role) {
    // DEFAULT throws, so a role read from an unrecognized code cannot be stored again.
    if (role == User.SystemRole.SYSTEM_ADMIN)
      return CHR_SYSTEM_ADMIN;
    else if (role == User.SystemRole.SYSTEM_SUPPORT)
      return CHR_SYSTEM_SUPPORT;
    else if (role == User.SystemRole.COURSE_CREATOR)
      return CHR_COURSE_CREATOR;
    else if (role == User.SystemRole.COURSE_SUPPORT)
      return CHR_COURSE_SUPPORT;
    else if (role == User.SystemRole.ACCOUNT_ADMIN)
      return CHR_ACCOUNT_ADMIN;
    else if (role == User.SystemRole.USER)
      return CHR_USER;
    else if (role == User.SystemRole.GUEST)
      return CHR_SYSTEM_GUEST;
    else if (role == User.SystemRole.NONE)
      return CHR_NONE;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * These methods transition from a string identifier of gender to a Gender instance. Note, null values
   * will be represented as Gender.UNKNOWN.
   */
  private static final String STR_FEMALE = "F";
  private static final String STR_MALE = "M";

  /**
   * Transforms a gender string from persistence into an enumeration.
   *
   * @param gender the string value to transform.
   * @return the corresponding gender enumeration.
   */
  public static final User.Gender stringToGender(String gender) {
    // Null means UNKNOWN, while an empty or unrecognized string gives DEFAULT.
    if (gender == null)
      return User.Gender.UNKNOWN;
    else if (gender.equalsIgnoreCase(STR_FEMALE))
      return User.Gender.FEMALE;
    else if (gender.equalsIgnoreCase(STR_MALE))
      return User.Gender.MALE;
    else
      return User.Gender.DEFAULT;
  }

  /**
   * Transforms a User.Gender instance into its corresponding string value.
   * @param gender the gender to store.
   * @return <code>M</code> if male, <code>F</code> if female, or <code>null</code> if unknown.
   */
  public static final String genderToString(User.Gender gender) {
    // UNKNOWN is written as null, which stringToGender reads back as UNKNOWN; DEFAULT throws.
    if (gender == User.Gender.FEMALE)
      return STR_FEMALE;
    else if (gender == User.Gender.MALE)
      return STR_MALE;
    else if (gender == User.Gender.UNKNOWN)
      return null;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * These constants exposes identifiers for various education levels.
   */
  private static final int NUM_K_8 = 8;
  private static final int NUM_HIGH_SCHOOL = 12;
  private static final int NUM_FRESHMAN = 13;
  private static final int NUM_SOPHOMORE = 14;
  private static final int NUM_JUNIOR = 15;
  private static final int NUM_SENIOR = 16;
  private static final int NUM_GRADUATE_SCHOOL = 18;
  private static final int NUM_POST_GRADUATE_SCHOOL = 20;

  /**
   * Transforms an integer value into an education level.
   *
   * @param n the number representing the level.
   * @return the corresponding education level.
   */
  public static final User.EducationLevel intToEducationLevel(int n) {
    // The codes have gaps, so values such as 17 or 19 are read as DEFAULT.
    if (n == NUM_K_8)
      return User.EducationLevel.K_8;
    else if (n == NUM_HIGH_SCHOOL)
      return User.EducationLevel.HIGH_SCHOOL;
    else if (n == NUM_FRESHMAN)
      return User.EducationLevel.FRESHMAN;
    else if (n == NUM_SOPHOMORE)
      return User.EducationLevel.SOPHOMORE;
    else if (n == NUM_JUNIOR)
      return User.EducationLevel.JUNIOR;
    else if (n == NUM_SENIOR)
      return User.EducationLevel.SENIOR;
    else if (n == NUM_GRADUATE_SCHOOL)
      return User.EducationLevel.GRADUATE_SCHOOL;
    else if (n == NUM_POST_GRADUATE_SCHOOL)
      return User.EducationLevel.POST_GRADUATE_SCHOOL;
    else
      // any unsupported value results in DEFAULT
      return User.EducationLevel.DEFAULT;
  }

  /**
   * Transforms an EducationLevel into its corresponding numeric equivalent.
   *
   * @param level the education level to transform.
   * @return the corresponding equivalent
   * @throws RuntimeException if level is invalid.
   */
  public static final int educationLevelToInt(User.EducationLevel level) {
    // DEFAULT has no code and throws, so a level read from an unlisted number cannot be written
    // back.
    if (level == User.EducationLevel.K_8)
      return NUM_K_8;
    else if (level == User.EducationLevel.HIGH_SCHOOL)
      return NUM_HIGH_SCHOOL;
    else if (level == User.EducationLevel.FRESHMAN)
      return NUM_FRESHMAN;
    else if (level == User.EducationLevel.SOPHOMORE)
      return NUM_SOPHOMORE;
    else if (level == User.EducationLevel.JUNIOR)
      return NUM_JUNIOR;
    else if (level == User.EducationLevel.SENIOR)
      return NUM_SENIOR;
    else if (level == User.EducationLevel.GRADUATE_SCHOOL)
      return NUM_GRADUATE_SCHOOL;
    else if (level == User.EducationLevel.POST_GRADUATE_SCHOOL)
      return NUM_POST_GRADUATE_SCHOOL;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * Constants used for converting the course membership role ID stored by Bb5 persistence to its corresponding
   * enumeration value.
   */
  private static final char CHR_INSTRUCTOR = 'p';
  private static final char CHR_TEACHING_ASSISTANT = 't';
  private static final char CHR_COURSE_BUILDER = 'b';
  private static final char CHR_GRADER = 'g';
  private static final char CHR_STUDENT = 's';
  /**
   * Guest shares 'u' with the system guest code; which enum a 'u' becomes depends on the converter
   * called.
   */
  private static final char CHR_MEMBERSHIP_GUEST = 'u';

  /**
   * Supplies the course membership role that corresponds with the char from persistence.
   * @param role the character to convert.
   * @return the corresponding enumeration value.
   */
  public static final CourseMembership.Role charToCourseMembershipRole(char role) {
    // Unlike the other char converters, this one does no case folding, so 'P' yields DEFAULT. NONE
    // uses the uppercase 'N' while the other codes are lowercase.
    if (role == CHR_INSTRUCTOR)
      return CourseMembership.Role.INSTRUCTOR;
    else if (role == CHR_TEACHING_ASSISTANT)
      return CourseMembership.Role.TEACHING_ASSISTANT;
    else if (role == CHR_COURSE_BUILDER)
      return CourseMembership.Role.COURSE_BUILDER;
    else if (role == CHR_GRADER)
      return CourseMembership.Role.GRADER;
    else if (role == CHR_STUDENT)
      return CourseMembership.Role.STUDENT;
    else if (role == CHR_MEMBERSHIP_GUEST)
      return CourseMembership.Role.GUEST;
    else if (role == CHR_NONE)
      return CourseMembership.Role.NONE;
    else
      // any unsupported value results in DEFAULT
      return CourseMembership.Role.DEFAULT;
  }

  /**
   * Transforms a course membership role identifier instance into its corresponding character ID as stored by the
   * Bb5 snapshot.
   *
   * @param role the enumeration instance to transform.
   * @return the corresponding character ID.
   * @throws RuntimeException if the role is not supported.
   */
  public static final char courseMembershipRoleToChar(CourseMembership.Role role) {
    // A DEFAULT role, which is what unknown codes read as, cannot be written back and throws.
    if (role == CourseMembership.Role.INSTRUCTOR)
      return CHR_INSTRUCTOR;
    else if (role == CourseMembership.Role.TEACHING_ASSISTANT)
      return CHR_TEACHING_ASSISTANT;
    else if (role == CourseMembership.Role.COURSE_BUILDER)
      return CHR_COURSE_BUILDER;
    else if (role == CourseMembership.Role.GRADER)
      return CHR_GRADER;
    else if (role == CourseMembership.Role.STUDENT)
      return CHR_STUDENT;
    else if (role == CourseMembership.Role.GUEST)
      return CHR_MEMBERSHIP_GUEST;
    else if (role == CourseMembership.Role.NONE)
      return CHR_NONE;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * Constants used to convert priority IDs from persistent storage into enumeration instances.
   */
  private static final int NUM_NONE = 0;
  private static final int NUM_LOW = 1;
  private static final int NUM_NORMAL = 2;
  private static final int NUM_HIGH = 3;

  /**
   * Supplies the corresponding enumeration priority for the given identifier.
   *
   * @param n the identifier.
   * @return the corresponding priority.
   */
  public static final Task.Priority intToTaskPriority(int n) {
    // A stored 0 is read as NORMAL, but NORMAL is written back as 2. A row holding 0 therefore
    // holds 2 after a read and a write.
    if (n == NUM_NONE)
      return Task.Priority.NORMAL;
    else if (n == NUM_LOW)
      return Task.Priority.LOW;
    else if (n == NUM_NORMAL)
      return Task.Priority.NORMAL;
    else if (n == NUM_HIGH)
      return Task.Priority.HIGH;
    else
      return Task.Priority.DEFAULT;
  }

  /**
   * Transforms a Task.Priority instance into its corresponding numeric equivalent.
   *
   * @param priority the priority to transform.
   * @return the corresponding equivalent
   * @throws RuntimeException if priority is invalid.
   */
  public static final int taskPriorityToInt(Task.Priority priority) {
    // Code 0 is never produced here; only LOW, NORMAL and HIGH have codes, and DEFAULT throws.
    if (priority == Task.Priority.LOW)
      return NUM_LOW;
    else if (priority == Task.Priority.NORMAL)
      return NUM_NORMAL;
    else if (priority == Task.Priority.HIGH)
      return NUM_HIGH;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * Constants used to convert identifiers from persistent storage into enumeration instances.
   */
  private static final int NUM_COURSE = 0;
  private static final int NUM_PERSONAL = 1;

  /**
   * Supplies the corresponding enumeration task type for the given identifier.
   *
   * @param n the identifier.
   * @return the corresponding task type.
   */
  public static final Task.Type intToTaskType(int n) {
    // Any number other than 0 or 1 reads as DEFAULT.
    if (n == NUM_COURSE)
      return Task.Type.COURSE;
    else if (n == NUM_PERSONAL)
      return Task.Type.PERSONAL;
    else
      return Task.Type.DEFAULT;
  }

  /**
   * Transforms a Task.Type instance into its corresponding numeric equivalent.
   *
   * @param type the type to transform.
   * @return the corresponding equivalent
   * @throws RuntimeException if type is invalid.
   */
  public static final int taskTypeToInt(Task.Type type) {
    // DEFAULT throws here.
    if (type == Task.Type.COURSE)
      return NUM_COURSE;
    else if (type == Task.Type.PERSONAL)
      return NUM_PERSONAL;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /*
   * Constants used to transform identifiers from persistence into TaskProgress status values.
   */
  private static final int NUM_NOT_STARTED = 0;
  private static final int NUM_IN_PROGRESS = 1;
  private static final int NUM_COMPLETED = 2;

  /**
   * Transforms the provided id into a TaskProgress status.
   *
   * @param n the id value to transform.
   * @return the corresponding TaskProgress.Status instance.
   */
  public static final TaskProgress.Status intToTaskProgressStatus(int n) {
    // Numbers outside 0 to 2 read as DEFAULT.
    if (n == NUM_NOT_STARTED)
      return TaskProgress.Status.NOT_STARTED;
    else if (n == NUM_IN_PROGRESS)
      return TaskProgress.Status.IN_PROGRESS;
    else if (n == NUM_COMPLETED)
      return TaskProgress.Status.COMPLETED;
    else
      return TaskProgress.Status.DEFAULT;
  }

  /**
   * Transforms a TaskProgress.Status instance into its corresponding numeric equivalent.
   *
   * @param status the status to transform.
   * @return the corresponding equivalent.
   * @throws RuntimeException if status is invalid.
   */
  public static final int taskProgressStatusToInt(TaskProgress.Status status) {
    // DEFAULT throws here.
    if (status == TaskProgress.Status.NOT_STARTED)
      return NUM_NOT_STARTED;
    else if (status == TaskProgress.Status.IN_PROGRESS)
      return NUM_IN_PROGRESS;
    else if (status == TaskProgress.Status.COMPLETED)
      return NUM_COMPLETED;
    else
      throw new RuntimeException("Unknown enumeration value provided.");
  }

  /**
   * Transforms flags from Bb5 persistence into a FormattedText.Type instance.
   * @param isHtml <code>true</code> if the text is HTML.
   * @param isNewLineLiteral <code>true</code> if the text should be broken on newline chars.
   * @return the corresponding type.
   */
  public static final FormattedText.Type flagsToFormatType(boolean isHtml, boolean isNewLineLiteral) {

    // The four flag pairs map as follows. (true, true) gives SMART_TEXT, (true, false) gives HTML,
    // (false, true) gives PLAIN_TEXT, and (false, false) gives DEFAULT.
    if (isHtml && isNewLineLiteral)
      return FormattedText.Type.SMART_TEXT;
    else if (isHtml && !isNewLineLiteral)
      return FormattedText.Type.HTML;
    else if (!isHtml && isNewLineLiteral)
      return FormattedText.Type.PLAIN_TEXT;
    else
      return FormattedText.Type.DEFAULT;
  }

  /**
   * Transforms the line break and preformat flags of a message into a corresponding formatted text type.
   *
   * @param breakInd the line break indicator.
   * @param preformatInd the preformatted indicator.
   * @return the corresponding type.
   */
  public static final FormattedText.Type msgFlagsToFormatType(boolean breakInd, boolean preformatInd) {
    // Message flags map differently from flagsToFormatType. (break, no preformat) gives
    // SMART_TEXT, (neither) gives HTML, (both) gives PLAIN_TEXT, and (preformat only) gives
    // DEFAULT.
    if (breakInd && !preformatInd)
      return FormattedText.Type.SMART_TEXT;
    else if (!breakInd && !preformatInd)
      return FormattedText.Type.HTML;
    else if (breakInd && preformatInd)
      return FormattedText.Type.PLAIN_TEXT;
    else
      return FormattedText.Type.DEFAULT;
  }

  /**
   * Transforms a FormattedText.Type into a line break indicator.
   *
   * @param type the type to inspect.
   * @return <code>true</code> if the text is plain or smart text.
   */
  public static final boolean toLineBreakInd(FormattedText.Type type) {
    // Together with toHtmlInd this inverts flagsToFormatType. For example, SMART_TEXT gives (true,
    // true), which maps back to SMART_TEXT.
    if (type == FormattedText.Type.PLAIN_TEXT ||
        type == FormattedText.Type.SMART_TEXT)
      return true;
    else
      return false;
  }

  /**
   * Transforms a FormattedText.Type into an HTML indicator.
   *
   * @param type the type to inspect.
   * @return <code>true</code> if the text uses HTML markup conventions.
   */
  public static final boolean toHtmlInd(FormattedText.Type type) {
    // DEFAULT gives false here and in toLineBreakInd, which flagsToFormatType maps back to
    // DEFAULT.
    if (type == FormattedText.Type.SMART_TEXT ||
        type == FormattedText.Type.HTML)
      return true;
    else
      return false;
  }

  /**
   * Builds a content tree structure from the specified content list and returns the top Folder. This is a helper
   * method to convert the flat content list from the persistence layer into an object oriented hierarchy. Content
   * may appear in the list in any order.
   */
  public static final Folder buildContentTree(List list) {
    Folder topFolder = null;
    Hashtable folders = new Hashtable();
    Content ct;
    Folder target;
    int listLength = list.size();
    // find and set all the folders in table
    for (int i = 0; i < listLength; i++) {
      // Every element must be a Content; anything else throws ClassCastException here.
      ct = (Content) list.get(i);
      if (ct instanceof Folder) {
        folders.put(ct.getId(), ct);
        if (!ct.getParentId().isSet()) {
          topFolder = (Folder) ct;
        }
      }
    }
    // set all the children
    for (int i = 0; i < listLength; i++) {
      ct = (Content) list.get(i);
      // Content with an unset parent id is never attached by this loop. A non-folder with an unset
      // parent is therefore left out of the tree.
      if (ct.getParentId().isSet()) {
        target = (Folder) folders.get(ct.getParentId());
        // A child whose parent id does not match a folder in this list is silently dropped, as is
        // one whose parent is a non-folder item.
        if (target != null) {
          target.addContent(ct);
        }
      }
    }
    // This is null for an empty list or when no folder has an unset parent id.
    return topFolder;
  }

  /**
   * Builds a message tree structure from the specified message list and returns the top level Messages. This is a
   * helper method to convert the flat message list from the persistence layer into an object oriented hierarchy.
   * Messages may appear in the list in any order.
   */
  public static final BbList buildMessageTree(BbList list) {
    BbList topMsgs = new BbList();
    int listLength = list.size();
    // Sized to the list so the table holds every message without growing.
    Hashtable folders = new Hashtable(listLength);
    Iterator itr = list.iterator();
    Message m;
    while(itr.hasNext()) {
      m = (Message) itr.next();
      // Every message is registered before any response is attached, so a reply may come before
      // the message it answers.
      folders.put(m.getId(), m);
      // Top-level messages keep their list order in the result.
      if (!m.getParentId().isSet())
        topMsgs.add(m);
    }
    itr = list.iterator();
    Message target;
    while(itr.hasNext()) {
      m = (Message) itr.next();
      if (m.getParentId().isSet()) {
        // A message whose parent is not in this list is neither returned at top level nor attached
        // anywhere.
        target = (Message) folders.get(m.getParentId());
        if (target != null) {
          // Responses are appended in list order, so a parent's replies keep the order of the
          // input list.
          target.appendResponse(m);
        }
      }
    }
    return topMsgs;
  }

  /**
   * Sets both pk1 and pk2 on the prepared statement for the given id. It does so by finding first whether the id is
   * set or not. If it is, then its values are used. If not set, then null values are used for the given columns.
   *
   * @param stmt the prepared statement on which to set parameters.
   * @param pk1ColNum the parameter index for pk1.
   * @param pk2ColNum the parameter index for pk2.
   * @param targetId the Id to examine for data.
   */
  public static final void setId(PreparedStatement stmt, int pk1ColNum, int pk2ColNum, Id targetId) throws SQLException {

    // if the id is missing, unset or not a PkId, then use null for the values
    if (targetId != null && targetId.isSet() && targetId instanceof PkId) {
      // Null, unset and non-PkId ids all fall to the else branch, so this cast cannot fail.
      PkId id = (PkId) targetId;
      stmt.setInt(pk1ColNum, id.getPk1());
      stmt.setInt(pk2ColNum, id.getPk2());
    } else {
      // the null needs an SQL type; NUMERIC is used
      stmt.setNull(pk1ColNum, Types.NUMERIC);
      // Both parameters get NULL together, so a row never carries one half of an id.
      stmt.setNull(pk2ColNum, Types.NUMERIC);
    }
  }

  /**
   * Converts pk1 and pk2 columns from the specified result set into an Id based on those values using the container
   * supplied. It is the caller's responsibility to ensure that the data type and data source specified matches what
   * exists in the data.
   * <br /><br />
   * This method has the following semantics:
   * <ul>
   *   <li>If either the pk1 or the pk2 column is null, then null is returned.</li>
   *   <li>If the values are rejected by PkId, then Id.UNSET_ID is returned.</li>
   *   <li>Otherwise, a valid instance is returned.</li>
   * </ul>
   *
   * @param rst the result set containing the values to pull an id from.
   * @param pk1Col the name of pk1 on the <code>ResultSet</code>.
   * @param pk2Col the name of pk2 on the <code>ResultSet</code>.
   * @param dataType the data type that represents/represented the object to instantiate.
   * @param container the container from which to instantiate the Id.
   * @return the corresponding database identifier.
   * @throws SQLException if a database error occurs.
   */
  public static final Id unmarshallId (ResultSet rst, String pk1Col, String pk2Col, DataType dataType, Container container)
      throws SQLException {
    Id id = null;
    // The wasNull check refers to the last column read, so it must follow this getInt directly.
    // getInt returns 0 for SQL NULL, and without the check a NULL pk1 would become a real-looking
    // 0.
    int iPk1 = rst.getInt(pk1Col);
    if (!rst.wasNull()) {
      // pk2 is read only after pk1 proved non-null. If either is NULL the method returns null, not
      // Id.UNSET_ID, and callers can tell the two apart.
      int iPk2 = rst.getInt(pk2Col);
      if (!rst.wasNull()) {
        try {
          // Only IllegalArgumentException is mapped to Id.UNSET_ID; any other exception from PkId
          // reaches the caller.
          id = new PkId(container, dataType, iPk1, iPk2);
        }catch (IllegalArgumentException iae) {
          // indicates invalid pk values, so if that occurs, treat it as an unset id
          id = Id.UNSET_ID;
        }
      }
    }
    // Null means a NULL column, Id.UNSET_ID means values PkId rejected, and anything else is a
    // built PkId.
    return id;
  }

  /**
   * Converts pk1 and pk2 columns from the specified result set into an Id based on those values using the container
   * supplied. It is the caller's responsibility to ensure that the data type and data source specified matches what
   * exists in the data.
   * <br /><br />
   * This method has the following semantics:
   * <ul>
   *   <li>If either the pk1 or the pk2 column is null, then null is returned.</li>
   *   <li>If the values are rejected by PkId, then Id.UNSET_ID is returned.</li>
   *   <li>Otherwise, a valid instance is returned.</li>
   * </ul>
   *
   * @param rst the result set containing the values to pull an id from.
   * @param pk1Col the pk1 column index on the <code>ResultSet</code>.
   * @param pk2Col the pk2 column index on the <code>ResultSet</code>.
   * @param dataType the data type that represents/represented the object to instantiate.
   * @param container the container from which to instantiate the Id.
   * @return the corresponding database identifier.
   * @throws SQLException if a database error occurs.
   */
  public static final Id unmarshallId (ResultSet rst, int pk1Col, int pk2Col, DataType dataType, Container container)
      throws SQLException {
    Id id = null;
    // Same pairing as the name-based overload: each getInt is followed at once by its own wasNull,
    // because getInt gives 0 for SQL NULL.
    int iPk1 = rst.getInt(pk1Col);
    if (!rst.wasNull()) {
      int iPk2 = rst.getInt(pk2Col);
      if (!rst.wasNull()) {
        try {
          id = new PkId(container, dataType, iPk1, iPk2);
        }catch (IllegalArgumentException iae) {
          // indicates invalid pk values, so if that occurs, treat it as an unset id
          id = Id.UNSET_ID;
        }
      }
    }
    return id;
  }

  /**
   * Converts pk1 and pk2 from the specified callable statement into an Id based on those values using the container
   * supplied. It is the caller's responsibility to ensure that the data type and data source specified matches what
   * exists in the data.
   * <br /><br />
   * This method has the following semantics:
   * <ul>
   *   <li>If either the pk1 or the pk2 value is null, then null is returned.</li>
   *   <li>If the values are rejected by PkId, then Id.UNSET_ID is returned.</li>
   *   <li>Otherwise, a valid instance is returned.</li>
   * </ul>
   *
   * @param stmt the stored proc (<code>CallableStatement</code>) containing the values to pull an id from.
   * @param pk1Col the pk1 column index on the <code>CallableStatement</code>.
   * @param pk2Col the pk2 column index on the <code>CallableStatement</code>.
   * @param dataType the data type that represents/represented the object to instantiate.
   * @param container the container from which to instantiate the Id.
   * @return the corresponding database identifier.
   * @throws SQLException if a database error occurs.
   */
  public static final Id unmarshallId(CallableStatement stmt, int pk1Col, int pk2Col, DataType dataType, Container container)
      throws SQLException {
    Id id = null;
    // On a CallableStatement, wasNull also reports on the most recent get, so the read order and
    // checks must stay paired as in the ResultSet overloads.
    int iPk1 = stmt.getInt(pk1Col);
    if (!stmt.wasNull()) {
      int iPk2 = stmt.getInt(pk2Col);
      if (!stmt.wasNull()) {
        try {
          id = new PkId(container, dataType, iPk1, iPk2);
        }catch (IllegalArgumentException iae) {
          // indicates invalid pk values, so if that occurs, treat it as an unset id
          id = Id.UNSET_ID;
        }
      }
    }
    return id;
  }

  /**
   * Sets pk1 on the prepared statement for the given id. It does so by finding first whether the id is
   * set or not. If it is, then its values are used. If not set, then a null value is used for the given column.
   *
   * @param stmt the prepared statement on which to set parameters.
   * @param pk1ColNum the parameter index for pk1.
   * @param targetId the Id to examine for data.
   */
  public static final void setId(PreparedStatement stmt, int pk1ColNum, Id targetId) throws SQLException {

    // if the id is missing, unset or not a PkId, then use null for the value
    if (targetId != null && targetId.isSet() && targetId instanceof PkId) {
      PkId id = (PkId) targetId;
      // Only pk1 is bound and pk2 is dropped. An id read by the single-column unmarshallId comes
      // back with pk2 1, whatever pk2 the written id had.
      stmt.setInt(pk1ColNum, id.getPk1());
    } else {
      // the null needs an SQL type; NUMERIC is used
      stmt.setNull(pk1ColNum, Types.NUMERIC);
    }
  }

  /**
   * Converts a pk1 (the only column) value from the specified result set into an Id based on those values using the
   * container supplied. It is the caller's responsibility to ensure that the data type and data source
   * specified matches what exists in the data.
   * <br /><br />
   * This method has the following semantics:
   * <ul>
   *   <li>If the pk1 column is null, then null is returned.</li>
   *   <li>If the value is rejected by PkId, then Id.UNSET_ID is returned.</li>
   *   <li>Otherwise, a valid instance is returned, with pk2 set to MYSQL_PK2.</li>
   * </ul>
   *
   * @param rst the result set containing the values to pull an id from.
   * @param pk1Col the pk1 column of the result set.
   * @param dataType the data type that represents/represented the object to instantiate.
   * @param container the container from which to instantiate the Id.
   * @return the corresponding database identifier.
   * @throws SQLException if a database error occurs.
   */
  public static final Id unmarshallId (ResultSet rst, String pk1Col, DataType dataType, Container container)
      throws SQLException {
    Id id = null;
    // A single-column id takes MYSQL_PK2 as its pk2, so a stored pk1 of 42 becomes PkId(container,
    // dataType, 42, 1).
    int iPk1 = rst.getInt(pk1Col);
    if (!rst.wasNull()) {
      try {
        id = new PkId(container, dataType, iPk1, MYSQL_PK2);
      }catch (IllegalArgumentException iae) {
        // indicates an invalid pk value, so if that occurs, treat it as an unset id
        id = Id.UNSET_ID;
      }
    }
    return id;
  }

  /**
   * Converts a pk1 (the only column) value from the specified result set into an Id based on those values using the
   * container supplied. It is the caller's responsibility to ensure that the data type and data source
   * specified matches what exists in the data.
   * <br /><br />
   * This method has the following semantics:
   * <ul>
   *   <li>If pk1 column is null, then null is returned.</li>
   *   <li>If the value is rejected by PkId, then Id.UNSET_ID is returned.</li>
   *   <li>Otherwise, a valid instance is returned, with pk2 set to MYSQL_PK2.</li>
   * </ul>
   *
   * @param rst the result set containing the values to pull an id from.
   * @param pk1Col the pk1 column of the result set.
   * @param dataType the data type that represents/represented the object to instantiate.
   * @param container the container from which to instantiate the Id.
   * @return the corresponding database identifier.
   * @throws SQLException if a database error occurs.
   */
  public static final Id unmarshallId (ResultSet rst, int pk1Col, DataType dataType, Container container)
      throws SQLException {
    Id id = null;
    // A NULL column returns null; a pk1 PkId rejects returns Id.UNSET_ID; otherwise pk2 is fixed
    // at MYSQL_PK2.
    int iPk1 = rst.getInt(pk1Col);
    if (!rst.wasNull()) {
      try {
        id = new PkId(container, dataType, iPk1, MYSQL_PK2);
      }catch (IllegalArgumentException iae) {
        // indicates an invalid pk value, so if that occurs, treat it as an unset id
        id = Id.UNSET_ID;
      }
    }
    return id;
  }

  /**
   * Converts a pk1 (the only column) value from the specified callable statement into an Id based on those values
   * using the container supplied. It is the caller's responsibility to ensure that the data type and data source
   * specified matches what exists in the data.
   * <br /><br />
   * This method has the following semantics:
   * <ul>
   *   <li>If pk1 value is null, then null is returned.</li>
   *   <li>If the value is rejected by PkId, then Id.UNSET_ID is returned.</li>
   *   <li>Otherwise, a valid instance is returned, with pk2 set to MYSQL_PK2.</li>
   * </ul>
   *
   * @param stmt the stored proc (<code>CallableStatement</code>) containing the values to pull an id from.
   * @param pk1Col the pk1 column index on the <code>CallableStatement</code>.
   * @param dataType the data type that represents/represented the object to instantiate.
   * @param container the container from which to instantiate the Id.
   * @return the corresponding database identifier.
   * @throws SQLException if a database error occurs.
   */
  public static final Id unmarshallId(CallableStatement stmt, int pk1Col, DataType dataType, Container container)
      throws SQLException {
    Id id = null;
    // As in the ResultSet overloads, wasNull must follow this getInt immediately, and pk2 is
    // always MYSQL_PK2.
    int iPk1 = stmt.getInt(pk1Col);
    if (!stmt.wasNull()) {
      try {
        id = new PkId(container, dataType, iPk1, MYSQL_PK2);
      }catch (IllegalArgumentException iae) {
        // indicates an invalid pk value, so if that occurs, treat it as an unset id
        id = Id.UNSET_ID;
      }
    }
    return id;
  }
}
