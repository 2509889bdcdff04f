/*
 * Serializes collaboration sessions into detached DOM elements: persist builds one COLLABSESSION
 * element, and persistList wraps one such element per list entry inside a COLLABSESSIONS element.
 * Neither method attaches its result to the document, so the caller must append the returned
 * element.
 */
package blackboard.collab.persist.impl;

import blackboard.base.BbList;
import blackboard.collab.data.CollabSession;
import blackboard.collab.persist.CollabSessionXmlPersister;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CollabSessionXmlPersisterImpl extends BaseXmlPersister 
    implements CollabSessionXmlPersister, CollabSessionXmlDef
{
    /**
     * Children come in this order: persistId's output, title, tool type id, group id, the dates
     * element, then FLAGS. The tool type id and the group id must be non-null, because
     * toExternalString is called on them.
     */
    public Element persist(CollabSession obj, Document doc) 
      throws ValidationException, PersistenceException 
    {
        Element rootElement = doc.createElement("COLLABSESSION");
        persistId(obj, rootElement);
        XmlUtil.buildChildValueElement(doc, rootElement, "TITLE", obj.getTitle());
        XmlUtil.buildChildValueElement(doc, rootElement, "TOOLTYPEID", obj.getToolTypeId().toExternalString());
        XmlUtil.buildChildValueElement(doc, rootElement, "GROUPID", obj.getGroupId().toExternalString());
        // Start and end dates go inside whatever element persistDates returns, not directly under
        // the root.
        Element datesElement = persistDates(obj, doc, rootElement);
        XmlUtil.buildChildValueElement(doc, datesElement, "STARTDATE", XmlUtil.formatDate(obj.getStartDate()));
        XmlUtil.buildChildValueElement(doc, datesElement, "ENDDATE", XmlUtil.formatDate(obj.getEndDate()));
        Element flagsElement = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);
        // String.valueOf writes each boolean as the text true or false.
        XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE", String.valueOf(obj.getIsAvailable()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "HASARCHIVES", String.valueOf(obj.getHasArchives()));
        return rootElement;
    }

    public Element persistList(BbList list, Document doc) 
      throws ValidationException, PersistenceException 
    {
        Element rootElement = doc.createElement("COLLABSESSIONS");
        Iterator i = list.iterator();
        // Each entry is cast to CollabSession, so an entry of any other type raises
        // ClassCastException. An empty list yields an empty COLLABSESSIONS element.
        while (i.hasNext())
          rootElement.appendChild(persist((CollabSession) i.next(), doc));

        return rootElement;
    }

}
