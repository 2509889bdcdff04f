package blackboard.admin.snapshot.util;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.admin.snapshot.persist.Results;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.platform.LicenseUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Translates integer and string values for roles, statuses and course settings to system enums and vice-versa.
 */
public class ConversionUtility
{
    /**
     * These integer groups reuse the same numbers (0 is SYSTEM_ADMINISTRATOR, STUDENT,
     * NOT_DISCLOSED, CONTINUOUS and more), so a value only has meaning inside the converter pair
     * that reads its group. The ENUM_ROLE_ group starts at 9, leaving 8 unassigned.
     */
    public static final int ENUM_SYSTEM_ADMINISTRATOR = 0;
    public static final int ENUM_SYSTEM_SUPPORT = 1;
    public static final int ENUM_COURSE_CREATOR = 2;
    public static final int ENUM_ACCOUNT_ADMINISTRATOR = 3;
    public static final int ENUM_NONE = 4;
    public static final int ENUM_COURSE_SUPPORT = 5;
    public static final int ENUM_USER = 6;
    public static final int ENUM_SYSTEM_OBSERVER = 7;
    public static final int ENUM_SYSTEM_GUEST = 8;
    public static final int ENUM_INTEGRATION = 9;
    public static final int ENUM_PORTAL = 10;
    public static final int ENUM_ECOMMERCE_ADMIN = 11;
    public static final int ENUM_CARD_OFFICE_ADMIN = 12;
    public static final int ENUM_STORE_ADMIN = 13;
    public static final int ENUM_STUDENT = 0;
    public static final int ENUM_FACULTY = 1;
    public static final int ENUM_STAFF = 2;
    public static final int ENUM_ALUMNI = 3;
    public static final int ENUM_PROSPECTIVE_STUDENT = 4;
    public static final int ENUM_INST_GUEST = 5;
    public static final int ENUM_OTHER = 6;
    public static final int ENUM_INST_OBSERVER = 7;
    public static final int ENUM_ROLE_9 = 9;
    public static final int ENUM_ROLE_10 = 10;
    public static final int ENUM_ROLE_11 = 11;
    public static final int ENUM_ROLE_12 = 12;
    public static final int ENUM_ROLE_13 = 13;
    public static final int ENUM_ROLE_14 = 14;
    public static final int ENUM_ROLE_15 = 15;
    public static final int ENUM_ROLE_16 = 16;
    public static final int ENUM_ROLE_17 = 17;
    public static final int ENUM_ROLE_18 = 18;
    public static final int ENUM_ROLE_19 = 19;
    public static final int ENUM_ROLE_20 = 20;
    public static final int ENUM_NOT_DISCLOSED = 0;
    public static final int ENUM_FEMALE = 1;
    public static final int ENUM_MALE = 2;
    public static final int ENUM_CONTINUOUS = 0;
    public static final int ENUM_DATE_RANGE = 1;
    public static final int ENUM_FIXED_NUM_DAYS = 2;
    public static final int ENUM_INSTRUCTOR_LED = 0;
    public static final int ENUM_SELF_PACED = 1;
    public static final int ENUM_INSTRUCTOR_LED_ENROLLMENT = 0;
    public static final int ENUM_SELF_ENROLLMENT = 1;
    public static final int ENUM_EMAIL_ENROLLMENT = 2;
    public static final int ENUM_FULL = 0;
    public static final int ENUM_COMMUNITY = 1;
    public static final int ENUM_REGISTERED = 2;
    public static final int ENUM_TEST_DRIVE = 3;
    public static final int ENUM_NONE_CODE = 0;
    public static final int ENUM_STUDENT_CODE = 1;
    public static final int ENUM_INSTRUCTOR_CODE = 2;
    public static final int ENUM_COURSE_BUILDER_CODE = 3;
    public static final int ENUM_TEACHING_ASSISTANT_CODE = 6;
    public static final int ENUM_GRADER_CODE = 8;
    public static final int ENUM_GUEST_CODE = 9;

    // *** Mapping HashMaps. ***
    private HashMap serviceLevelMapping;
    private HashMap durationMapping;
    private HashMap paceMapping;
    private HashMap enrollmentMapping;
    private HashMap courseRoleMapping;
    private HashMap systemRoleMapping;
    private HashMap genderMapping;
    private HashMap educationLevelMapping;
    private HashMap institutionRoleMapping;
    private HashMap navStyleMapping;
    private HashMap rowStatusMapping;

    private static MessageDigest _md = null;

    public static final String HASH_ALGORITHM = "MD5";

    private static final int HEX_RADIX = 16;

    /**
     * Constructs class.
     *
     * @param cfgMgr ConfigurationManager instance.
     */
    public ConversionUtility(ConfigurationManager cfgMgr)
    {
        // The configuration manager is consulted only when a string fails to map, to read
        // parse.allow.default; the tables below do not depend on it.
        _cfgMgr = cfgMgr;
        loadDefaultValues();
    }

    /**
     * Constructs class.
     */
    public ConversionUtility()
    {
        // Uses a configuration manager built from an empty Properties object; the string
        // converters then follow whatever that instance returns for parse.allow.default.
        _cfgMgr = ConfigurationManager.getInstance(new Properties());
        loadDefaultValues();
    }

    /**
     * Parses a string and returns the boolean value.
     *
     * @param val String value to be parsed. Values of "0", "false", or "n" (in lower or uppercase) result in a
     * return value of false. If the value is null or an empty string, the return value is also false. All other
     * values return true.
     *
     * @return The boolean value representation of the string value.
     */
    public static boolean getBoolean(String val)
    {
        // Input is not trimmed, so " n" and "no" both return true; only exact "0", "n" or "false",
        // in any case, give false.
        if ((val == null) || val.length() == 0)
        {
            return false;
        }
        else if (val.equalsIgnoreCase("0") || val.equalsIgnoreCase("N")
          || val.equalsIgnoreCase("false"))
        {
            return false;
        }
        return true;
    }

