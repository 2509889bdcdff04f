package blackboard.persist.user.impl;

import blackboard.base.BbList;
import blackboard.data.registry.Registry;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.persist.role.PortalRoleXmlLoader;
import blackboard.persist.user.UserXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This XML Handler handles User objects.  Specifically, it reads in
 * XML data and loads it into a User object.
 * <p>
 * @see blackboard.data.user.User
 */
public class UserXmlLoaderImpl
    extends BaseXmlLoader
    implements UserXmlLoader, UserXmlDef
{
  /**
   * Builds a User from a USER element. A missing optional section (dates, NAMES, ADDRESS, PHONES,
   * FLAGS, REGISTRY) leaves the new User's own values in place. Any other root tag throws
   * IllegalArgumentException.
   */
  public User load(Element rootElement)
      throws IllegalArgumentException, PersistenceException
  {
    //check for correct tag name
    if (!rootElement.getNodeName().equals(STR_XML_USER))
    {
      throw new IllegalArgumentException();
    }

    User obj = new User();

    //Id attribute is optional
    obj.setId(loadId(obj.getDataType(), rootElement));
    //Process and set the User name
    obj.setUserName(XmlUtil.getValueElementValue(rootElement, STR_XML_USERNAME));

    //Process and set the password
    obj.setPassword(XmlUtil.getValueElementValue(rootElement, STR_XML_PASSWORD));

    //Process and set the Batch UID
    obj.setBatchUid(XmlUtil.getValueElementValue(rootElement, STR_XML_BATCHUID));

    //Process and set the Student id
    obj.setStudentId(XmlUtil.getValueElementValue(rootElement, STR_XML_STUDENTID));

    //Process Dates ======================================================
    Element datesElement = loadDates(obj, rootElement);
    // BIRTH is read only when the base class returned a dates element.
    if(datesElement != null )
    {
      //Process and set the Birth date
      obj.setBirthDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(datesElement, STR_XML_BIRTH), null));
    }

    //Process Names ======================================================
    Element namesElement = XmlUtil.getFirstNamedElement(rootElement, STR_XML_NAMES, false);
    if(namesElement != null)
    {
      //Process and set the title
      obj.setTitle(XmlUtil.getValueElementValue(namesElement, STR_XML_TITLE));
      //Process and set the Given Name
      obj.setGivenName(XmlUtil.getValueElementValue(namesElement, STR_XML_GIVEN));
      //Process and set the Middle name
      obj.setMiddleName(XmlUtil.getValueElementValue(namesElement, STR_XML_MIDDLE));
      //Process and set the Family name
      obj.setFamilyName(XmlUtil.getValueElementValue(namesElement, STR_XML_FAMILY));
    }

    //Process and set the Locale
    String locale = XmlUtil.getValueElementValue(rootElement, STR_XML_LOCALE);
    // Locale is set only for a non-empty value, so a missing LOCALE keeps the User's own locale.
    if( locale!= null && locale.length() > 0)
    {
      obj.setLocale(locale);
    }

    //Process and set the Institution Role
    String strInstRole = XmlUtil.getValueElementValue(rootElement, STR_XML_INSTITUTIONROLE);
    if( strInstRole != null && !strInstRole.equals(""))
    {
      // The enum Class is cached in a static field on first use. The check is unsynchronized, so
      // concurrent first calls can only repeat the lookup.
      obj.setInstitutionRole(
        (User.InstRole)XmlUtil.parseBbEnum(strInstRole,
        instRoleClass == null ? (instRoleClass =
        classForName("blackboard.data.user.User$InstRole")) : instRoleClass,
        User.InstRole.DEFAULT));

      //for backwards compatibility lets set the Portal Role as well
      PortalRole backCompatRole = PortalRoleDbLoader.Default.getInstance().loadByRoleId(strInstRole);
      // This looks up the database by the INSTITUTIONROLE text, so parsing a user with that
      // element needs database access.
      obj.setPortalRole(backCompatRole);
    }

    //Portal Role Id
    String strPortalRoleId = XmlUtil.getValueElementValue(rootElement, STR_XML_PORTALROLEID);
    obj.setPortalRoleId(XmlUtil.parseId(_pm.getContainer(), PortalRole.DATA_TYPE, strPortalRoleId));

    //for backwards compatibility, we will look for the portal role as well
    Element portalRoleElement = XmlUtil.getFirstNamedElement(rootElement, "PORTALROLE", false);
    // This runs after the INSTITUTIONROLE lookup, so a nested PORTALROLE element replaces the
    // portal role set there.
    if( portalRoleElement != null)
    {
      //Set the PortalRole for backwards compatibility
      PortalRoleXmlLoader prLoader = (PortalRoleXmlLoader)getLoader("PortalRoleXmlLoader");
      obj.setPortalRole( prLoader.load(portalRoleElement));
    }

    //Process and set the System Role
    String strTemp = XmlUtil.getValueElementValue(rootElement, STR_XML_SYSTEMROLE);
    // The system role, gender and education level are always set, even with no element, each
    // passing a fallback to parseBbEnum. Gender uses UNKNOWN rather than DEFAULT.
    obj.setSystemRole(
        (User.SystemRole)XmlUtil.parseBbEnum(strTemp,
        systemRoleClass == null ? (systemRoleClass =
        classForName("blackboard.data.user.User$SystemRole")) : systemRoleClass,
        User.SystemRole.DEFAULT));

    //Process and set the Gender
    strTemp = XmlUtil.getValueElementValue(rootElement, STR_XML_GENDER);
    obj.setGender(
        (User.Gender)XmlUtil.parseBbEnum(strTemp,
        genderClass == null ? (genderClass =
        classForName("blackboard.data.user.User$Gender")) : genderClass,
        User.Gender.UNKNOWN));

    //Process and set the Education Level
    strTemp = XmlUtil.getValueElementValue(rootElement, STR_XML_EDUCATIONLEVEL);
    obj.setEducationLevel(
        (User.EducationLevel)XmlUtil.parseBbEnum(strTemp,
        educationLevelClass == null ? (educationLevelClass =
        classForName("blackboard.data.user.User$EducationLevel")) : educationLevelClass,
        User.EducationLevel.DEFAULT));

    Element addressElement = XmlUtil.getFirstNamedElement(rootElement, STR_XML_ADDRESS, false);
    if(addressElement != null)
    {
      //Process and set the Street1
      obj.setStreet1(XmlUtil.getValueElementValue(addressElement, STR_XML_STREET1));

      //Process and set the Street2
      obj.setStreet2(XmlUtil.getValueElementValue(addressElement, STR_XML_STREET2));

      //Process and set the City
      obj.setCity(XmlUtil.getValueElementValue(addressElement, STR_XML_CITY));

      //Process and set the State
      obj.setState(XmlUtil.getValueElementValue(addressElement, STR_XML_STATE));

      //Process and set the Zip Code
      obj.setZipCode(XmlUtil.getValueElementValue(addressElement, STR_XML_ZIPCODE));

      //Process and set the Country
      obj.setCountry(XmlUtil.getValueElementValue(addressElement, STR_XML_COUNTRY));

      //This is for backwards compatibility.  We should be able to read the
      //Address information in the older format as well.
      //Process and set the Street1, Street2
      String mlStreet = XmlUtil.getValueElementValue(addressElement, STR_XML_STREET);
      // The older STREET value overrides the STREET1 value read above. For example, 150 characters
      // give Street1 the first 100 and Street2 the last 50. At 100 characters or fewer only
      // Street1 is replaced, and Street2 keeps any STREET2 value.
      if( mlStreet != null && mlStreet.length() > 0)
      {
        if( mlStreet.length() > 100)
        {
          obj.setStreet1(mlStreet.substring(0,100));
          obj.setStreet2(mlStreet.substring(100));
        }
        else
        {
          obj.setStreet1(mlStreet);
        }
      }
    }

    Element phonesElement = XmlUtil.getFirstNamedElement(rootElement, STR_XML_PHONES, false);
    if( phonesElement != null)
    {
      //Process and set the Home Phone 1
      obj.setHomePhone1(XmlUtil.getValueElementValue(phonesElement, STR_XML_HOME1));

      //Process and set the Home Phone 2
      obj.setHomePhone2(XmlUtil.getValueElementValue(phonesElement, STR_XML_HOME2));

      //Process and set the Home FAX
      obj.setHomeFax(XmlUtil.getValueElementValue(phonesElement, STR_XML_HOMEFAX));

      //Process and set the Business Phone1
      obj.setBusinessPhone1(XmlUtil.getValueElementValue(phonesElement, STR_XML_BUSINESS1));

      //Process and set the Business Phone2
      obj.setBusinessPhone2(XmlUtil.getValueElementValue(phonesElement, STR_XML_BUSINESS2));

      //Process and set the Business FAX
      obj.setBusinessFax(XmlUtil.getValueElementValue(phonesElement, STR_XML_BUSINESSFAX));

      //Process and set the Mobile
      obj.setMobilePhone(XmlUtil.getValueElementValue(phonesElement, STR_XML_MOBILE));
    }
    //Process and set the Email address
    obj.setEmailAddress(XmlUtil.getValueElementValue(rootElement, STR_XML_EMAILADDRESS));

    //Process and set the Web Page
    obj.setWebPage(XmlUtil.getValueElementValue(rootElement, STR_XML_WEBPAGE));

    //Process and set the Job Title
    obj.setJobTitle(XmlUtil.getValueElementValue(rootElement, STR_XML_JOBTITLE));

    //Process and set the Department
    obj.setDepartment(XmlUtil.getValueElementValue(rootElement, STR_XML_DEPARTMENT));

    //Process and set the Company
    obj.setCompany(XmlUtil.getValueElementValue(rootElement, STR_XML_COMPANY));

    //Process and set the Card Number
    obj.setCardNumber(XmlUtil.getValueElementValue(rootElement, STR_XML_CARD_NUMBER));

    //Process Flags ======================================================
    Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);
    // Each flag passes the object's current value to parseBoolean as the default.
    if(flagsElement != null)
    {
      boolean bTemp;
      //Process and set the Is Available flag
      bTemp = XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"), obj.getIsAvailable());
      obj.setIsAvailable(bTemp);

      //Process and set the Is Information Public flag
      bTemp = XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_ISINFOPUBLIC), obj.getIsInfoPublic());
      obj.setIsInfoPublic(bTemp);

      //Process and set the Should show work information flag
      bTemp = XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_SHOWWORKINFO), obj.getShowWorkInfo());
      obj.setShowWorkInfo(bTemp);

      //Process and set the Should show email information flag
      bTemp = XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_SHOWEMAILINFO), obj.getShowEmailInfo());
      obj.setShowEmailInfo(bTemp);

      //Process and set the Should show address information flag
      bTemp = XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_SHOWADDRESSINFO), obj.getShowAddressInfo());
      obj.setShowAddressInfo(bTemp);

      //Process and set the Should show Additional Contact information flag
      bTemp = XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, STR_XML_SHOWADDCONTACTINFO), obj.getShowAddContactInfo());
      obj.setShowAddContactInfo(bTemp);
    }

    //Process and set the Settings
    obj.setSettings(XmlUtil.getElementValue(rootElement, STR_XML_SETTINGS));

    //Process Registry ======================================================
    Element regElement = XmlUtil.getFirstNamedElement(rootElement, STR_XML_REGISTRY, false);
    if( regElement != null)
    {
      Registry reg = new Registry();
      UserRegistryEntry regEntry = null;

      int nLoop = 0;
      Element entry = null;
      // getElementsByTagName matches REGISTRYENTRY at any depth under REGISTRY, not only direct
      // children. The loop stops when item() returns null past the end.
      NodeList entryList = regElement.getElementsByTagName(STR_XML_REGISTRYENTRY);
      while( (entry = (Element)entryList.item(nLoop++))!= null )
      {
        regEntry = new UserRegistryEntry(entry.getAttribute(STR_XML_ATTR_KEY), entry.getAttribute(STR_XML_ATTR_VALUE));
        // A fresh id is generated on every load, so loading the same XML twice gives different
        // entry ids.
        regEntry.setId(_pm.generateId(UserRegistryEntry.DATA_TYPE, XmlUtil.createKey()));
        // This must follow setId above, since each entry takes the user id read by loadId, which
        // may be absent.
        regEntry.setUserId(obj.getId());
        reg.addEntry(regEntry);
      }
      obj.setRegistry(reg);
    }

    return obj;
  }

  public User load(InputStream is)
      throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // All failures, including a wrong root tag, become a PersistenceException with the message
      // from the "common" bundle.
      return(load(XmlUtil.createDocFromInputStream(is).getDocumentElement()));
    }
    catch (Exception e)
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }

  public BbList loadList(Element rootElement)
      throws IllegalArgumentException, PersistenceException
  {
    //Check for correct tag name
    if (!rootElement.getNodeName().equals(STR_XML_USERS))
    {
      throw new IllegalArgumentException();
    }

    BbList list = new BbList();

    NodeList childList = rootElement.getChildNodes();
    // Only direct USER child elements are loaded, in document order. Other nodes are skipped, so a
    // USERS element without USER children gives an empty list.
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      if (childNode instanceof Element)
      {
        if (childNode.getNodeName().equals(STR_XML_USER))
        {
          list.add(load((Element)childNode));
        }
      }
    }
    return list;
  }

  public BbList loadList(InputStream is)
      throws IllegalArgumentException, PersistenceException
  {
    try
    {
      return(loadList(XmlUtil.createDocFromInputStream(is).getDocumentElement()));
    }
    catch (Exception e)
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }

  /**
   * These Class objects for the User nested enum types are filled in lazily by load.
   */
  private static Class instRoleClass = null;
  private static Class systemRoleClass = null;
  private static Class genderClass = null;
  private static Class educationLevelClass = null;

  private static Class classForName(String className)
  {
	  try {
		  return Class.forName(className);
	  } catch (ClassNotFoundException e) {
		  // A missing class becomes NoClassDefFoundError. As an Error it is not caught by the
		  // catch (Exception) blocks in the stream loaders.
		  throw new NoClassDefFoundError(e.getMessage());
	  }
  }

}
