package blackboard.admin.snapshot.serialize.user;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.user.Person;
import blackboard.admin.snapshot.SnapshotException;
import blackboard.admin.snapshot.serialize.Parser;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbAttributes;
import blackboard.data.ValidationException;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import com.melnofen.cas.security.crypto.CardNumberCipher;

import java.util.BitSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Person parser is responsible for generically parsing Person data from a particular
 * delimited source such as a comma delimited file.  The parser derives the
 * data mapping scheme from configuration data provided by the administrator.
 *
 *
 * @see blackboard.admin.snapshot.serialize.Parser
 */

public class PersonDelimitedParser extends Parser
{

  //
  // protected member variables
  //

  static final String CONTROLLED_SETTINGS = "person.bb.controlled.fields";

  /*
   * Person persistence data row definition using the legacy ESP column names.
   * It correlates column position to data member name and mirrors the
   * PersonPosMap definition.
   */
  static String[] _eeDataColumnList =
    {"campus_role",         // 0 converts to SYSTEMROLE_POS
       "campus_user_key",   // 1 converts to PERSONBATCHUID_POS
       "username",          // 2 converts to USERNAME_POS
     "user_password",       // 3 converts to PASSWORD_POS
           "title",         // 4 converts to TITLE_POS
      "first_name",         // 5 converts to GIVENNAME_POS
     "middle_name",         // 6 converts to MIDDLENAME_POS
       "last_name",         // 7 converts to FAMILYNAME_POS
      "home_phone",         // 8 converts to HOMEPHONE1_POS
       "home_fax",          // 9 converts to HOMEFAX_POS
    "mobile_phone",         // 10 converts to MOBILEPHONE_POS
  "is_phone_avail",         // 11 converts to ISCONTACTAVAIL_POS
      "user_email",         // 12 converts to EMAILADDRESS_POS
  "is_email_avail",         // 13 converts to ISEMAILAVAIL_POS
        "birthday",         // 14 converts to BIRTHDAY_POS
  "address_line_1",         // 15 converts to STREET1_POS
  "address_line_2",         // 16 converts to STREET2_POS
            "city",         // 17 converts to CITY_POS
  "state_province",         // 18 converts to STATE_POS
"zip_postal_code",         // 19 converts to ZIPCODE_POS
         "country",         // 20 converts to COUNTRY_POS
   "is_home_avail",         // 21 converts to ISHOMEAVAIL_POS
         "company",         // 22 converts to COMPANY_POS
"company_department",       // 23 converts to DEPARTMENT_POS
       "job_title",         // 24 converts to JOBTITLE_POS
      "work_phone",         // 25 converts to BUSINESSPHONE1_POS
       "work_fax",          // 26 converts to BUSINESSFAX_POS
  "is_work_avail",          // 27 converts to ISWORKAVAIL_POS
      "is_public",          // 28 converts to ISPUBLIC_POS
      "person_id",          // 29 converts to STUDENTID_POS
"institution_role",         // 30 converts to INSTITUTIONROLE_POS
              "",           // 31 converts to STATUS_POS
              "",           // 32 converts to GENDER_POS
              "",           // 33 converts to BUSINESSPHONE2_POS
              "",           // 34 converts to HOMEPHONE2_POS
              "",           // 35 converts to WEBPAGE_POS
              "",           // 36 converts to EDUCLEVEL_POS
      "",  // 37 converts to ISAVAILABLE_POS
              "",           // 38 converts to DATASOURCEBATCHUID_POS
              "",           // 39 converts to SETTINGS_POS
"new_campus_user_key",      // 40 converts to REPLACEMENTBATCHUID_POS.
              "",           // 41 converts to LOCALE_POS.
              ""};          // 42 converts to CARDNUMBER_POS.

