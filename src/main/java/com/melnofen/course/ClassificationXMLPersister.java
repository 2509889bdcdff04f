/*
 * Turns a Classification into a CLASSIFICATION element that carries the subject area, with a
 * nested CLASSIFICATION child that carries the discipline.
 */
package com.melnofen.course;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClassificationXMLPersister
	implements ClassificationXMLDef
{

	public static Element persist(Classification clsf, Document doc)
	{
		return serialize(clsf, doc, null);
	} // persist()


	public static Element persist(Classification clsf, Document doc, ExportContext ec)
	{
		return serialize(clsf, doc, ec);
	} // persist()

	private static Element serialize(Classification obj, Document doc, ExportContext ec)
	{
		Element rootElement = XmlUtil.buildValueElement(doc, STR_XML_CLASSIFICATION, obj.getSubjectArea());
		
		// The child reuses the parent's element name, so a reader tells the two apart only by
		// nesting; title and parent id are not written.
		XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_CLASSIFICATION, obj.getDiscipline());

		return rootElement;
	} // serialize()
	
} // class ClassificationXMLPersister
