package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.course.Group;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.GroupXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation for persisting Group objects to an XML Document
 * 
 */
public class GroupXmlPersisterImpl extends BaseXmlPersister
        implements GroupXmlPersister, GroupXmlDef

{
    public GroupXmlPersisterImpl()
    {
        super();
    }

    // persist Group objects to an XML Document
    // constructing the tree full of elements based on the Group object's members
    public Element persist(Group obj, Document doc)
            throws ValidationException, PersistenceException
    {
        Element tmpE0 = null;

        // The GROUP element is created detached from the document. It is only returned, so the
        // caller must append it to the document or to a parent element.
        Element ele0 = doc.createElement("GROUP");

        persistId(obj, ele0);

        // Persist simple members.
        XmlUtil.buildChildValueElement(doc, ele0, "TITLE", obj.getTitle());

        // Persist complex members.
        {
            // DESCRIPTION is a container with no text of its own. Its TEXT and FLAGS children
            // carry the description content.
            tmpE0 = XmlUtil.buildChildElement(doc, ele0, "DESCRIPTION", null);
            // getDescription() must not return null here, or a NullPointerException ends the whole
            // persist before anything is returned.
            XmlUtil.buildChildElement(doc, tmpE0, "TEXT", obj.getDescription().getText());

            // This FLAGS element is nested under DESCRIPTION and holds only the text-format
            // indicators. The group's own FLAGS element is built later, directly under GROUP, so
            // the two are told apart by their parent.
            Element ele2 = XmlUtil.buildChildElement(doc, tmpE0, "FLAGS", null);
            {
                // ISHTML and ISNEWLINELITERAL both derive from the same description type, so they
                // stay consistent with it and with each other.
                XmlUtil.buildChildValueElement(doc, ele2, "ISHTML", String.valueOf(DbFormattedTextMapping.typeToHtmlInd(obj.getDescription().getType())));
                XmlUtil.buildChildValueElement(doc, ele2, "ISNEWLINELITERAL", String.valueOf(DbFormattedTextMapping.typeToLineBreakInd(obj.getDescription().getType())));
            }
        }

        // Persist Dates.
        persistDates(obj, doc, ele0);

        // Persist Flags.
        {
            Element ele2 = XmlUtil.buildChildElement(doc, ele0, "FLAGS", null);
            {
                XmlUtil.buildChildValueElement(doc, ele2, "ISAVAILABLE", String.valueOf(obj.getIsAvailable()));
                XmlUtil.buildChildValueElement(doc, ele2, "HASCHATROOM", String.valueOf(obj.getIsChatRoomAvailable()));
                XmlUtil.buildChildValueElement(doc, ele2, "HASDISCUSSIONBOARD", String.valueOf(obj.getIsDiscussionBoardAvailable()));
                XmlUtil.buildChildValueElement(doc, ele2, "HASTRANSFERAREA", String.valueOf(obj.getIsTransferAreaAvailable()));
                XmlUtil.buildChildValueElement(doc, ele2, "ISPUBLIC", String.valueOf(obj.getIsEmailAvailable()));
            }
        }

        return (ele0);
    }

    public Element persistList(BbList list, Document doc)
            throws ValidationException, PersistenceException
    {
        Element ele0 = doc.createElement("GROUPS");

        Iterator i = list.iterator();

        while (i.hasNext())
        {
            // Group elements are appended in the list's iteration order. An empty list yields an
            // empty GROUPS element. An item that is not a Group throws ClassCastException, and any
            // exception leaves the partly built GROUPS element unreturned.
            ele0.appendChild(persist((Group) i.next(), doc));
        }

        return (ele0);
    }
}