    /**
     * Converts a boolean value to a "y" or "n" value.
     *
     * @param val Boolean value to be converted.
     *
     * @return Returns "y" for true, "n" for false.
     */
    public static String booleanToYN(boolean val)
    {
        // The result feeds back through getBoolean unchanged: "y" reads as true and "n" as false.
        String ret = "n";

        if (val)
        {
            ret = "y";
        }
        return ret;
    }

    /**
     * Converts a boolean value to an integer value.
     *
     * @param val The boolean value to be converted.
     *
     * @return Returns 1 for true, 0 for false.
     */
    public static int booleanToInt(boolean val)
    {
        int ret = 0;

        if (val)
        {
            ret = 1;
        }
        return ret;
    }

    /**
     * Converts an Integer to an int. Has other uses, but is used in additional properties for unpacking values
     * returned by methods that return Integer and might return null, while a default return of 0 or similar is
     * desired.
     *
     * @param val Value to be converted.
     *
     * @return int value. Returns 0 if val is null.
     */
    public final int integerToInt(Integer val)
    {
        // A null and a real zero both come back as 0 and cannot be told apart afterwards.
        if (val == null)
        {
            return 0;
        }
        return val.intValue();
    }

    /**
     * Converts an integer value to a system role enumeration.
     *
     * @param nType Integer value to be converted.
     *
     * @return The SystemRole enum which reflects the passed value. Defaults to User.SystemRole.DEFAULT
     */
    public User.SystemRole intToSystemRole(int nType)
    {
        // Any value outside 0 to 13, negatives included, gives SystemRole.DEFAULT.
        switch (nType)
        {
            case ENUM_SYSTEM_ADMINISTRATOR:
                return User.SystemRole.SYSTEM_ADMIN;
            case ENUM_SYSTEM_SUPPORT:
                return User.SystemRole.SYSTEM_SUPPORT;
            case ENUM_COURSE_CREATOR:
                return User.SystemRole.COURSE_CREATOR;
            case ENUM_ACCOUNT_ADMINISTRATOR:
                return User.SystemRole.ACCOUNT_ADMIN;
            case ENUM_NONE:
                return User.SystemRole.NONE;
            case ENUM_COURSE_SUPPORT:
                return User.SystemRole.COURSE_SUPPORT;
            case ENUM_USER:
                return User.SystemRole.USER;
            case ENUM_SYSTEM_OBSERVER:
                return User.SystemRole.OBSERVER;
            case ENUM_SYSTEM_GUEST:
                return User.SystemRole.GUEST;
            case ENUM_INTEGRATION:
                return User.SystemRole.INTEGRATION;
            case ENUM_PORTAL:
                return User.SystemRole.PORTAL;
            case ENUM_ECOMMERCE_ADMIN:
                return User.SystemRole.ECOMMERCE_ADMIN;
            case ENUM_CARD_OFFICE_ADMIN:
                return User.SystemRole.CARD_OFFICE_ADMIN;
            case ENUM_STORE_ADMIN:
                return User.SystemRole.STORE_ADMIN;
            default:
                return User.SystemRole.DEFAULT;
        }
    }

    /**
     * Converts the system role enumeration to a corresponding int value.
     *
     * @param val The system role to be converted.
     *
     * @return Integer value representing the role.
     */
    public int systemRoleToInt(User.SystemRole val)
    {
        if (val == User.SystemRole.SYSTEM_ADMIN)
        {
            return ENUM_SYSTEM_ADMINISTRATOR;
        }
        else if (val == User.SystemRole.SYSTEM_SUPPORT)
        {
            return ENUM_SYSTEM_SUPPORT;
        }
        else if (val == User.SystemRole.COURSE_SUPPORT)
        {
            return ENUM_COURSE_SUPPORT;
        }
        else if (val == User.SystemRole.COURSE_CREATOR)
        {
            return ENUM_COURSE_CREATOR;
        }
        else if (val == User.SystemRole.ACCOUNT_ADMIN)
        {
            return ENUM_ACCOUNT_ADMINISTRATOR;
        }
        else if (val == User.SystemRole.OBSERVER)
        {
            return ENUM_SYSTEM_OBSERVER;
        }
        else if (val == User.SystemRole.NONE)
        {
            return ENUM_NONE;
        }
        else if (val == User.SystemRole.ECOMMERCE_ADMIN)
        {
            return ENUM_ECOMMERCE_ADMIN;
        }
        else if (val == User.SystemRole.CARD_OFFICE_ADMIN)
        {
            return ENUM_CARD_OFFICE_ADMIN;
        }
        else if (val == User.SystemRole.STORE_ADMIN)
        {
            return ENUM_STORE_ADMIN;
        }
        else if (val == User.SystemRole.GUEST)
        {
            return ENUM_SYSTEM_GUEST;
        }
        else if (val == User.SystemRole.INTEGRATION)
        {
            return ENUM_INTEGRATION;
        }
        else if (val == User.SystemRole.PORTAL)
        {
            return ENUM_PORTAL;
        }
        return ENUM_NONE;
    }

    /**
     * Converts an integer representing an institution role to a corresponding string for use in interface views.
     *
     * @param nType The integer value for the role.
     *
     * @return A string containing the name of the institution role that the integer value represents.
     */
    public String intToInstitutionRoleSz(int nType)
    {
        // The default is "STUDENT", so 8, negatives and anything above 20 give the same text as 0.
        switch (nType)
        {
            case ENUM_STUDENT:
                return "STUDENT";
            case ENUM_FACULTY:
                return "FACULTY";
            case ENUM_STAFF:
                return "STAFF";
            case ENUM_ALUMNI:
                return "ALUMNI";
            case ENUM_PROSPECTIVE_STUDENT:
                return "PROSPECTIVE_STUDENT";
            case ENUM_INST_GUEST:
                return "GUEST";
            case ENUM_OTHER:
                return "OTHER";
            case ENUM_INST_OBSERVER:
                return "OBSERVER";
            case ENUM_ROLE_9:
                return "ROLE_9";
            case ENUM_ROLE_10:
                return "ROLE_10";
            case ENUM_ROLE_11:
                return "ROLE_11";
            case ENUM_ROLE_12:
                return "ROLE_12";
            case ENUM_ROLE_13:
                return "ROLE_13";
            case ENUM_ROLE_14:
                return "ROLE_14";
            case ENUM_ROLE_15:
                return "ROLE_15";
            case ENUM_ROLE_16:
                return "ROLE_16";
            case ENUM_ROLE_17:
                return "ROLE_17";
            case ENUM_ROLE_18:
                return "ROLE_18";
            case ENUM_ROLE_19:
                return "ROLE_19";
            case ENUM_ROLE_20:
                return "ROLE_20";
            default:
                return "STUDENT";
        }
    }

