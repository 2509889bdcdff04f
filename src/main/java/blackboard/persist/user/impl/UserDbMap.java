/*
 * Builds, once when the class is initialized, the static mapping between User properties and the
 * columns of the users table, which UserDbPersisterImpl passes to its persist and delete queries.
 * The static block creates MAP and then adds one column mapping per property. The system role,
 * gender and education level mappings are also kept in their own public fields. Two of them
 * translate enum values through a bind table of stored codes. Gender uses a subclass with
 * hand-written conversion instead. Reading any of the public fields first triggers class
 * initialization, so the static block has run before a caller sees them.
 */
package blackboard.persist.user.impl;

import blackboard.base.BbEnum;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * This is the database persistence mapping file for User.
 *
 */
public class UserDbMap
{

  /**
   * Holds every column mapping for User, with "users" as the table. It is assigned only in the
   * static block below. Callers name columns by the property name given here, such as "Id", rather
   * than by the column name.
   */
  public static DbBbObjectMap MAP = null;
  public static DbBbEnumMapping INSTITUTION_ROLE_MAPPING = null;
  public static DbBbEnumMapping GENDER_MAPPING = null;
  public static DbBbEnumMapping EDUCATION_LEVEL_MAPPING = null;
  public static DbBbEnumMapping SYSTEM_ROLE_MAPPING = null;

  /* Class objects for Strings which contain class names */
  static Class CLASS$blackboard$data$user$User;

