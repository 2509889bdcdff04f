/*
 * Element names used when ButtonStyleXMLPersister writes a button style; extending CommonXMLDef
 * gives implementers those shared names too.
 */
package com.melnofen.course;

import com.melnofen.content.CommonXMLDef;

public interface ButtonStyleXMLDef
	extends CommonXMLDef
{
	/* element names */
	public static final String STR_XML_BUTTONS				= "BUTTON";
	public static final String STR_XML_SHAPE				= "SHAPE";
	public static final String STR_XML_STYLE				= "STYLE";
} // interface ButtonStyleXMLDef
