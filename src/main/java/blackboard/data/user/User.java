package blackboard.data.user;

import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.data.AttributePermission;
import blackboard.data.Available;
import blackboard.data.registry.Registry;
import blackboard.data.role.PortalRole;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.Log;
import blackboard.platform.security.SecurityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Container object which wraps properties of a User profile in Blackboard 
 * Learning Management System.
 * <p>
 * A User object represents a user in the tool. It contains the data specific to 
 * a user including authentication data, personal information, settings 
 * information, etc. This information is stored in User table. A user object 
 * may also contain a pointer to the Portal Role, which associates a user with a 
 * role.
 * 
 */
public class User extends UserInfo implements Available
{

  /**
   * Creates a user with default attribute values.
   */
  public User()
  {
    // With this flag true, every guarded accessor below calls SecurityUtil.checkPermission before
    // it touches the attribute. Auth info, card number and personal info each have their own
    // permission.
    _checkPerms = true;

    // Every attribute is registered here with its default. A new user is available and has private
    // profile sections, system role USER, gender UNKNOWN and education level UNKNOWN.
    _bbAttributes.setId("DataSourceId", Id.UNSET_ID);
    _bbAttributes.setId("PortalRoleId", Id.UNSET_ID);
    _bbAttributes.setInteger("RowStatus", 0);
    _bbAttributes.setString("BatchUid", null);
    _bbAttributes.setString("UserName", null);
    _bbAttributes.setString("Password", null);
    _bbAttributes.setBoolean("IsInfoPublic", false);
    _bbAttributes.setBoolean("ShowWorkInfo", false);
    _bbAttributes.setBoolean("ShowEmailInfo", false);
    _bbAttributes.setBoolean("ShowAddressInfo", false);
    _bbAttributes.setBoolean("ShowAddContactInfo", false);
    _bbAttributes.setBoolean("IsAvailable", true);
    _bbAttributes.setBbEnum("SystemRole", SystemRole.DEFAULT);
    _bbAttributes.setBbEnum("Gender", Gender.UNKNOWN);
    _bbAttributes.setBbEnum("EducationLevel", EducationLevel.DEFAULT);
    _bbAttributes.setCalendar("BirthDate", null);
    _bbAttributes.setString("StudentId", null);
    _bbAttributes.setString("Settings", null);
    _bbAttributes.setString("Locale", null);
    _bbAttributes.setString("CDRomDriveMac", null);
    _bbAttributes.setString("CDRomDrivePC", null);
    _bbAttributes.setCalendar("LastLoginDate", null);
    _bbAttributes.setString("CardNumber", null);
    // Registry and PortalRole are registered with no value until their setters are called.
    _bbAttributes.setObject("Registry");
    _bbAttributes.setObject("PortalRole");
  }

