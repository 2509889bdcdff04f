/*
 * Turns a CourseMembership into a detached DOM element tree, and a list of them into a
 * COURSEMEMBERSHIPS element with one child per item. persist writes the id, user id, role,
 * favorite links, image, text fields, flags and dates under the tag names the loader reads back.
 * The caller must append the returned element to the document itself.
 */
package blackboard.persist.course.impl;

import blackboard.base.BbList;
import blackboard.data.BbLink;
import blackboard.data.ValidationException;
import blackboard.data.course.CourseMembership;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseMembershipXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * An XML document persister for CourseMembership objects.
 * </p>
 * 
 */
public class CourseMembershipXmlPersisterImpl extends BaseXmlPersister implements CourseMembershipXmlPersister,
                                                                                  CourseMembershipXmlDef
{
    public Element persist(CourseMembership obj, Document doc) throws ValidationException, PersistenceException
    {
        Element rootElement = doc.createElement("COURSEMEMBERSHIP");

        persistId(obj, rootElement);
        Element userElement = XmlUtil.buildChildElement(doc, rootElement, "USERID", null);
        // persistMappedId writes the mapped user id into the value attribute of USERID, and its
        // return value replaces the user id on obj, so persisting changes the object passed in.
        obj.setUserId(persistMappedId(obj.getUserId(), userElement, "value"));
        XmlUtil.buildChildValueElement(doc, rootElement, "ROLE", XmlUtil.writeBbEnum(obj.getRole()));

        // FAVORITELINKS is written even when the list is null or empty, so an empty container
        // appears rather than a missing one.
        Element favLinksElement = XmlUtil.buildChildElement(doc, rootElement, "FAVORITELINKS", null);
        BbList list = obj.getFavoriteLinks();
        if(list != null && list.size() > 0)
        {
            BbLink link = null;
            Element linkElement = null;
            for(Iterator i = list.iterator(); i.hasNext();)
            {
                link = (BbLink)i.next();
                // An empty slot is written as an empty LINK, so later links keep their places.
                if(link == null) link = new BbLink();
                // The name is passed as the LINK element's value, and url and description become
                // attributes; the loader reads all three back as attributes.
                linkElement = XmlUtil.buildChildValueElement(doc, favLinksElement, "LINK", link.getName());
                linkElement.setAttribute("url", link.getUrl());
                linkElement.setAttribute("description", link.getDescription());
            }
        }

        // IMAGE is always written; with no image file its value is empty, so the loader still
        // finds the element.
        if(obj.getImageFile() != null)
        {
            XmlUtil.buildChildValueElement(doc, rootElement, "IMAGE", obj.getImageFile().getPath());
        }
        else
        {
            XmlUtil.buildChildValueElement(doc, rootElement, "IMAGE", "");
        }
        XmlUtil.buildChildElement(doc, rootElement, "INTRODUCTION", obj.getIntroduction());
        XmlUtil.buildChildElement(doc, rootElement, "NOTES", obj.getNotes());
        XmlUtil.buildChildElement(doc, rootElement, "PERSONALINFO", obj.getPersonalInfo());

        Element flagsElement = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);
        // String.valueOf gives "true" or "false", which the loader parses back into booleans.
        XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE", String.valueOf(obj.getIsAvailable()));
        XmlUtil.buildChildValueElement(doc, flagsElement, "HASCARTRIDGEACCESS", String.valueOf(obj.getHasCartridgeAccess()));

        Element datesElement = persistDates(obj, doc, rootElement);
        // ENROLLMENT goes inside the dates element returned by persistDates, next to whatever that
        // method writes there.
        XmlUtil.buildChildValueElement(doc, datesElement, "ENROLLMENT", XmlUtil.formatDate(obj.getEnrollmentDate()));

        return rootElement;
    }

    public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException
    {
        Element rootElement = doc.createElement("COURSEMEMBERSHIPS");
        
        // Items are written in list order; an item that is not a CourseMembership fails with a
        // ClassCastException, and an empty list yields an empty COURSEMEMBERSHIPS element.
        for(Iterator i = list.iterator(); i.hasNext();)
        {
            rootElement.appendChild(persist((CourseMembership)i.next(), doc));
        }
        
        return rootElement;
    }
}
