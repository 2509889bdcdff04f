/*
 * Holds a person's title, names, e-mail, work details, postal address, phone and fax numbers and
 * web page as string attributes in the inherited attribute store, keyed by the UserInfoDef names.
 * Every accessor follows one pattern: when _checkPerms is true it first passes the get or set
 * permission to SecurityUtil.checkPermission, then reads or writes its attribute. Subclasses
 * switch checking on by setting _checkPerms; while it is false, every accessor goes straight to
 * the store. Getters read through getSafeString, and setters store the value as given.
 */
package blackboard.data.user;

import blackboard.data.AttributePermission;
import blackboard.data.BbObject;
import blackboard.platform.security.SecurityUtil;

/**
 * The personal information (names, address, phone numbers, e-mail, work) shared by User and
 * AddressBookEntry. When _checkPerms is set, the accessors check the personal information
 * permission first.
 */
public abstract class UserInfo extends BbObject
{
  /** Set by subclasses whose personal information is guarded by permissions. */
  protected boolean _checkPerms = false;

  /**
   * The permission every getter checks while _checkPerms is on; one instance per object, shared by
   * all 22 getters.
   */
  protected AttributePermission _getPersonalInfo = new AttributePermission("User.PersonalInfo", "get");
  /**
   * A separate permission for setters, so reads and writes of personal information are checked
   * apart from each other.
   */
  protected AttributePermission _setPersonalInfo = new AttributePermission("User.PersonalInfo", "set");

  public UserInfo()
  {
    // Registers all 22 attributes with null, so each key exists in the store before any accessor
    // touches it.
    super();
    _bbAttributes.setString(UserInfoDef.TITLE, null);
    _bbAttributes.setString(UserInfoDef.GIVEN_NAME, null);
    _bbAttributes.setString(UserInfoDef.MIDDLE_NAME, null);
    _bbAttributes.setString(UserInfoDef.FAMILY_NAME, null);
    _bbAttributes.setString(UserInfoDef.EMAIL_ADDRESS, null);
    _bbAttributes.setString(UserInfoDef.JOB_TITLE, null);
    _bbAttributes.setString(UserInfoDef.DEPARTMENT, null);
    _bbAttributes.setString(UserInfoDef.COMPANY, null);
    _bbAttributes.setString(UserInfoDef.STREET_1, null);
    _bbAttributes.setString(UserInfoDef.STREET_2, null);
    _bbAttributes.setString(UserInfoDef.CITY, null);
    _bbAttributes.setString(UserInfoDef.STATE, null);
    _bbAttributes.setString(UserInfoDef.ZIP_CODE, null);
    _bbAttributes.setString(UserInfoDef.COUNTRY, null);
    _bbAttributes.setString(UserInfoDef.BUSINESS_PHONE_1, null);
    _bbAttributes.setString(UserInfoDef.BUSINESS_PHONE_2, null);
    _bbAttributes.setString(UserInfoDef.HOME_PHONE_1, null);
    _bbAttributes.setString(UserInfoDef.HOME_PHONE_2, null);
    _bbAttributes.setString(UserInfoDef.MOBILE_PHONE, null);
    _bbAttributes.setString(UserInfoDef.BUSINESS_FAX, null);
    _bbAttributes.setString(UserInfoDef.HOME_FAX, null);
    _bbAttributes.setString(UserInfoDef.WEB_PAGE, null);
  }

  public String getTitle()
  {
    // The check runs only when _checkPerms is true; with the default false the getter reads the
    // attribute with no check at all.
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // Every getter here reads through getSafeString, whereas the registry classes read with
    // getString.
    return _bbAttributes.getSafeString(UserInfoDef.TITLE);
  }

  public void setTitle(String value)
  {
    // The check comes before the write, so the attribute changes only once checkPermission has
    // returned.
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    // Stores the value as given, null included, since the constructor itself stores null; no
    // trimming or validation happens here.
    _bbAttributes.setString(UserInfoDef.TITLE, value);
  }

