/*
 * A DOM parser without validation, used by the manifest reader, together with the names shared by
 * reading and writing: the archive entry name of the manifest and the XML element and attribute
 * names. Changing one of these constants changes both what is written and what is recognized on
 * reading, so existing packages would stop matching.
 */
package com.melnofen.cx;

import blackboard.xml.NonValidatingDOMParser;

public
class ManifestParser extends NonValidatingDOMParser 
{
	/**
	 * Both reader and writer look this entry up in the archive; the writer creates it when it is
	 * absent.
	 */
	public static final String STR_MANIFEST_FILE_NAME	= "imsmanifest.xml";
	
	public static final String STR_XML_BASEURL			= "baseurl";
	public static final String STR_XML_DEFAULT			= "default";
	public static final String STR_XML_FILE				= "file";
	public static final String STR_XML_HREF				= "href";
	public static final String STR_XML_IDENTIFIER		= "identifier";
	public static final String STR_XML_IDENTIFIERREF	= "identifierref";
	public static final String STR_XML_ITEM				= "item";
	public static final String STR_XML_MANIFEST			= "manifest";
	public static final String STR_XML_ORGANIZATION		= "organization";
	public static final String STR_XML_ORGANIZATIONS	= "organizations";
	public static final String STR_XML_RESOURCE			= "resource";
	public static final String STR_XML_RESOURCES		= "resources";
	public static final String STR_XML_TABLEOFCONTENTS	= "tableofcontents";
	public static final String STR_XML_TITLE			= "title";
	public static final String STR_XML_TYPE				= "type";

	public static final boolean SHOULD_BASE64_ENCODE	= true;
}
