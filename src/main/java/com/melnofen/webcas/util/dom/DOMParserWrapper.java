package com.melnofen.webcas.util.dom;

import org.w3c.dom.Document;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Interface to abstract DOM parser implementations.
 */
public interface DOMParserWrapper {

	/**
	 * Sets a feature on this DOM parser implementation.
	 * @param name A string representing the feature name
	 * @param value The value of the feature (true/false)
	 * @throws SAXNotRecognizedException
	 * @throws SAXNotSupportedException
	 */
	public void setFeature(String name, boolean value) 
	throws SAXNotRecognizedException, SAXNotSupportedException;

	/**
	 * Parses an XML string as a DOM object
	 * @param xml The XML string to parse
	 * @return Document object created from the string
	 * @throws Exception Parser errors
	 */
	public Document parse(String xml)
	throws Exception;

}
