/*
 * Builds one Person admin object from each "person" element of a SAX-style XML stream, and marks
 * which fields were read so that later processing can tell supplied values from untouched ones.
 * init must run first: it reads the configuration and fills _ovrMap with the fields whose dirty
 * flag should be suppressed. startElement then either starts a new Person or records the current
 * element name and attributes, and it handles the nodes that carry their data in attributes.
 * characters sends each element's trimmed text to a chain of handlers chosen by that element name,
 * and endElement hands back the finished Person when "person" closes.
 */
package blackboard.admin.snapshot.serialize.user;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.user.Person;
import blackboard.admin.data.user.PersonXmlDef;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.serialize.XmlHandler;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.admin.snapshot.util.TimeFormat;
import blackboard.data.BbAttributes;
import blackboard.data.ValidationException;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;
import blackboard.xml.XmlUtil;

import com.melnofen.cas.security.crypto.CardNumberCipher;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Converts a person xml element to its IAdminObject.
 *
 * Fields named in the "person.bb.controlled.fields" setting are stored in _ovrMap
 * with the value "ignore". Such nodes are still read, but their attributes are
 * not marked dirty.
 */
public class PersonXmlHandler extends XmlHandler implements PersonXmlDef
{

  //Specific impl-friendly HashMaps.
  static final String CONTROLLED_SETTINGS = "person.bb.controlled.fields";
  /**
   * Keys are lowercased setting names or XML node names, and the value is always "ignore", so only
   * the presence of a key matters. The map stays empty when the setting is absent or SOAP is
   * enabled, and then every field read is marked dirty.
   */
  private HashMap _ovrMap = new HashMap();
  /**
   * Node names already seen for the current person. It is cleared at every person start, and only
   * "street" is ever recorded, so that a second street node goes to Street2.
   */
  private HashMap _encounteredElements = new HashMap();


  /**
   * Lowercased name of the most recently started element other than person. characters dispatches
   * on it, and while it is null characters returns at once.
   */
  private String _activeElement;
  /**
   * Kept from startElement so that text handlers, such as the telephone handler, can read the
   * element's attributes when its text arrives.
   */
  private Attributes _activeAttributes;
  /**
   * The person under construction. A new instance replaces it at each person start, and endElement
   * returns it.
   */
  private Person _obj;
  private BbAttributes _bbAttribs;

  /**
   * Read from the "encrypt.password" setting. It governs only the x_bb_password text node, not the
   * password attribute on userid.
   */
  private boolean _bEncrypt;


  public void init(Authority a)
  {
    super.init(a);
    // Fields controlled by Blackboard are read from the configuration.
    String tmp = a.getConfigurationManager().getSetting(CONTROLLED_SETTINGS);
    _bEncrypt = ConversionUtility.getBoolean(a.getConfigurationManager().getSetting("encrypt.password"));

    //If we are SOAP Enabled, this will get ignored.
    if (tmp != null && !a.getConfigurationManager().isSOAPEnabled())
    {
      // Tokens are split on commas only and are not trimmed before lowercasing. For example,
      // "Email, Password" yields the keys "email" and " password", and the second key has a
      // leading space.
      StringTokenizer tkn = new StringTokenizer(tmp, ",");
      while (tkn.hasMoreElements())
      {
        String txt = (String)tkn.nextElement();
        _ovrMap.put(txt.toLowerCase(), "ignore");
      }

      // This must follow the loop, because the mapping step looks up delimited column names in the
      // keys added above.
      initDelimitedXmlMapping();
    }//else ... ignore if that setting is present.


  }

  /**
   * Marks the xml nodes of the controlled delimited columns as ignored.
   * Call this after the controlled settings have been read into _ovrMap.
   */
  private void initDelimitedXmlMapping()
  {

    handleDelimitedArrayXmlMapping(PersonDelimitedParser._bbDataColumnList);
    handleDelimitedArrayXmlMapping(PersonDelimitedParser._eeDataColumnList);

  }

