/*
 * Element name for classification XML, alongside the names inherited from CommonXMLDef.
 */
package com.melnofen.course;

import com.melnofen.content.CommonXMLDef;

public interface ClassificationXMLDef
	extends CommonXMLDef
{
	/* element names */
	public static final String STR_XML_CLASSIFICATION		= "CLASSIFICATION";
} // interface ClassificationXMLDef
