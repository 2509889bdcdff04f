/*
 * Builds a StaffInfo, or a StaffInfoFolder, from a <STAFFINFO> DOM element. The stream overload
 * parses the XML into a document and passes its root element to the element overload. The ISFOLDER
 * value picks the concrete class first, because the id is loaded using that object's data type.
 * The optional FLAGS, CONTACT, NAME and OFFICE groups are read only when they are present. Several
 * contact fields are read first in value-element form and fall back to the element's plain text
 * when that yields nothing.
 */
package blackboard.persist.content.impl;

import blackboard.base.FormattedText;
import blackboard.data.BbFile;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.StaffInfoFolder;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.StaffInfoXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * StaffInfoXmlLoader is an implementation class that populates
 * {@link StaffInfo} attributes based on <STAFFINFO> nodes
 * from a StaffInformation-based XML document.
 */
public class StaffInfoXmlLoaderImpl
    extends BaseXmlLoader
    implements StaffInfoXmlLoader, StaffInfoXmlDef
{
  /**
   * Creates a {@link StaffInfo} based on the supplied <STAFFINFO> XML node.
   *
   * @param staffInfoElement the <STAFFINFO> node containing staff information attributes.
   * @throws IllegalArgumentException if element is not a <STAFFINFO> node.
   * @throws PersistenceException
   */
  public StaffInfo load(Element staffInfoElement)
      throws IllegalArgumentException, PersistenceException
  {
    // The name must match exactly, so a root element from the stream overload with any other name
    // is rejected as well.
    if (!staffInfoElement.getNodeName().equals("STAFFINFO")) {
      throw new IllegalArgumentException();
    }

    // A missing or unparseable ISFOLDER value falls back to false, which gives a plain StaffInfo.
    boolean bIsFolder = XmlUtil.parseBoolean(XmlUtil.getValueElementValue(staffInfoElement, "ISFOLDER"), false);

    StaffInfo obj = null;
    if(bIsFolder) {
      obj = new StaffInfoFolder();
    } else {
      obj = new StaffInfo();
    }

    // The id is loaded with the data type of the object chosen above, so a folder and a plain
    // entry get ids of their own types.
    obj.setId(loadId(obj.getDataType(), staffInfoElement));
    obj.setTitle(XmlUtil.getValueElementValue(staffInfoElement, "TITLE"));

    obj.setTitleColor(XmlUtil.getValueElementValue(staffInfoElement, "TEXTCOLOR"));
    // The biography text comes from TEXT. Its format type is derived from the two booleans ISHTML
    // and ISNEWLINELITERAL by flagsToType.
    obj.setBiography(new FormattedText(XmlUtil.getElementValue(staffInfoElement, "TEXT"),
                                       DbFormattedTextMapping.flagsToType(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(staffInfoElement, "ISHTML")),
                                                                          XmlUtil.parseBoolean(XmlUtil.getValueElementValue(staffInfoElement, "ISNEWLINELITERAL")))));

    // The null check after this call covers documents with no FLAGS group; in that case
    // availability keeps the object's initial value.
    Element flagsElement = XmlUtil.getFirstNamedElement(staffInfoElement, "FLAGS", false);
    if(flagsElement != null) {
      // The current availability is passed as the default, so a missing ISAVAILABLE value leaves
      // it unchanged.
      obj.setIsAvailable(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"), obj.getIsAvailable()));
    }

    Element contactElement = XmlUtil.getFirstNamedElement(staffInfoElement, "CONTACT", false);
    if(contactElement != null) {
      Element nameElement = XmlUtil.getFirstNamedElement(contactElement, "NAME", false);
      if(nameElement != null) {
        obj.setSirTitle(XmlUtil.getValueElementValue(nameElement, "FORMALTITLE"));
        obj.setGivenName(XmlUtil.getValueElementValue(nameElement, "GIVEN"));
        obj.setFamilyName(XmlUtil.getValueElementValue(nameElement, "FAMILY"));
      }

      obj.setEmail(XmlUtil.getValueElementValue(contactElement, "EMAIL"));
      // If the value form gave null or an empty string, the text of the EMAIL element is used
      // instead. PHONE, HOURS and ADDRESS below follow the same fallback.
      if(obj.getEmail() == null || obj.getEmail().length() == 0) {
        obj.setEmail(XmlUtil.getElementValue(contactElement, "EMAIL"));
      }

      obj.setPhone(XmlUtil.getValueElementValue(contactElement, "PHONE"));
      if(obj.getPhone() == null || obj.getPhone().length() == 0) {
        obj.setPhone(XmlUtil.getElementValue(contactElement, "PHONE"));
      }

      Element officeElement = XmlUtil.getFirstNamedElement(contactElement, "OFFICE", false);
      if(officeElement != null) {
        obj.setOfficeHours(XmlUtil.getValueElementValue(officeElement, "HOURS"));
        if(obj.getOfficeHours() == null || obj.getOfficeHours().length() == 0) {
          obj.setOfficeHours(XmlUtil.getElementValue(officeElement, "HOURS"));
        }

        obj.setOfficeAddress(XmlUtil.getValueElementValue(officeElement, "ADDRESS"));
        if(obj.getOfficeAddress() == null || obj.getOfficeAddress().length() == 0) {
          obj.setOfficeAddress(XmlUtil.getElementValue(officeElement, "ADDRESS"));
        }
      }
    }

    obj.setHomePageUrl(XmlUtil.getValueElementValue(staffInfoElement, "HOMEPAGE"));
    // A BbFile is created even when IMAGE is absent, so the image file is never left unset by this
    // loader.
    obj.setImageFile(new BbFile(XmlUtil.getValueElementValue(staffInfoElement, "IMAGE")));

    // Dates are loaded last, after all other fields are set.
    loadDates(obj, staffInfoElement);
    return obj;
  }


  /**
   * Creates a {@link StaffInfo} based on a given StaffInfo-based XML input stream
   *
   * @param is stream containing a StaffInfo-based XML document.
   * @throws PersistenceException if the stream cannot be parsed or loaded
   */
  public StaffInfo load(InputStream is)
      throws IllegalArgumentException, PersistenceException
  {
    // Every exception is caught here, including the IllegalArgumentException for a wrong root
    // element. All of them reach the caller as a PersistenceException that carries the cause.
    try  {
      Document doc = XmlUtil.createDocFromInputStream(is);
      return load(doc.getDocumentElement());
    } catch (Exception e) {
      // The error message is looked up in the "common" resource bundle.
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }
}