  /**
   * This is just a utility sub-routine used by the initDelimitedXmlMapping function.
   * Each element will need this functionality to handle the incoming array in the
   * same fashion.
   */
  private void handleDelimitedArrayXmlMapping(String[] elementList)
  {

    // cnt is the column position, and the PersonPosMap constants select the XML node for that
    // position. Both column lists go through the same switch. For example, if the column at
    // PASSWORD_POS is named in the setting, the "password" key is added, and the userid password
    // attribute is then stored without its dirty flag.
    for (int cnt = 0; cnt < elementList.length; cnt++)
    {

      String value = elementList[cnt];
      // Unnamed columns cannot match a setting, so they are skipped.
      if (value == null || value.length() == 0)
        continue;

      if (_ovrMap.containsKey(value.toLowerCase()))
      {
        // The column index selects the xml node to ignore.
        switch (cnt)
        {
          case PersonPosMap.SYSTEMROLE_POS:
            _ovrMap.put("systemrole", "ignore");
            break;
          case PersonPosMap.PERSONBATCHUID_POS:
            _ovrMap.put("id", "ignore");
            break;
          case PersonPosMap.USERNAME_POS:
            _ovrMap.put("userid", "ignore");
            break;
          case PersonPosMap.PASSWORD_POS:
            _ovrMap.put("password", "ignore");
            break;
          case PersonPosMap.TITLE_POS:
            _ovrMap.put("prefix", "ignore");
            break;
          case PersonPosMap.GIVENNAME_POS:
            _ovrMap.put("given", "ignore");
            break;
          case PersonPosMap.MIDDLENAME_POS:
            _ovrMap.put("other", "ignore");
            break;
          case PersonPosMap.FAMILYNAME_POS:
            _ovrMap.put("family", "ignore");
            break;
          // All phone and fax columns share the single "tel" key. Controlling any one of them
          // therefore clears the dirty flag for every telephone node, all seven numbers.
          case PersonPosMap.HOMEPHONE1_POS:
            _ovrMap.put("tel", "ignore");
            break;
          case PersonPosMap.HOMEFAX_POS:
            _ovrMap.put("tel", "ignore");
            break;
          case PersonPosMap.MOBILEPHONE_POS:
            _ovrMap.put("tel", "ignore");
            break;
          case PersonPosMap.ISCONTACTAVAIL_POS:
            _ovrMap.put("x_bb_contact_indicator", "ignore");
            break;
          case PersonPosMap.EMAILADDRESS_POS:
            _ovrMap.put("email", "ignore");
            break;
          case PersonPosMap.ISEMAILAVAIL_POS:
            _ovrMap.put("x_bb_email_indicator", "ignore");
            break;
          case PersonPosMap.BIRTHDAY_POS:
            _ovrMap.put("bday", "ignore");
            break;
          // Both street columns map to one "street" key, so Street1 and Street2 are controlled
          // together.
          case PersonPosMap.STREET1_POS:
          case PersonPosMap.STREET2_POS:
            _ovrMap.put("street", "ignore");
            break;
          case PersonPosMap.CITY_POS:
            _ovrMap.put("locality", "ignore");
            break;
          case PersonPosMap.STATE_POS:
            _ovrMap.put("region", "ignore");
            break;
          case PersonPosMap.ZIPCODE_POS:
            _ovrMap.put("pcode", "ignore");
            break;
          case PersonPosMap.COUNTRY_POS:
            _ovrMap.put("country", "ignore");
            break;
          case PersonPosMap.ISHOMEAVAIL_POS:
            _ovrMap.put("x_bb_address_indicator", "ignore");
            break;
          case PersonPosMap.COMPANY_POS:
            _ovrMap.put("x_bb_company", "ignore");
            break;
          case PersonPosMap.DEPARTMENT_POS:
            _ovrMap.put("x_bb_company_department", "ignore");
            break;
          case PersonPosMap.JOBTITLE_POS:
            _ovrMap.put("x_bb_job_title", "ignore");
            break;
          case PersonPosMap.BUSINESSPHONE1_POS:
            _ovrMap.put("tel", "ignore");
            break;
          case PersonPosMap.BUSINESSFAX_POS:
            _ovrMap.put("tel", "ignore");
            break;
          case PersonPosMap.ISWORKAVAIL_POS:
            _ovrMap.put("x_bb_work_indicator", "ignore");
            break;
          case PersonPosMap.ISPUBLIC_POS:
            _ovrMap.put("x_bb_public_indicator", "ignore");
            break;
          case PersonPosMap.STUDENTID_POS:
            _ovrMap.put("x_bb_studentid", "ignore");
            break;
          case PersonPosMap.INSTITUTIONROLE_POS:
            _ovrMap.put("institutionrole", "ignore");
            break;
          case PersonPosMap.STATUS_POS:
            _ovrMap.put("x_bb_row_status", "ignore");
            break;
          case PersonPosMap.GENDER_POS:
            _ovrMap.put("gender", "ignore");
            break;
          case PersonPosMap.BUSINESSPHONE2_POS:
            _ovrMap.put("tel", "ignore");
            break;
          case PersonPosMap.HOMEPHONE2_POS:
            _ovrMap.put("tel", "ignore");
            break;
          case PersonPosMap.WEBPAGE_POS:
            _ovrMap.put("x_bb_webpage", "ignore");
            break;
          case PersonPosMap.EDUCLEVEL_POS:
            _ovrMap.put("x_bb_education_level", "ignore");
            break;
          case PersonPosMap.ISAVAILABLE_POS:
            _ovrMap.put("x_bb_available", "ignore");
            break;
          case PersonPosMap.DATASOURCEBATCHUID_POS:
            _ovrMap.put("x_bb_datasource_key", "ignore");
            break;
          case PersonPosMap.SETTINGS_POS:
            _ovrMap.put("x_bb_settings", "ignore");
            break;
          case PersonPosMap.REPLACEMENTBATCHUID_POS:
            _ovrMap.put("x_bb_replacementkey", "ignore");
            break;
          case PersonPosMap.CARDNUMBER_POS:
            _ovrMap.put("x_bb_card_number", "ignore" );
            break;
          // A matching column at any other position adds no node key, but its own name is still a
          // key from init.
          default:
            break;

        }//switch
      }
    }//for


  }



