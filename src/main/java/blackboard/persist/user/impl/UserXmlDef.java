/*
 * Defines the element and attribute names for User XML. UserXmlLoaderImpl reads a USER element
 * through these constants, with nested groups for names, address, phones, registry and a USERS
 * wrapper for lists.
 */
package blackboard.persist.user.impl;

import blackboard.persist.impl.CommonXmlDef;

/**
 * This XML definition interface specifies the string constants for
 * the parsing of User objects in XML form.
 */

public interface UserXmlDef
    extends CommonXmlDef
{
  /**
   * Root tag for one user; load throws IllegalArgumentException for any other element name.
   */
  public static final String STR_XML_USER = "USER";
  public static final String STR_XML_USERNAME = "USERNAME";
  public static final String STR_XML_PASSWORD = "PASSWORD";
  public static final String STR_XML_BATCHUID = "BATCHUID";
  public static final String STR_XML_STUDENTID = "STUDENTID";
  /**
   * Read from the dates element that loadDates returns, not from the root, and parsed with a null
   * default.
   */
  public static final String STR_XML_BIRTH = "BIRTH";
  /**
   * Groups TITLE, GIVEN, MIDDLE and FAMILY; when it is absent, none of the name fields are set.
   */
  public static final String STR_XML_NAMES = "NAMES";
  public static final String STR_XML_TITLE = "TITLE";
  public static final String STR_XML_GIVEN = "GIVEN";
  public static final String STR_XML_MIDDLE = "MIDDLE";
  public static final String STR_XML_FAMILY = "FAMILY";
  public static final String STR_XML_LOCALE = "LOCALE";
  /**
   * Parsed into an InstRole, and the same string is also looked up as a portal role id.
   */
  public static final String STR_XML_INSTITUTIONROLE = "INSTITUTIONROLE";
  public static final String STR_XML_PORTALROLEID = "PORTALROLEID";
  public static final String STR_XML_SYSTEMROLE = "SYSTEMROLE";
  public static final String STR_XML_GENDER = "GENDER";
  public static final String STR_XML_EDUCATIONLEVEL = "EDUCATIONLEVEL";
  public static final String STR_XML_ADDRESS = "ADDRESS";
  /**
   * Older single-field street form, read after STREET1 and STREET2 and overriding them; a
   * 130-character value gives 100 characters to Street1 and 30 to Street2.
   */
  public static final String STR_XML_STREET = "STREET";
  public static final String STR_XML_STREET1 = "STREET1";
  public static final String STR_XML_STREET2 = "STREET2";
  public static final String STR_XML_CITY = "CITY";
  public static final String STR_XML_STATE = "STATE";
  public static final String STR_XML_ZIPCODE = "ZIPCODE";
  public static final String STR_XML_COUNTRY = "COUNTRY";
  public static final String STR_XML_PHONES = "PHONES";
  public static final String STR_XML_HOME1 = "HOME1";
  public static final String STR_XML_HOME2 = "HOME2";
  public static final String STR_XML_HOMEFAX = "HOMEFAX";
  public static final String STR_XML_BUSINESS1 = "BUSINESS1";
  public static final String STR_XML_BUSINESS2 = "BUSINESS2";
  public static final String STR_XML_BUSINESSFAX = "BUSINESSFAX";
  public static final String STR_XML_MOBILE = "MOBILE";
  public static final String STR_XML_EMAILADDRESS = "EMAILADDRESS";
  public static final String STR_XML_WEBPAGE = "WEBPAGE";
  public static final String STR_XML_JOBTITLE = "JOBTITLE";
  public static final String STR_XML_DEPARTMENT = "DEPARTMENT";
  public static final String STR_XML_COMPANY = "COMPANY";
  /**
   * This and the next three flags are read inside a FLAGS element, with the user's current value
   * as the parse default.
   */
  public static final String STR_XML_ISINFOPUBLIC = "ISINFOPUBLIC";
  public static final String STR_XML_SHOWWORKINFO = "SHOWWORKINFO";
  public static final String STR_XML_SHOWEMAILINFO = "SHOWEMAILINFO";
  public static final String STR_XML_SHOWADDRESSINFO = "SHOWADDRESSINFO";
  public static final String STR_XML_SHOWADDCONTACTINFO = "SHOWADDCONTACTINFO";
  public static final String STR_XML_CARD_NUMBER = "CARDNUMBER";
  public static final String STR_XML_SETTINGS = "SETTINGS";
  public static final String STR_XML_REGISTRY = "REGISTRY";
  /**
   * Matched at any depth under REGISTRY; each entry takes its key and value from the two
   * attributes below.
   */
  public static final String STR_XML_REGISTRYENTRY = "REGISTRYENTRY";
  public static final String STR_XML_ATTR_KEY = "key";
  public static final String STR_XML_ATTR_VALUE = "value";
  /**
   * List wrapper; loadList parses only its direct USER child elements.
   */
  public static final String STR_XML_USERS = "USERS";
}
