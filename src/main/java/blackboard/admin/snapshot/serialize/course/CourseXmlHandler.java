/*
 * Builds one course or organization admin object from a SAX stream of group XML; the callbacks
 * share the current object, the element name and its attributes. init must run first: it picks the
 * object type from configuration and fills an override map of element names whose values are still
 * set but flagged not dirty. startElement on a group element creates the object and reads its
 * recstatus. Any other start element becomes the active element, and characters routes its text
 * through the unMarshall methods until one claims it. endElement hands back the finished object
 * when the group closes, and release drops it.
 */
package blackboard.admin.snapshot.serialize.course;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.AdminCourse;
import blackboard.admin.data.course.AdminCourseXmlDef;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.course.Organization;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.serialize.XmlHandler;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.admin.snapshot.util.TimeFormat;
import blackboard.data.BbAttributes;
import blackboard.data.ValidationException;
import blackboard.data.course.ButtonStyle;
import blackboard.data.course.Classification;
import blackboard.data.course.Course;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.xml.XmlUtil;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

public class CourseXmlHandler extends XmlHandler implements AdminCourseXmlDef
{
  /**
   * Element name, matched case-insensitively, that opens and closes one record; startElement
   * creates a new object on it and endElement returns that object.
   */
  public static final String XML_REGISTRY = "group";
  /**
   * Configuration key holding a comma-separated list of field names; init loads each into _ovrMap
   * so those fields are read but not marked dirty.
   */
  static final String CONTROLLED_SETTINGS = "group.bb.controlled.fields";
    
  //-------------------------------
  // Local members
  //
  private AdminCourse _obj;
  /**
   * Lowercased names mapped to "ignore"; only key presence matters, checked in characters, where a
   * present key makes the dirty flag false for that element's field.
   */
  private HashMap _ovrMap = new HashMap();
  private HashMap _encounteredElements = new HashMap();
  /**
   * Lowercased name of the latest non-group start element; characters does nothing while it is
   * null, as it is before the first child element.
   */
  private String _activeElement;
  private Attributes _activeAttributes;
  /**
   * Attributes of the object built by the latest group element, kept so the unMarshall methods can
   * flag each field dirty or not.
   */
  private BbAttributes _bbAttribs;

  /**
   * Decides in startElement whether a group becomes an Organization or a CourseSite.
   */
  private DataType _dataType;


  /**
   * Must run before parsing; super.init is called first, then the data type and override map are
   * set from the authority's configuration.
   */
  public void init(Authority regAthority)
  {
    super.init(regAthority);

    // Class.forName throws when the setting is absent or names no loadable class, so either case
    // reaches the catch.
    try
    {
      // Get custom DataType from configuration
      _dataType = new DataType(Class.forName(regAthority.getConfigurationManager().getSetting("DATA_TYPE_TOGGLE")));
    }
    catch (Exception exc)
    {
      // Fallback: without a usable toggle, every group element builds a CourseSite.
      _dataType = CourseSite.DATA_TYPE;
    }

    // add controlled elements to ignore hashlist
    String tmp = regAthority.getConfigurationManager().getSetting(CONTROLLED_SETTINGS);
    // With no setting, or with SOAP enabled, the override map stays empty and every field handled
    // with a flag is marked dirty.
    if(tmp != null && !regAthority.getConfigurationManager().isSOAPEnabled())
    {
      StringTokenizer tkn = new StringTokenizer(tmp, ",");
      while(tkn.hasMoreElements())
      {
        String txt = (String) tkn.nextElement();
        
        //When we are in a clone operation we need to specifically NOT ignore the
        //template key value
        if(regAthority.getOperation() == Authority.Operation.CLONE 
            && txt.indexOf("template") > -1)
        {
          // During a clone, any listed name containing "template" stays out of the map, so its
          // field keeps being flagged dirty.
          continue;
        }
        // Keys are lowercased to match _activeElement; tokens are not trimmed, so spaces around
        // commas become part of the name.
        _ovrMap.put(txt.toLowerCase(), "ignore");
      }
      // Runs after the map is filled, since the mapping only adds XML names for column names
      // already present.
      initDelimitedXmlMapping();
    }
  }

  // These arrays must match the delimited fields in CourseDelimitedParser
  private void initDelimitedXmlMapping()
  {
    // The same position constants are applied to each list, so a listed name at a given index in
    // any of the three lists marks that index's XML element ignored.
    handleDelimitedArrayXmlMapping(CourseDelimitedParser._eeDataColumnList);
    handleDelimitedArrayXmlMapping(CourseDelimitedParser._bbCrsDataColumnList);
    handleDelimitedArrayXmlMapping(CourseDelimitedParser._bbOrgDataColumnList);
  }

