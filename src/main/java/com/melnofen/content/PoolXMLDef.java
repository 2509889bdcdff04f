package com.melnofen.content;

/**
 * These strings are written into every pool document, so changing a value changes the output
 * format.
 */
public interface PoolXMLDef extends CommonXMLDef
{
	// top level element; contains all other elements
	public static final String STR_XML_POOL = "POOL";

	// list of question entries
	public static final String STR_XML_QUESTIONLIST = "QUESTIONLIST";

	// child of POOL; front title
	public static final String STR_XML_TITLE = "TITLE";

	// child of POOL; description of the pool
	public static final String STR_XML_DESCRIPTION = "DESCRIPTION";

	// entry of QUESTIONLIST, one per question
	public static final String STR_XML_QUESTION = "QUESTION";
	
	// ATTRIBUTES FOLLOW
	public static final String STR_XML_ATTR_CLASS = "class";
}
