package blackboard.admin.snapshot.serialize.user;

/**
 * Map positions for objects of Person data type.  This data is used
 * to understand where specific pieces of information should be positioned
 * in the record data.  For CSV files, this data specifies the column ordering
 * of data rows.  The position indices are not maintained in the Person
 * object itself.
 *
 *
 * @see blackboard.admin.snapshot.serialize.Parser
 */

public interface PersonPosMap
{

  //
  // Member variables
  //

  /*
   * Person persistence data row definition.  These constants are
   * used to standardize on a common data row mapping.  They correlate column
   * position to data member name.
   */
  public static final int SYSTEMROLE_POS = 0;
  /**
   * Positions run from 0 to 42 without gaps. Each must equal the array index of the same field in
   * both column lists of PersonDelimitedParser and match its case in handleAttributeMapping.
   */
  public static final int PERSONBATCHUID_POS = 1;
  public static final int USERNAME_POS = 2;
  public static final int PASSWORD_POS = 3;
  public static final int TITLE_POS = 4;
  public static final int GIVENNAME_POS = 5;
  public static final int MIDDLENAME_POS = 6;
  public static final int FAMILYNAME_POS = 7;
  public static final int HOMEPHONE1_POS = 8;
  public static final int HOMEFAX_POS = 9;
  public static final int MOBILEPHONE_POS = 10;
  public static final int ISCONTACTAVAIL_POS = 11;
  public static final int EMAILADDRESS_POS = 12;
  public static final int ISEMAILAVAIL_POS = 13;
  public static final int BIRTHDAY_POS = 14;
  public static final int STREET1_POS = 15;
  public static final int STREET2_POS = 16;
  public static final int CITY_POS = 17;
  public static final int STATE_POS = 18;
  public static final int ZIPCODE_POS = 19;
  public static final int COUNTRY_POS = 20;
  public static final int ISHOMEAVAIL_POS = 21;
  public static final int COMPANY_POS = 22;
  public static final int DEPARTMENT_POS = 23;
  public static final int JOBTITLE_POS = 24;
  public static final int BUSINESSPHONE1_POS = 25;
  public static final int BUSINESSFAX_POS = 26;
  public static final int ISWORKAVAIL_POS = 27;
  public static final int ISPUBLIC_POS = 28;
  public static final int STUDENTID_POS = 29;
  public static final int INSTITUTIONROLE_POS = 30;
  public static final int STATUS_POS = 31;
  public static final int GENDER_POS = 32;
  public static final int BUSINESSPHONE2_POS = 33;
  public static final int HOMEPHONE2_POS = 34;
  public static final int WEBPAGE_POS = 35;
  public static final int EDUCLEVEL_POS = 36;
  public static final int ISAVAILABLE_POS = 37;
  public static final int DATASOURCEBATCHUID_POS = 38;
  public static final int SETTINGS_POS = 39;
  public static final int REPLACEMENTBATCHUID_POS = 40;
  public static final int LOCALE_POS = 41;
  public static final int CARDNUMBER_POS = 42;

  /**
   * This is one more than the highest position, so 42 + 1 = 43 fields. A new field needs a new
   * constant, an increase here, an entry appended to both column lists and a new case.
   */
  public static final int MAXFIELD_SIZE = 43;

}
