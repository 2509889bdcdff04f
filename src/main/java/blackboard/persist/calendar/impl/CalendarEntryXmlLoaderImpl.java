/*
 * Builds a CalendarEntry from a CALENDAR XML element. It checks the root element's name, then
 * fills a new entry with the id, title, creator user id and, when their elements are present, the
 * description, type and dates. The InputStream overload parses the stream into a DOM document and
 * passes its root element to the element overload.
 */
package blackboard.persist.calendar.impl;

import blackboard.base.FormattedText;
import blackboard.data.calendar.CalendarEntry;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.persist.calendar.CalendarEntryXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * CalendarEntryXmlLoader implementation
 * 
 */
public class CalendarEntryXmlLoaderImpl extends BaseXmlLoader implements CalendarEntryXmlLoader, CalendarEntryXmlDef {

  /**
   * A root element with any other name is rejected with an IllegalArgumentException before any
   * field is read.
   */
  public CalendarEntry load(Element rootElement) throws IllegalArgumentException, PersistenceException {
    String strTemp;
    // verify root element is correct
    if(!rootElement.getNodeName().equals("CALENDAR"))
      throw new IllegalArgumentException();

    //create new calendar entry
    CalendarEntry obj = new CalendarEntry();

    // id
    obj.setId(loadId(obj.getDataType(), rootElement));
    
    //title
    obj.setTitle(XmlUtil.getValueElementValue(rootElement, "TITLE"));
    
    //description
    Element descElement = XmlUtil.getFirstNamedElement(rootElement, "DESCRIPTION", false);
    // Without a DESCRIPTION element, the entry keeps whatever description its constructor set.
    if (descElement != null) {
      // The text comes from the TEXT element and the format from the TYPE value, which
      // DbFormattedTextMapping turns back into a text type.
      obj.setDescription(new FormattedText(XmlUtil.getElementValue(descElement, "TEXT"), DbFormattedTextMapping.stringToType(XmlUtil.getValueElementValue(descElement, "TYPE"))));
    }
    
    //creator user id
    String strUserId = XmlUtil.getValueElementValue(rootElement, "USERID");
    // The USERID value is parsed as a User id against the persistence manager's container, not as
    // a calendar entry id.
    obj.setCreatorUserId(XmlUtil.parseId(_pm.getContainer(), User.DATA_TYPE, strUserId));
    
    //type
    Element typeElement = XmlUtil.getFirstNamedElement(rootElement, "TYPE", false);
    if (typeElement != null) {
      strTemp = XmlUtil.getValueElementValue(typeElement);
      // Type.DEFAULT is passed to parseBbEnum as the fallback value.
      obj.setType((CalendarEntry.Type)XmlUtil.parseBbEnum(strTemp, CalendarEntry.Type.class, CalendarEntry.Type.DEFAULT));
    }
    
    //DATES
    Element datesElement = loadDates(obj, rootElement);
    // When loadDates returns null, the start and end dates are left unset.
    if(datesElement!=null) {
      //start date
      obj.setStartDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(datesElement, "START"), null));
      //end date
      obj.setEndDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(datesElement, "END"), null));
    }
    
    return obj;
  }

  public CalendarEntry load(InputStream is) throws IllegalArgumentException, PersistenceException {
    try {
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch(Exception e) {
      // Because Exception is caught here, an IllegalArgumentException thrown for a wrong root
      // element also reaches the caller as a PersistenceException.
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }
}
