/*
 * Turns a ButtonStyle into a DOM element: a BUTTON element with a SHAPE child holding the shape's
 * string code and a STYLE child holding the style string.
 */
package com.melnofen.course;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ButtonStyleXMLPersister
	implements ButtonStyleXMLDef
{

	public static Element persist(ButtonStyle bs, Document doc)
	{
		return serialize(bs, doc, null);
	} // persist()


	public static Element persist(ButtonStyle bs, Document doc, ExportContext ec)
	{
		return serialize(bs, doc, ec);
	} // persist()

	private static Element serialize(ButtonStyle obj, Document doc, ExportContext ec)
	{
		Element rootElement = XmlUtil.buildElement(doc, STR_XML_BUTTONS, null);
		
		// The int shape is written as its string code, so RECTANGULAR (2) becomes sq and an
		// out-of-range code becomes Invalid.
		XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_SHAPE, ButtonShapeType.parseType(obj.getShapeType()));
		XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_STYLE, obj.getStyle());

		return rootElement;
	} // serialize()
	
} // class ButtonStyleXMLPersister
