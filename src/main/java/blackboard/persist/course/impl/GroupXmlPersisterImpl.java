/*
 * Builds a DOM element tree that represents Group objects, using the caller's Document only to
 * create nodes. persist builds a GROUP element, passing it to the inherited persistId and
 * persistDates helpers. It also adds a TITLE value, a DESCRIPTION block and a FLAGS block of
 * booleans. persistList gathers one GROUP element per list entry under a GROUPS element. Neither
 * method attaches its returned root to the document; the caller must do that.
 */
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
        Element descElement = null;

        Element rootElement = doc.createElement("GROUP");

        persistId(obj, rootElement);

        // Persist simple members.
        XmlUtil.buildChildValueElement(doc, rootElement, "TITLE", obj.getTitle());

        // Persist complex members.
        {
            // A null value makes DESCRIPTION a pure container, holding only the TEXT and FLAGS
            // children added next.
            descElement = XmlUtil.buildChildElement(doc, rootElement, "DESCRIPTION", null);
            // The Group must have a non-null description, since getDescription() is dereferenced
            // here and on the two flag lines below without a check.
            XmlUtil.buildChildElement(doc, descElement, "TEXT", obj.getDescription().getText());

            Element flagsElement = XmlUtil.buildChildElement(doc, descElement, "FLAGS", null);
            {
                // Both description flags come from the single description type through
                // DbFormattedTextMapping, so one type value yields two flag elements.
                XmlUtil.buildChildValueElement(doc, flagsElement, "ISHTML", String.valueOf(DbFormattedTextMapping.typeToHtmlInd(obj.getDescription().getType())));
                XmlUtil.buildChildValueElement(doc, flagsElement, "ISNEWLINELITERAL", String.valueOf(DbFormattedTextMapping.typeToLineBreakInd(obj.getDescription().getType())));
            }
        }

        // Persist Dates.
        persistDates(obj, doc, rootElement);

        // Persist Flags.
        {
            // This FLAGS sits directly under GROUP, separate from the FLAGS nested in DESCRIPTION,
            // so readers must tell them apart by parent.
            Element flagsElement = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);
            {
                XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE", String.valueOf(obj.getIsAvailable()));
                XmlUtil.buildChildValueElement(doc, flagsElement, "HASCHATROOM", String.valueOf(obj.getIsChatRoomAvailable()));
                XmlUtil.buildChildValueElement(doc, flagsElement, "HASDISCUSSIONBOARD", String.valueOf(obj.getIsDiscussionBoardAvailable()));
                XmlUtil.buildChildValueElement(doc, flagsElement, "HASTRANSFERAREA", String.valueOf(obj.getIsTransferAreaAvailable()));
                XmlUtil.buildChildValueElement(doc, flagsElement, "ISPUBLIC", String.valueOf(obj.getIsEmailAvailable()));
            }
        }

        return (rootElement);
    }

    public Element persistList(BbList list, Document doc)
            throws ValidationException, PersistenceException
    {
        Element rootElement = doc.createElement("GROUPS");

        Iterator i = list.iterator();

        while (i.hasNext())
        {
            // Every entry is cast to Group, so any other type throws ClassCastException. Children
            // follow iteration order, and an empty list yields an empty GROUPS element.
            rootElement.appendChild(persist((Group) i.next(), doc));
        }

        return (rootElement);
    }
}
