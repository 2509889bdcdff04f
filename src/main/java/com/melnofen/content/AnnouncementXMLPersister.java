/*
 * Builds a DOM element tree for an Announcement inside a given Document. Both persist overloads
 * delegate to serialize, which passes the export context along but never reads it.
 */
package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Announcement XML Persister.
 */
public class AnnouncementXMLPersister implements AnnouncementXMLDef
{

    /**
     * Persister
     */
    public static Element persist(Announcement ann, Document doc)
    {
        return serialize(ann, doc, null);
    }

    /**
     * Output is the same as the two-argument form, because serialize ignores the export context.
     */
    public static Element persist(Announcement ann, Document doc, ExportContext ec)
    {
        return serialize(ann, doc, ec);
    }

    private static Element serialize(Announcement obj, Document doc, ExportContext ec)
    {
        Element el, el3;


        // top-level element
        Element rootElement = XmlUtil.buildElement(doc,STR_XML_ANNOUNCEMENT, null);
        // The id attribute holds the string form of the object's Id.
        rootElement.setAttribute("id", obj.getId().toString());
        
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getTitle());
        el = XmlUtil.buildChildElement(doc, rootElement, STR_XML_DESCRIPTION, null);
		XmlUtil.buildChildElement(doc, el,STR_XML_TEXT,obj.getAnnouncement());
		el3 = XmlUtil.buildChildElement(doc, el,"FLAGS",null);
        XmlUtil.buildChildValueElement(doc, el3, STR_XML_ISHTML, String.valueOf(obj.getIsHTML()));
        XmlUtil.buildChildValueElement(doc, el3, STR_XML_ISNEWLINELITERAL, String.valueOf(obj.getIsNewLineLiteral()));
        // ISPERMANENT sits under the root rather than inside FLAGS, and String.valueOf writes each
        // boolean as "true" or "false".
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_ISPERMANENT, String.valueOf(obj.getIsPermanent()));
		Element datesElement = XmlUtil.buildChildElement(doc, rootElement, "DATES", null);
		// XmlUtil.formatDate formats both dates, and they go inside one DATES element, CREATED
		// before UPDATED.
		XmlUtil.buildChildValueElement(doc, datesElement, "CREATED", XmlUtil.formatDate(obj.getCreatedDate()) );
		XmlUtil.buildChildValueElement(doc, datesElement, "UPDATED", XmlUtil.formatDate(obj.getModifiedDate()) );        

        return rootElement;
    }
}
