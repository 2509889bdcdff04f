/*
 * Builds an Announcement from an ANNOUNCEMENT element. The stream overload parses the stream into
 * a DOM document and hands its root element to the element overload. The element overload reads
 * the id, title, body text with its HTML and newline flags, permanence, creator user id and
 * restriction dates. The id and dates go through the inherited loadId and loadDates helpers.
 */
package blackboard.persist.announcement.impl;

import blackboard.base.FormattedText;
import blackboard.data.announcement.Announcement;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.announcement.AnnouncementXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * AnnouncementXmlLoaderImpl loads an Announcement from an XML element.
 * 
 */

public class AnnouncementXmlLoaderImpl extends BaseXmlLoader implements AnnouncementXmlLoader, AnnouncementXmlDef
{
  
  /* (non-Javadoc)
   * @see blackboard.persist.announcement.AnnouncementXmlLoader#load(org.w3c.dom.Element)
   */
  public Announcement load(Element rootElement) throws IllegalArgumentException, PersistenceException
  {
    // A root with any other name is rejected before anything is read, with an
    // IllegalArgumentException that has no message.
    if (!rootElement.getNodeName().equals(STR_XML_ANNOUNCEMENT))
    {
      throw new IllegalArgumentException();
    }
    
    Announcement obj = new Announcement();

    // The data type of the fresh Announcement tells loadId which kind of id to build from the
    // element.
    obj.setId(loadId(obj.getDataType(), rootElement));

    obj.setTitle(XmlUtil.getValueElementValue(rootElement, STR_XML_TITLE));

    // The two boolean values read from ISHTML and ISNEWLINELITERAL are combined into a single text
    // type by flagsToType, which becomes the type of the body.
    obj.setBody(
      new FormattedText(
        XmlUtil.getElementValue(rootElement, STR_XML_TEXT),
        DbFormattedTextMapping.flagsToType(
          XmlUtil.parseBoolean(XmlUtil.getValueElementValue(rootElement, STR_XML_ISHTML)),
          XmlUtil.parseBoolean(XmlUtil.getValueElementValue(rootElement, STR_XML_ISNEWLINELITERAL)))));

    // The new Announcement's own current value is passed to parseBoolean as the fallback, so its
    // default is the value used when no usable ISPERMANENT value is found.
    obj.setIsPermanent(
      XmlUtil.parseBoolean(XmlUtil.getValueElementValue(rootElement, STR_XML_ISPERMANENT), 
      obj.getIsPermanent()));

    String strUserId = XmlUtil.getValueElementValue(rootElement, STR_XML_USERID);
    // The USERID value is parsed as a User id, using the persistence manager's container.
    obj.setCreatorUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, strUserId));

    // Restriction dates are set only when loadDates returns a dates element; otherwise both stay
    // as the new object left them. Each date is parsed with a null fallback.
    Element datesElement = loadDates(obj, rootElement);
    if (datesElement != null)
    {
      obj.setRestrictionStartDate(
        XmlUtil.parseDate(
          XmlUtil.getValueElementValue(datesElement, STR_XML_RESTRICTSTART), 
          null));

      obj.setRestrictionEndDate(
        XmlUtil.parseDate(
          XmlUtil.getValueElementValue(datesElement, STR_XML_RESTRICTEND), 
          null));
    }

    return obj;
  }
  
  /* (non-Javadoc)
   * @see blackboard.persist.announcement.AnnouncementXmlLoader#load(java.io.InputStream)
   */
  public Announcement load(InputStream inputStream) throws IllegalArgumentException, PersistenceException
  { 
    // Every exception is wrapped in a PersistenceException, including the IllegalArgumentException
    // the element overload throws for a wrong root name.
    try
    {
      return load(XmlUtil.createDocFromInputStream(inputStream).getDocumentElement());
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }
  
}
