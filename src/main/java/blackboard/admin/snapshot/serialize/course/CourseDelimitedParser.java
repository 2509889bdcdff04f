/*
 * Maps the columns of a delimited course or organization feed onto AdminCourse fields by absolute
 * column position. Three label tables share the 32-slot order of CoursePosMap: a legacy table with
 * blank slots, a course table and an organization table, and the subclass picks one of the last
 * two through getBbListing. parameterMappingInitialization turns the legacy table and the subclass
 * table into position lists and allocates the override BitSet. controlMaskInitialization then sets
 * bits in that BitSet for labels named in a configuration setting. For each value,
 * handleAttributeMapping converts the raw text, stores it on the course and sets that attribute's
 * dirty flag.
 */
package blackboard.admin.snapshot.serialize.course;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.AdminCourse;
import blackboard.admin.snapshot.serialize.Parser;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbAttributes;
import blackboard.data.ValidationException;
import blackboard.util.TextFormat;
import blackboard.xml.XmlUtil;

import java.util.BitSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * This abstract class is responsible for providing
 * object independent information to extending classes,
 * that correspond to course data.
 */
abstract public class CourseDelimitedParser extends Parser
{
  /**
   * Controlled setting list
   */
  static final String CONTROLLED_SETTINGS = "group.bb.controlled.fields";

  /**
   * Legacy column labels, where each index equals a CoursePosMap position; an empty string marks a
   * position that has no legacy label, for example index 6 (classification).
   */
  static String[] _eeDataColumnList = {
    "abbreviated_title",       "course_section_key",          "title",                   "course_description",
    "start_date",              "end_date",                    "",                        "",
    "",                        "",                            "",                        "",
    "",                        "",                            "",                        "",
    "",                        "",                            "",                        "",
    "",                        "",                            "",                        "",
    "",                        "",                            "",                        "new_course_section_key",
    "template_key",            "",                            "",                        ""
  };

  /**
   * Course column labels in CoursePosMap order, so "course_name" at index 2 lands in TITLE_POS and
   * "template_course_key" at index 28 lands in TEMPLATEBATCHUID_POS.
   */
  static String[] _bbCrsDataColumnList = {
    "course_id",               "external_course_key",         "course_name",             "description",
    "start_date",              "end_date",                    "classification_key",      "new_data_source_key",
    "row_status",              "enroll_option",               "available_ind",           "catalog_ind",
    "desc_page",               "duration",                    "lockout_ind",             "pace",
    "service_level",           "abs_limit",                   "soft_limit",              "upload_limit",
    "enroll_start",            "enroll_end",                  "days_of_use",            "institution_name",
    "fee",                     "allow_guest_ind",             "enroll_access_code",      "new_external_course_key",
    "template_course_key",     "allow_observer_ind",          "locale",                  "locale_enforced"
  };


  /**
   * Organization column labels, which keep the same positions as the course table; only the id,
   * key, name and template labels differ.
   */
  static String[] _bbOrgDataColumnList = {
    "organization_id",         "external_organization_key",    "organization_name",       "description",
    "start_date",              "end_date",                    "classification_key",      "new_data_source_key",
    "row_status",              "enroll_option",               "available_ind",           "catalog_ind",
    "desc_page",               "duration",                    "lockout_ind",             "pace",
    "service_level",           "abs_limit",                   "soft_limit",              "upload_limit",
    "enroll_start",            "enroll_end",                  "days_of_use",            "institution_name",
    "fee",                     "allow_guest_ind",             "enroll_access_code",      "new_external_organization_key",
    "template_organization_key",     "allow_observer_ind",          "locale",                  "locale_enforced"
  };

  /**
   * The course subclass accepts a header when either of these labels appears in it, followed by
   * the delimiter or by the end of the header.
   */
  static String[] _crsRequiredFieldList = {
     "external_course_key", "course_section_key"
  };
  
  /**
   * Organization counterpart of the list above, with the organization key in place of the course
   * key.
   */
  static String[] _orgRequiredFieldList = {
     "external_organization_key", "course_section_key"
  };



  /**
   * Matching is exact and case-sensitive through equals, so neither " title" nor "Title" is
   * accepted; the legacy table is checked first and the subclass table second.
   */
  protected boolean validateHeaderLabel(String line)
  {
    boolean bStatus = false;

    for(int val = 0; val < CourseDelimitedParser._eeDataColumnList.length; val++)
    {
      if(CourseDelimitedParser._eeDataColumnList[val].equals(line))
      {
        bStatus = true;
        break;
      }
    }

    // A legacy match returns at once and skips the subclass table.
    if(bStatus)
    {
      return bStatus;
    }

    String[] list = getBbListing();

    for(int val = 0; val < list.length; val++)
    {
      if(list[val].equals(line))
      {
        bStatus = true;
        break;
      }
    }

    return bStatus;
  }
  
  