  public String getGivenName()
  {
    // Names are three separate attributes; nothing here joins given, middle and family name into a
    // full name.
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.GIVEN_NAME);
  }

  public void setGivenName(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.GIVEN_NAME, value);
  }

  public String getMiddleName()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.MIDDLE_NAME);
  }

  public void setMiddleName(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.MIDDLE_NAME, value);
  }

  public String getFamilyName()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.FAMILY_NAME);
  }

  public void setFamilyName(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.FAMILY_NAME, value);
  }

  public String getEmailAddress()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // The key behind this attribute is "Email", not "EmailAddress", so code that reads the store
    // by name must use that string.
    return _bbAttributes.getSafeString(UserInfoDef.EMAIL_ADDRESS);
  }

  public void setEmailAddress(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.EMAIL_ADDRESS, value);
  }

  public String getJobTitle()
  {
    // Job title, department and company use the same read permission as the names and address,
    // with no separate work permission.
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.JOB_TITLE);
  }

  public void setJobTitle(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.JOB_TITLE, value);
  }

  public String getDepartment()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.DEPARTMENT);
  }

  public void setDepartment(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.DEPARTMENT, value);
  }

  public String getCompany()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.COMPANY);
  }

  public void setCompany(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.COMPANY, value);
  }

  public String getStreet1()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // Street1 and Street2 are two independent attributes; nothing here merges them into one
    // address line.
    return _bbAttributes.getSafeString(UserInfoDef.STREET_1);
  }

  public void setStreet1(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.STREET_1, value);
  }

  public String getStreet2()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.STREET_2);
  }

  public void setStreet2(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.STREET_2, value);
  }

  public String getCity()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.CITY);
  }

  public void setCity(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.CITY, value);
  }

  public String getState()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // State is free text; no list of states or check against the country applies here.
    return _bbAttributes.getSafeString(UserInfoDef.STATE);
  }

  public void setState(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.STATE, value);
  }

  public String getZipCode()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // Kept as text, so a code such as 01234 keeps its leading zero.
    return _bbAttributes.getSafeString(UserInfoDef.ZIP_CODE);
  }

  public void setZipCode(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.ZIP_CODE, value);
  }

  public String getCountry()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.COUNTRY);
  }

  public void setCountry(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.COUNTRY, value);
  }

  public String getBusinessPhone1()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // Business and home phones each have two independent slots numbered 1 and 2, with no ordering
    // or fallback between them.
    return _bbAttributes.getSafeString(UserInfoDef.BUSINESS_PHONE_1);
  }

  public void setBusinessPhone1(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.BUSINESS_PHONE_1, value);
  }

  public String getBusinessPhone2()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.BUSINESS_PHONE_2);
  }

  public void setBusinessPhone2(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.BUSINESS_PHONE_2, value);
  }

  public String getHomePhone1()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.HOME_PHONE_1);
  }

  public void setHomePhone1(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.HOME_PHONE_1, value);
  }

  public String getHomePhone2()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.HOME_PHONE_2);
  }

  public void setHomePhone2(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.HOME_PHONE_2, value);
  }

  public String getMobilePhone()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // The mobile phone has a single slot, unlike the paired business and home numbers.
    return _bbAttributes.getSafeString(UserInfoDef.MOBILE_PHONE);
  }

  public void setMobilePhone(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.MOBILE_PHONE, value);
  }

  public String getBusinessFax()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // Fax numbers follow the same pattern, with one business and one home slot.
    return _bbAttributes.getSafeString(UserInfoDef.BUSINESS_FAX);
  }

  public void setBusinessFax(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.BUSINESS_FAX, value);
  }

  public String getHomeFax()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    return _bbAttributes.getSafeString(UserInfoDef.HOME_FAX);
  }

  public void setHomeFax(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    _bbAttributes.setString(UserInfoDef.HOME_FAX, value);
  }

  public String getWebPage()
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_getPersonalInfo);
    // Like every getter above, this one guards with _getPersonalInfo, so all 22 fields share one
    // read permission and one write permission.
    return _bbAttributes.getSafeString(UserInfoDef.WEB_PAGE);
  }

  public void setWebPage(String value)
  {
    if (_checkPerms)
      SecurityUtil.checkPermission(_setPersonalInfo);
    // The last of the 22 setters; a new personal field needs its own key in UserInfoDef, a null
    // default in the constructor and a guarded getter and setter like these.
    _bbAttributes.setString(UserInfoDef.WEB_PAGE, value);
  }
}
