package com.melnofen.content;

/**
* This class specifies XML information used by the RegistryXMLPersister to
* determine how to produce and read an XML representation of a Registry.
*/
public interface RegistryXMLDef extends CommonXMLDef
{

	/**
	 * These are the element and attribute names written by RegistryXMLPersister. Renaming one
	 * changes the produced XML.
	 */
	public static final String STR_XML_REGISTRY = "REGISTRY";
	public static final String STR_XML_REGISTRYENTRY = "REGISTRYENTRY";
	public static final String STR_XML_ATTR_KEY = "key";
	public static final String STR_XML_ATTR_TYPE = "type";
	public static final String STR_XML_ATTR_VALUE = "value";

}
