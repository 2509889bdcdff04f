/*
 * Element and attribute names for the XML form of a StaffInfo, which the persister nests under a
 * STAFFINFO root; FLAGS, DATES and ISAVAILABLE are written there as literals instead.
 */
package com.melnofen.content;

/**
* This class specifies XML information used by the StaffInfoXMLPersister to
* determine how to produce and read an XML representation of a StaffInfo.
*/
public interface StaffInfoXMLDef extends CommonXMLDef
{

	public static final String STR_XML_STAFFINFO = "STAFFINFO";
	public static final String STR_XML_TITLE = "TITLE";

	/**
	 * CONTACT wraps NAME (formal title, given, family), EMAIL, PHONE and OFFICE (hours, address).
	 */
	public static final String STR_XML_CONTACT = "CONTACT";
	public static final String STR_XML_NAME = "NAME";
	public static final String STR_XML_FORMALTITLE = "FORMALTITLE";
	public static final String STR_XML_GIVEN = "GIVEN";
	public static final String STR_XML_FAMILY = "FAMILY";
	public static final String STR_XML_EMAIL = "EMAIL";
	public static final String STR_XML_PHONE = "PHONE";
	public static final String STR_XML_OFFICE = "OFFICE";
	public static final String STR_XML_HOURS = "HOURS";
	public static final String STR_XML_ADDRESS = "ADDRESS";

	/**
	 * BIOGRAPHY holds TEXT, TEXTCOLOR and a FLAGS child with ISHTML; ISFOLDER goes under the
	 * root's FLAGS.
	 */
	public static final String STR_XML_BIOGRAPHY = "BIOGRAPHY";
	public static final String STR_XML_TEXT = "TEXT";
	public static final String STR_XML_TEXTCOLOR = "TEXTCOLOR";
	public static final String STR_XML_ISHTML = "ISHTML";
	public static final String STR_XML_IMAGE = "IMAGE";
	public static final String STR_XML_HOMEPAGE = "HOMEPAGE";
	public static final String STR_XML_ISFOLDER = "ISFOLDER";

	/**
	 * Set on the IMAGE element, where the persister always writes "embed".
	 */
	public static final String STR_XML_ATTR_STYLE = "style";
}