  /*
   * Person persistence data row definition.  This variable is
   * used to standardize on a common data row mapping.  It correlates column
   * position to data member name, in PersonPosMap order.
   */
  static String[] _bbDataColumnList =
  {  "system_role",            // 0 converts to SYSTEMROLE_POS
    "external_person_key",     // 1 converts to PERSONBATCHUID_POS
             "user_id",        // 2 converts to USERNAME_POS
              "passwd",        // 3 converts to PASSWORD_POS
               "title",        // 4 converts to TITLE_POS
           "firstname",        // 5 converts to GIVENNAME_POS
          "middlename",        // 6 converts to MIDDLENAME_POS
            "lastname",        // 7 converts to FAMILYNAME_POS
            "h_phone_1",       // 8 converts to HOMEPHONE1_POS
               "h_fax",        // 9 converts to HOMEFAX_POS
             "m_phone",        // 10 converts to MOBILEPHONE_POS
          "phone_ind",         // 11 converts to ISCONTACTAVAIL_POS
                "email",       // 12 converts to EMAILADDRESS_POS
           "email_ind",        // 13 converts to ISEMAILAVAIL_POS
             "birthdate",      // 14 converts to BIRTHDAY_POS
            "street_1",        // 15 converts to STREET1_POS
            "street_2",        // 16 converts to STREET2_POS
                "city",        // 17 converts to CITY_POS
               "state",        // 18 converts to STATE_POS
            "zip_code",        // 19 converts to ZIPCODE_POS
             "country",        // 20 converts to COUNTRY_POS
          "address_ind",       // 21 converts to ISHOMEAVAIL_POS
             "company",        // 22 converts to COMPANY_POS
          "department",        // 23 converts to DEPARTMENT_POS
           "job_title",        // 24 converts to JOBTITLE_POS
           "b_phone_1",        // 25 converts to BUSINESSPHONE1_POS
               "b_fax",        // 26 converts to BUSINESSFAX_POS
          "work_ind",          // 27 converts to ISWORKAVAIL_POS
         "public_ind",         // 28 converts to ISPUBLIC_POS
         "student_id",         // 29 converts to STUDENTID_POS
    "institution_role",        // 30 converts to INSTITUTIONROLE_POS
        "row_status",          // 31 converts to STATUS_POS
            "gender",          // 32 converts to GENDER_POS
           "b_phone_2",        // 33 converts to BUSINESSPHONE2_POS
           "h_phone_2",        // 34 converts to HOMEPHONE2_POS
             "webpage",        // 35 converts to WEBPAGE_POS
          "educ_level",        // 36 converts to EDUCLEVEL_POS
       "available_ind",        // 37 converts to ISAVAILABLE_POS
        "new_data_source_key", // 38 converts to DATASOURCEBATCHUID_POS
              "settings",      // 39 converts to SETTINGS_POS
"new_external_person_key",     // 40 converts to REPLACEMENTBATCHUID_POS
              "locale",        // 41 converts to LOCALE_POS
           "card_number"};     // 42 converts to CARDNUMBER_POS

  /*
   * Saves list of required fields; a header must name at least one of them
   * to be accepted.
   */
  static String[] _requiredFieldList =
    {"external_person_key", "campus_user_key"};

  //
  // protected methods
  //

  protected String[] getBbListing()
  {
    // Returns the shared static array itself, not a copy, so a caller that writes into it changes
    // the column names for every parser instance.
    return _bbDataColumnList;
  }

  /**
   * An implementation capable of analyzing headers to determine whether header
   * data is valid.  The header is accepted if it contains one of the
   * required fields as a complete column name.
   *
   * @param header - The string identifying the column headers.
   * @return true if the header is valid, false if it is not.
   */
  protected boolean validateHeaderForRequiredFields(String header)
  {
    // Each required name is tried in turn, and either one is enough to accept the header.
    for(int cnt = 0; cnt < _requiredFieldList.length; ++cnt)
    {
      // Every occurrence of each name in the header is examined.
      int pos = header.indexOf(_requiredFieldList[cnt]);
      while(pos > -1)
      {
        int mrk = pos+_requiredFieldList[cnt].length();
        // The match must start at the start of the header or just after the configured delimiter
        // or a blank, and end at the end of the header or just before the delimiter. With
        // delimiter ',' the header "external_person_key,user_id" passes because the character
        // after the match is ','.
        if((pos == 0 || header.charAt(pos-1) == _authority.getConfigurationManager().getDelimeter()
            || Character.isWhitespace(header.charAt(pos-1)))
           && (mrk == header.length() || header.charAt(mrk) == _authority.getConfigurationManager().getDelimeter()))
          return true;
        pos = header.indexOf(_requiredFieldList[cnt], pos+1);
      }
    }
    // Neither required name ended at a column boundary.
    return false;
  }