  /**
   * The element name is compared case-insensitively in startElement and endElement.
   */
  public static final String XML_REGISTRY = "person";

  public void startElement(String uri, String localName, String name, Attributes atts)
  {
    // The person start returns before _activeElement is touched. It only creates the object,
    // caches its attributes and resets the per-person street tracking.
    if (name.equalsIgnoreCase(XML_REGISTRY))
    {
      _obj = new blackboard.admin.data.user.Person();
      _bbAttribs = _obj.getBbAttributes();
      _encounteredElements.clear();
      //Setup the recstatus:
      String recStatus = XmlUtil.getAttributeValue(atts, "recstatus", "4");
      // The recstatus attribute falls back to "4" when absent. The RecStatus class is loaded by
      // name on first use and cached in recStatusClass for later persons.
      _obj.setRecStatus((blackboard.admin.data.IAdminObject.RecStatus)blackboard.admin.data.IAdminObject.RecStatus.fromFieldName(recStatus, (recStatusClass == null) ? (recStatusClass = classForName("blackboard.admin.data.IAdminObject$RecStatus")) : recStatusClass));
      return;
    }//if

    // Nodes whose data is held in attributes are handled here.
    _activeElement = name.toLowerCase();
    _activeAttributes = atts;

    // Each role node takes its dirty flag from its own key.
    boolean bDirtyFlag = !_ovrMap.containsKey("systemrole");
    // Each attribute handler returns true once it has recognised the element, which ends the
    // method. Elements that none of them recognise fall through, and their content is handled
    // later in characters.
    if (unMarshallSystemRoleNode(bDirtyFlag))
      return;
    //These elements can appear in any element; so it really needs
    //its own "event" for reading ahead (ex. startElement())
    bDirtyFlag = !_ovrMap.containsKey("institutionrole");
    if (unMarshallInstitutionRoleNode(bDirtyFlag))
      return;


    // The password attribute on userid is governed by the "password" key, not "userid", so the
    // user name and the password can be controlled separately.
    bDirtyFlag = !_ovrMap.containsKey("password");
    if( unMarshallUserIdAttributes( bDirtyFlag ) )
      return;



  }//startElement


