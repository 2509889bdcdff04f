/*
 * Element names that AnnouncementXMLPersister writes, with TEXT under DESCRIPTION, ISHTML and
 * ISNEWLINELITERAL under a FLAGS child, and ISPERMANENT directly under the root.
 */
package com.melnofen.content;

/**
 * XML definitions for the Announcement object.
 */
public interface AnnouncementXMLDef extends CommonXMLDef
{

	public static final String STR_XML_ANNOUNCEMENT = "ANNOUNCEMENT";
	public static final String STR_XML_TITLE		= "TITLE";
	public static final String STR_XML_DESCRIPTION	= "DESCRIPTION";
	public static final String STR_XML_TEXT			= "TEXT";
	public static final String STR_XML_ISHTML		= "ISHTML";
	public static final String STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL";
	public static final String STR_XML_ISPERMANENT	= "ISPERMANENT";
	
}
