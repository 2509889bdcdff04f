package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This class translates a Registry into an XML representation
*/
public class RegistryXMLPersister implements RegistryXMLDef
{

	/**
	* Serializes the input Registry content to XML appended to the document input.
	* Assumes a valid Registry object is being passed in.
	*
	* @param reg the Registry object to serialize
	* @param doc The XML document to build this element in
	* @returns an XML Element representing the input Registry object
	*/
	public static Element persist(Registry reg, Document doc) {
		// The one-argument form serializes outside any export context by passing null for ec.
		return serialize(reg, doc, null);
	}

	/**
	* Serializes the input Registry object to XML appended to the document input.
	* Assumes a valid Registry object was passed in.
	*
	* @param reg the Registry object to serialize
	* @param doc The XML document to build this element in
	* @param ec the export context this serialization occurs within
	* @returns an XML Element representing the input Registry object
	*/
	public static Element persist(Registry reg, Document doc, ExportContext ec)
	{
		return serialize(reg, doc, ec);
	}

	/**
	* Serializes the input Registry object to XML appended to the document input.
	* Assumes a valid Registry object was passed in.
	*
	* @param obj the Registry object to serialize
	* @param doc The XML document to build this element in
	* @param ec the export context this serialization occurs within
	* @returns an XML Element representing the input Registry object
	*/
	private static Element serialize(Registry obj, Document doc, ExportContext ec)
	{
		// Create the necessary Elements to contain a Registry
		Element rootElement = XmlUtil.buildElement(doc, STR_XML_REGISTRY, null);
		// An out-of-range type is written as "Invalid" rather than failing, because parseType(int)
		// falls back to STR_INVALID.
		rootElement.setAttribute(STR_XML_ATTR_TYPE, RegistryType.parseType(obj.getType()));

		// One REGISTRYENTRY child is written per key, in hash-table order. An empty registry
		// yields a REGISTRY element with no children.
		Enumeration keys = obj.keys();
		while (keys.hasMoreElements()) {
			String strKey = (String) keys.nextElement();
			Element entryElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_REGISTRYENTRY, null);
			entryElement.setAttribute(STR_XML_ATTR_KEY, strKey);
			entryElement.setAttribute(STR_XML_ATTR_VALUE, obj.getKey(strKey));
		}

		return rootElement;
	}
}