  public void characters(char[] ch, int start, int length)
  {
    if (_activeElement == null)
      return;

    // Surrounding whitespace is trimmed before any handler sees the value.
    String value = super.updateCharacterBuffer(ch, start, length).trim();
    // For example, if "email" is in _ovrMap, the email text is still stored on the person, but the
    // Email attribute is left not dirty.
    boolean bDirtyFlag = !_ovrMap.containsKey(_activeElement);
    // The handlers run in this order, and the first one that recognises _activeElement stops the
    // chain. An element name that none of them knows stores nothing.
    if (unMarshallSourceIdNode(value, bDirtyFlag))
      return;
    if (unMarshallUserIdNode(value, bDirtyFlag))
      return;
    if (unMarshallNameNode(value, bDirtyFlag))
      return;
    if (unMarshallDemographicsNode(value, bDirtyFlag))
      return;
    if (unMarshallEmailNode(value, bDirtyFlag))
      return;
    if (unMarshallTelephoneNodes(value, bDirtyFlag))
      return;
    if (unMarshallAddressNode(value, bDirtyFlag))
      return;
    if (unMarshallExtensionNode(value, bDirtyFlag))
      return;

  }//characters


  public IAdminObject endElement(String uri, String local, String name)
  {
    // The superclass runs first for every closing tag, including non-person ones.
    super.endElement(uri, local, name);

    if (name.equalsIgnoreCase(XML_REGISTRY))
      return _obj;

    // Closing tags other than person return null. Only a non-null result is a completed record.
    return null;
  }//endElement


  public void release()
  {
    // Only the person reference is dropped. The next person start creates a fresh object and
    // attribute set.
    _obj = null;
  }//release



  protected boolean unMarshallSourceIdNode(String value, boolean bFlagDirty)
  {

    if (_activeElement.equalsIgnoreCase("id"))
    {
      _obj.setBatchUid(value);
      // The id node is stored as the batch uid.
      _bbAttribs.getBbAttribute("BatchUid").setIsDirty(bFlagDirty);

    }
    else
    {
      return false;
    }//else
    return true;
  }//unMarshallSourceIdNode

  protected boolean unMarshallUserIdNode(String value, boolean bFlagDirty)
  {
    if (_activeElement.equalsIgnoreCase("userid"))
    {
      _obj.setUserName(value);
      _bbAttribs.getBbAttribute("UserName").setIsDirty(bFlagDirty);
    }
    else
    {
      return false;
    }//else
    return true;
  }//unMarshallUserIdNode

  protected boolean unMarshallUserIdAttributes( boolean bDirtyFlag )
  {
    if( _activeElement.equalsIgnoreCase( "userid" ) )
    {
      // A missing or empty password attribute sets nothing and leaves the Password flag alone, but
      // the method still reports the userid element as handled.
      String pwd = XmlUtil.getAttributeValue( _activeAttributes, "password", "" );
      if( pwd.length()>0 )
      {
        // Clear-text passwords are hashed before they are stored.
        String encrypt = XmlUtil.getAttributeValue(_activeAttributes, "pwencryptiontype", "" );
        // Any other encryption type, or none, is stored exactly as given.
        if( encrypt.equalsIgnoreCase( "clear" ) )
          pwd =  ConversionUtility.getHashValue(pwd);

        _obj.setPassword(pwd);
        _bbAttribs.getBbAttribute("Password").setIsDirty(bDirtyFlag);
      }//if
      // Returning true even without a password ends startElement processing for the userid
      // element. Its text is read later by unMarshallUserIdNode.
      return true;

    }//if
    return false;

  }//unMarshallUserIdAttributes

