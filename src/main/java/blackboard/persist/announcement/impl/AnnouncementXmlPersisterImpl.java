/*
 * Writes an Announcement into a new ANNOUNCEMENT element built from the given document and returns
 * that element. Title, permanence and the creator id sit directly under the root. The body text
 * goes under DESCRIPTION, with its two flags in a nested FLAGS child. The id is written by the
 * inherited persistId helper. The restriction dates are added inside the element returned by
 * persistDates.
 */
package blackboard.persist.announcement.impl;

import blackboard.data.ValidationException;
import blackboard.data.announcement.Announcement;
import blackboard.persist.PersistenceException;
import blackboard.persist.announcement.AnnouncementXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * AnnouncementXmlPersisterImpl persists an Announcement to an XML element.
 * 
 */

public class AnnouncementXmlPersisterImpl extends BaseXmlPersister implements AnnouncementXmlPersister, AnnouncementXmlDef
{
  
  /* (non-Javadoc)
   * @see blackboard.persist.announcement.AnnouncementXmlPersister#persist(Announcement, org.w3c.dom.Document)
   */
  public Element persist(Announcement obj, Document doc) throws ValidationException, PersistenceException
  {
    Element rootElement = XmlUtil.buildElement(doc, STR_XML_ANNOUNCEMENT, null);

    persistId(obj, rootElement);

    XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getTitle());

    Element bodyElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_DESCRIPTION, null);
    // The announcement must have a body, since its text and type are read here with no check.
    XmlUtil.buildChildElement(doc, bodyElement, STR_XML_TEXT, obj.getBody().getText());
 
    Element bodyFlagsElement = XmlUtil.buildChildElement(doc, bodyElement, "FLAGS", null);
    // The body's single text type is split back into two boolean indicators, and each is written
    // as its String.valueOf text.
    XmlUtil.buildChildValueElement(doc, bodyFlagsElement, STR_XML_ISHTML, String.valueOf(
      DbFormattedTextMapping.typeToHtmlInd(obj.getBody().getType())));
    XmlUtil.buildChildValueElement(doc, bodyFlagsElement, STR_XML_ISNEWLINELITERAL, String.valueOf(
      DbFormattedTextMapping.typeToLineBreakInd(obj.getBody().getType())));

    XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_ISPERMANENT, String.valueOf(obj.getIsPermanent()));

    Element userElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_USERID, null);
    // persistMappedId writes the creator id into the value attribute of USERID. Its result is
    // stored back on the announcement, so this call changes the object that was passed in.
    obj.setCreatorUserId(persistMappedId(obj.getCreatorUserId(), userElement, STR_XML_ATTR_VALUE));

    // Both restriction dates are nested in the element returned by persistDates, where the loader
    // looks for them through loadDates.
    Element datesElement = persistDates(obj, doc, rootElement);
    XmlUtil.buildChildValueElement(doc, datesElement, STR_XML_RESTRICTSTART, 
      XmlUtil.formatDate(obj.getRestrictionStartDate()));
    XmlUtil.buildChildValueElement(doc, datesElement, STR_XML_RESTRICTEND, 
      XmlUtil.formatDate(obj.getRestrictionEndDate()));

    return rootElement;
  }
  
}