  // Maps ignored delimited column positions to their xml element names
  private void handleDelimitedArrayXmlMapping(String[] elementList)
  {
    for (int cnt = 0; cnt < elementList.length; cnt++)
    {
      String value = elementList[cnt];
      // Null or empty entries and column names not listed in the controlled setting are passed
      // over.
      if (value == null || value.length() == 0 || !_ovrMap.containsKey(value.toLowerCase()))
      {
        continue;
      }
      // Now handle each element
      switch (cnt)
      {
        // Example: if the entry at COURSEID_POS is in the map, the element short is added too, so
        // characters still sets CourseId but flags it not dirty. Positions without a case add
        // nothing.
        case CoursePosMap.COURSEID_POS:
          _ovrMap.put("short","ignore");
          break;
        case CoursePosMap.TITLE_POS:
          _ovrMap.put("long","ignore");
          break;
        case CoursePosMap.DESCRIPTION_POS:
          _ovrMap.put("full","ignore");
          break;
        case CoursePosMap.STARTDATE_POS:
          _ovrMap.put("begin","ignore");
          break;
        case CoursePosMap.ENDDATE_POS:
         _ovrMap.put("end","ignore");
          break;
        case CoursePosMap.CLASSIFICATIONBATCHUID_POS:
          _ovrMap.put("x_bb_classificationkey","ignore");
          break;
        case CoursePosMap.DATASOURCEBATCHUID_POS:
          _ovrMap.put("x_bb_datasource_key","ignore");
          break;
        case CoursePosMap.STATUS_POS:
          _ovrMap.put("x_bb_row_status","ignore");
          break;
        case CoursePosMap.ENROLLMENTTYPE_POS:
          _ovrMap.put("x_bb_enrollment_type","ignore");
          break;
        case CoursePosMap.ISAVAILABLE_POS:
          _ovrMap.put("x_bb_available","ignore");
          break;
        case CoursePosMap.CATALOG_POS:
          _ovrMap.put("x_bb_catalog","ignore");
          break;
        case CoursePosMap.DURATIONTYPE_POS:
          _ovrMap.put("x_bb_duration","ignore");
          break;
        case CoursePosMap.LOCKEDOUT_POS:
          _ovrMap.put("x_bb_lockout_indicator","ignore");
          break;
        case CoursePosMap.PACETYPE_POS:
          _ovrMap.put("x_bb_pace","ignore");
          break;
        case CoursePosMap.SERVICELEVELTYPE_POS:
          _ovrMap.put("typevalue","ignore");
          break;
        case CoursePosMap.ABSOLUTELIMIT_POS:
          _ovrMap.put("x_bb_absolute_limit","ignore");
          break;
        case CoursePosMap.SOFTLIMIT_POS:
          _ovrMap.put("x_bb_soft_limit","ignore");
          break;
        case CoursePosMap.UPLOADLIMIT_POS:
          _ovrMap.put("x_bb_upload_limit","ignore");
          break;
        case CoursePosMap.ENROLLMENTSTART_POS:
          _ovrMap.put("x_bb_enroll_start","ignore");
          break;
        case CoursePosMap.ENROLLMENTEND_POS:
          _ovrMap.put("x_bb_enroll_end","ignore");
          break;
        case CoursePosMap.NUMDAYSUSE_POS:
          _ovrMap.put("x_bb_days_of_use","ignore");
          break;
        case CoursePosMap.INSTITUTIONNAME_POS:
          _ovrMap.put("x_bb_institution_name","ignore");
          break;
        case CoursePosMap.FEE_POS:
          _ovrMap.put("x_bb_fee","ignore");
          break;
        case CoursePosMap.ALLOWGUESTS_POS:
          _ovrMap.put("x_bb_allow_guests","ignore");
          break;
        case CoursePosMap.ENROLLMENTACCESSCODE_POS:
          _ovrMap.put("x_bb_enrollment_access_code","ignore");
          break;
        case CoursePosMap.REPLACEMENTBATCHUID_POS:
          _ovrMap.put("x_bb_replacementkey","ignore");
          break;
        case CoursePosMap.TEMPLATEBATCHUID_POS:
          _ovrMap.put("x_bb_templatekey","ignore");
          break;
        case CoursePosMap.ALLOW_OBSERVERS_POS:
          _ovrMap.put("x_bb_allow_observers","ignore");
          break;
        default:
          break;
      }
    }
  }