  protected boolean unMarshallNameNode(String value, boolean bFlagDirty)
  {
    if (_activeElement.equalsIgnoreCase("family"))
    {
      _obj.setFamilyName(value);
      _bbAttribs.getBbAttribute("FamilyName").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("given"))
    {
      _obj.setGivenName(value);
      _bbAttribs.getBbAttribute("GivenName").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("other"))
    {
      _obj.setMiddleName(value);
      _bbAttribs.getBbAttribute("MiddleName").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("prefix"))
    {
      _obj.setTitle(value);
      _bbAttribs.getBbAttribute("Title").setIsDirty(bFlagDirty);
    }
    else
      return false;

    return true;
  }//unMarshallNameNode

  protected boolean unMarshallDemographicsNode(String value, boolean bFlagDirty)
  {
    if (_activeElement.equalsIgnoreCase("gender"))
    {
      // The gender text is parsed as an integer code before conversion.
      _obj.setGender(_cvUtility.intToGender(XmlUtil.parseInteger(value)));
      _bbAttribs.getBbAttribute("Gender").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("bday"))
    {
      // The birth date must be a four-digit year, a two-digit month and a two-digit day, joined by
      // hyphens.
      _obj.setBirthDate(TimeFormat.stringToCalendar(value, "yyyy-MM-dd"));
      _bbAttribs.getBbAttribute("BirthDate").setIsDirty(bFlagDirty);
    }
    else
    {
      return false;
    }//else
    return true;
  }//unMarshallDemographicsNode

  protected boolean unMarshallEmailNode(String value, boolean bFlagDirty)
  {
    if (_activeElement.equalsIgnoreCase("email"))
    {
      _obj.setEmailAddress(value);
      _bbAttribs.getBbAttribute("Email").setIsDirty(bFlagDirty);
    }
    else
    {
      return false;
    }//else
    return true;
  }//unMarshallEmailNode

  protected boolean unMarshallTelephoneNodes(String value, boolean bFlagDirty)
  {
    if (!_activeElement.equalsIgnoreCase("tel"))
      return false;

    // A telephone node without attributes is treated as handled, but its number is stored nowhere.
    if (_activeAttributes == null || _activeAttributes.getLength() == 0)
    {
      return true;
    }
    else
    {
      //The first attribute selects which telephone number this is.
      unMarshallTelephoneNode(value, XmlUtil.parseInteger(_activeAttributes.getValue(0)), bFlagDirty);
    }

    // The value of the first attribute is used whatever that attribute is named, and it is parsed
    // as an integer to choose the slot.
    return true;
  }//unMarshallTelephoneNodes

  protected boolean unMarshallSystemRoleNode(boolean bFlagDirty)
  {
    String value = null;
    // Before any person element has started there is no object, so false lets startElement try the
    // next handler.
    if (_obj == null)
      return false;

    if (_activeElement.equalsIgnoreCase("systemrole"))
    {
      value = XmlUtil.getAttributeValue(_activeAttributes, "systemroletype", "");
      // An empty or missing systemroletype still counts as handled, but it leaves the role and its
      // dirty flag unchanged.
      if (value.length() > 0)
      {
        try{
          _obj.setSystemRole(_cvUtility.stringToSystemRole(value));
        }
        catch(ValidationException ve)
        {
          // An unrecognised role string falls back to DEFAULT, and that value is still marked
          // according to bFlagDirty.
          _obj.setSystemRole(User.SystemRole.DEFAULT);
        }
        _bbAttribs.getBbAttribute("SystemRole").setIsDirty(bFlagDirty);
      }
      return true;
    }
    else
    {
      return false;
    }

  }//unMarshallSystemRoleNode