  /**
   * Method that takes an input object as well as the a value
   * and sets the corresponding attribute of the passed in
   * object to the input value.
   */
  protected void handleAttributeMapping(IAdminObject obj, int absolutePos, String tmp, boolean bFlagNotDirty) throws ValidationException
  {
    // The cast throws ClassCastException unless the object is an AdminCourse.
    AdminCourse objToReturn = (AdminCourse) obj;
    BbAttributes attribs = objToReturn.getBbAttributes();

    // Positions outside 0 to 31 match no case and leave the object untouched; each case passes
    // bFlagNotDirty straight to that attribute's setIsDirty.
    switch(absolutePos)
    {
       // course id
      case CoursePosMap.COURSEID_POS:
        objToReturn.setCourseId( TextFormat.trimString(tmp, -1) );
        attribs.getBbAttribute("CourseId").setIsDirty(bFlagNotDirty);
      break;

      // group id
      case CoursePosMap.GROUPBATCHUID_POS:
        // Only the batch uid is stored here; unlike the other cases, no dirty flag is changed.
        objToReturn.setBatchUid( TextFormat.trimString(tmp, -1) );
      break;

      // title
      case CoursePosMap.TITLE_POS:
        // Title is trimmed with a limit argument of 255 rather than the -1 the other text fields
        // use.
        objToReturn.setTitle( TextFormat.trimString(tmp, 255) );
        attribs.getBbAttribute("Title").setIsDirty(bFlagNotDirty);
      break;

      // description
      case CoursePosMap.DESCRIPTION_POS:
        objToReturn.setDescription( TextFormat.trimString(tmp, -1) );
        attribs.getBbAttribute("Description").setIsDirty(bFlagNotDirty);
      break;

      // start date
      case CoursePosMap.STARTDATE_POS:
        // Dates go through the shared conversion utility after trimming; no empty-value guard
        // comes first, so blank text still reaches stringToCalendar.
        objToReturn.setStartDate( _cvUtility.stringToCalendar( TextFormat.trimString(tmp, -1) ));
        attribs.getBbAttribute("StartDate").setIsDirty(bFlagNotDirty);
      break;

      // end date
      case CoursePosMap.ENDDATE_POS:
        objToReturn.setEndDate( _cvUtility.stringToCalendar( TextFormat.trimString(tmp, -1) ));
        attribs.getBbAttribute("EndDate").setIsDirty(bFlagNotDirty);
      break;

      // classification batch uid
      case CoursePosMap.CLASSIFICATIONBATCHUID_POS:
        objToReturn.setClassificationBatchUid( TextFormat.trimString(tmp, -1) );
        attribs.getBbAttribute("ClassificationBatchUid").setIsDirty(bFlagNotDirty);
      break;

      // data source batch uid
      case CoursePosMap.DATASOURCEBATCHUID_POS:
        objToReturn.setDataSourceBatchUid( TextFormat.trimString(tmp, -1) );
        attribs.getBbAttribute("DataSourceBatchUid").setIsDirty(bFlagNotDirty);
      break;

      // row status
      case CoursePosMap.STATUS_POS:
        // For enum, boolean and numeric columns, an empty value returns early and leaves both the
        // field and its dirty flag as they were. The same guard repeats in the cases below.
        if(isTagEmpty(tmp))
        {
          return;
        }
        // Row status text is handed to the converter untrimmed, while the boolean cases trim
        // first.
        objToReturn.setRowStatus( _cvUtility.stringToRowStatus(tmp) );
        attribs.getBbAttribute("RowStatus").setIsDirty(bFlagNotDirty);
      break;

      // enrollment type
      case CoursePosMap.ENROLLMENTTYPE_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setEnrollmentType( _cvUtility.stringToEnrollment(tmp) );
        attribs.getBbAttribute("EnrollmentType").setIsDirty(bFlagNotDirty);
      break;

      // is available
      case CoursePosMap.ISAVAILABLE_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        // Booleans are trimmed and then turned into a value by ConversionUtility.getBoolean.
        objToReturn.setIsAvailable( ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)) );
        attribs.getBbAttribute("IsAvailable").setIsDirty(bFlagNotDirty);
      break;

