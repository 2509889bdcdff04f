package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This class translates a StaffInfo into an XML representation
*/
public class StaffInfoXMLPersister implements StaffInfoXMLDef
{

	/**
	* Serializes the input StaffInfo content to XML appended to the document input.
	* Assumes a valid StaffInfo object is being passed in.
	*
	* @param info the StaffInfo to serialize
	* @param doc The XML document to build this element in
	* @returns an XML Element representing the input StaffInfo
	*/
	public static Element persist(StaffInfo info, Document doc) {
		return serialize(info, doc, null);
	}

	/**
	* Serializes the input StaffInfo object to XML appended to the document input.
	* Assumes a valid StaffInfo object was passed in.
	*
	* @param info the StaffInfo object to serialize
	* @param doc The XML document to build this element in
	* @param ec the export context this serialization occurs within
	* @returns an XML Element representing the input StaffInfo object
	*/
	public static Element persist(StaffInfo info, Document doc, ExportContext ec)
	{
		return serialize(info, doc, ec);
	}

	/**
	* Serializes the input StaffInfo object to XML appended to the document input.
	* Assumes a valid StaffInfo object was passed in.
	*
	* @param obj the StaffInfo object to serialize
	* @param doc The XML document to build this element in
	* @param ec the export context this serialization occurs within
	* @returns an XML Element representing the input StaffInfo object
	*/
	private static Element serialize(StaffInfo obj, Document doc, ExportContext ec)
	{
		// Create the necessary Elements to contain a StaffInfo
		Element rootElement = XmlUtil.buildElement(doc, STR_XML_STAFFINFO, null);
		// getId() must not be null, because toString() is called on it. This is part of the
		// valid-StaffInfo assumption.
		rootElement.setAttribute("id", obj.getId().toString());
		// The title comes from the inherited getTitle and is separate from the name parts below.
		XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getTitle());

		// Contact info
		Element contactElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_CONTACT, null);

		// Name
		Element nameElement = XmlUtil.buildChildElement(doc, contactElement, STR_XML_NAME, null);
		// The call order fixes the element order in the output: FORMALTITLE, GIVEN, FAMILY.
		XmlUtil.buildChildValueElement(doc, nameElement, STR_XML_FORMALTITLE, obj.getSirTitle());
		XmlUtil.buildChildValueElement(doc, nameElement, STR_XML_GIVEN, obj.getGivenName());
		XmlUtil.buildChildValueElement(doc, nameElement, STR_XML_FAMILY, obj.getFamilyName());

		// Email
		XmlUtil.buildChildValueElement(doc, contactElement, STR_XML_EMAIL, obj.getEmail());

		// Phone
		XmlUtil.buildChildValueElement(doc, contactElement, STR_XML_PHONE, obj.getPhone());

		// Office
		Element officeElement = XmlUtil.buildChildElement(doc, contactElement, STR_XML_OFFICE, null);
		XmlUtil.buildChildValueElement(doc, officeElement, STR_XML_HOURS, obj.getOfficeHours());
		XmlUtil.buildChildValueElement(doc, officeElement, STR_XML_ADDRESS, obj.getOfficeAddress());

		// Biography
		Element bioElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_BIOGRAPHY, null);
		XmlUtil.buildChildElement(doc, bioElement, STR_XML_TEXT, obj.getBiography());
		XmlUtil.buildChildValueElement(doc, bioElement, STR_XML_TEXTCOLOR, obj.getFontColor());
		// FLAGS appears both here under BIOGRAPHY and again under the root, so a reader must check
		// the parent to tell them apart.
		Element bioFlagsElement = XmlUtil.buildChildElement(doc, bioElement, "FLAGS", null);
		// Booleans are written as the text "true" or "false" via String.valueOf.
		XmlUtil.buildChildValueElement(doc, bioFlagsElement, STR_XML_ISHTML, String.valueOf(obj.getIsHTML()));

		// Image
		Element imageElement = XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_IMAGE, obj.getImage());
		imageElement.setAttribute(STR_XML_ATTR_STYLE, "embed");		// only embedded images are written

		// Home page
		XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_HOMEPAGE, obj.getHomePageUrl());

		// Flags
		Element flagsElement = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);
		XmlUtil.buildChildValueElement(doc, flagsElement, "ISAVAILABLE", String.valueOf(obj.getIsAvailable()));
		// StaffInfoFolder returns true here, so folders are marked ISFOLDER true. Their children
		// are not written by this method.
		XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ISFOLDER, String.valueOf(obj.getIsFolder()));

		// Dates
		Element datesElement = XmlUtil.buildChildElement(doc, rootElement, "DATES", null);
		// CREATED and UPDATED map to the created and modified dates, both formatted by
		// XmlUtil.formatDate.
		XmlUtil.buildChildValueElement(doc, datesElement, "CREATED", XmlUtil.formatDate(obj.getCreatedDate()));
		XmlUtil.buildChildValueElement(doc, datesElement, "UPDATED", XmlUtil.formatDate(obj.getModifiedDate()));

		return rootElement;
	}
}
