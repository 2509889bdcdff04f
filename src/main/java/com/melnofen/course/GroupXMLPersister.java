package com.melnofen.course;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persisting class in charge of the Group export.
 */

public class GroupXMLPersister implements GroupXMLDef
{

    //###############################################################
    //#########            Class functions             ##############
    //###############################################################

    /**
     * Translate the given GROUP object into XML
     * @param group - The group to translate
     * @param doc - The document the group is to be part of
     * @return A DOM representation of the Group object
     */
    public static Element persist(Group group, Document doc )
    {
        // Same output as the three-argument form called with a null export context.
        return serialize(group, doc, null);
    }

    //-------------------------------------------------------------
    /**
     * Translate the given GROUP object into XML
     * @param group - The group to translate
     * @param doc - The document the group is to be part of
     * @param ec - The export context
     * @return A DOM representation of the Group object
     */
    public static Element persist(Group group, Document doc, ExportContext ec )
    {
        return serialize(group, doc, ec);
    }

    //-------------------------------------------------------------
    /**
     * Serialize the given GROUP object into an XML Element.
     * @param obj - The group to translate
     * @param doc - The DOM document we're creating needed factory access
     * @param ec - The export context
     * @return A DOM representation of the GROUP object
     */
    private static Element serialize(Group obj, Document doc, ExportContext ec)
    {

        // createElement only makes a node that is not yet attached to doc, so the caller must
        // append the returned element.
        Element rootElement = doc.createElement(STR_XML_GROUP);

        //Child Elements
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getName());
        XmlUtil.buildChildElement(doc, rootElement, STR_XML_DESC, obj.getDescription());

        // Dates go through XmlUtil.formatDate just as the course dates do, so both exports share
        // one date format.
        Element datesElement = XmlUtil.buildChildElement(doc,  rootElement, "DATES", null);
        XmlUtil.buildChildValueElement(doc, datesElement, "CREATED", XmlUtil.formatDate(obj.getCreatedDate()));
        XmlUtil.buildChildValueElement(doc, datesElement, "UPDATED", XmlUtil.formatDate(obj.getModifiedDate()));

        Element flagsElement = XmlUtil.buildChildElement(doc,  rootElement, "FLAGS", null);
        // Each flag is written by String.valueOf as "true" or "false".
        XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE", String.valueOf(obj.getIsAvailable()));
        XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_HASCHAT, String.valueOf(obj.getIsChatRoomAvailable()));
        XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_HASDBOARD, String.valueOf(obj.getIsDiscussionBoardAvailable()));
        XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_HASXFER, String.valueOf(obj.getIsTransferAreaAvailable()));

        return rootElement;
    }
}
