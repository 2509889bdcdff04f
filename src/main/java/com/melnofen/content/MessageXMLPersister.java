/*
 * Turns a Message and, recursively, all of its replies into a DOM tree. The tree is a MSG element
 * with the message id as an attribute, then the title, the message text with its HTML and newline
 * flags, the dates, the thread flags, the hit count, the poster details, an optional IMAGE link
 * and, last, one nested MSG per reply. The ExportContext is passed unchanged down the recursion
 * and is not read here. ForumXMLPersister calls this for each top-level message of a forum.
 */
package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Used to persist a discussion board message to xml.
 */
public class MessageXMLPersister
	implements MessageXMLDef {
	
	/**
	 * Serializes the object into an xml element tree
	 */
	public static Element persist(Message msg, Document doc)
	{
		return serialize(msg, doc, null);
	}

	public static Element persist(Message msg, Document doc, ExportContext ec)
	{
		return serialize(msg, doc, ec);
	}	
	
	/**
	 * private method to serialize the object
	 */
	private static Element serialize(Message obj, Document doc, ExportContext ec)
	{
		// Main tag element
		Element rootElement = XmlUtil.buildElement(doc,
								MessageXMLDef.STR_XML_MSG,
								null);
        // If getId() returns null, this line throws NullPointerException.
        rootElement.setAttribute("id", obj.getId().toString());

		// Title element
		XmlUtil.buildChildValueElement(doc, rootElement,
		                             MessageXMLDef.STR_XML_TITLE,
									 obj.getSubject());

		// Message text elements
		Element textElement =
							XmlUtil.buildChildElement(doc, rootElement,
										MessageXMLDef.STR_XML_MESSAGETEXT, null);
		// This TEXT element and the FLAGS element below are nested under MESSAGETEXT, apart from
		// the thread FLAGS element directly under MSG.
		XmlUtil.buildChildElement(doc, textElement, MessageXMLDef.STR_XML_TEXT,
										obj.getMessageText());
		Element descFlagsElement =
							XmlUtil.buildChildElement(doc, textElement,
										"FLAGS", null);
		XmlUtil.buildChildValueElement(doc, descFlagsElement,
		                             MessageXMLDef.STR_XML_ISHTML,
		                             String.valueOf(obj.getIsHTML()));
		XmlUtil.buildChildValueElement(doc, descFlagsElement,
		                             MessageXMLDef.STR_XML_ISNEWLINELITERAL,
		                             String.valueOf(obj.getIsNewLineLiteral()));

		// Date elements
		Element datesElement =
							XmlUtil.buildChildElement(doc, rootElement,
										"DATES", null);
		XmlUtil.buildChildValueElement(doc, datesElement,
                                       "CREATED",
                                       XmlUtil.formatDate(obj.getCreatedDate()));
		XmlUtil.buildChildValueElement(doc, datesElement,
                                       "UPDATED",
                                       XmlUtil.formatDate(obj.getModifiedDate()));

		// Settings flags elements
		Element flagsElement =
							XmlUtil.buildChildElement(doc, rootElement,
										"FLAGS", null);
		// These boolean fields are written as "true" or "false" through String.valueOf.
		XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ISTHREADLOCKED, String.valueOf(obj.getIsThreadLocked()));
		XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ISANONYMOUS, String.valueOf(obj.getPostAsAnonymous()));
		XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ISFROMCARTRIDGE, String.valueOf(obj.getIsFromCartridge()));

        // hitcount
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_HITCOUNT, Integer.toString(obj.getHitCount()));

        // posted email and name
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_POSTEDEMAIL, obj.getPostedEmail());
        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_POSTEDNAME, obj.getPostedName());

        // image attachment
        String strFile = obj.getFile();
        // A null file name and an empty one both skip IMAGE, so no element is written when there
        // is no attachment.
        if( strFile != null && strFile.length() > 0 )
        {
        	// The element value joins the message id and the file name with the platform's
        	// File.separator: an id whose text is 42 and the file a.png give 42/a.png on Unix-like
        	// systems and 42\a.png on Windows.
        	Element imageElement = XmlUtil.buildChildValueElement(doc, rootElement,
        	                             STR_XML_IMAGE,
        	                             obj.getId().toString() + File.separator + strFile);
        	imageElement.setAttribute(STR_XML_ATTR_SOURCE, strFile);
        	imageElement.setAttribute(STR_XML_ATTR_STYLE, "link");
    	}

		// Message threads
		Vector vect = obj.getMessages();

		// Replies are serialized depth first in Vector order and appended directly inside this
		// MSG, with no separate container, so nesting depth in the XML equals reply depth.
		for( int nLoop = 0 ; nLoop < vect.size() ; nLoop ++ )
		{
			rootElement.appendChild(persist((Message)vect.elementAt(nLoop), doc, ec));
		}

		// return the serialized xml
		return rootElement;
	}
}
