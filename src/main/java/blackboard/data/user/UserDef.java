/*
 * Lists attribute key names for user records on top of those inherited from UserInfoDef, with one
 * string constant per field whose value is the field name in camel case. Some keys come in pairs,
 * such as PortalRole and PortalRoleId, and the CD-ROM drive keys split by platform into Mac and
 * PC.
 */
package blackboard.data.user;

public abstract interface UserDef extends UserInfoDef
{
  public static final String PORTAL_ROLE = "PortalRole";
  public static final String PORTAL_ROLE_ID = "PortalRoleId";
  public static final String SYSTEM_ROLE = "SystemRole";
  public static final String INSTITUTION_ROLE = "InstitutionRole";
  public static final String ROW_STATUS = "RowStatus";
  public static final String IS_AVAILABLE = "IsAvailable";
  public static final String USER_NAME = "UserName";
  /**
   * Like every constant here, this holds only the key name under which a value is stored, not the
   * value itself.
   */
  public static final String PASSWORD = "Password";
  public static final String LOCALE = "Locale";
  public static final String SHOW_EMAIL_INFO = "ShowEmailInfo";
  public static final String SHOW_WORK_INFO = "ShowWorkInfo";
  public static final String SHOW_ADDRESS_INFO = "ShowAddressInfo";
  public static final String SETTINGS = "Settings";
  public static final String REGISTRY = "Registry";
  public static final String BATCH_UID = "BatchUid";
  public static final String DATA_SOURCE_ID = "DataSourceId";
  public static final String LAST_LOGIN_DATE = "LastLoginDate";
  public static final String CARD_NUMBER = "CardNumber";
  public static final String STUDENT_ID = "StudentId";
  public static final String EDUCATION_LEVEL = "EducationLevel";
  public static final String GENDER = "Gender";
  public static final String BIRTH_DATE = "BirthDate";
  public static final String IS_INFO_PUBLIC = "IsInfoPublic";
  public static final String SHOW_ADD_CONTACT_INFO = "ShowAddContactInfo";
  public static final String CD_ROM_DRIVE_MAC = "CDRomDriveMac";
  public static final String CD_ROM_DRIVE_PC = "CDRomDrivePC";
}
