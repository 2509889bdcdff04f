/*
 * Turns a CourseDocument into a DOM CONTENT element built in the given Document: id and title,
 * availability and document flags, dates, main text with its formatting flags, offline name and
 * path, then any attachments. Both persist overloads funnel into serialize, and the two-argument
 * form passes a null export context. Attachments are handed to AttachmentXMLPersister together
 * with the document and export context. Every element it returns is appended under one FILES
 * element.
 */
package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This xml serializer class is used to convert CourseDocument objects
 * into XML.
 *
 */

public class CourseDocumentXMLPersister implements CourseDocumentXMLDef {

    public static Element persist( CourseDocument crsdoc, Document doc ) {

        return serialize( crsdoc, doc, null );
    } 

    public static Element persist( CourseDocument crsdoc, Document doc, 
            ExportContext exportContext ) {

        return serialize(crsdoc, doc, exportContext); 
    }

    public static Element serialize( CourseDocument obj, Document doc, 
            ExportContext exportContext ) {

        Element rootElement = XmlUtil.buildElement(doc,STR_XML_CONTENT,null);
        // The id attribute is the document Id's toString, so getId must not return null; the
        // default is a fresh Id.
        rootElement.setAttribute(STR_XML_ATTR_ID,obj.getId().toString());
        XmlUtil.buildChildValueElement(doc,rootElement,
                                       STR_XML_CONTENTTYPE,obj.getContentType());
        XmlUtil.buildChildValueElement(doc,rootElement,
                                       STR_XML_TITLE,obj.getTitle());
        Element flagsElement = XmlUtil.buildChildElement(doc,rootElement,
                                                         STR_XML_FLAGS,null);
        // Booleans are written as the text true or false by String.valueOf.
        XmlUtil.buildChildValueElement(doc,flagsElement,
                                       STR_XML_ISAVAILABLE,
                                       String.valueOf(obj.getIsAvailable()));
        XmlUtil.buildChildValueElement(doc,flagsElement,
                                       STR_XML_ISTRACKED,
                                       String.valueOf(obj.getIsTracked()));
        XmlUtil.buildChildValueElement(doc,flagsElement,
                                       STR_XML_ISFROMCARTRIDGE,
                                       String.valueOf(obj.getIsFromCartridge()));
        XmlUtil.buildChildValueElement(doc,flagsElement,
                                       STR_XML_ISDESCRIBED,
                                       String.valueOf(obj.getIsDescribed()));
        // ISFOLDER comes from getIsFolder, which CourseDocumentFolder overrides to return true; a
        // folder's children are not written by this method.
        XmlUtil.buildChildValueElement(doc,flagsElement,
                                       STR_XML_ISFOLDER,
                                       String.valueOf(obj.getIsFolder()));
        
        Element datesElement = XmlUtil.buildChildElement(doc,rootElement,
                                                         STR_XML_DATES,null);
        XmlUtil.buildChildValueElement(doc,datesElement,STR_XML_CREATED,
                XmlUtil.formatDate(obj.getCreatedDate()));
        XmlUtil.buildChildValueElement(doc,datesElement,STR_XML_MODIFIED,
                XmlUtil.formatDate(obj.getModifiedDate()));

        Element mainElement = XmlUtil.buildChildElement(doc,rootElement,
                                                        STR_XML_MAINDATA,
                                                        null);
        XmlUtil.buildChildElement(doc,mainElement,STR_XML_TEXT,obj.getMainData());
        XmlUtil.buildChildValueElement(doc,mainElement,STR_XML_TEXTCOLOR,obj.getFontColor());
        Element mainDataFlagsElement = XmlUtil.buildChildElement(doc,mainElement,STR_XML_FLAGS,null);
        XmlUtil.buildChildValueElement(doc,mainDataFlagsElement,
                                       STR_XML_ISHTML,
                                       String.valueOf(obj.getIsHTML()));
        XmlUtil.buildChildValueElement(doc,mainDataFlagsElement,
                                       STR_XML_ISNEWLINELITERAL,
                                       String.valueOf(obj.getIsNewLineLiteral()));
        Element offlineElement = XmlUtil.buildChildElement(doc,rootElement,
                                                           STR_XML_OFFLINE,null);
        XmlUtil.buildChildValueElement(doc,offlineElement,STR_XML_NAME,obj.getOfflineName());
        XmlUtil.buildChildValueElement(doc,offlineElement,STR_XML_PATH,obj.getOfflinePath());

        Vector attach = obj.getAttachments();

        // FILES is created only when at least one attachment exists, so a document without
        // attachments has no empty FILES element.
        if ( attach.size() > 0 ) {
            Element filesElement = XmlUtil.buildChildElement(doc,rootElement,STR_XML_FILES,null);
            for (int i=0;i<attach.size();i++) {

                // Each attachment yields its own FILEREF first, then one FILEREF per child file
                // that names the attachment as PACKAGEPARENT; for example, two attachments, the
                // second with three child files, give 1 + 4 = 5 FILEREF elements under one FILES.
                Vector vectElements = AttachmentXMLPersister.persist((Attachment)attach.elementAt(i),obj,doc,exportContext);

                // The returned elements are appended in order, which flattens the per-attachment
                // vectors so the FILES list keeps attachment order.
                for ( int nLoop=0;nLoop < vectElements.size();nLoop++ ) {
                    filesElement.appendChild( (Element)vectElements.elementAt(nLoop));
                }

            }
        }

        return rootElement;
    }

}
