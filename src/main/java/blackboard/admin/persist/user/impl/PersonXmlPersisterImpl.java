package blackboard.admin.persist.user.impl;

import blackboard.admin.data.user.Person;
import blackboard.admin.data.user.PersonXmlDef;
import blackboard.admin.persist.impl.AdminPersister;
import blackboard.admin.persist.user.PersonXmlPersister;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.admin.snapshot.util.TimeFormat;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Persist a person admin object as an IMS Enterprise XML document.
 *
 */
public class PersonXmlPersisterImpl
  extends    AdminPersister
  implements PersonXmlDef, PersonXmlPersister

{
  /**
   * Generate the Xml from the person admin object.
   * @param object  Person object for persisting.
   * @param xmlDoc  Xml document to build.
   * @return        Person node in the Xml document.
   */

  public Element persist (Person object, Document xmlDoc)
  {
    Element person;

    person = xmlDoc.createElement ("person");

    // The order of these calls sets the order of the child elements under <person>, so moving a
    // call moves its element in the output.
    persistSourceIdNode      (object, person, xmlDoc);
    persistUserIdNode        (object, person, xmlDoc);
    persistNameNode          (object, person, xmlDoc);
    persistDemographicsNode  (object, person, xmlDoc);
    persistEmailNode         (object, person, xmlDoc);
    persistTelephoneNodes    (object, person, xmlDoc);
    persistAddressNode       (object, person, xmlDoc);
    persistSystemRoleNode    (object, person, xmlDoc);
    persistInstitutionRoleNode (object, person, xmlDoc);
    persistExtensionNode     (object, person, xmlDoc);

    return (person);
  }

  /**
   * Generate the Xml <sourcedid> subnode.  The source id node provides info
   * that identifies the sender and the person in that system (i.e.,
   * the batchUid).
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistSourceIdNode (Person object, Element person,
                                      Document xmlDoc)
  {
    Element node;

    node   = null;

    node   = xmlDoc.createElement ("sourcedid");

   XmlUtil.buildChildElement (xmlDoc, node, "source", "Bb Platform");
   XmlUtil.buildChildElement (xmlDoc, node, "id", object.getBatchUid());

    person.appendChild (node);
  }

  /**
   * Generate the Xml <userid> subnode.
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistUserIdNode (Person object, Element person,
                                    Document xmlDoc)
  {
    Element node;
    String  strValue;

    node   = null;

    /*
     * If the username or password are modified or new, the userid node
     * will be generated.
     */

    if ((object.getBbAttributes().getBbAttribute("UserName").getIsDirty())
     || (object.getBbAttributes().getBbAttribute("Password").getIsDirty()))
    {
      // the username is always supplied, empty if not set

      strValue = object.getUserName();

      // A null user name is written as an empty element, so <userid> is always present once either
      // attribute is dirty.
      if (strValue == null)
      {
        strValue = "";
      }

      node = XmlUtil.buildChildElement (xmlDoc, person, "userid",
                                         strValue);

      // if the password was changed, then we will set it as an attribute on
      // the userid element


      strValue = object.getPassword();

      if (strValue == null)
      {
        strValue = "";
      }

      // The password is written only when its own attribute is dirty; a change to the user name
      // alone gives a <userid> with no password attributes.
      if (object.getBbAttributes().getBbAttribute("Password").getIsDirty())
      {
        node.setAttribute ("password", strValue);
        // The encryption type is a fixed label; this method writes the password exactly as the
        // object holds it and does no hashing.
        node.setAttribute ("pwencryptiontype", "md5");
      }
    }
  }

  /**
   * Generate the Xml <name> subnode.
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistNameNode (Person object, Element person,
                                  Document xmlDoc)
  {
    Element node;
    Element subNode;

    node    = null;
    subNode = null;

    node    = xmlDoc.createElement ("name");
    subNode = xmlDoc.createElement ("n");

    if (object.getBbAttributes().getBbAttribute("FamilyName").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "family", object.getFamilyName());
    }

    if (object.getBbAttributes().getBbAttribute("GivenName").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "given", object.getGivenName());
    }

    if (object.getBbAttributes().getBbAttribute("MiddleName").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "other",
                                  object.getMiddleName());
    }

    if (object.getBbAttributes().getBbAttribute("Title").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "prefix", object.getTitle());
    }

    // <name> and <n> are appended even when no name field is dirty, giving an empty <n> element.
    node.appendChild (subNode);
    person.appendChild (node);
  }

  /**
   * Generate the Xml <demographics> subnode.  The gender and birth date are
   * included under this node.
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistDemographicsNode (Person object, Element person,
                                          Document xmlDoc)
  {
    Element node;

    node    = null;

    node    = xmlDoc.createElement ("demographics");

    if (object.getBbAttributes().getBbAttribute("Gender").getIsDirty())
    {
      // Gender is written as the integer string from ConversionUtility.genderToInt, not as the
      // object's own value.
      XmlUtil.buildChildElement (xmlDoc, node, "gender", String.valueOf (
                                  ConversionUtility.genderToInt (
                                  object.getGender())));
    }

    if (object.getBbAttributes().getBbAttribute("BirthDate").getIsDirty())
    {
      // The birth date is formatted with the pattern yyyy-MM-dd, so the day and month are
      // zero-padded to two digits.
      XmlUtil.buildChildElement (xmlDoc, node, "bday",
        TimeFormat.calendarToString(object.getBirthDate(), "yyyy-MM-dd"));
    }

    // <demographics> is appended even when it has no children.
    person.appendChild (node);
  }

  /**
   * Generate the Xml <email> subnode.
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistEmailNode (Person object, Element person,
                                   Document xmlDoc)
  {
    if (object.getBbAttributes().getBbAttribute("Email").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, person, "email",
                                 object.getEmailAddress());
    }
  }

  /**
   * Generate the Xml <systemrole> subnode.
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistSystemRoleNode (Person object, Element person,
                                        Document xmlDoc)
  {
    Element node;

    node = null;

    if (object.getBbAttributes().getBbAttribute("SystemRole").getIsDirty())
    {
      node = xmlDoc.createElement ("systemrole");
      // The role is written as an attribute of an otherwise empty <systemrole> element.
      node.setAttribute ("systemroletype",
                         _cvUtility.systemRoleToString (object.getSystemRole()));
      person.appendChild (node);
    }
  }

  /**
   * Generate the Xml <institutionrole> subnode.
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistInstitutionRoleNode (Person object, Element person,
                                             Document xmlDoc)
  {
    Element node;

    node = null;

    if (object.getBbAttributes().getBbAttribute("PortalRoleId").getIsDirty()) {
      node = xmlDoc.createElement("institutionrole");
      // Every institution role written here is marked as the primary one.
      node.setAttribute("primaryrole", "yes");
      node.setAttribute("institutionroletype", _cvUtility.institutionRoleToString(object.getPortalRoleId()));
      person.appendChild(node);
    }
  }

  /**
   * Generate the Xml <tel> subnodes for each telephone # available.
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistTelephoneNodes (Person object, Element person,
                                        Document xmlDoc)
  {
    // The number passed to persistTelephoneNode is written as the teltype attribute; each source
    // field has its own fixed code from 0 to 6, so changing a code changes what the field maps to.
    if (object.getBbAttributes().getBbAttribute("HomePhone1").getIsDirty())
    {
      persistTelephoneNode (xmlDoc, person, object.getHomePhone1(), 0);
    }

    if (object.getBbAttributes().getBbAttribute("HomeFax").getIsDirty())
    {
      persistTelephoneNode (xmlDoc, person, object.getHomeFax(), 1);
    }

    if (object.getBbAttributes().getBbAttribute("BusinessPhone1").getIsDirty())
    {
      persistTelephoneNode (xmlDoc, person, object.getBusinessPhone1(), 2);
    }

    if (object.getBbAttributes().getBbAttribute("BusinessFax").getIsDirty())
    {
      persistTelephoneNode (xmlDoc, person, object.getBusinessFax(), 3);
    }

    if (object.getBbAttributes().getBbAttribute("MobilePhone").getIsDirty())
    {
      persistTelephoneNode (xmlDoc, person, object.getMobilePhone(), 4);
    }

    if (object.getBbAttributes().getBbAttribute("HomePhone2").getIsDirty())
    {
      persistTelephoneNode (xmlDoc, person, object.getHomePhone2(), 5);
    }

    if (object.getBbAttributes().getBbAttribute("BusinessPhone2").getIsDirty())
    {
      persistTelephoneNode (xmlDoc, person, object.getBusinessPhone2(), 6);
    }
  }

  /**
   * Append a <tel> node with the given teltype, unless the number is null.
   */

  private void persistTelephoneNode (Document xmlDoc, Element person,
                                     String tel, int att)
  {
    Element elem;

    // A dirty but null number writes no <tel> element at all, so a cleared phone field is not
    // sent.
    if (tel == null)
    {
      return;
    }

    elem = XmlUtil.buildChildElement (xmlDoc, person, "tel", tel);
    elem.setAttribute ("teltype", (String.valueOf (att)));
  }

  /**
   * Generate the Xml <adr> subnode.
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistAddressNode (Person object, Element person,
                                        Document xmlDoc)
  {
    Element subNode;

    subNode = null;

    subNode = xmlDoc.createElement ("adr");

    if (object.getBbAttributes().getBbAttribute("Street1").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "street", object.getStreet1());
    }

    // Street1 and Street2 both become <street>, and only their order tells them apart, so Street1
    // must be added first. If Street1 is not dirty, Street2 becomes the first <street>.
    if (object.getBbAttributes().getBbAttribute("Street2").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "street", object.getStreet2());
    }

    if (object.getBbAttributes().getBbAttribute("City").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "locality", object.getCity());
    }

    if (object.getBbAttributes().getBbAttribute("State").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "region", object.getState());
    }

    if (object.getBbAttributes().getBbAttribute("ZipCode").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "pcode", object.getZipCode());
    }

    if (object.getBbAttributes().getBbAttribute("Country").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, subNode, "country", object.getCountry());
    }

    // <adr> is appended even when no address field is dirty.
    person.appendChild (subNode);
  }

  /**
   * Generate the Xml <extension> subnode.  This includes all the Blackboard
   * admin object attributes that are not part of the IMS Xml spec.
   * @param object  Person object.
   * @param person  Parent node in Xml document.
   * @param xmlDoc  Xml document to build.
   */

  protected void persistExtensionNode (Person object, Element person,
                                       Document xmlDoc)
  {
    Element node;

    node    = null;

    node    = xmlDoc.createElement ("extension");

    if (object.getBbAttributes().getBbAttribute("ShowAddressInfo").getIsDirty())
    {
      // Boolean flags are converted with ConversionUtility.booleanToYN rather than written as true
      // or false.
      XmlUtil.buildChildElement (xmlDoc, node,
                                  "x_bb_address_indicator", ConversionUtility.booleanToYN (
                                                          object.getShowAddressInfo()));
    }

    if (object.getBbAttributes().getBbAttribute("IsAvailable").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_available", ConversionUtility.booleanToYN (
                                                      object.getIsAvailable()));
    }

    if (object.getBbAttributes().getBbAttribute("Company").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_company", object.getCompany());
    }

    if (object.getBbAttributes().getBbAttribute("ShowAddContactInfo").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_contact_indicator",
                                  ConversionUtility.booleanToYN (object.getShowAddContactInfo()));
    }

    if (object.getBbAttributes().getBbAttribute("Department").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_company_department",
                                  object.getDepartment());
    }

    if (object.getBbAttributes().getBbAttribute("DataSourceBatchUid").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_datasource_key",
                                  object.getDataSourceBatchUid());
    }

    if (object.getBbAttributes().getBbAttribute("EducationLevel").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_education_level",
                                  _cvUtility.educationLevelToString (
                                                      object.getEducationLevel()));
    }

    if (object.getBbAttributes().getBbAttribute("ShowEmailInfo").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_email_indicator",
                                  ConversionUtility.booleanToYN(object.getShowEmailInfo()));
    }

    if (object.getBbAttributes().getBbAttribute("JobTitle").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_job_title", object.getJobTitle());
    }

    if (object.getBbAttributes().getBbAttribute("IsInfoPublic").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_public_indicator", ConversionUtility.booleanToYN (
                                                                   object.getIsInfoPublic()));
    }

    if (object.getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_replacementkey", object.getReplacementBatchUid());
    }

    if (object.getBbAttributes().getBbAttribute("RowStatus").getIsDirty())
    {
      // The row status is written as the integer string from ConversionUtility.rowStatusToInt.
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_row_status", String.valueOf (
                                  ConversionUtility.rowStatusToInt (object.getRowStatus())));
    }

    if (object.getBbAttributes().getBbAttribute("Settings").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_settings", object.getSettings());
    }

    if ((object.getBbAttributes().getBbAttribute("StudentId").getIsDirty()))
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_studentid", object.getStudentId());
    }

    if (object.getBbAttributes().getBbAttribute("WebPage").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_webpage", object.getWebPage());
    }

    if (object.getBbAttributes().getBbAttribute("ShowWorkInfo").getIsDirty())
    {
      XmlUtil.buildChildElement (xmlDoc, node, "x_bb_work_indicator",
                                  ConversionUtility.booleanToYN(object.getShowWorkInfo()));
    }

     // Unlike the other fields, the data source id is written whether or not it is dirty, so
     // getDataSourceId() must return non-null here.
     XmlUtil.buildChildElement (xmlDoc, node, "x_bb_data_source_id",  object.getDataSourceId().toExternalString());

    if (object.getBbAttributes().getBbAttribute("Id").getIsDirty())
    {
     XmlUtil.buildChildElement (xmlDoc, node, "x_bb_internal_id",  object.getId().toExternalString());
    }

    if (object.getBbAttributes().getBbAttribute("Locale").getIsDirty())
    {
     XmlUtil.buildChildElement (xmlDoc, node, "x_bb_locale",  object.getLocale());
    }

    if (object.getBbAttributes().getBbAttribute("CardNumber").getIsDirty())
    {
     XmlUtil.buildChildElement (xmlDoc, node, "x_bb_card_number",  object.getCardNumber());
    }

    // These last two entries depend on whether the attribute exists, not on a dirty flag, and are
    // written whenever it is present.
    if (object.getBbAttributes().getBbAttribute("StringPortalRole") != null) {
      XmlUtil.buildChildElement(xmlDoc, node, "x_bb_portalrole",  object.getBbAttributes().getSafeString("StringPortalRole"));
    }
    
    if (object.getBbAttributes().getBbAttribute("embed") != null) {
      XmlUtil.buildChildElement(xmlDoc, node, "x_bb_embedded_source",  object.getBbAttributes().getSafeString("embed"));
    }

    // <extension> is always appended, and it holds at least x_bb_data_source_id.
    person.appendChild (node);
  }
}