  static
  {
    // The Class object is cached in the static field the first time it is needed. If the User
    // class cannot be found, classForName throws NoClassDefFoundError and initialization of this
    // class fails, leaving no usable map.
    MAP = new DbBbObjectMap(CLASS$blackboard$data$user$User == null ? CLASS$blackboard$data$user$User = classForName("blackboard.data.user.User") : CLASS$blackboard$data$user$User, "users");

    // The arguments after the column name are the insert use, update use and primary-key flag, in
    // the order GenderMapping's constructor names them. Id is the only primary key here: OUTPUT on
    // insert and NONE on update.
    MAP.addMapping( new DbIdMapping( "Id", User.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true) );
    // Both timestamps are NONE for insert and for update, unlike the INPUT columns that follow.
    MAP.addMapping( new DbCalendarMapping( "CreatedDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false) );
    MAP.addMapping( new DbCalendarMapping( "ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false) );

    // The property is PortalRoleId but the column is institution_roles_pk1. UserRoleDbMap maps its
    // PortalRoleId to a column of the same name.
    MAP.addMapping( new DbIdMapping( "PortalRoleId", PortalRole.DATA_TYPE, "institution_roles_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbIdMapping( "DataSourceId", DataType.NULL_DATA_TYPE, "data_src_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );

    // Each system role is stored as a single-letter string in system_role. Changing a letter
    // changes what is written for that role, while rows already in the table keep the old letter.
    SYSTEM_ROLE_MAPPING = new DbBbEnumMapping( "SystemRole", "system_role", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.SYSTEM_ADMIN, "Z");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.SYSTEM_SUPPORT, "H");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.COURSE_CREATOR, "C");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.COURSE_SUPPORT, "R");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.ACCOUNT_ADMIN, "A");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.GUEST, "U");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.USER, "N");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.OBSERVER, "O");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.INTEGRATION, "X");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.PORTAL, "Y");

    // These letters are bound only within the system role mapping. GenderMapping also writes "M",
    // but to the gender column, so the two do not clash.
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.ECOMMERCE_ADMIN, "E");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.CARD_OFFICE_ADMIN, "M");
    SYSTEM_ROLE_MAPPING.bind(User.SystemRole.STORE_ADMIN, "V");

    SYSTEM_ROLE_MAPPING.setDefault(User.SystemRole.DEFAULT);
    MAP.addMapping(SYSTEM_ROLE_MAPPING);

    MAP.addMapping( new DbIntegerMapping( "RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "BatchUid", "batch_uid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "UserName", "user_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Password", "passwd", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "GivenName", "firstname", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "MiddleName", "middlename", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "FamilyName", "lastname", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );

    // GenderMapping supplies its own conversion, so unlike the other enum mappings it needs no
    // bind calls or default.
    GENDER_MAPPING = new GenderMapping( "Gender", "gender", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    MAP.addMapping(GENDER_MAPPING);

    // Education levels are bound to numeric codes, but through DbBbEnumMapping they are still
    // stored as strings, for example HIGH_SCHOOL as "12".
    EDUCATION_LEVEL_MAPPING = new DbBbEnumMapping( "EducationLevel", "educ_level", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    EDUCATION_LEVEL_MAPPING.bind(User.EducationLevel.K_8, "8");
    EDUCATION_LEVEL_MAPPING.bind(User.EducationLevel.HIGH_SCHOOL, "12");
    EDUCATION_LEVEL_MAPPING.bind(User.EducationLevel.FRESHMAN, "13");
    EDUCATION_LEVEL_MAPPING.bind(User.EducationLevel.SOPHOMORE, "14");
    EDUCATION_LEVEL_MAPPING.bind(User.EducationLevel.JUNIOR, "15");
    EDUCATION_LEVEL_MAPPING.bind(User.EducationLevel.SENIOR, "16");
    EDUCATION_LEVEL_MAPPING.bind(User.EducationLevel.GRADUATE_SCHOOL, "18");
    EDUCATION_LEVEL_MAPPING.bind(User.EducationLevel.POST_GRADUATE_SCHOOL, "20");
    EDUCATION_LEVEL_MAPPING.bind(User.EducationLevel.UNKNOWN, "0");
    EDUCATION_LEVEL_MAPPING.setDefault(User.EducationLevel.DEFAULT);
    MAP.addMapping(EDUCATION_LEVEL_MAPPING);

    MAP.addMapping( new DbCalendarMapping( "BirthDate", "birthdate", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbCalendarMapping( "LastLoginDate", "last_login_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "StudentId", "student_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Email", "email", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "JobTitle", "job_title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Department", "department", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Company", "company", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Street1", "street_1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Street2", "street_2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "City", "city", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "State", "state", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "ZipCode", "zip_code", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Country", "country", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "BusinessPhone1", "b_phone_1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "BusinessPhone2", "b_phone_2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "HomePhone1", "h_phone_1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "HomePhone2", "h_phone_2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "MobilePhone", "m_phone", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "BusinessFax", "b_fax", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );

    MAP.addMapping( new DbStringMapping( "HomeFax", "h_fax", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "WebPage", "webpage", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Settings", "settings", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "Locale", "locale", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );


    MAP.addMapping( new DbStringMapping( "CDRomDriveMac", "cdromdrive_mac", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbStringMapping( "CDRomDrivePC", "cdromdrive_pc", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );

    // These six flags map boolean properties to the *_ind columns.
    MAP.addMapping( new DbBooleanMapping( "IsInfoPublic", "public_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbBooleanMapping( "ShowAddressInfo", "address_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbBooleanMapping( "ShowAddContactInfo", "phone_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbBooleanMapping( "ShowWorkInfo", "work_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbBooleanMapping( "ShowEmailInfo", "email_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbBooleanMapping( "IsAvailable", "available_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );

    MAP.addMapping( new DbStringMapping( "CardNumber", "card_number", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
  }

  /**
   * Static initializers cannot throw checked exceptions. This helper therefore turns
   * ClassNotFoundException into NoClassDefFoundError, keeping only the message.
   */
  static Class classForName(String strClassName)
  {
    try {
      return Class.forName(strClassName);
    } catch(ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Replaces the bind table with fixed one-letter codes. Values are compared by identity, and the
   * letter comparison ignores case.
   */
  public static class GenderMapping extends DbBbEnumMapping
  {
    private static final String FEMALE = "F";
    private static final String MALE = "M";

    public GenderMapping(String strName, String strColumnName, Use eInsertUse, Use eUpdateUse, boolean bPrimaryKey)
    {
      super(strName, strColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
    }

    /**
     * Reading a column value works as follows. Null gives UNKNOWN. "F" or "f" gives FEMALE, and
     * "M" or "m" gives MALE. Any other string, for example "" or "X", gives DEFAULT.
     */
    public BbEnum stringToEnum(String value) {
      if( value == null ) {
        return User.Gender.UNKNOWN;
      } else if( value.equalsIgnoreCase(FEMALE) ) {
        return User.Gender.FEMALE;
      } else if( value.equalsIgnoreCase(MALE) ) {
        return User.Gender.MALE;
      } else {
        return User.Gender.DEFAULT;
      }
    }

    public String enumToString(BbEnum val)
    {
      if(val == User.Gender.FEMALE)
        return FEMALE;
      if(val == User.Gender.MALE)
        return MALE;
      // UNKNOWN is written as null, so it reads back as UNKNOWN through stringToEnum's null case.
      if(val == User.Gender.UNKNOWN)
        return null;

      // Any other value throws, unless it is the same instance as FEMALE, MALE or UNKNOWN. A
      // column holding "X" reads as DEFAULT, so writing it back throws unless DEFAULT is one of
      // those three instances.
      throw new RuntimeException("Unknown enumeration value provided.");
    }
  }   
}