    /**
     * Converts from an integer to a user Gender enumerated value.
     *
     * @param nType Integer value to be converted.
     *
     * @return The value of the enum.
     */
    public User.Gender intToGender(int nType)
    {
        // Values other than 0, 1 and 2 give Gender.DEFAULT rather than UNKNOWN.
        switch (nType)
        {
            case ENUM_NOT_DISCLOSED:
                return User.Gender.UNKNOWN;
            case ENUM_FEMALE:
                return User.Gender.FEMALE;
            case ENUM_MALE:
                return User.Gender.MALE;
            default:
                return User.Gender.DEFAULT;
        }
    }

    /**
     * Converts from a string to a user Gender enumerated value.
     *
     * @param key Gender string to be converted.
     *
     * @return The value of the enum.
     *
     * @throws ValidationException If mapping fails.
     */
    public User.Gender stringToGender(String key) throws ValidationException
    {
        User.Gender val;

        key = prepKey(key);
        val = (User.Gender)genderMapping.get(key);
        if (val == null)
        {
            // An absent setting reads as false through getBoolean, so an unknown string is
            // rejected unless parse.allow.default holds a true-like value. Every string converter
            // in this class follows this rule.
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "Gender";
                // The array was filled with the empty string when it was built; assigning colName
                // afterwards does not reach it, so this store is what puts the field name into the
                // message.
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                val = User.Gender.DEFAULT;
            }
        }
        return val;
    }

    /**
     * Converts gender enumeration values to int values.
     *
     * @param gender Value to be converted.
     *
     * @return The int value representation of the Gender.
     */
    public static int genderToInt(User.Gender gender)
    {
        // Anything other than FEMALE or MALE, null included, gives ENUM_NOT_DISCLOSED (0).
        int ret = ENUM_NOT_DISCLOSED;

        if (gender == User.Gender.FEMALE)
        {
            ret = ENUM_FEMALE;
        }
        else if (gender == User.Gender.MALE)
        {
            ret = ENUM_MALE;
        }
        else if (gender == User.Gender.UNKNOWN)
        {
            ret = ENUM_NOT_DISCLOSED;
        }
        return ret;
    }

    /**
     * Converts an integer value to an enum Course Duration.
     *
     * @param nType Integer value to be converted.
     *
     * @return The Course Duration that this int value represents, or the default if none match.
     */
    public Course.Duration intToDuration(int nType)
    {
        switch (nType)
        {
            case ENUM_CONTINUOUS:
                return Course.Duration.CONTINUOUS;
            case ENUM_DATE_RANGE:
                return Course.Duration.DATE_RANGE;
            case ENUM_FIXED_NUM_DAYS:
                return Course.Duration.FIXED_NUM_DAYS;
            default:
                return Course.Duration.DEFAULT;
        }
    }

    /**
     * Converts an integer value to an enum Course Pace.
     *
     * @param nType Integer value to be converted.
     *
     * @return The Course Pace that this int value represents, or the default if none match.
     */
    public Course.Pace intToPace(int nType)
    {
        switch (nType)
        {
            case ENUM_INSTRUCTOR_LED:
                return Course.Pace.INSTRUCTOR_LED;
            case ENUM_SELF_PACED:
                return Course.Pace.SELF_PACED;
            default:
                return Course.Pace.DEFAULT;
        }
    }

    /**
     * Converts an enum Course Pace value to an integer.
     *
     * @param val Pace value to be converted.
     *
     * @return int value for the Pace passed in.
     */
    public static int paceToInt(Course.Pace val)
    {
        // Null or any other pace gives ENUM_INSTRUCTOR_LED (0).
        int ret = ENUM_INSTRUCTOR_LED;

        if (val == Course.Pace.INSTRUCTOR_LED)
        {
            ret = ENUM_INSTRUCTOR_LED;
        }
        else if (val == Course.Pace.SELF_PACED)
        {
            ret = ENUM_SELF_PACED;
        }
        return ret;
    }

    /**
     * Converts an enum Course Duration value to an integer.
     *
     * @param val Duration value to be converted.
     *
     * @return int value for the Duration passed in.
     */
    public static int durationToInt(Course.Duration val)
    {
        // Null or any other duration gives ENUM_CONTINUOUS (0).
        int ret = ENUM_CONTINUOUS;

        if (val == Course.Duration.CONTINUOUS)
        {
            ret = ENUM_CONTINUOUS;
        }
        else if (val == Course.Duration.DATE_RANGE)
        {
            ret = ENUM_DATE_RANGE;
        }
        else if (val == Course.Duration.FIXED_NUM_DAYS)
        {
            ret = ENUM_FIXED_NUM_DAYS;
        }
        return ret;
    }

    /**
     * Converts an enum Course Enrollment value to an integer.
     *
     * @param val Enrollment value to be converted.
     *
     * @return Integer representation of the Enrollment passed in.
     */
    public static int enrollmentTypeToInt(Course.Enrollment val)
    {
        // Null or any other enrollment gives ENUM_INSTRUCTOR_LED_ENROLLMENT (0).
        int ret = ENUM_INSTRUCTOR_LED_ENROLLMENT;

        if (val == Course.Enrollment.INSTRUCTOR_LED)
        {
            ret = ENUM_INSTRUCTOR_LED_ENROLLMENT;
        }
        else if (val == Course.Enrollment.SELF_ENROLLMENT)
        {
            ret = ENUM_SELF_ENROLLMENT;
        }
        else if (val == Course.Enrollment.EMAIL_ENROLLMENT)
        {
            ret = ENUM_EMAIL_ENROLLMENT;
        }
        return ret;
    }

    /**
     * Converts an integer value to an enum Course Enrollment.
     *
     * @param nType Integer value to be converted.
     *
     * @return The Course Enrollment that this int value represents, or the default if none match
     */
    public Course.Enrollment intToEnrollment(int nType)
    {
        switch (nType)
        {
            case ENUM_INSTRUCTOR_LED_ENROLLMENT:
                return Course.Enrollment.INSTRUCTOR_LED;
            case ENUM_SELF_ENROLLMENT:
                return Course.Enrollment.SELF_ENROLLMENT;
            case ENUM_EMAIL_ENROLLMENT:
                return Course.Enrollment.EMAIL_ENROLLMENT;
            default:
                return Course.Enrollment.DEFAULT;
        }
    }

    /**
     * Converts an integer value to an enum Course Service Level.
     *
     * @param nType Integer value to be converted.
     *
     * @return The Course Service Level that this int value represents, or the default if no match.
     */
    public Course.ServiceLevel intToServiceLevel(int nType)
    {
        switch (nType)
        {
            case ENUM_FULL:
                return Course.ServiceLevel.FULL;
            case ENUM_COMMUNITY:
                return Course.ServiceLevel.COMMUNITY;
            case ENUM_REGISTERED:
                return Course.ServiceLevel.REGISTERED;
            case ENUM_TEST_DRIVE:
                return Course.ServiceLevel.TEST_DRIVE;
            default:
                return Course.ServiceLevel.DEFAULT;
        }
    }

    /**
     * Converts an enum Course Service Level value to an integer.
     *
     * @param val The value to convert to an int.
     *
     * @return The integer value representing this Course Service Level.
     */
    public static int serviceLevelToInt(Course.ServiceLevel val)
    {
        // Null or any other level gives ENUM_FULL (0).
        int ret = ENUM_FULL;

        if (val == Course.ServiceLevel.COMMUNITY)
        {
            ret = ENUM_COMMUNITY;
        }
        else if (val == Course.ServiceLevel.FULL)
        {
            ret = ENUM_FULL;
        }
        else if (val == Course.ServiceLevel.REGISTERED)
        {
            ret = ENUM_REGISTERED;
        }
        else if (val == Course.ServiceLevel.TEST_DRIVE)
        {
            ret = ENUM_TEST_DRIVE;
        }
        return ret;
    }

    /**
     * Converts an integer value to a course membership role.
     *
     * @param nType Integer value to be converted.
     *
     * @return The CourseMembership.Role that the integer value represents, or default if none match.
     */
    public CourseMembership.Role intToCourseMembershipRole(int nType)
    {
        // Codes 4, 5 and 7 have no role and give Role.DEFAULT, the same as any out-of-range
        // number.
        switch (nType)
        {
            case ENUM_NONE_CODE:
                return CourseMembership.Role.NONE;
            case ENUM_STUDENT_CODE:
                return CourseMembership.Role.STUDENT;
            case ENUM_INSTRUCTOR_CODE:
                return CourseMembership.Role.INSTRUCTOR;
            case ENUM_COURSE_BUILDER_CODE:
                return CourseMembership.Role.COURSE_BUILDER;
            case ENUM_TEACHING_ASSISTANT_CODE:
                return CourseMembership.Role.TEACHING_ASSISTANT;
            case ENUM_GRADER_CODE:
                return CourseMembership.Role.GRADER;
            case ENUM_GUEST_CODE:
                return CourseMembership.Role.GUEST;
            default:
                return CourseMembership.Role.DEFAULT;
        }
    }

    /**
     * Converts a CourseMembership.Role enumeration to an integer.
     *
     * @param val The value to be converted.
     *
     * @return Integer value.
     */
    public static int courseMembershipRoleToInt(CourseMembership.Role val)
    {
        // Null or any other role gives ENUM_NONE_CODE (0).
        int ret = ENUM_NONE_CODE;

        if (val == CourseMembership.Role.INSTRUCTOR)
        {
            ret = ENUM_INSTRUCTOR_CODE;
        }
        else if (val == CourseMembership.Role.TEACHING_ASSISTANT)
        {
            ret = ENUM_TEACHING_ASSISTANT_CODE;
        }
        else if (val == CourseMembership.Role.COURSE_BUILDER)
        {
            ret = ENUM_COURSE_BUILDER_CODE;
        }
        else if (val == CourseMembership.Role.GRADER)
        {
            ret = ENUM_GRADER_CODE;
        }
        else if (val == CourseMembership.Role.STUDENT)
        {
            ret = ENUM_STUDENT_CODE;
        }
        else if (val == CourseMembership.Role.GUEST)
        {
            ret = ENUM_GUEST_CODE;
        }
        else if (val == CourseMembership.Role.NONE)
        {
            ret = ENUM_NONE_CODE;
        }
        return ret;
    }

    /**
     * Converts a string to a corresponding System Role enumeration value.
     *
     * @param key The string to convert. (not case-sensitive; whitespace before or after the string value is
     * trimmed).
     *
     * @return The SystemRole that the string represents, or default if none match.
     *
     * @throws ValidationException Mapping failed.
     */
    public User.SystemRole stringToSystemRole(String key) throws ValidationException
    {
        User.SystemRole val = null;
        // prepKey throws NullPointerException on a null key, so a null string never reaches the
        // default handling.
        key = prepKey(key);
        val = (User.SystemRole)systemRoleMapping.get(key);
        if (val == null)
        {
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "SystemRole";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                val = User.SystemRole.DEFAULT;
            }
        }
        return val;
    }

    /**
     * Converts a System Role to a corresponding database string.
     *
     * @param role The system role to convert.
     *
     * @return Database string that the SystemRole value represents.
     */
    public String systemRoleToString(User.SystemRole role)
    {
        // Looked up by enum constant, which hits the reverse entries registered in
        // registerUserMappingTables. An unregistered role falls back to the string for DEFAULT,
        // and null is returned if DEFAULT has no entry either.
        String val = (String)systemRoleMapping.get(role);

        if (val == null)
        {
            val = (String)systemRoleMapping.get(User.SystemRole.DEFAULT);
        }
        return val;
    }

    /**
     * Converts a string to a corresponding user education level enumeration value.
     *
     * @param key The string to convert. (not case-sensitive; whitespace before or after the string value is
     * trimmed).
     *
     * @return The education level that the string represents, or default if none match.
     *
     * @throws ValidationException Mapping failed.
     */
    public User.EducationLevel stringToEducationLevel(String key) throws ValidationException
    {
        User.EducationLevel val = null;

        key = prepKey(key);
        val = (User.EducationLevel)educationLevelMapping.get(key);
        if (val == null)
        {
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "EducationLevel";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                val = User.EducationLevel.DEFAULT;
            }
        }
        return val;
    }

    /**
     * Converts an education level enumeration to a corresponding database string.
     *
     * @param val The value to be converted.
     *
     * @return The String representation of the Education level type passed in, or "" if none are matched.
     */
    public String educationLevelToString(User.EducationLevel val)
    {
        // Keyed by the enum constant; null or an unregistered level gives the empty string, never
        // null.
        String key = (String)educationLevelMapping.get(val);

        if (key == null)
        {
            key = "";
        }
        return key;
    }

    /**
     * Converts a string to a corresponding institution role enumeration value.
     *
     * @param key The string to convert. (not case-sensitive; whitespace before or after the string value is
     * trimmed).
     *
     * @return The PortalRole that the string maps to, or the default portal role if none match.
     *
     * @throws ValidationException  If mapping fails.
     */
    public PortalRole stringToInstitutionRole(String key) throws ValidationException
    {
        PortalRole portalRole = null;
        key = prepKey(key);
        try
        {
            // The key reaches the loader already trimmed and lowercased.
            portalRole = PortalRoleDbLoader.Default.getInstance().loadByRoleId(key);
        }
        catch(KeyNotFoundException knfe)
        {
             // Maybe the Role ID we are looking for is a hard-coded system role (student, faculty, course builder, etc...)
             // Keep in mind that there is no one-to-one mapping between system roles and CourseMembership.Role enums.  For example,
             // CourseMembership.Role.Instructor could map to several system roles (e.g., Instructor, Professor, Assistant).
             // So, the best we can do here is try to get the mapped system role from our institutionRoleMapping hashmap and
             // then 'hope' we find a corresponding system role.
             User.InstRole val = (User.InstRole)institutionRoleMapping.get(key);
             try
             {
                    // institutionRoleMapping registers only the prospective student spellings, so
                    // for any other key no role is loaded here and portalRole stays null.
                    portalRole = PortalRoleDbLoader.Default.getInstance().loadByRoleId(val.toFieldName());
             }catch(Exception e){}

        }
        catch(PersistenceException pe) {}

        // could not find a correct mapping, so set the default
        if (portalRole == null)
        {
            // Reached both when no role was found and when the first load failed with a
            // persistence error; either way the same parse.allow.default rule applies.
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "PortalRoleId";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                try
                {
                    // A failure to load the default role surfaces as a ValidationException with a
                    // message instead of a field warning, so callers still see only this exception
                    // type.
                    portalRole = PortalRoleDbLoader.Default.getInstance().loadDefault();
                }catch(Exception e){
                    throw new ValidationException(ConfigurationManager.getGlobalLocaleExceptionMessage("db.load_default_portal_role.failure"));
                }

            }
        }
        return portalRole;
    }

    /**
     * Converts an enumerated system role value to a corresponding database string.
     *
     * @param portalRoleId PortalRoleId, which can be converted to a RoleID.
     *
     * @return Database string representing the role.
     */
    public String institutionRoleToString(Id portalRoleId)
    {
        String val = null;

        // A missing id and any other persistence failure both fall back to the default role's id;
        // null is returned only when loading the default also fails.
        try
        {
           PortalRole portalRole = PortalRoleDbLoader.Default.getInstance().loadById(portalRoleId);
           val = portalRole.getRoleID();
        }
        catch(KeyNotFoundException knfe)
        {  // we were unable to find a matching role with a given portal role id.  So, we set the role to default.
            try
            {
               PortalRole defaultRole = PortalRoleDbLoader.Default.getInstance().loadDefault();
               val = defaultRole.getRoleID();

            }
           catch(Exception e){ val = null; }
        }
        catch(PersistenceException pe)
        {
            try
            {
               PortalRole defaultRole = PortalRoleDbLoader.Default.getInstance().loadDefault();
               val = defaultRole.getRoleID();
            }
            catch(Exception e){ val = null; }
        }

        return val;
    }

    /**
     * Registers mappings for user information. These include system role, gender, education level, and institution
     * role mappings.
     */
    private void registerUserMappingTables()
    {
        systemRoleMapping = new HashMap();
        genderMapping = new HashMap();
        educationLevelMapping = new HashMap();
        institutionRoleMapping = new HashMap();

        // register system roles
        // *** Warning:  There is no 1-1 mapping between these strings and the iteration of system roles.
        systemRoleMapping.put("account_admin", User.SystemRole.ACCOUNT_ADMIN);
        systemRoleMapping.put("accountadmin", User.SystemRole.ACCOUNT_ADMIN);
        systemRoleMapping.put("user_admin", User.SystemRole.ACCOUNT_ADMIN);
        systemRoleMapping.put("course_creator", User.SystemRole.COURSE_CREATOR);
        systemRoleMapping.put("creator", User.SystemRole.COURSE_CREATOR);
        systemRoleMapping.put("course_support", User.SystemRole.COURSE_SUPPORT);
        systemRoleMapping.put("support", User.SystemRole.COURSE_SUPPORT);
        systemRoleMapping.put("guest", User.SystemRole.GUEST);
        systemRoleMapping.put("integration", User.SystemRole.INTEGRATION);
        systemRoleMapping.put("none", User.SystemRole.NONE);
        systemRoleMapping.put("observer", User.SystemRole.OBSERVER);
        systemRoleMapping.put("portal_admin", User.SystemRole.PORTAL);
        systemRoleMapping.put("portal", User.SystemRole.PORTAL);
        systemRoleMapping.put("sys_admin", User.SystemRole.SYSTEM_ADMIN);
        systemRoleMapping.put("sysadmin", User.SystemRole.SYSTEM_ADMIN);
        systemRoleMapping.put("system_admin", User.SystemRole.SYSTEM_ADMIN);
        systemRoleMapping.put("system_support", User.SystemRole.SYSTEM_SUPPORT);
        systemRoleMapping.put("syssupport", User.SystemRole.SYSTEM_SUPPORT);
        systemRoleMapping.put("user", User.SystemRole.USER);
        systemRoleMapping.put("ecommerce_admin", User.SystemRole.ECOMMERCE_ADMIN);
        systemRoleMapping.put("card_office_admin", User.SystemRole.CARD_OFFICE_ADMIN);
        systemRoleMapping.put("store_admin", User.SystemRole.STORE_ADMIN);
        // The same map also holds the reverse direction, keyed by enum constant: a String key
        // yields a SystemRole and a SystemRole key yields a String, so each cast depends on the
        // kind of key passed. Where aliases exist only one is written back, e.g. "system_admin"
        // reads as SYSTEM_ADMIN but writes out as "sysadmin".
        systemRoleMapping.put(User.SystemRole.ACCOUNT_ADMIN, "accountadmin");
        systemRoleMapping.put(User.SystemRole.COURSE_SUPPORT, "course_support");
        systemRoleMapping.put(User.SystemRole.COURSE_CREATOR, "creator");
        systemRoleMapping.put(User.SystemRole.GUEST, "guest");
        systemRoleMapping.put(User.SystemRole.INTEGRATION, "integration");
        systemRoleMapping.put(User.SystemRole.NONE, "none");
        systemRoleMapping.put(User.SystemRole.OBSERVER, "observer");
        systemRoleMapping.put(User.SystemRole.PORTAL, "portal");
        systemRoleMapping.put(User.SystemRole.SYSTEM_ADMIN, "sysadmin");
        systemRoleMapping.put(User.SystemRole.SYSTEM_SUPPORT, "syssupport");
        systemRoleMapping.put(User.SystemRole.USER, "user");
        systemRoleMapping.put(User.SystemRole.ECOMMERCE_ADMIN, "ecommerce_admin");
        systemRoleMapping.put(User.SystemRole.CARD_OFFICE_ADMIN, "card_office_admin");
        systemRoleMapping.put(User.SystemRole.STORE_ADMIN, "store_admin");

        // register genders
        genderMapping.put("male", User.Gender.MALE);
        genderMapping.put("female", User.Gender.FEMALE);
        // The key contains a space, so "not_disclosed" or "notdisclosed" do not match.
        genderMapping.put("not disclosed", User.Gender.UNKNOWN);

        // register education levels
        educationLevelMapping.put("k-8", User.EducationLevel.K_8);
        educationLevelMapping.put("high school", User.EducationLevel.HIGH_SCHOOL);
        educationLevelMapping.put("freshman", User.EducationLevel.FRESHMAN);
        educationLevelMapping.put("sophomore", User.EducationLevel.SOPHOMORE);
        educationLevelMapping.put("junior", User.EducationLevel.JUNIOR);
        educationLevelMapping.put("senior", User.EducationLevel.SENIOR);
        educationLevelMapping.put("graduate school", User.EducationLevel.GRADUATE_SCHOOL);
        educationLevelMapping.put("post-graduate school", User.EducationLevel.POST_GRADUATE_SCHOOL);
        // Reverse entries share this map with the string keys; educationLevelToString relies on
        // them.
        educationLevelMapping.put(User.EducationLevel.K_8, "k-8");
        educationLevelMapping.put(User.EducationLevel.HIGH_SCHOOL, "high school");
        educationLevelMapping.put(User.EducationLevel.FRESHMAN, "freshman");
        educationLevelMapping.put(User.EducationLevel.SOPHOMORE, "sophomore");
        educationLevelMapping.put(User.EducationLevel.JUNIOR, "junior");
        educationLevelMapping.put(User.EducationLevel.SENIOR, "senior");
        educationLevelMapping.put(User.EducationLevel.GRADUATE_SCHOOL, "graduate school");
        educationLevelMapping.put(User.EducationLevel.POST_GRADUATE_SCHOOL, "post-graduate school");

        // register institution roles
        institutionRoleMapping.put("prospectivestudent", User.InstRole.PROSPECTIVE_STUDENT);
        // Both the joined and the spaced spelling are accepted; only the joined one is written
        // back.
        institutionRoleMapping.put("prospective student", User.InstRole.PROSPECTIVE_STUDENT);
        institutionRoleMapping.put(User.InstRole.PROSPECTIVE_STUDENT, "prospectivestudent");
    }

    /**
     * Registers mappings for course membership information.
     */
    private void registerMembershipMappingTables()
    {
        courseRoleMapping = new HashMap();
        // Multi-word roles use underscores, so "teaching assistant" with a space does not match.
        courseRoleMapping.put("instructor", CourseMembership.Role.INSTRUCTOR);
        courseRoleMapping.put("teaching_assistant", CourseMembership.Role.TEACHING_ASSISTANT);
        courseRoleMapping.put("course_builder", CourseMembership.Role.COURSE_BUILDER);
        courseRoleMapping.put("grader", CourseMembership.Role.GRADER);
        courseRoleMapping.put("student", CourseMembership.Role.STUDENT);
        courseRoleMapping.put("guest", CourseMembership.Role.GUEST);
        courseRoleMapping.put("none", CourseMembership.Role.NONE);
    }

    /**
     * Converts a string to a corresponding course membership role enumeration value.
     *
     * @param key String to be converted. Note: THIS USES THE LOWERCASE FORM FOR MAPPINGS.
     *
     * @return The CourseMembership.Role that the string maps to, or default if none match.
     *
     * @throws ValidationException If mapping failed.
     */
    public CourseMembership.Role stringToCourseRole(String key) throws ValidationException
    {
        CourseMembership.Role val = null;

        key = prepKey(key);
        // Only the lowercase underscore forms registered in registerMembershipMappingTables match,
        // after trimming and lowercasing.
        val = (CourseMembership.Role)courseRoleMapping.get(key);
        if (val == null)
        {
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "Role";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                val = CourseMembership.Role.DEFAULT;
            }
        }
        return val;
    }

    /**
     * Converts an integer value into a corresponding enum.
     *
     * @param val The int to be converted.
     *
     * @return The converted value.
     */
    public IAdminObject.RowStatus intToRowStatus(int val)
    {
        // The number goes through the persistence layer's enum mapping as its decimal text, e.g. 1
        // is looked up as "1", so the values agree with that mapping rather than with any constant
        // in this class.
        DbBbEnumMapping enumMapping = (DbBbEnumMapping)AdminObjectDbMap.MAP.getMapping("RowStatus");
        return (IAdminObject.RowStatus)enumMapping.stringToEnum(String.valueOf(val));
    }

    /**
     * Converts an enum value into a corresponding integer value.
     *
     * @param val The enum to be converted.
     *
     * @return The converted value.
     */
    public static int rowStatusToInt(IAdminObject.RowStatus val)
    {
        DbBbEnumMapping enumMapping = (DbBbEnumMapping)AdminObjectDbMap.MAP.getMapping("RowStatus");
        // parseInt throws NumberFormatException if the mapping's string for val is not a plain
        // decimal number.
        return Integer.parseInt(enumMapping.enumToString(val));
    }

    /**
     *  Translates from a user entry indicating the RowStatus enum value. The user value DOES
     *  NOT need to correspond to the enum value. This way a user can import into the CDF file "enabled, disabled, deleted, copy_pending",
     *  but these will be translated to the corresponding enum values ENABLED, DISABLED, DELETE_PENDING, and COPY_PENDING.  
     * @param key user input mapping the a RowStatus enum value.
     * @return RowStatus enum value.
     * @throws ValidationException Mapping failed.
     */
    public IAdminObject.RowStatus stringToRowStatus(String key) throws ValidationException
    {
        IAdminObject.RowStatus val = null;
        key = prepKey(key);
        val = (IAdminObject.RowStatus)rowStatusMapping.get(key);
        if (val == null)
        {
           
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "RowStatus";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }else{
               val = IAdminObject.RowStatus.DEFAULT;
            }
        }
        return val;
    }

    /**
     *  Registers user values for RowStatus enum values.  The values below are, obviously, not required to correspond the enum value names, but rather they
     *  are what users can specify in a CDF file to map to the RowStatus enum values.
     */
    private void registerRowStatusMappingTables()
    {
        rowStatusMapping = new HashMap();
        // These are the words accepted from input, not the enum names; "delete_pending" has no
        // entry and is rejected or defaulted like any unknown word.
        rowStatusMapping.put("enabled", IAdminObject.RowStatus.ENABLED);
        rowStatusMapping.put("disabled", IAdminObject.RowStatus.DISABLED);
        // "deleted" maps to DELETE_PENDING.
        rowStatusMapping.put("deleted", IAdminObject.RowStatus.DELETE_PENDING);
        rowStatusMapping.put("copy_pending",IAdminObject.RowStatus.COPY_PENDING);
    }

    /**
     * Registers mappings for course information.
     */
    private void registerCourseMappingTables()
    {
        serviceLevelMapping = new HashMap();
        paceMapping = new HashMap();
        durationMapping = new HashMap();
        enrollmentMapping = new HashMap();
        navStyleMapping = new HashMap();

        // register NavigationStyle
        navStyleMapping.put("text", Course.NavStyle.TEXT);
        // Only "text" and "button" are recognised.
        navStyleMapping.put("button", Course.NavStyle.BUTTON);

        // register service level
        serviceLevelMapping.put("community", Course.ServiceLevel.COMMUNITY);
        // A full service level is written as "course"; the word "full" has no entry.
        serviceLevelMapping.put("course", Course.ServiceLevel.FULL);
        serviceLevelMapping.put("registered", Course.ServiceLevel.REGISTERED);
        // The inner space must be exactly one; prepKey trims only the ends.
        serviceLevelMapping.put("test drive", Course.ServiceLevel.TEST_DRIVE);

        // register pace
        paceMapping.put("self", Course.Pace.SELF_PACED);
        paceMapping.put("instructor", Course.Pace.INSTRUCTOR_LED);

        // register duration
        durationMapping.put("continuous", Course.Duration.CONTINUOUS);
        durationMapping.put("range", Course.Duration.DATE_RANGE);
        durationMapping.put("fixed", Course.Duration.FIXED_NUM_DAYS);

        // register enrollment types
        enrollmentMapping.put("self", Course.Enrollment.SELF_ENROLLMENT);
        enrollmentMapping.put("instructor", Course.Enrollment.INSTRUCTOR_LED);
        enrollmentMapping.put("email", Course.Enrollment.EMAIL_ENROLLMENT);
    }

    /**
     * Converts a string to a corresponding course service level type.
     *
     * @param key String to be converted. (not case-sensitive, but include whitespace where applicable between the
     * words (e.g., "test drive" not "test   drive").
     *
     * @return The converted value.
     *
     * @throws ValidationException Mapping failed.
     */
    public Course.ServiceLevel stringToServiceLevel(String key) throws ValidationException
    {
        Course.ServiceLevel val = null;

        key = prepKey(key);
        val = (Course.ServiceLevel)serviceLevelMapping.get(key);
        if (val == null)
        {
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "ServiceLevelType";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                val = Course.ServiceLevel.DEFAULT;
            }
        }
        return val;
    }

    /**
     * Converts a string into the course pace type that it represents.
     *
     * @param key String to be converted. (not case-sensitive, but include whitespace where applicable between the
     * words (e.g., "test drive" not "test   drive").
     *
     * @return The converted value.
     *
     * @throws ValidationException Mapping failed.
     */
    public Course.Pace stringToPace(String key) throws ValidationException
    {
        Course.Pace val = null;

        key = prepKey(key);
        val = (Course.Pace)paceMapping.get(key);
        if (val == null)
        {
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "PaceType";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                val = Course.Pace.DEFAULT;
            }
        }
        return val;
    }

    /**
     * This method converts the course duration type from string to Duration enumeration.
     * @param key String to be converted. (not case-sensitive, but include whitespace where applicable between the
     * words (e.g., "test drive" not "test   drive").
     * @return The converted value.
     * @throws ValidationException Mapping failed.
     *
     */
    public Course.Duration stringToDuration(String key) throws ValidationException
    {
        Course.Duration val = null;
        key = prepKey(key);
        val = (Course.Duration)durationMapping.get(key);
        if (val == null)
        {
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "DurationType";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                val = Course.Duration.DEFAULT;
            }
        }
        return val;
    }

    /**
     * This method converts the course nav set string value to Navstyle enumeration.
     * @param key String to be converted. (not case-sensitive, but include whitespace where applicable between the
     * words (e.g., "test drive" not "test   drive").
     * @return The converted value.
     * @throws ValidationException Mapping failed.
     *
     */
    public Course.NavStyle stringToNavStyle(String key) throws ValidationException
    {
        Course.NavStyle val;
        key = prepKey(key);
        val = (Course.NavStyle)navStyleMapping.get(key);
        if (val == null)
        {
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "NavStyle";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                 val = Course.NavStyle.DEFAULT;
            }
        }
        return val;
    }

     /**
     * Trims whitespace and converts to lowercase.
     *
     * @param key Key to be converted.
     *
     * @return Trimmed, lowercase key string.
     */
    private String prepKey(String key)
    {
        // Precondition: key is not null, or this throws NullPointerException. Only outer
        // whitespace is removed, e.g. "  Test Drive " becomes "test drive", while "test   drive"
        // stays unmatched.
        return key.trim().toLowerCase();
    }
     /**
     * This method converts the course enroll type from string to Enrollment enumeration using hashmap.
     * @param key String to be converted. (not case-sensitive, but include whitespace where applicable between the
     * words (e.g., "test drive" not "test   drive").
     * @return The converted value.
     * @throws ValidationException Mapping failed.
     *
     */

    public Course.Enrollment stringToEnrollment(String key) throws ValidationException
    {
        Course.Enrollment val = null;
        key = prepKey(key);
        val = (Course.Enrollment)enrollmentMapping.get(key);
        if (val == null)
        {
            if (!getBoolean(_cfgMgr.getSetting("parse.allow.default")))
            {
                ValidationException ve = new ValidationException();
                String colName = "";
                Object[] args = {colName};
                String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
                MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));
                colName = "EnrollmentType";
                args[0] = colName;
                ve.addWarning(new ValidationWarning(mf.format(args), cstr));
                throw ve;
            }
            else
            {
                val = Course.Enrollment.DEFAULT;
            }
        }
        return val;
    }

    /**
     * Translates a string to a hashed string.
     *
     * @param input The string to hash.
     *
     * @return The hashed string.
     */
    public static String getHashValue(String input)
    {
        return LicenseUtil.getHashValue(input);
    }

    /**
     * Appends results to an existing set of results.
     *
     * @param src Source results.
     * @param tgt Target results.
     */
    public static void appendResults(Results src, Results tgt)
    {
        // src is only read; each of its errors is appended to tgt in list order, so tgt keeps its
        // own earlier errors ahead of them.
        ArrayList aList = src.getList();
        Iterator iter = aList.iterator();

        while (iter.hasNext())
        {
            Results.Error error = (Results.Error)iter.next();
            // Every error in src must carry a PersistenceException or null; any other exception
            // type makes this cast throw ClassCastException partway through, leaving tgt partly
            // filled.
            tgt.addError(error.getObject(), (PersistenceException)error.getException());
        }
    }

    /**
     * Converts a string to a calendar object for use with date fields in the platform. Tries the "yyyyMMdd" format
     * first, then "MM/dd/yyyy", using the TimeFormat utility.
     *
     * @param strCal String representing a date.
     *
     * @return Calendar representation of the specified String.
     */
    public Calendar stringToCalendar(String strCal)
    {
        // The compact format is tried first, so a string that parses as "yyyyMMdd" never reaches
        // the slash form.
        Calendar cal = TimeFormat.stringToCalendar(strCal, "yyyyMMdd");

        if (cal == null)
        {
            // Whatever this second attempt returns, null included, goes back to the caller
            // unchanged.
            cal = TimeFormat.stringToCalendar(strCal, "MM/dd/yyyy");
        }
        return cal;
    }

    /**
     * Returns a char as hexadecimal.
     *
     * @param intTest Integer value to be converted.
     *
     * @return Character value for the specified integer.
     */
    private static char getChar(int intTest)
    {
        char chRet = '0';

        chRet = Character.toUpperCase(Character.forDigit(intTest, HEX_RADIX));
        return chRet;
    }

    /**
     * Loads the default values for all enum mappings.
     */
    private void loadDefaultValues()
    {
        // Each register method creates and fills only its own maps, so their order does not
        // matter; all must run before any string converter, which would otherwise hit a null map.
        // The maps belong to this instance and are never changed after construction.
        registerCourseMappingTables();
        registerMembershipMappingTables();
        registerRowStatusMappingTables();
        registerUserMappingTables();
    }

    private ConfigurationManager _cfgMgr;

    static
    {
        try
        {
            _md = MessageDigest.getInstance(HASH_ALGORITHM);
        }
        catch (NoSuchAlgorithmException nsa)
        {
        }
    }
}
