/*
 * Element and attribute names that AssessmentXMLPersister writes for an assessment. TITLE,
 * DESCRIPTION and TEXT use the same strings as AnnouncementXMLDef.
 */
package com.melnofen.content;

/**
 * Definitions for Assessment XML persistance. 
 */

public interface AssessmentXMLDef extends CommonXMLDef 
{
	
	public static final String STR_XML_ASSESSMENT = "ASSESSMENT";
	public static final String STR_XML_DESCRIPTION = "DESCRIPTION";
	public static final String STR_XML_TITLE = "TITLE";
	public static final String STR_XML_TEXT = "TEXT";
	public static final String STR_XML_INSTRUCTIONS = "INSTRUCTIONS";
	/**
	 * AssessmentXMLPersister writes this element's text lowercased, for example quiz or survey.
	 */
	public static final String STR_XML_ASSMNTTYPE = "ASSESSMENTTYPE";
	public static final String STR_XML_GRADEABLE = "GRADABLE";
	public static final String STR_XML_SHOWRESULTS = "SHOWRESULTS";
	public static final String STR_XML_SHOWCORRECT = "SHOWCORRECT";
	public static final String STR_XML_ANONYMOUS = "ISANONYMOUS";
	public static final String STR_XML_TIMELIMIT = "TIMELIMIT";
	public static final String STR_XML_GIVEFEEDBACK = "GIVEFEEDBACK";
	public static final String STR_XML_ALLOWMULTIPLE = "ALLOWMULTIPLE";
	public static final String STR_XML_QUESTIONLIST = "QUESTIONLIST";
	public static final String STR_XML_QUESTION = "QUESTION";
	public static final String STR_XML_CORRECTANSWER = "CORRECTANSWER";
	/**
	 * For a random-block item, this element takes the place of QUESTION in the question list and
	 * carries count, types and, when there is an export context, pool_id.
	 */
	public static final String STR_XML_RANDOMBLOCK = "RANDOMBLOCK";

	/**
	 * Every question-list entry gets points, while only QUESTION entries get class.
	 */
	public static final String STR_XML_ATTR_POINTS	= "points";
	public static final String STR_XML_ATTR_CLASS	= "class";
	public static final String STR_XML_ATTR_COUNT	= "count";
	public static final String STR_XML_ATTR_TYPES	= "types";
	public static final String STR_XML_ATTR_VALUE	= "value";
	public static final String STR_XML_ATTR_POOL	= "pool_id";

}
