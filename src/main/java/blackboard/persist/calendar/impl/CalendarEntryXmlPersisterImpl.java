/*
 * Writes a CalendarEntry into a CALENDAR element using the same element names the loader reads.
 * Unlike the loader, it writes the description and dates without checking for their presence, so
 * the entry's description must be non-null.
 */
package blackboard.persist.calendar.impl;

import blackboard.data.ValidationException;
import blackboard.data.calendar.CalendarEntry;
import blackboard.persist.PersistenceException;
import blackboard.persist.calendar.CalendarEntryXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Persists a Calendar entry object to an XML representation
 * 
 */
public class CalendarEntryXmlPersisterImpl extends BaseXmlPersister implements CalendarEntryXmlPersister, CalendarEntryXmlDef  {

  public Element persist(CalendarEntry obj, Document doc) throws ValidationException, PersistenceException {

    // build root
    Element rootElement = XmlUtil.buildElement(doc, "CALENDAR", null);
    
    //id
    persistId(obj, rootElement);

    // title
    XmlUtil.buildChildValueElement(doc, rootElement, "TITLE", obj.getTitle());
    
    // description
    Element descElement = XmlUtil.buildChildElement(doc, rootElement, "DESCRIPTION", null);
    // TEXT is built as a plain child element, not a value element, which is why the loader reads
    // it with getElementValue.
    XmlUtil.buildChildElement(doc, descElement, "TEXT", obj.getDescription().getText());
    XmlUtil.buildChildValueElement(doc, descElement, "TYPE", DbFormattedTextMapping.typeToString(obj.getDescription().getType()));
    
    // creator userid
    Element userElement = XmlUtil.buildChildElement(doc, rootElement, "USERID", null);
    // The id returned by persistMappedId is stored back on the entry, so persisting also changes
    // the creator user id held by the passed object.
    obj.setCreatorUserId(persistMappedId(obj.getCreatorUserId(), userElement, "value"));
    
    //type
    XmlUtil.buildChildValueElement(doc, rootElement, "TYPE", XmlUtil.writeBbEnum(obj.getType()));
    
    //DATES
    Element datesElement = persistDates(obj, doc, rootElement);
    //start date
    XmlUtil.buildChildValueElement(doc, datesElement, "START", XmlUtil.formatDate(obj.getStartDate()));
    //end date
    XmlUtil.buildChildValueElement(doc, datesElement, "END", XmlUtil.formatDate(obj.getEndDate()));
    
    return rootElement;
  }
}
