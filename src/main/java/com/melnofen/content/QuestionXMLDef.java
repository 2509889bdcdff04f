/*
 * Names the XML elements and attributes used when a question is written out: one root tag per
 * question type, body and grading elements, and attributes linking correct answers to answers and
 * choices.
 */
package com.melnofen.content;

public interface QuestionXMLDef extends CommonXMLDef
{
	/**
	 * getQuestionClassString falls back to this tag for any type id without its own case.
	 */
	public static final String STR_XML_TYPE_GENERIC = "QUESTION";
	
	// question element names, one per question type
	public static final String STR_XML_TYPE_MULTIPLECHOICE = "QUESTION_MULTIPLECHOICE";
	public static final String STR_XML_TYPE_MULTIPLEANSWER = "QUESTION_MULTIPLEANSWER";
	public static final String STR_XML_TYPE_FILLINBLANK = "QUESTION_FILLINBLANK";
	public static final String STR_XML_TYPE_ORDER = "QUESTION_ORDER";
	public static final String STR_XML_TYPE_TRUEFALSE = "QUESTION_TRUEFALSE";
	public static final String STR_XML_TYPE_MATCH = "QUESTION_MATCH";
	public static final String STR_XML_TYPE_ESSAY = "QUESTION_ESSAY";
	public static final String STR_XML_TYPE_SHORTANSWER = "QUESTION_SHORTANSWER";

	// content elements
	public static final String STR_XML_URL = "URL";
	/**
	 * Its text joins the owner id and the file name; the source and style attributes below go on
	 * it.
	 */
	public static final String STR_XML_IMAGE = "IMAGE";
	/**
	 * Holds the question text inside BODY and the text of each ANSWER and CHOICE.
	 */
	public static final String STR_XML_TEXT = "TEXT";

	// GRADABLE and its children
	public static final String STR_XML_GRADEABLE = "GRADABLE";
	/**
	 * Both feedback elements are children of GRADABLE, ahead of its CORRECTANSWER entries.
	 */
	public static final String STR_XML_FEEDBACK_CORRECT = "FEEDBACK_WHEN_CORRECT";
	public static final String STR_XML_FEEDBACK_INCORRECT = "FEEDBACK_WHEN_INCORRECT";
	/**
	 * Each entry points at an ANSWER through answer_id; matching entries also point at a CHOICE.
	 */
	public static final String STR_XML_CORRECTANSWER = "CORRECTANSWER";

	// answer and choice elements
	public static final String STR_XML_ANSWER = "ANSWER";
	/**
	 * Written only for the choice list of matching questions.
	 */
	public static final String STR_XML_CHOICE = "CHOICE";

	/**
	 * BODY holds TEXT and a FLAGS element carrying the two flags below.
	 */
	public static final String STR_XML_BODY = "BODY";
	/**
	 * Both flags are written as "true" or "false".
	 */
	public static final String STR_XML_ISHTML = "ISHTML";
	public static final String STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL";
	
	// ATTRIBUTES follow:
	// CORRECTANSWER attrs
	public static final String STR_XML_ATTR_ANSWERID = "answer_id";

	// file list element
	public static final String STR_XML_FILE_LIST = "FILELIST";

	// CORRECTANSWER attrs
	public static final String STR_XML_ATTR_CORRECT = "correct";
	/**
	 * Holds the id of the CHOICE a matching item is paired with.
	 */
	public static final String STR_XML_ATTR_CHOICEID = "choice_id";
	/**
	 * Set on ANSWER for MULTIPLE answers and on CORRECTANSWER for ordering and matching questions.
	 */
	public static final String STR_XML_ATTR_ORDER = "order";
	
	public static final String STR_XML_ATTR_VALUE = "value";
	
	// URL attr
	public static final String STR_XML_ATTR_NAME = "name";
	
	// ANSWER attr for matching questions
	public static final String STR_XML_ATTR_ORIENTATION = "orientation";
	
	// IMAGE attrs
	public static final String STR_XML_ATTR_SOURCE = "source";
	/**
	 * Takes the owner's file-display value.
	 */
	public static final String STR_XML_ATTR_STYLE = "style";
	
	// ANSWER attr for matching questions
	public static final String STR_XML_ATTR_PLACEMENT = "placement";
}
