/*
 * Turns an ExternalLink into an EXTERNALLINK DOM element built in the given Document. It writes
 * the id attribute, dates, flags, title, a DESCRIPTION block with its text, color and formatting
 * flags, and the URL. Both persist overloads delegate to the private serialize, and the
 * two-argument one passes a null export context.
 */
package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This xml serializer class is used to convert ExternalLink objects into XML.
 */
public class ExternalLinkXMLPersister implements ExternalLinkXMLDef
{
    public static Element persist( ExternalLink link, Document doc )
    {
        return serialize( link, doc, null );
    }

    public static Element persist( ExternalLink link, Document doc, ExportContext exportContext )
    {
        return serialize( link, doc, exportContext );
    }

    private static Element serialize( ExternalLink obj, Document doc, ExportContext exportContext )
    {
        Element rootElement = XmlUtil.buildElement( doc, STR_XML_EXTERNALLINK, null );
        rootElement.setAttribute( STR_XML_ATTR_ID, obj.getId().toString() );

        // DATES precedes FLAGS here, the reverse of the CourseDocument layout, so readers should
        // not assume one child order across resource types.
        Element datesElement = XmlUtil.buildChildElement( doc, rootElement, STR_XML_DATES, null );
        XmlUtil.buildChildValueElement( doc, datesElement, STR_XML_CREATED, XmlUtil.formatDate( obj.getCreatedDate() ) );
        XmlUtil.buildChildValueElement( doc, datesElement, STR_XML_MODIFIED, XmlUtil.formatDate( obj.getModifiedDate() ) );

        Element flagsElement = XmlUtil.buildChildElement( doc, rootElement, STR_XML_FLAGS, null );
        XmlUtil.buildChildValueElement( doc, flagsElement, STR_XML_ISAVAILABLE, String.valueOf( obj.getIsAvailable() ) );
        XmlUtil.buildChildValueElement( doc, flagsElement, STR_XML_LAUNCHINNEWWINDOW, String.valueOf( obj.getShouldLaunchInNewWindow() ) );
        XmlUtil.buildChildValueElement( doc, flagsElement, STR_XML_ISTRACKED, String.valueOf( obj.getIsTracked() ) );
		// ExternalLinkFolder overrides getIsFolder to return true; a folder's children are not
		// serialized here.
		XmlUtil.buildChildValueElement( doc, flagsElement, STR_XML_ISFOLDER, String.valueOf( obj.getIsFolder()));

        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getTitle());

        Element descElement = XmlUtil.buildChildElement( doc, rootElement, STR_XML_DESCRIPTION, null );
        // The description is the inherited _body, read through getDescription.
        XmlUtil.buildChildElement( doc, descElement, STR_XML_TEXT, obj.getDescription() );

        XmlUtil.buildChildValueElement( doc, descElement, STR_XML_TEXTCOLOR, obj.getFontColor() );

        Element descFlagsElement = XmlUtil.buildChildElement( doc, descElement, STR_XML_FLAGS, null );
        XmlUtil.buildChildValueElement( doc, descFlagsElement, STR_XML_ISHTML, String.valueOf( obj.getIsHTML() ) );
        XmlUtil.buildChildValueElement( doc, descFlagsElement, STR_XML_ISNEWLINELITERAL, String.valueOf( obj.getIsNewLineLiteral() ) );

        // The URL is null in ExternalLink until setUrl is called.
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_URL, obj.getUrl());

        return rootElement;
    }

}