  /**
   * An implementation capable of analyzing headers to determine whether header
   * data is valid.  This check is not about required fields but instead
   * determines if the particular column label is recognized.
   *
   * @param line - The string identifying the column header.
   * @return Status indicating whether the header is valid.
   */
  protected boolean validateHeaderLabel(String line)
  {
    boolean bStatus = false;
    /*
     * Start with the legacy ESP headers.
     */
    for(int val = 0; val < _eeDataColumnList.length; ++val)
    {
      // Legacy names are checked first. A label only has to appear in one of the two lists, and
      // its position in the list does not matter here.
      if(_eeDataColumnList[val].equals(line) == true)
      {
        bStatus = true;
        break;
      }
    }
    if(bStatus)
      return bStatus;
    /*
     * Repeat same analysis but for LMS headers.
     */
    for(int val = 0; val < _bbDataColumnList.length; ++val)
    {
      if(_bbDataColumnList[val].equals(line) == true)
      {
        bStatus = true;
        break;
      }
    }
    return bStatus;
  }

  /*
   * Specialized getObjectInstance() call that generates instances of the data
   * class required by this parser implementation.
   */
  protected IAdminObject getObjectInstance()
  {
    // A new Person on every call; handleAttributeMapping casts the result back to Person.
    return new Person();
  }