  //-------------------------------
  // handler implementation
  //
  public void startElement(String uri, String localName, String name, Attributes atts)
  {
    // Each group start replaces any previous object with a fresh one.
    if (name.equalsIgnoreCase(XML_REGISTRY))
    {
      // _dataType is fixed in init, so every group in one run builds the same kind of object.
      if (_dataType.equals(Organization.DATA_TYPE))
      {
        _obj = new Organization();
      }
      else
      {
        _obj = new CourseSite();
      }

      // Cached so the unMarshall methods can set dirty flags on the new object's attributes.
      _bbAttribs = _obj.getBbAttributes();

      // Handle any element based attribs
      String recStatus = XmlUtil.getAttributeValue(atts, "recstatus", "4");
      // A group without a recstatus attribute is read as "4"; the string is resolved to a
      // RecStatus constant by fromFieldName.
      _obj.setRecStatus((IAdminObject.RecStatus) IAdminObject.RecStatus.fromFieldName(recStatus, IAdminObject.RecStatus.class));
    }
    else
    {
      // Lowercased so it can be looked up directly in the lowercased _ovrMap.
      _activeElement = name.toLowerCase();
      _activeAttributes = atts;
    }
  }

  public void characters(char[] ch, int start, int length)
  {
    // Text seen before any child element, such as whitespace right after the group tag, is
    // dropped.
    if (_activeElement == null)
      return;
    
    // The buffered text from the superclass is trimmed, so surrounding whitespace never reaches a
    // setter.
    String value = super.updateCharacterBuffer(ch, start, length).trim();
    // True unless the element is listed in _ovrMap; an ignored field is still set on the object,
    // only flagged not dirty. Example: with short in the map, <short>X</short> sets CourseId to X
    // with its dirty flag false.
    boolean bDirtyFlag = !_ovrMap.containsKey(_activeElement);

    // See if source key
    if(unMarshallSourceIdNode(value, bDirtyFlag))
      return;

    // See if group type
    if(unMarshallGroupTypeNode(value, bDirtyFlag))
      return;

    // See if description
    if(unMarshallDescriptionNode(value, bDirtyFlag))
      return;

    // Is timeframe
    if(unMarshallTimeFrameNode(value, bDirtyFlag))
      return;

    // Is XN BB field
    if(unMarshallExtensionNode(value, bDirtyFlag))
      return;
  }


  /**
   * Only the closing group tag yields a result; every other tag returns null so the caller keeps
   * reading.
   */
  public IAdminObject endElement(String uri, String local, String name)
  {
    // Superclass handling runs for every element before the record check.
    super.endElement(uri, local, name);

    // If its exit for this object return it!
    if (name.equalsIgnoreCase(XML_REGISTRY))
    {

      return _obj;
    }

    return null;
  }

  public void release()
  {
    // Only the object reference is cleared; _activeElement, _bbAttribs and the override map keep
    // their values.
    _obj = null;
  }


  //-------------------------------
  // protected methods
  //-------------------------------

  protected boolean unMarshallSourceIdNode(String value, boolean bFlagDirty)
  {
    // Each unMarshall method returns true when it recognizes _activeElement, which stops
    // characters from trying the later methods.
    if(_activeElement.equalsIgnoreCase("id"))
    {
      _obj.setBatchUid(value);
      _bbAttribs.getBbAttribute("BatchUid").setIsDirty(bFlagDirty);
      return true;
    }
    return false;
  }

  protected boolean unMarshallGroupTypeNode(String value, boolean bFlagDirty)
  {
    if (_activeElement.equalsIgnoreCase("typevalue"))
    {
      // The text is parsed as an integer, converted to a service level, and stored through the
      // attribute set rather than a typed setter.
      _obj.getBbAttributes().setBbEnum("ServiceLevelType",
          _cvUtility.intToServiceLevel(XmlUtil.parseInteger(value)));
      _bbAttribs.getBbAttribute("ServiceLevelType").setIsDirty(bFlagDirty);
       return true;
    }
    return false;
  }

  protected boolean unMarshallDescriptionNode(String value, boolean bFlagDirty)
  {
    if(_activeElement.equalsIgnoreCase("short"))
    {
      _obj.setCourseId(value);
      _bbAttribs.getBbAttribute("CourseId").setIsDirty(bFlagDirty);
      return true;
    }
    else if(_activeElement.equalsIgnoreCase("long"))
    {
      _obj.setTitle(value);
      _bbAttribs.getBbAttribute("Title").setIsDirty(bFlagDirty);
      return true;
    }
    else if(_activeElement.equalsIgnoreCase("full"))
    {
      _obj.setDescription(value);
      _bbAttribs.getBbAttribute("Description").setIsDirty(bFlagDirty);
      return true;
    }

    return false;
  }

    protected boolean unMarshallTimeFrameNode(String value, boolean bFlagDirty)
    {
      if(_activeElement.equalsIgnoreCase("begin"))
      {
        // Begin and end values are both parsed with the pattern yyyy-MM-dd.
        _obj.setStartDate(TimeFormat.stringToCalendar(value, "yyyy-MM-dd"));
        _bbAttribs.getBbAttribute("StartDate").setIsDirty(bFlagDirty);
        return true;
      }
      else if(_activeElement.equalsIgnoreCase("end"))
      {
        _obj.setEndDate(TimeFormat.stringToCalendar(value, "yyyy-MM-dd"));
        _bbAttribs.getBbAttribute("EndDate").setIsDirty(bFlagDirty);
        return true;
      }
      return false;
    }


