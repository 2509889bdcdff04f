package com.melnofen.course;

import com.melnofen.content.CommonXMLDef;

/**
 * Provides XML definition for the content of course setting
 */
public interface CourseSettingXMLDef extends CommonXMLDef
{
	/**
	 * CourseSetting tag definitions
	 */

		//top-level xml course tag definition
	public static final String STR_XML_COURSESETTING = "COURSESETTING";

		//second-level xml tag definition
	public static final String STR_XML_COURSE = "COURSE";
	/**
	 * Tag names for the optional parts that accompany the course element.
	 */
	public static final String STR_XML_BUTTONS = "BUTTONS";
	public static final String STR_XML_CLASSIFICATION = "CLASSIFICATION";
	public static final String STR_XML_REGISTRY = "REGISTRY";
}