      // show in catalog
      case CoursePosMap.CATALOG_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setShowInCatalog( ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)) );
        attribs.getBbAttribute("ShowInCatalog").setIsDirty(bFlagNotDirty);
      break;

      // has description page
      case CoursePosMap.HASDESCRIPTIONPAGE_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setHasDescriptionPage( ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)) );
        attribs.getBbAttribute("HasDescriptionPage").setIsDirty(bFlagNotDirty);
      break;

      // duration type
      case CoursePosMap.DURATIONTYPE_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setDurationType( _cvUtility.stringToDuration(tmp) );
        attribs.getBbAttribute("DurationType").setIsDirty(bFlagNotDirty);
      break;

      // is locked out
      case CoursePosMap.LOCKEDOUT_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setIsLockedOut( ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)) );
        attribs.getBbAttribute("IsLockedOut").setIsDirty(bFlagNotDirty);
      break;

      // pace type
      case CoursePosMap.PACETYPE_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setPaceType( _cvUtility.stringToPace(tmp) );
        attribs.getBbAttribute("PaceType").setIsDirty(bFlagNotDirty);
      break;

      // service level type
      case CoursePosMap.SERVICELEVELTYPE_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setServiceLevelType( _cvUtility.stringToServiceLevel(tmp) );
        attribs.getBbAttribute("ServiceLevelType").setIsDirty(bFlagNotDirty);
      break;

      // absolute limit type
      case CoursePosMap.ABSOLUTELIMIT_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        // The three limits are parsed as long values after trimming.
        objToReturn.setAbsoluteLimit( XmlUtil.parseLong( TextFormat.trimString(tmp, -1) ));
        attribs.getBbAttribute("AbsoluteLimit").setIsDirty(bFlagNotDirty);
      break;

      // soft limit type
      case CoursePosMap.SOFTLIMIT_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setSoftLimit( XmlUtil.parseLong( TextFormat.trimString(tmp, -1) ));
        attribs.getBbAttribute("SoftLimit").setIsDirty(bFlagNotDirty);
      break;

      // upload limit
      case CoursePosMap.UPLOADLIMIT_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setUploadLimit( XmlUtil.parseLong( TextFormat.trimString(tmp, -1) ));
        attribs.getBbAttribute("UploadLimit").setIsDirty(bFlagNotDirty);
      break;

      // enrollment start
      case CoursePosMap.ENROLLMENTSTART_POS:
        // The enrollment window dates have no empty-value guard, the same as the start and end
        // dates.
        objToReturn.setEnrollmentStartDate( _cvUtility.stringToCalendar(TextFormat.trimString(tmp, -1)) );
        attribs.getBbAttribute("EnrollmentStartDate").setIsDirty(bFlagNotDirty);
      break;

      // enrollement end
      case CoursePosMap.ENROLLMENTEND_POS:
        objToReturn.setEnrollmentEndDate( _cvUtility.stringToCalendar( TextFormat.trimString(tmp, -1) ));
        attribs.getBbAttribute("EnrollmentEndDate").setIsDirty(bFlagNotDirty);
      break;

      // num days of use
      case CoursePosMap.NUMDAYSUSE_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        // Days of use is parsed as an integer, whereas the limits are parsed as longs.
        objToReturn.setNumDaysOfUse( XmlUtil.parseInteger( TextFormat.trimString(tmp, -1) ));
        attribs.getBbAttribute("NumDaysOfUse").setIsDirty(bFlagNotDirty);
      break;

      // institution name
      case CoursePosMap.INSTITUTIONNAME_POS:
        // Institution name is the only other field trimmed with the 255 limit.
        objToReturn.setInstitutionName( TextFormat.trimString(tmp, 255) );
        attribs.getBbAttribute("InstitutionName").setIsDirty(bFlagNotDirty);
      break;

      // fee
      case CoursePosMap.FEE_POS:
        // Fee is parsed as a float with no empty-value guard, so blank text still reaches
        // XmlUtil.parseFloat.
        objToReturn.setFee( XmlUtil.parseFloat(TextFormat.trimString(tmp, -1) ));
        attribs.getBbAttribute("Fee").setIsDirty(bFlagNotDirty);
      break;

      // allow guests
      case CoursePosMap.ALLOWGUESTS_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setAllowGuests( ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)) );
        attribs.getBbAttribute("AllowGuests").setIsDirty(bFlagNotDirty);
      break;

      // enrollment access code
      case CoursePosMap.ENROLLMENTACCESSCODE_POS:
        objToReturn.setEnrollmentAccessCode( TextFormat.trimString(tmp, -1) );
        attribs.getBbAttribute("EnrollmentAccessCode").setIsDirty(bFlagNotDirty);
      break;

      // replacement batch uid
      case CoursePosMap.REPLACEMENTBATCHUID_POS:
        objToReturn.setReplacementBatchUid( TextFormat.trimString(tmp, -1) );
        attribs.getBbAttribute("ReplacementBatchUid").setIsDirty(bFlagNotDirty);
      break;

      // template batch uid
      case CoursePosMap.TEMPLATEBATCHUID_POS:
        objToReturn.setTemplateBatchUid( TextFormat.trimString(tmp, -1) );
        attribs.getBbAttribute("TemplateBatchUid").setIsDirty(bFlagNotDirty);
      break;

      // allow observers
      case CoursePosMap.ALLOW_OBSERVERS_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setAllowObservers( ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)) );
        attribs.getBbAttribute("AllowObservers").setIsDirty(bFlagNotDirty);
      break;

      // locale
      case CoursePosMap.LOCALE_POS:
        // Locale is stored as trimmed text with no guard; the flag that enforces it is guarded
        // below.
        objToReturn.setLocale( TextFormat.trimString(tmp, -1) );
        attribs.getBbAttribute("Locale").setIsDirty(bFlagNotDirty);
      break;

       // locale enforced
      case CoursePosMap.LOCALE_ENFORCED_POS:
        if(isTagEmpty(tmp))
        {
          return;
        }
        objToReturn.setIsLocaleEnforced( ConversionUtility.getBoolean(TextFormat.trimString(tmp, -1)) );
        attribs.getBbAttribute("IsLocaleEnforced").setIsDirty(bFlagNotDirty);
      break;
    }
  }

  
  


  /**
   * Initializes the control mask object
   */
  protected void controlMaskInitialization()
  {
    // The setting holds a comma-separated list of column labels whose positions are marked in the
    // override mask.
    String tmp = _authority.getConfigurationManager().getSetting(CONTROLLED_SETTINGS);

    // The mask is left unchanged when the setting is absent or SOAP is enabled.
    if( (tmp != null) && (_authority.getConfigurationManager().isSOAPEnabled() == false) )
    {
      StringTokenizer tkn = new StringTokenizer(tmp, ",");
      
      while(tkn.hasMoreElements())
      {
        // StringTokenizer drops empty pieces between commas, so ",," yields no token.
        String txt = (String) tkn.nextElement();

        try
        {
          // Each label is lower-cased and trimmed, then looked up in the legacy list first. For
          // example, " Title" becomes "title", which is at index 2, so bit 2 is set. A label that
          // is absent gives indexOf -1, and BitSet.set(-1) throws IndexOutOfBoundsException, which
          // sends control to the fallback.
          _ovrMask.set( getLegacyPositionMapping().indexOf(txt.toLowerCase().trim()) );
        }
        catch(IndexOutOfBoundsException io1)
        {
          try
          {
            // The fallback looks in the subclass list; "course_name" misses the legacy list and is
            // found here at index 2, which also sets bit 2.
            _ovrMask.set( getPositionMapping().indexOf(txt.toLowerCase().trim()) );
          }
          catch(IndexOutOfBoundsException io2)
          {
            // ignore this one, could be an invalid entry from the list, skip
          }
        }
      }
    }
  }

  /**
   * Method responsible for initializing internal mappings for positional data.
   */
  protected void parameterMappingInitialization()
  {
    // The legacy list copies the legacy table slot by slot, including its empty strings, so list
    // indexes stay equal to CoursePosMap positions.
    _legacyPosMapping = new LinkedList<String>();
    for(int cnt = 0; cnt < _eeDataColumnList.length; cnt++)
    {
      _legacyPosMapping.addLast( _eeDataColumnList[cnt] );
    }

    _posMapping = new LinkedList<String>();
    // The subclass decides whether course or organization labels make up the current mapping.
    String[] dataList = getBbListing();

    for(int cnt = 0; cnt < dataList.length; cnt++)
    {
      _posMapping.addLast(dataList[cnt]);
    }

    // The mask is sized to the label count, 32, and starts with no bits set;
    // controlMaskInitialization sets bits in this instance.
    _ovrMask = new BitSet(dataList.length);
  }
}