  protected boolean unMarshallInstitutionRoleNode(boolean bFlagDirty)
  {
    String value;
    if (_obj == null)
      return false;

    // The role is resolved by updateInstitutionRole.
    if (_activeElement.equalsIgnoreCase("institutionrole"))
    {
      value = XmlUtil.getAttributeValue(_activeAttributes, "primaryrole", "");
      updateInstitutionRole(value);
      // Both flags are set even when primaryrole is empty, in which case updateInstitutionRole
      // returns early and the role itself is not changed.
      _bbAttribs.getBbAttribute("PortalRoleId").setIsDirty(bFlagDirty);
      _bbAttribs.getBbAttribute("PortalRole").setIsDirty(bFlagDirty);
      return true;
    }
    else
    {
      return false;
    }

  }//unMarshallInstitutionRoleNode


  private void updateInstitutionRole(String szRole)
  {
    //Private convienience function:
    if (_obj == null || StringUtil.isEmpty(szRole))
      return;

    blackboard.data.role.PortalRole role = null;
    // In SOAP mode the raw role string is kept as a string attribute, and no role lookup is done.
    if( _authority.getConfigurationManager().isSOAPEnabled() )
    {
      _obj.getBbAttributes().setString("StringPortalRole", szRole );
      return;
    }//if

    try{
      role = _cvUtility.stringToInstitutionRole(szRole);
    }
    catch(ValidationException ve)
    {
      try{
        // An unrecognised role string falls back to the default portal role. If loading that also
        // fails, a warning is logged and role stays null, so setPortalRole is called with null.
        role = PortalRoleDbLoader.Default.getInstance().loadDefault();
      }
      catch(Exception exc)
      {
        _authority.logWarning("", exc);
      }
    }
    _obj.setPortalRole(role);
  }//updateInstitutionRole


  private void unMarshallTelephoneNode(String value, int att, boolean bFlagDirty)
  {

    // Codes 0 through 6 select a slot; for example, a first attribute of "4" stores the value as
    // MobilePhone. Any other code stores nothing.
    switch (att)
    {
      case 0:
        _obj.setHomePhone1(value);
        _bbAttribs.getBbAttribute("HomePhone1").setIsDirty(bFlagDirty);
        break;
      case 1:
        _obj.setHomeFax(value);
        _bbAttribs.getBbAttribute("HomeFax").setIsDirty(bFlagDirty);
        break;
      case 2:
        _obj.setBusinessPhone1(value);
        _bbAttribs.getBbAttribute("BusinessPhone1").setIsDirty(bFlagDirty);
        break;
      case 3:
        _obj.setBusinessFax(value);
        _bbAttribs.getBbAttribute("BusinessFax").setIsDirty(bFlagDirty);
        break;
      case 4:
        _obj.setMobilePhone(value);
        _bbAttribs.getBbAttribute("MobilePhone").setIsDirty(bFlagDirty);
        break;
      case 5:
        _obj.setHomePhone2(value);
        _bbAttribs.getBbAttribute("HomePhone2").setIsDirty(bFlagDirty);
        break;
      case 6:
        _obj.setBusinessPhone2(value);
        _bbAttribs.getBbAttribute("BusinessPhone2").setIsDirty(bFlagDirty);
        break;
      default:
        break;
    }//switch

  }//unMarshallTelephoneNode

