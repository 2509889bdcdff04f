/*
 * Writes a StaffInfo out as a new <STAFFINFO> element created from the given document and returns
 * that element to the caller. The element holds the id, the title, and a BIOGRAPHY group with
 * TEXT, TEXTCOLOR and a FLAGS subgroup. It also holds a top-level FLAGS group, a CONTACT group
 * with NAME, EMAIL, PHONE and OFFICE, HOMEPAGE, IMAGE, and the dates. Boolean values are written
 * as text using String.valueOf.
 */
package blackboard.persist.content.impl;

import blackboard.data.ValidationException;
import blackboard.data.content.StaffInfo;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.StaffInfoXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StaffInfoXmlPersisterImpl
    extends BaseXmlPersister
    implements StaffInfoXmlPersister, StaffInfoXmlDef
{

  /**
   * Generates an XML element based on a given {@link StaffInfo} object.
   *
   * @param staffInfo the {@link StaffInfo} to be serialized
   * @param doc the {@link Document} context under which the XML element is being generated.
   * @return the <STAFFINFO> node representing the given {@link StaffInfo}
   */
  public Element persist(StaffInfo staffInfo, Document doc)
      throws ValidationException, PersistenceException
  {

    // The root element is created with no text value; every field goes into child elements.
    Element staffInfoElement = XmlUtil.buildElement(doc, "STAFFINFO", null);
    persistId(staffInfo, staffInfoElement);

    XmlUtil.buildChildValueElement(doc, staffInfoElement, "TITLE", staffInfo.getTitle());

    Element biographyElement = XmlUtil.buildChildElement(doc, staffInfoElement, "BIOGRAPHY", null);
    // getBiography() must return a non-null value, because both its text and its type are read
    // here.
    XmlUtil.buildChildElement(doc, biographyElement, "TEXT", staffInfo.getBiography().getText());
    XmlUtil.buildChildValueElement(doc, biographyElement, "TEXTCOLOR", staffInfo.getTitleColor());

    Element biographyFlagsElement = XmlUtil.buildChildElement(doc, biographyElement, "FLAGS", null);
    // The biography format type is split back into two booleans, the reverse of flagsToType in the
    // loader. For example, an HTML type gives ISHTML "true".
    XmlUtil.buildChildValueElement(doc, biographyFlagsElement, "ISHTML", String.valueOf(DbFormattedTextMapping.typeToHtmlInd(staffInfo.getBiography().getType())));
    XmlUtil.buildChildValueElement(doc, biographyFlagsElement, "ISNEWLINELITERAL", String.valueOf(DbFormattedTextMapping.typeToLineBreakInd(staffInfo.getBiography().getType())));

    Element flagsElement = XmlUtil.buildChildElement(doc, staffInfoElement, "FLAGS", null);
    XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE", String.valueOf(staffInfo.getIsAvailable()));
    // ISFOLDER is written inside the top-level FLAGS group, next to ISAVAILABLE.
    XmlUtil.buildChildValueElement(doc, flagsElement, "ISFOLDER", String.valueOf(staffInfo.getIsFolder()));

    Element contactElement = XmlUtil.buildChildElement(doc, staffInfoElement, "CONTACT", null);
    Element nameElement = XmlUtil.buildChildElement(doc, contactElement, "NAME", null);
    XmlUtil.buildChildValueElement(doc, nameElement, "FORMALTITLE", staffInfo.getSirTitle());
    XmlUtil.buildChildValueElement(doc, nameElement, "GIVEN", staffInfo.getGivenName());
    XmlUtil.buildChildValueElement(doc, nameElement, "FAMILY", staffInfo.getFamilyName());

    XmlUtil.buildChildValueElement(doc, contactElement, "EMAIL", staffInfo.getEmail());
    XmlUtil.buildChildValueElement(doc, contactElement, "PHONE", staffInfo.getPhone());

    Element officeElement = XmlUtil.buildChildElement(doc, contactElement, "OFFICE", null);
    XmlUtil.buildChildValueElement(doc, officeElement, "HOURS", staffInfo.getOfficeHours());
    XmlUtil.buildChildValueElement(doc, officeElement, "ADDRESS", staffInfo.getOfficeAddress());

    XmlUtil.buildChildValueElement(doc, staffInfoElement, "HOMEPAGE", staffInfo.getHomePageUrl());

    // With no image file, an empty IMAGE element is written, so the element is always present.
    if(staffInfo.getImageFile() != null) {
      XmlUtil.buildChildValueElement(doc, staffInfoElement, "IMAGE", staffInfo.getImageFile().getPath());
    } else {
      XmlUtil.buildChildValueElement(doc, staffInfoElement, "IMAGE", "");
    }

    // The dates are added last, after all other child elements.
    persistDates(staffInfo, doc, staffInfoElement);

    return staffInfoElement;
  }


}