  protected boolean unMarshallExtensionNode(String value, boolean bFlagDirty)
  {
    if (_activeElement.equalsIgnoreCase("x_bb_replacementkey"))
    {
      _obj.setReplacementBatchUid(value);
      _bbAttribs.getBbAttribute("ReplacementBatchUid").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_templatekey"))
    {
      _obj.setTemplateBatchUid(value);
      _bbAttribs.getBbAttribute("TemplateBatchUid").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_datasource_key"))
    {
      _obj.setDataSourceBatchUid(value);
      _bbAttribs.getBbAttribute("DataSourceBatchUid").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_row_status"))
    {
      _obj.setRowStatus(_cvUtility.intToRowStatus(XmlUtil.parseInteger(value)));
      _bbAttribs.getBbAttribute("RowStatus").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_available"))
    {
      _obj.setIsAvailable(ConversionUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("IsAvailable").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_catalog"))
    {
      _obj.setShowInCatalog(ConversionUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("ShowInCatalog").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_description_page"))
    {
      _obj.setHasDescriptionPage(ConversionUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("HasDescriptionPage").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_allow_guests"))
    {
      _obj.setAllowGuests(ConversionUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("AllowGuests").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_allow_observers"))
    {
      _obj.setAllowObservers(ConversionUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("AllowObservers").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_pace"))
    {
      _obj.setPaceType(_cvUtility.intToPace(XmlUtil.parseInteger(value)));
      _bbAttribs.getBbAttribute("PaceType").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_institution_name"))
    {
      _obj.setInstitutionName(value);
      _bbAttribs.getBbAttribute("InstitutionName").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_classificationkey"))
    {
      _obj.setClassificationBatchUid(value);
      _bbAttribs.getBbAttribute("ClassificationBatchUid").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_fee"))
    {
      _obj.setFee(XmlUtil.parseFloat(value));
      _bbAttribs.getBbAttribute("Fee").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_locale"))
    {
      _obj.setLocale(value);
      _bbAttribs.getBbAttribute("Locale").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_locale_enforced_indicator"))
    {
      _obj.setIsLocaleEnforced(ConversionUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("IsLocaleEnforced").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_embedded_source"))
    {
      // Stored as a plain string attribute named embed; no dirty flag is set for it.
      _obj.getBbAttributes().setString("embed", value);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_data_source_id"))
    {
      try
      {
        // The text is turned into an Id of the DataSource data type by the database persistence
        // manager.
        _bbAttribs.setId("DataSourceId",
            BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(
            DataSource.DATA_TYPE, value));
      }
      catch (Exception exc)
      {
        // If Id generation fails, the data source id is set to unset rather than left as before.
        _bbAttribs.setId("DataSourceId", Id.UNSET_ID);
      }
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_internal_id"))
    {
      try
      {
        // Failures here, and for the button style and classification ids below, are caught and
        // leave the id as it was; none of these three sets a dirty flag.
        _obj.setId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(
            _obj.getDataType(), value));
      }
      catch (Exception exc)
      {
      }
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_internal_buttonstyles_id"))
    {
      try
      {
        _obj.setButtonStyleId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(
            ButtonStyle.DATA_TYPE, value));
      }
      catch (Exception exc)
      {
      }
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_internal_classification_id"))
    {
      try
      {
        _obj.setClassificationId(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(
            Classification.DATA_TYPE, value));
      }
      catch (Exception exc)
      {
      }
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_enrollment_type"))
    {
      _obj.setEnrollmentType(_cvUtility.intToEnrollment(XmlUtil.parseInteger(value)));
      _bbAttribs.getBbAttribute("EnrollmentType").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_navstyle"))
    {
      try
      {
        _obj.setNavStyle(_cvUtility.stringToNavStyle(value));
      }
      catch (ValidationException ve)
      {
        // An unrecognized navigation style falls back to the default instead of failing the
        // record.
        _obj.setNavStyle(Course.NavStyle.DEFAULT);
      }
      // Flagged for both the parsed and the fallback value.
      _bbAttribs.getBbAttribute("NavStyle").setIsDirty(bFlagDirty);
      return true;
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_duration"))
    {
      _obj.setDurationType(_cvUtility.intToDuration(XmlUtil.parseInteger(value)));
      _bbAttribs.getBbAttribute("DurationType").setIsDirty(bFlagDirty);
      return true;
    }

    // Not handled
    return false;
  }
}