  protected boolean unMarshallAddressNode(String value, boolean bFlagDirty)
  {

    if (_activeElement.equalsIgnoreCase("street"))
    {
      // The first street node seen for each person fills Street1. Each later one fills Street2 and
      // overwrites the one before.
      if (!_encounteredElements.containsKey("street"))
      {
        _obj.setStreet1(value);
        _bbAttribs.getBbAttribute("Street1").setIsDirty(bFlagDirty);
      }
      else
      {
        _obj.setStreet2(value);
        _bbAttribs.getBbAttribute("Street2").setIsDirty(bFlagDirty);
      }
      // Only the key's presence is checked, so the stored "1" has no meaning of its own.
      _encounteredElements.put("street", "1");

    }
    else if (_activeElement.equalsIgnoreCase("locality"))
    {

      _obj.setCity(value);
      _bbAttribs.getBbAttribute("City").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("region"))
    {
      _obj.setState(value);
      _bbAttribs.getBbAttribute("State").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("pcode"))
    {
      _obj.setZipCode(value);
      _bbAttribs.getBbAttribute("ZipCode").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("country"))
    {
      _obj.setCountry(value);
      _bbAttribs.getBbAttribute("Country").setIsDirty(bFlagDirty);
    }
    else
    {
      return false;
    }//else
    return true;
  }//unMarshallAddressNode