  /**
   * Returns the DataSourceId for this user.
   * @return The DataSourceId value for this user.
   */
  public Id getDataSourceId()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeId("DataSourceId");
  }

  /**
   * Sets the DataSourceId for this user.
   * @param iDataSourceId The DataSourceId id for this user.
   */
  public void setDataSourceId(Id iDataSourceId)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setId("DataSourceId", iDataSourceId);
  }

  /**
   * No domain is stored for a user. This always returns UNSET_ID, and setDomainId discards its
   * argument.
   */
  public Id getDomainId()
  {
    return Id.UNSET_ID;
  }

  public void setDomainId(Id iDomainId)
  {
  }

  /**
   * Returns the institution role of the user.
   * @return The institution role of the user.
   */
  public InstRole getInstitutionRole()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // The institution role has no attribute of its own. It is always derived from PortalRoleId,
    // and fixed ids resolve without a database query.
    return InstRole.mapToInstRole(getPortalRoleId());
  }

  /**
   * Sets the institution role of the user.
   * @param eInstRole The institution role to use.
   */
  public void setInstitutionRole(InstRole eInstRole)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    // Only the portal role id is written. The cached PortalRole object returned by getPortalRole
    // is left as it was.
    setPortalRoleId(InstRole.mapToPortalRoleId(eInstRole));
  }

  /**
   * Returns the PortalRoleId id for the user.
   * @return The PortalRoleId id for the user.
   */
  public Id getPortalRoleId()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeId("PortalRoleId");
  }

  /**
   * Sets the PortalRoleId id for the user.
   * @param iPortalRoleId The role id to use.
   */
  public void setPortalRoleId(Id iPortalRoleId)
  {
    // This one attribute backs both getPortalRoleId and getInstitutionRole.
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setId("PortalRoleId", iPortalRoleId);
  }

  /**
   * Returns the batch uid.
   * @return The batch uid.
   */
  public String getBatchUid()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString("BatchUid");
  }

  /**
   * Sets the batch uid or null if not used.
   * @param strBatchUid The batch uid or null if not used.
   */
  public void setBatchUid(String strBatchUid)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString("BatchUid", strBatchUid);
  }

  /**
   * Returns the user name.
   * @return The user name.
   */
  public String getUserName()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getAuthInfo);
    return _bbAttributes.getSafeString("UserName");
  }

  /**
   * Sets the user name; it is stored in lower case.
   * @param strUserName The user name.
   */
  public void setUserName(String strUserName)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setAuthInfo);
    // The name is lower-cased before storing, so getUserName returns "jsmith" after
    // setUserName("JSmith"). Null stays null.
    _bbAttributes.setString("UserName", strUserName != null ? strUserName.toLowerCase() : null);
  }

  /**
   * Returns the user password.
   * @return The user password.
   */
  public String getPassword()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getAuthInfo);
    return _bbAttributes.getSafeString("Password");
  }

  /**
   * Sets the user password.
   * @param strPassword The user password.
   */
  public void setPassword(String strPassword)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setAuthInfo);
    _bbAttributes.setString("Password", strPassword);
  }

  /**
   * Returns the privacy for the entire user, default is false (whole profile
   * private).
   * @return <em>false</em> - if whole profile is private
   *         <em>true</em> - if whole profile is public. 
   */
  public boolean getIsInfoPublic() 
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeBoolean("IsInfoPublic");
  }

  /**
   * Sets the privacy for the entire user.
   * @param bIsInfoPublic <em>false</em>
   *            - if whole profile is private
   *            <em>true</em> - if whole profile is public. 
   */
  public void setIsInfoPublic(boolean bIsInfoPublic)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setBoolean("IsInfoPublic", bIsInfoPublic);
  }

  /**
   * Returns the privacy for the user's work related information.
   * @return <em>false</em> - if work information is private
   *         <em>true</em> - if work information is public. 
   */
  public boolean getShowWorkInfo()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeBoolean("ShowWorkInfo");
  }

  /**
   * Sets the privacy for the user's work related information.
   * @param bShowWorkInfo <em>false</em>
   *            - if work information is private
   *            <em>true</em> - if work information is public. 
   */
  public void setShowWorkInfo(boolean bShowWorkInfo)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setBoolean("ShowWorkInfo", bShowWorkInfo);
  }

  /**
   * Returns the privacy for the user's email information.
   * @return <em>false</em> - if email information is private
   *         <em>true</em> - if email information is public. 
   */
  public boolean getShowEmailInfo()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeBoolean("ShowEmailInfo");
  }

  /**
   * Sets the privacy for the user's email information.
   * @param bShowEmailInfo <em>false</em>
   *            - if email information is private
   *            <em>true</em> - if email information is public. 
   */
  public void setShowEmailInfo(boolean bShowEmailInfo)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setBoolean("ShowEmailInfo", bShowEmailInfo);
  }

  /**
   * Returns the privacy for the user's address information.
   * @return <em>false</em> - if address information is private
   *         <em>true</em> - if address information is public. 
   */
  public boolean getShowAddressInfo()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeBoolean("ShowAddressInfo");
  }

  /**
   * Sets the privacy for the user's address information.
   * @param bShowAddressInfo <em>false</em>
   *            - if address information is private
   *            <em>true</em> - if address information is public. 
   */
  public void setShowAddressInfo(boolean bShowAddressInfo)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setBoolean("ShowAddressInfo", bShowAddressInfo);
  }

  /**
   * Returns the privacy for the user's additional contact information, that is
   * contact information other than work, email and address.
   * @return <em>false</em> - if additional contact information is private
   *         <em>true</em> - if additional contact information is public.
   */
  public boolean getShowAddContactInfo()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeBoolean("ShowAddContactInfo");
  }

  /**
   * Sets the privacy for the user's additional contact information, that is
   * contact information other than work, email and address.
   * @param bShowAddContactInfo <em>false</em>
   *            - if additional contact information is private
   *            <em>true</em> - if additional contact information is public.
   */
  public void setShowAddContactInfo(boolean bShowAddContactInfo)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setBoolean("ShowAddContactInfo", bShowAddContactInfo);
  }

  /**
   * Returns the availability of the user. Default is true or available
   * @return <em>true</em>  - if user is available
   *         <em>false</em> - if user is not available
   */
  public boolean getIsAvailable()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeBoolean("IsAvailable");
  }

  /**
   * Sets the availability of the user.
   * @param bIsAvailable 
   *            <em>true</em>  - if user is available
   *            <em>false</em> - if user is not available
   */
  public void setIsAvailable(boolean bIsAvailable)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setBoolean("IsAvailable", bIsAvailable);
  }

  /**
   * Returns the system role of the user.
   * @return The system role of the user.
   */
  public SystemRole getSystemRole()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getAuthInfo);
    return (SystemRole)_bbAttributes.getBbEnum("SystemRole");
  }

  /**
   * Sets the system role of the user.
   * @param eSystemRole The system role of the user.
   */
  public void setSystemRole(SystemRole eSystemRole)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setAuthInfo);
    _bbAttributes.setBbEnum("SystemRole", eSystemRole);
  }

  /**
   * Returns the gender of the user
   * @return The gender of the user
   */
  public Gender getGender()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return (Gender)_bbAttributes.getBbEnum("Gender");
  }

  /**
   * Sets the gender of the user.
   * @param eGender The gender of the user.
   */
  public void setGender(Gender eGender)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setBbEnum("Gender", eGender);
  }

  /**
   * Returns the education level of the user
   * @return The education level of the user
   */
  public EducationLevel getEducationLevel()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return (EducationLevel)_bbAttributes.getBbEnum("EducationLevel");
  }

  /**
   * Sets the education level of the user.
   * @param eEducationLevel The education level of the user.
   */
  public void setEducationLevel(EducationLevel eEducationLevel)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setBbEnum("EducationLevel", eEducationLevel);
  }

  /**
   * Returns the birth date of the user.
   * @return The birth date of the user.
   */
  public Calendar getBirthDate()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getCalendar("BirthDate");
  }

  /**
   * Sets the birth date of the user.
   * @param cBirthDate The birth date of the user.
   */
  public void setBirthDate(Calendar cBirthDate)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setCalendar("BirthDate", cBirthDate);
  }

  /**
   * Returns the time the user last logged in.
   * @return The time the user last logged in.
   */
  public Calendar getLastLoginDate()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getAuthInfo);
    return _bbAttributes.getCalendar("LastLoginDate");
  }

  /**
   * Sets the last login date.
   * @param cLastLoginDate The last login date.
   */
  public void setLastLoginDate(Calendar cLastLoginDate)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setAuthInfo);
    _bbAttributes.setCalendar("LastLoginDate", cLastLoginDate);
  }

  /**
   * Returns the student id.
   * @return The student id.
   */
  public String getStudentId()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString("StudentId");
  }

  /**
   * Sets the student id.
   * @param strStudentId The student id.
   */
  public void setStudentId(String strStudentId)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString("StudentId", strStudentId);
  }

  /**
   * Returns the user settings.
   * @return The user settings.
   */
  public String getSettings()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString("Settings");
  }

  /**
   * Sets the user settings.
   * @param strSettings The user settings.
   */
  public void setSettings(String strSettings)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString("Settings", strSettings);
  }

  /**
   * Returns the user locale.
   * @return The user locale.
   */
  public String getLocale()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getString("Locale");
  }

  /**
   * Set the user locale; a "lang_country" value is normalized to lower case
   * language and upper case country.
   * @param strLocale The user locale.
   */
  public void setLocale(String strLocale)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    // A value with an underscore is rewritten as lower-case language, an underscore, then
    // upper-case country. For example, "EN_us" becomes "en_US". Anything after a second underscore
    // is dropped, so "de_de_EURO" is stored as "de_DE". A value with an empty part, such as "en_",
    // with no underscore, or null, is stored as given.
    if(strLocale != null && strLocale.indexOf("_") >= 0)
    {
      StringTokenizer tkn = new StringTokenizer(strLocale, "_");
      if(tkn.countTokens() >= 2)
      {
        String lang = tkn.nextToken().toLowerCase();
        String country = tkn.nextToken().toUpperCase();
        strLocale = new StringBuffer().append(lang).append("_").append(country).toString();
      }
    }
    _bbAttributes.setString("Locale", strLocale);      
  }
  
  /**
   * Returns the mac cd-rom drive.
   * @return The mac cd-rom drive.
   */
  public String getCDRomDriveMac()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString("CDRomDriveMac");
  }

  /**
   * Sets the mac cd-rom drive.
   * @param strCDRomDriveMac The mac cd-rom drive.
   */
  public void setCDRomDriveMac(String strCDRomDriveMac)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString("CDRomDriveMac", strCDRomDriveMac);
  }

  /**
   * Returns the pc cd-rom drive.
   * @return The pc cd-rom drive.
   */
  public String getCDRomDrivePC()
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString("CDRomDrivePC");
  }

  /**
   * Sets the pc cd-rom drive.
   * @param strCDRomDrivePC The pc cd-rom drive.
   */
  public void setCDRomDrivePC(String strCDRomDrivePC)
  {
    if(_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString("CDRomDrivePC", strCDRomDrivePC);
  }

  /**
   * Returns the registry.
   * @return The registry.
   */
  public Registry getRegistry()
  {
    return (Registry)_bbAttributes.getObject("Registry");
  }

  /**
   * Sets the registry.
   * @param reg The registry.
   */
  public void setRegistry(Registry reg)
  {
    _bbAttributes.setObject("Registry", reg);
  }

  /**
   * Returns the associated portal role.
   * @return The associated portal role.
   */
  public PortalRole getPortalRole()
  {
    // Returns whatever setPortalRole last stored. setPortalRoleId and setInstitutionRole do not
    // update it, so after them it may differ from getPortalRoleId.
    return (PortalRole)_bbAttributes.getObject("PortalRole");
  }

  /**
   * Associate a portal role to user.
   * @param role The portal role to associate.
   */
  public void setPortalRole(PortalRole role)
  {
    //Sync the cached PortalRoleId.
	setPortalRoleId(role.getId());
    // The id is written first from role.getId(), so a null role throws NullPointerException before
    // either attribute changes. After this call the object and the id refer to the same role.
    _bbAttributes.setObject("PortalRole", role);
  }
  
  /**
   * Returns the card number
   * @return Card Number.
   */
  public String getCardNumber()
  {
	if(_checkPerms)
	      SecurityUtil.checkPermission(_getCardNumber);
	return _bbAttributes.getSafeString("CardNumber");
  }
  /**
   * Sets the card number
   * @param cardNumber The card number.
   */
  public void setCardNumber(String cardNumber)
  {
	if(_checkPerms)
		SecurityUtil.checkPermission(_setCardNumber);
	_bbAttributes.setString("CardNumber", cardNumber);
  }

  /**
   * Gets the static data type for this object.
   * @return DataType The static data type for this object.
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * These guard user name, password, system role and last login date. The get and set actions are
   * checked separately.
   */
  protected AttributePermission _getAuthInfo = new AttributePermission("User.AuthInfo", "get");
  protected AttributePermission _setAuthInfo = new AttributePermission("User.AuthInfo", "set");

  /**
   * The card number has its own permission pair, so reading it needs more than the auth info or
   * personal info permission.
   */
  protected AttributePermission _getCardNumber = new AttributePermission("User.CardNumber", "get");
  protected AttributePermission _setCardNumber = new AttributePermission("User.CardNumber", "set");

  /**
   * The static data type for the Domain Object 
   */
  public  static final DataType DATA_TYPE = new DataType(userClass = classForName("blackboard.data.user.User"));
  public  static final DataType USER_DATA_TYPE = DATA_TYPE;

  /**
   * These class caches are filled on first use through classForName. All four nested enums keep
   * their class references here.
   */
  static Class userClass, instRoleClass, systemRoleClass, genderClass, educationLevelClass;
  /**
   * This is the logger the InstRole lookups use to report database errors before they carry on.
   */
  static Log _logger = BbServiceManager.getLogService().getDefaultLog();

  /**
   * Type safe enum for the education level of the user.
   */
  public static final class EducationLevel extends BbEnum
  {
    private EducationLevel(String enumFieldName) { super(enumFieldName); }
    public static final EducationLevel K_8 = new EducationLevel("K_8");
    public static final EducationLevel HIGH_SCHOOL = new EducationLevel("HIGH_SCHOOL");
    public static final EducationLevel FRESHMAN = new EducationLevel("FRESHMAN");
    public static final EducationLevel SOPHOMORE = new EducationLevel("SOPHOMORE");
    public static final EducationLevel JUNIOR = new EducationLevel("JUNIOR");
    public static final EducationLevel SENIOR = new EducationLevel("SENIOR");
    public static final EducationLevel GRADUATE_SCHOOL = new EducationLevel("GRADUATE_SCHOOL");
    public static final EducationLevel POST_GRADUATE_SCHOOL = new EducationLevel("POST_GRADUATE_SCHOOL");
    public static final EducationLevel UNKNOWN = new EducationLevel("UNKNOWN");
    /**
     * UNKNOWN is the default the constructor assigns.
     */
    public static final EducationLevel DEFAULT = (EducationLevel)BbEnum.defineDefault(UNKNOWN);

    /**
     * Gets the EducationLevel options.
     * @return The EducationLevel options.
     */
    public static EducationLevel[] getValues()
    {
      // The class is resolved by name on first call and then reused from the static cache in User.
      return (EducationLevel[])BbEnum.getValues(educationLevelClass != null ? educationLevelClass : ( educationLevelClass = User.classForName("blackboard.data.user.User$EducationLevel") ));
    }

    /**
     * Gets an EducationLevel instance with the specified external string.
     * @param externalString The external string of the desired EducationLevel.
     * @return The desired EducationLevel.
     * @throws java.lang.IllegalArgumentException if no such field exists.
     */
    public static EducationLevel fromExternalString(String externalString) throws IllegalArgumentException
    {
      return (EducationLevel)BbEnum.fromExternalString(externalString, educationLevelClass != null ? educationLevelClass : ( educationLevelClass = User.classForName("blackboard.data.user.User$EducationLevel") ));
    }
  }

  /**
   * Type safe enum for gender of the user.
   */
  public static final class Gender extends BbEnum
  {
    private Gender(String enumFieldName) { super(enumFieldName); }
    public static final Gender FEMALE = new Gender("FEMALE");
    public static final Gender MALE = new Gender("MALE");
    public static final Gender UNKNOWN = new Gender("UNKNOWN");
    /**
     * UNKNOWN is the default the constructor assigns.
     */
    public static final Gender DEFAULT = (Gender)BbEnum.defineDefault(UNKNOWN);

    /**
     * Gets the Gender options.
     * @return The Gender options.
     */
    public static Gender[] getValues()
    {
      return (Gender[])BbEnum.getValues(genderClass != null ? genderClass : ( genderClass = User.classForName("blackboard.data.user.User$Gender") ));
    }

    /**
     * Gets an Gender instance with the specified external string.
     * @param externalString The external string of the desired Gender.
     * @return The desired Gender.
     * @throws java.lang.IllegalArgumentException if no such field exists.
     */
    public static Gender fromExternalString(String externalString) throws IllegalArgumentException
    {
      return (Gender)BbEnum.fromExternalString(externalString, genderClass != null ? genderClass : ( genderClass = User.classForName("blackboard.data.user.User$Gender") ));
    }
  }

  /**
   * Type safe enum for role of this user in the system.
   */
  public static final class SystemRole extends BbEnum
  {
    private SystemRole(String enumFieldName) { super(enumFieldName); }
    public static final SystemRole SYSTEM_ADMIN = new SystemRole("SYSTEM_ADMIN");
    public static final SystemRole SYSTEM_SUPPORT = new SystemRole("SYSTEM_SUPPORT");
    public static final SystemRole COURSE_CREATOR = new SystemRole("COURSE_CREATOR");
    public static final SystemRole COURSE_SUPPORT = new SystemRole("COURSE_SUPPORT");
    public static final SystemRole ACCOUNT_ADMIN = new SystemRole("ACCOUNT_ADMIN");
    public static final SystemRole GUEST = new SystemRole("GUEST");
    public static final SystemRole USER = new SystemRole("USER");
    public static final SystemRole OBSERVER = new SystemRole("OBSERVER");
    public static final SystemRole INTEGRATION = new SystemRole("INTEGRATION");
    public static final SystemRole PORTAL = new SystemRole("PORTAL");
    public static final SystemRole ECOMMERCE_ADMIN = new SystemRole("ECOMMERCE_ADMIN");
    public static final SystemRole CARD_OFFICE_ADMIN = new SystemRole("CARD_OFFICE_ADMIN");
    public static final SystemRole STORE_ADMIN = new SystemRole("STORE_ADMIN");
    /**
     * NONE is defined as an alias of USER. DEFAULT is also USER, and the constructor starts every
     * user with that value.
     */
    public static final SystemRole NONE = (SystemRole)BbEnum.defineAlias(USER);
    public static final SystemRole DEFAULT = (SystemRole)BbEnum.defineDefault(USER);

    /**
     * Gets the SystemRole options.
     * @return The SystemRole options.
     */
    public static SystemRole[] getValues()
    {
      return (SystemRole[])BbEnum.getValues(systemRoleClass != null ? systemRoleClass : ( systemRoleClass = User.classForName("blackboard.data.user.User$SystemRole") ));
    }

    /**
     * Gets an SystemRole instance with the specified external string.
     * @param externalString The external string of the desired SystemRole.
     * @return The desired SystemRole.
     * @throws java.lang.IllegalArgumentException if no such field exists.
     */
    public static SystemRole fromExternalString(String externalString) throws IllegalArgumentException
    {
      return (SystemRole)BbEnum.fromExternalString(externalString, systemRoleClass != null ? systemRoleClass : ( systemRoleClass = User.classForName("blackboard.data.user.User$SystemRole") ));
    }
  }  

  /**
   * Type safe enum for role of this user in the institution.
   */
  public static final class InstRole extends BbEnum
  {
    private String _displayName;
    
    /**
     * Unlike the other enums here, this constructor is public. Database roles are created at
     * runtime by getValues, fromExternalString and mapToInstRole.
     */
    public InstRole(String enumFieldName, String displayName)
    {
      super(enumFieldName);
      
      _displayName = displayName;
    }
    
    public String getDefaultDisplayName()
    {
      return _displayName; 
    }
    
    public String getDisplayName()
    {
      String title = null;
      
      try
      {
        // The display name always comes from the portal role's current label in the database. Any
        // failure becomes a RuntimeException carrying the localized
        // "error.loading.role.display.name" message from the "user" bundle. getDefaultDisplayName
        // returns the constructor text without a query.
        title = PortalRoleDbLoader.Default.getInstance().loadByRoleId(this.toFieldName()).getLabel();
        return title;
      }
      catch(Exception e)
      {
        BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("user");
        throw new RuntimeException(bundle.getString("error.loading.role.display.name"));
      }
    }
    
    /**
     * The order of these constants must match the pk1 numbers in mapToInstRole and
     * mapToPortalRoleId, from STUDENT as 1 through ROLE_20 as 20. Adding or reordering one means
     * changing both switches.
     */
    public static final InstRole STUDENT = new InstRole("STUDENT", "Student");
    public static final InstRole FACULTY = new InstRole("FACULTY", "Faculty");
    public static final InstRole STAFF = new InstRole("STAFF", "Staff");
    public static final InstRole ALUMNI = new InstRole("ALUMNI", "Alumni");
    public static final InstRole PROSPECTIVE_STUDENT = new InstRole("PROSPECTIVE_STUDENT", "Prospective Student");
    public static final InstRole GUEST = new InstRole("GUEST", "Guest");
    public static final InstRole OTHER = new InstRole("OTHER", "Other");
    public static final InstRole OBSERVER = new InstRole("OBSERVER", "Observer");
    public static final InstRole ROLE_9 = new InstRole("ROLE_9", "Role 9");
    public static final InstRole ROLE_10 = new InstRole("ROLE_10", "Role 10");
    public static final InstRole ROLE_11 = new InstRole("ROLE_11", "Role 11");
    public static final InstRole ROLE_12 = new InstRole("ROLE_12", "Role 12");
    public static final InstRole ROLE_13 = new InstRole("ROLE_13", "Role 13");
    public static final InstRole ROLE_14 = new InstRole("ROLE_14", "Role 14");
    public static final InstRole ROLE_15 = new InstRole("ROLE_15", "Role 15");
    public static final InstRole ROLE_16 = new InstRole("ROLE_16", "Role 16");
    public static final InstRole ROLE_17 = new InstRole("ROLE_17", "Role 17");
    public static final InstRole ROLE_18 = new InstRole("ROLE_18", "Role 18");
    public static final InstRole ROLE_19 = new InstRole("ROLE_19", "Role 19");
    public static final InstRole ROLE_20 = new InstRole("ROLE_20", "Role 20");
    
    /**
     * STUDENT is the default. It is also the role that pk1 1 and failed lookups resolve to.
     */
    public static final InstRole DEFAULT = (InstRole)BbEnum.defineDefault(STUDENT);

    /**
     * Gets the InstRole options.
     * @return The InstRole options.
     */
      public static InstRole[] getValues()
      {
    	// Returns the fixed constants followed by one new InstRole per removable portal role from
    	// the database.
    	InstRole[] fixedRoles = null; 
    	InstRole[] allRoles = new InstRole[0];
    	
    	ArrayList roleArray = new ArrayList();
    	// get the list of fixed roles
        fixedRoles = (InstRole[])BbEnum.getValues(instRoleClass != null ? instRoleClass : ( instRoleClass = User.classForName("blackboard.data.user.User$InstRole") ));
        for (int i=0; i < fixedRoles.length; i++)
        {
        	roleArray.add(fixedRoles[i]);
        }
        
        // get the list of additional roles from the database;
        PortalRoleDbLoader loader = null;
        BbList additionalRoles = null;
        
        try
        {
        	loader = (PortalRoleDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("PortalRoleDbLoader");
        	additionalRoles = loader.loadRemovable();
        }
        catch(PersistenceException pe)
        {
        	_logger.logError("Error loading PortalRole object:"+pe);
        	pe.printStackTrace(); 
        }
        
        // If the database load fails or finds no removable roles, only the fixed roles come back.
        // A persistence error therefore shows up as a shorter list, not as an exception.
        if (additionalRoles == null || additionalRoles.isEmpty()) return fixedRoles;
        
        // add data from the db to local enum. 
        Iterator itr = additionalRoles.iterator();
        while (itr.hasNext())
        {
        	PortalRole pRole = (PortalRole)itr.next();
        	// The RoleID becomes the field name and the label becomes the display name.
        	// mapToPortalRoleId later relies on this field name to look the role up again.
        	InstRole instRole = new InstRole(pRole.getRoleID(), pRole.getLabel()); 
        	roleArray.add(instRole);
        }
        
        // return local enum aka [fixed + additional]
        allRoles = (InstRole[])roleArray.toArray(allRoles);
        return allRoles;
      }

    /**
     * Gets an BbEnum instance with the specified external string.
     * @param externalString The external string of the desired BbEnum.
     * @param enumClass The target instance class.
     * @return The desired BbEnum.
     * @throws java.lang.IllegalArgumentException if no such field exists.
     */
    public static BbEnum fromExternalString(String externalString, Class enumClass)
    {
      // Requests for InstRole are sent to the InstRole overload so that role names outside the
      // fixed set can still be resolved. Every other class goes to the plain BbEnum lookup.
      if(enumClass.getName().equals((instRoleClass != null ? instRoleClass : ( instRoleClass = User.classForName("blackboard.data.user.User$InstRole") )).getName()))
        return fromExternalString(externalString);

      return BbEnum.fromExternalString(externalString, enumClass);
    }
    
    
    /**
     * Gets an InstRole instance for this specified external string.
     * If it does not find the key in the fixed set of ENUM's, a new InstRole 
     * instance will be created for it and returned.
     * 
     * @param externalString The external string of the desired InstRole.
     * @return The desired InstRole.
     */
    public static InstRole fromExternalString(String externalString) throws IllegalArgumentException
    {
    	// The fixed constants are tried first. Only a string that BbEnum rejects leads to the
    	// database query by role name.
    	try
    	{
    		// normal processing of search
    		return (InstRole)BbEnum.fromExternalString(externalString, instRoleClass != null ? instRoleClass : ( instRoleClass = User.classForName("blackboard.data.user.User$InstRole") ));
    	}
    	catch(IllegalArgumentException ie)
    	{
    		// not one of the fixed roles:
    		// create an ENUM instance for it by making a trip to the database.
    		PortalRole pRole = null;
    		try
    		{
    			pRole = PortalRoleDbLoader.Default.getInstance().loadByRoleName(externalString);
    		}
    		catch(KeyNotFoundException e)
    		{
    			_logger.logError("KeyNotFoundException loading PortalRole object by RoleName:"+e);
    			e.printStackTrace();
    		}
    		catch(PersistenceException e)
    		{
    			_logger.logError("PersistenceException loading PortalRole object by RoleName:"+e);
    			e.printStackTrace();
    			throw ie;
    		}
    		if (pRole == null) throw ie;
    		// A new instance is built on every call for a database role and is never cached. Two
    		// calls with the same string give distinct objects that are still equal through
    		// equals.
    		return new InstRole(pRole.getRoleID(), pRole.getLabel());
    	}
    }

    /**
     * Gets an BbEnum instance for this specified field name.
     * @param fieldName The field name of the desired BbEnum.
     * @param enumClass The target instance class.
     * @return The desired BbEnum.
     * @throws java.lang.IllegalArgumentException if no such field exists.
     */
    public static BbEnum fromFieldName(String fieldName, Class enumClass) throws IllegalArgumentException
    {
      // Field-name lookups go straight to BbEnum and never query the database, so only the fixed
      // roles resolve here.
      return fromFieldName(fieldName, enumClass, false);
    }

    /**
     * @see blackboard.base.BbEnum#fromFieldName(java.lang.String, java.lang.Class, boolean)
     */
    public static BbEnum fromFieldName(String fieldName, Class enumClass, boolean returnDefault) throws IllegalArgumentException
    {
      return BbEnum.fromFieldName(fieldName, enumClass, returnDefault);
    }
    
	/**
	 * Backs equals, compareTo and hashCode. Its cost is one database lookup per call for non-fixed
	 * roles.
	 */
	private Id getPortalRoleId()
	{
		return mapToPortalRoleId(this); 
	}

	/**
	 * Equality goes by mapped portal role id, not by instance or field name. An InstRole loaded
	 * from the database therefore equals any other instance that maps to the same id. This
	 * includes the fixed constant for pk1 1 to 20.
	 */
	public boolean equals(Object obj)
	{
		// roles are equal when they map to the same portal role id
		if ( obj != null && obj instanceof InstRole ) 
		{
			Id pRoleId = mapToPortalRoleId((InstRole)obj);
			return ( getPortalRoleId().equals(pRoleId) ); 
		}
		else 
			return false;
	}

	public int compareTo(Object obj)
	{
		InstRole target = (InstRole)obj;
		
		if (!(obj instanceof InstRole)) 
			return -1; 
				
		if (obj == null) 
			return 1; 
		
		// Ordering follows the portal role ids, so it agrees with equals.
		return ( getPortalRoleId().compareTo(target.getPortalRoleId()) ); 
	}

	/**
	 * Hashes the same id that equals compares, so equal roles share a hash code. For roles outside
	 * the fixed set, each call may query the database.
	 */
	public int hashCode()
	{
		return getPortalRoleId().hashCode();
	}

	/**
	 * Maps a portal role id to the matching InstRole; ids beyond the fixed
	 * roles are loaded from the database.
	 */
	public static InstRole mapToInstRole(Id portalRoleId)
	{
		// DEFAULT stays only when the database lookup for an id beyond the fixed roles fails.
		InstRole role = DEFAULT;

		// The portalRoleId must be a PkId, or the cast throws ClassCastException. Pk1 values 1 to
		// 20 map to the fixed constants in declaration order, so pk1 2 gives FACULTY and pk1 21
		// goes to the database.
		int pk1 = ((PkId)portalRoleId).getPk1();
		switch(pk1)
		{
		case 1:
			role = STUDENT;
			break;
		case 2:
			role = FACULTY;
			break;
		case 3:
			role = STAFF;
			break;
		case 4:
			role = ALUMNI;
			break;
		case 5:
			role = PROSPECTIVE_STUDENT;
			break;
		case 6:
			role = GUEST;
			break;
		case 7:
			role = OTHER;
			break;
		case 8:
			role = OBSERVER;
			break;
		case 9:
			role = ROLE_9;
			break;
		case 10:
			role = ROLE_10;
			break;
		case 11:
			role = ROLE_11;
			break;
		case 12:
			role = ROLE_12;
			break;
		case 13:
			role = ROLE_13;
			break;
		case 14:
			role = ROLE_14;
			break;
		case 15:
			role = ROLE_15;
			break;
		case 16:
			role = ROLE_16;
			break;
		case 17:
			role = ROLE_17;
			break;
		case 18:
			role = ROLE_18;
			break;
		case 19:
			role = ROLE_19;
			break;
		case 20:
			role = ROLE_20;
			break;
		default:
			// Making a DB trip.
			PortalRole pRole = null;
			
			try
			{
				// If the load throws, the error is only logged and pRole stays null.
				pRole = PortalRoleDbLoader.Default.getInstance().loadById(portalRoleId);
			}
			catch(KeyNotFoundException e)
			{
				_logger.logError("KeyNotFoundException loading PortalRole object by Id:"+e);
				e.printStackTrace();
			}
			catch(PersistenceException e)
			{
				_logger.logError("PersistenceException loading PortalRole object by Id:"+e);
				e.printStackTrace();
			}
			// RoleId is used as the field name.
			if (pRole != null)
				role = new InstRole(pRole.getRoleID(), pRole.getLabel());
			break;

		}

		return role;
	}

	/**
	 * Maps an InstRole to its portal role id; roles other than the fixed ones
	 * are looked up in the database, falling back to the first role.
	 */
	public static Id mapToPortalRoleId(InstRole role)
	{
		int pk1 = 1;
		// Roles are compared with ==, so only the shared constants match here. An InstRole built
		// at runtime with field name "FACULTY" falls through to the database lookup by field name
		// rather than getting pk1 2.
		if (role == STUDENT)
			pk1 = 1;
		else if (role == FACULTY)
			pk1 = 2;
		else if (role == STAFF)
			pk1 = 3;
		else if (role == ALUMNI)
			pk1 = 4;
		else if (role == PROSPECTIVE_STUDENT)
			pk1 = 5;
		else if (role == GUEST)
			pk1 = 6;
		else if (role == OTHER)
			pk1 = 7;
		else if (role == OBSERVER)
			pk1 = 8;
		else if (role == ROLE_9)
			pk1 = 9;
		else if (role == ROLE_10)
			pk1 = 10;
		else if (role == ROLE_11)
			pk1 = 11;
		else if (role == ROLE_12)
			pk1 = 12;
		else if (role == ROLE_13)
			pk1 = 13;
		else if (role == ROLE_14)
			pk1 = 14;
		else if (role == ROLE_15)
			pk1 = 15;
		else if (role == ROLE_16)
			pk1 = 16;
		else if (role == ROLE_17)
			pk1 = 17;
		else if (role == ROLE_18)
			pk1 = 18;
		else if (role == ROLE_19)
			pk1 = 19;
		else if (role == ROLE_20)
			pk1 = 20;
		// this check is made for adding additional roles. 
		else
		{
			try
			{
				// For roles built from the database the field name is the portal role's RoleId, so
				// the lookup by role id returns that role's own id unchanged.
				PortalRole portalRole = PortalRoleDbLoader.Default.getInstance().loadByRoleId(role.toFieldName());
				return portalRole.getId();
			}
			catch(Exception e)
			{
				// Any failure of the lookup, including a missing role, yields pk1 1. That is the
				// same id as STUDENT, so an unresolvable role then equals STUDENT.
				pk1 = 1;
			}
		}
		
		// Builds the key in the "_pk1_1" form, so pk1 3 gives "_3_1". The key is then wrapped as a
		// PortalRole PkId in the default persistence container. The second field is always 1.
		String strPk = new StringBuffer().append("_").append(pk1).append("_1").toString();
		Id portalRoleId = new PkId(BbServiceManager.getPersistenceService().getDbPersistenceManager().getContainer(), 
                PortalRole.DATA_TYPE, strPk);

		return portalRoleId; 
	}

  }  
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError. Static initialisers and
   * enum lookups can then call this without declaring or catching it.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