  /*
   * Stores one column value into the matching Person field and sets the
   * dirty flag of the corresponding attribute.
   */
  protected void handleAttributeMapping(IAdminObject obj, int absolutePos, String tmp, boolean bFlagNotDirty)
    throws ValidationException
  {

    // The cast throws ClassCastException for anything but a Person, so obj has to come from
    // getObjectInstance.
    Person objToReturn = (Person)obj;
    BbAttributes _attribs = objToReturn.getBbAttributes();

    // absolutePos is a PersonPosMap constant. Positions without a case reach default and are
    // ignored.
    switch(absolutePos)
    {
    case PersonPosMap.SYSTEMROLE_POS:
      // Empty enum and boolean columns return early, which leaves the current value and its dirty
      // flag untouched. Text columns below have no such check and are always stored.
      if(isTagEmpty(tmp) == true)
        return;
      // Unlike the boolean columns, the role, status, gender and education converters get the raw,
      // untrimmed text.
      objToReturn.setSystemRole(_cvUtility.stringToSystemRole(tmp));
      // bFlagNotDirty is passed straight through as the dirty flag for every attribute this method
      // marks.
      _attribs.getBbAttribute("SystemRole").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.PERSONBATCHUID_POS:
      // The batch uid is stored without setting any dirty flag.
      objToReturn.setBatchUid(TextFormat.trimString(tmp, -1));
      break;
    case PersonPosMap.USERNAME_POS:
      objToReturn.setUserName(TextFormat.trimString(tmp, -1));
      _attribs.getBbAttribute("UserName").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.PASSWORD_POS:
      // Trimming comes before hashing, so the hash is taken of the trimmed value.
      tmp = TextFormat.trimString(tmp, -1);
      // When encrypt.password is true, the stored password is the hash and not the supplied text.
      boolean bEncrypt = ConversionUtility.getBoolean(_authority.getConfigurationManager().getSetting("encrypt.password"));
      if(bEncrypt == true)
        tmp = ConversionUtility.getHashValue(tmp);
      objToReturn.setPassword(tmp);
      _attribs.getBbAttribute("Password").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.TITLE_POS:
      objToReturn.setTitle(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("Title").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.GIVENNAME_POS:
      objToReturn.setGivenName(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("GivenName").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.MIDDLENAME_POS:
      objToReturn.setMiddleName(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("MiddleName").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.FAMILYNAME_POS:
      objToReturn.setFamilyName(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("FamilyName").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.HOMEPHONE1_POS:
      objToReturn.setHomePhone1(TextFormat.trimString(tmp, 50));
        _attribs.getBbAttribute("HomePhone1").setIsDirty(bFlagNotDirty);
        break;
    case PersonPosMap.HOMEFAX_POS:
      objToReturn.setHomeFax(TextFormat.trimString(tmp, 50));
      _attribs.getBbAttribute("HomeFax").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.MOBILEPHONE_POS:
      objToReturn.setMobilePhone(TextFormat.trimString(tmp, 50));
      _attribs.getBbAttribute("MobilePhone").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.ISCONTACTAVAIL_POS:
      if(isTagEmpty(tmp) == true)
        return;
      objToReturn.setShowAddContactInfo(ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)));
      _attribs.getBbAttribute("ShowAddContactInfo").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.EMAILADDRESS_POS:
      objToReturn.setEmailAddress(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("Email").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.ISEMAILAVAIL_POS:
      if(isTagEmpty(tmp) == true)
        return;
      objToReturn.setShowEmailInfo(ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)));
      _attribs.getBbAttribute("ShowEmailInfo").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.BIRTHDAY_POS:
      objToReturn.setBirthDate(_cvUtility.stringToCalendar(TextFormat.trimString(tmp, -1)));
      _attribs.getBbAttribute("BirthDate").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.STREET1_POS:
      objToReturn.setStreet1(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("Street1").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.STREET2_POS:
      objToReturn.setStreet2(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("Street2").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.CITY_POS:
      objToReturn.setCity(TextFormat.trimString(tmp, 50));
      _attribs.getBbAttribute("City").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.STATE_POS:
      objToReturn.setState(TextFormat.trimString(tmp, 50));
      _attribs.getBbAttribute("State").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.ZIPCODE_POS:
      objToReturn.setZipCode(TextFormat.trimString(tmp, 50));
      _attribs.getBbAttribute("ZipCode").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.COUNTRY_POS:
      objToReturn.setCountry(TextFormat.trimString(tmp, 50));
      _attribs.getBbAttribute("Country").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.ISHOMEAVAIL_POS:
      if(isTagEmpty(tmp) == true)
        return;
      objToReturn.setShowAddressInfo(ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)));
      _attribs.getBbAttribute("ShowAddressInfo").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.COMPANY_POS:
      objToReturn.setCompany(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("Company").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.DEPARTMENT_POS:
      objToReturn.setDepartment(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("Department").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.JOBTITLE_POS:
      objToReturn.setJobTitle(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("JobTitle").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.BUSINESSPHONE1_POS:
      objToReturn.setBusinessPhone1(TextFormat.trimString(tmp, 50));
      _attribs.getBbAttribute("BusinessPhone1").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.BUSINESSFAX_POS:
      objToReturn.setBusinessFax(TextFormat.trimString(tmp, 50));
      _attribs.getBbAttribute("BusinessFax").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.ISWORKAVAIL_POS:
      if(isTagEmpty(tmp) == true)
        return;
      objToReturn.setShowWorkInfo(ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)));
      _attribs.getBbAttribute("ShowWorkInfo").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.ISPUBLIC_POS:
      if(isTagEmpty(tmp) == true)
        return;
      objToReturn.setIsInfoPublic(ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)));
      _attribs.getBbAttribute("IsInfoPublic").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.STUDENTID_POS:
      objToReturn.setStudentId(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("StudentId").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.INSTITUTIONROLE_POS:
      // With SOAP enabled, the role text is kept raw under StringPortalRole and no dirty flag is
      // set. Otherwise it is converted, and both PortalRoleId and PortalRole are marked.
      if(_authority.getConfigurationManager().isSOAPEnabled() == true)
      {
        objToReturn.getBbAttributes().setString("StringPortalRole", tmp);
      }
      else
      {
        objToReturn.setPortalRole(_cvUtility.stringToInstitutionRole(tmp));
        _attribs.getBbAttribute("PortalRoleId").setIsDirty(bFlagNotDirty);
        _attribs.getBbAttribute("PortalRole").setIsDirty(bFlagNotDirty);
      }
      break;
    case PersonPosMap.STATUS_POS:
      if(isTagEmpty(tmp) == true)
        return;
      objToReturn.setRowStatus(_cvUtility.stringToRowStatus(tmp));
      _attribs.getBbAttribute("RowStatus").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.GENDER_POS:

      if(isTagEmpty(tmp) == true)
        return;
      objToReturn.setGender(_cvUtility.stringToGender(tmp));
      _attribs.getBbAttribute("Gender").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.BUSINESSPHONE2_POS:
      objToReturn.setBusinessPhone2(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("BusinessPhone2").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.HOMEPHONE2_POS:
      objToReturn.setHomePhone2(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("HomePhone2").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.WEBPAGE_POS:
      objToReturn.setWebPage(TextFormat.trimString(tmp, 100));
      _attribs.getBbAttribute("WebPage").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.EDUCLEVEL_POS:
      if(isTagEmpty(tmp) == true)
        return;
      objToReturn.setEducationLevel(_cvUtility.stringToEducationLevel(tmp));
      _attribs.getBbAttribute("EducationLevel").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.ISAVAILABLE_POS:
      if(isTagEmpty(tmp) == true)
        return;
      objToReturn.setIsAvailable(ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)));
      _attribs.getBbAttribute("IsAvailable").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.DATASOURCEBATCHUID_POS:
      objToReturn.setDataSourceBatchUid(TextFormat.trimString(tmp, -1));
      _attribs.getBbAttribute("DataSourceBatchUid").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.SETTINGS_POS:
      objToReturn.setSettings(TextFormat.trimString(tmp, 2000));
      _attribs.getBbAttribute("Settings").setIsDirty(bFlagNotDirty);
      break;
    case PersonPosMap.REPLACEMENTBATCHUID_POS:
      objToReturn.setReplacementBatchUid(TextFormat.trimString(tmp, -1));
     _attribs.getBbAttribute("ReplacementBatchUid").setIsDirty(bFlagNotDirty);
     break;
    case PersonPosMap.LOCALE_POS:
      objToReturn.setLocale(TextFormat.trimString(tmp, -1));
      _attribs.getBbAttribute("Locale").setIsDirty(bFlagNotDirty);
      break;
    // The braces limit the scope of bEncryptCard to this case.
    case PersonPosMap.CARDNUMBER_POS:
    {
      boolean bEncryptCard = ConversionUtility.getBoolean(_authority.getConfigurationManager().getSetting("encrypt.card.number"));

      // Encryption applies only when encrypt.card.number is true, the value is non-empty and SOAP
      // is disabled. In every other case the card number is stored as given, after trimming.
      if(bEncryptCard == true && StringUtil.notEmpty(tmp) && !_authority.getConfigurationManager().isSOAPEnabled())
      {
        try
        {
          tmp = CardNumberCipher.getDefaultInstance().getEncryptedKey(tmp);
        }
        catch(Exception exc)
        {
          /*
           * For encryption problems, we don't want to halt processing.  Simply
           * log the problem and leave the card number unset.
           */
          _authority.logWarning("", exc);
          // Leaving the switch here skips both setCardNumber and the dirty flag, so the attribute
          // is not marked either.
          break;
        }
      }
      // An encrypted value is trimmed after encryption, so the cipher receives the untrimmed
      // input.
      objToReturn.setCardNumber(TextFormat.trimString(tmp, -1));
      _attribs.getBbAttribute("CardNumber").setIsDirty(bFlagNotDirty);
      break;
    }
    default:
      break;
    }
  }

  protected void controlMaskInitialization()
    throws SnapshotException
  {
    // The setting is a comma separated list of column names, in either naming scheme, whose
    // positions go into the control mask.
    String tmp = _authority.getConfigurationManager().getSetting(CONTROLLED_SETTINGS);

    /*
     * Ensure the setting exists and we aren't operating on a SOAP interface.  If
     * we are a SOAP interface, then control mask shouldn't be set.
     */
    if(tmp == null || _authority.getConfigurationManager().isSOAPEnabled() == true)
      return;
    /*
     * Now extract the field names and set their positions in the control mask.
     * Unknown names give position -1, which the Bit Set rejects and is ignored.
     */
    StringTokenizer tkn = new StringTokenizer(tmp, ",");
    while(tkn.hasMoreElements())
    {
      // Tokens are split on commas only, so spaces around names are removed by the trim below.
      String txt = (String)tkn.nextElement();
      try
      {
        // Each name is lowercased, trimmed and looked up in both lists. Both lists follow
        // PersonPosMap order, so a legacy name and a current name for the same field set the same
        // bit.
        _ovrMask.set(getLegacyPositionMapping().indexOf(txt.toLowerCase().trim()));
      }
      catch(IndexOutOfBoundsException ioe){}
      try
      {
        _ovrMask.set(getPositionMapping().indexOf(txt.toLowerCase().trim()));
      }
      catch(IndexOutOfBoundsException io2){}
    }
    return;
  }

  protected void parameterMappingInitialization()
  {
    // Both lists copy their arrays in index order, so indexOf on a list returns the PersonPosMap
    // position of a name.
    _legacyPosMapping = new LinkedList<String>();
    for(int cnt = 0; cnt < _eeDataColumnList.length; ++cnt)
      _legacyPosMapping.addLast(_eeDataColumnList[cnt]);
    _posMapping = new LinkedList<String>();
    for(int cnt = 0; cnt < _bbDataColumnList.length; ++cnt)
      _posMapping.addLast(_bbDataColumnList[cnt]);
    // A new mask is assigned on each call, so bits set before this runs are discarded. The
    // constructor size is only an initial capacity.
    _ovrMask = new BitSet(_bbDataColumnList.length);
  }

}