  protected boolean unMarshallExtensionNode(String value, boolean bFlagDirty)
  {

    if (_activeElement.equalsIgnoreCase("x_bb_address_indicator"))
    {
      // The indicator nodes convert their text to a boolean with getBoolean.
      _obj.setShowAddressInfo(_cvUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("ShowAddressInfo").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_available"))
    {
      _obj.setIsAvailable(_cvUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("IsAvailable").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_company"))
    {
      _obj.setCompany(value);
      _bbAttribs.getBbAttribute("Company").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_contact_indicator"))
    {
      _obj.setShowAddContactInfo(_cvUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("ShowAddContactInfo").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_company_department"))
    {
      _obj.setDepartment(value);
      _bbAttribs.getBbAttribute("Department").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_datasource_key"))
    {
      _obj.setDataSourceBatchUid(value);
      _bbAttribs.getBbAttribute("DataSourceBatchUid").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_education_level"))
    {
      try{
        _obj.setEducationLevel(_cvUtility.stringToEducationLevel(value));
      } catch(ValidationException ve)
      {
        // An unrecognised education level falls back to DEFAULT, and the dirty flag is still set.
        _obj.setEducationLevel(User.EducationLevel.DEFAULT);
      }
      _bbAttribs.getBbAttribute("EducationLevel").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_email_indicator"))
    {
      _obj.setShowEmailInfo(_cvUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("ShowEmailInfo").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_institution_role"))
    {

      // The integer code is turned into a role string, which then goes through the same lookup and
      // fallback as the institutionrole attribute.
      String szRole = _cvUtility.intToInstitutionRoleSz(XmlUtil.parseInteger(value));
      //Private convienience function:
      updateInstitutionRole(szRole);
      _bbAttribs.getBbAttribute("PortalRoleId").setIsDirty(bFlagDirty);
      _bbAttribs.getBbAttribute("PortalRole").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_job_title"))
    {
      _obj.setJobTitle(value);
      _bbAttribs.getBbAttribute("JobTitle").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_password"))
    {

      // The text is hashed only when the "encrypt.password" setting is true. Otherwise it is
      // stored as given.
      if (_bEncrypt)
        value = _cvUtility.getHashValue(value);

      _obj.setPassword(value);
      _bbAttribs.getBbAttribute("Password").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_public_indicator"))
    {
      _obj.setIsInfoPublic(_cvUtility.getBoolean(value));
      _bbAttribs.getBbAttribute("IsInfoPublic").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_replacementkey"))
    {
      _obj.setReplacementBatchUid(value);
      _bbAttribs.getBbAttribute("ReplacementBatchUid").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_row_status"))
    {
      _obj.setRowStatus(_cvUtility.intToRowStatus(XmlUtil.parseInteger(value)));
      _bbAttribs.getBbAttribute("RowStatus").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_settings"))
    {
      _obj.setSettings(value);
      _bbAttribs.getBbAttribute("Settings").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_systemrole"))
    {
      // Here the system role arrives as an integer code in text, unlike the string attribute on
      // the systemrole node.
      _obj.setSystemRole(_cvUtility.intToSystemRole(XmlUtil.parseInteger(value)));
      _bbAttribs.getBbAttribute("SystemRole").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_studentid"))
    {
      _obj.setStudentId(value);
      _bbAttribs.getBbAttribute("StudentId").setIsDirty(bFlagDirty);
    }
    else if (_activeElement.equalsIgnoreCase("x_bb_webpage"))
    {
      _obj.setWebPage(value);
      _bbAttribs.getBbAttribute("WebPage").setIsDirty(bFlagDirty);
    }
    else if( _activeElement.equalsIgnoreCase("x_bb_embedded_source") )
    {
      // This is stored as the "embed" string attribute and no dirty flag is set, so the
      // controlled-fields setting has no effect on it.
      _obj.getBbAttributes().setString("embed", value);
    }
    else if( _activeElement.equalsIgnoreCase("x_bb_portalrole") )
    {
      // SOAP mode keeps the raw string and sets no dirty flags. Otherwise the string is resolved
      // and both role flags are set.
      if( _authority.getConfigurationManager().isSOAPEnabled() )
      {
        _obj.getBbAttributes().setString("StringPortalRole", value );
      }
      else
      {
        //Private convienience function:
        updateInstitutionRole(value);
        _bbAttribs.getBbAttribute("PortalRoleId").setIsDirty(bFlagDirty);
        _bbAttribs.getBbAttribute("PortalRole").setIsDirty(bFlagDirty);
      }//else
    }
    else if( _activeElement.equalsIgnoreCase("x_bb_work_indicator") )
    {
      _obj.setShowWorkInfo(_cvUtility.getBoolean(value) );
      _bbAttribs.getBbAttribute("ShowWorkInfo").setIsDirty(bFlagDirty);
    }
    else if( _activeElement.equalsIgnoreCase("x_bb_locale") )
    {
       _obj.setLocale(value);
       _bbAttribs.getBbAttribute("Locale").setIsDirty(bFlagDirty);

    }
    else if( _activeElement.equalsIgnoreCase("x_bb_card_number") )
    {
      // The setting is read again for each card number node. Encryption happens only when it is
      // true, the value is non-empty and SOAP is disabled.
      boolean bEncryptCard = _cvUtility.getBoolean(_authority.getConfigurationManager().getSetting("encrypt.card.number"));
      if( bEncryptCard && StringUtil.notEmpty(value) && !_authority.getConfigurationManager().isSOAPEnabled() )
      {
        try{
          value = CardNumberCipher.getDefaultInstance().getEncryptedKey(value);
        }//try
        catch(Exception exc)
        {
          _authority.logWarning("", exc);
          // On a cipher failure the method returns before setCardNumber, so the card number is
          // neither stored nor marked dirty.
          return true;
        }
      }
      _obj.setCardNumber(value);
      _bbAttribs.getBbAttribute("CardNumber").setIsDirty(bFlagDirty);
    }
    else if( _activeElement.equalsIgnoreCase("x_bb_data_source_id"))
    {
      try
      {
        // The id is generated from the given data source key.
        _bbAttribs.setId( "DataSourceId", BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(DataSource.DATA_TYPE, value ) );
      }
      catch(Exception exc)
      {
        // If the id cannot be generated from the key, DataSourceId is set to the unset id instead.
        _bbAttribs.setId( "DataSourceId", Id.UNSET_ID );
      }

    }
    else if( _activeElement.equalsIgnoreCase("x_bb_internal_id"))
    {
      try
      {

        // The id is generated from the person's own data type and the text value.
        _obj.setId( BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(_obj.getDataType(), value ));
      }
      catch(Exception exc)
      {
        // An id that cannot be generated leaves the id unchanged.
      }
    }
    else
    {
      // false lets characters try the remaining handlers. This is the last handler, so an unknown
      // element then stores nothing.
      return false;
    }//else
    return true;

  }//unMarshallExtensionNode


  /**
   * Cache for the RecStatus class, filled on first use by startElement.
   */
  static Class recStatusClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes a NoClassDefFoundError, which is unchecked, so startElement needs
      // no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }//classForName


}//Class PersonXmlHandler
