/*
 * Names the element and attribute strings that MessageXMLPersister writes for a message, on top of
 * the names inherited from CommonXMLDef.
 */
package com.melnofen.content;

/**
 * The Message Element Definition for XML publishing.
 */
public interface MessageXMLDef
	extends CommonXMLDef
{
    public static final String STR_XML_HITCOUNT = "HITCOUNT"; 
    public static final String STR_XML_IMAGE = "IMAGE"; 
    public static final String STR_XML_ISANONYMOUS = "ISANONYMOUS"; 
    public static final String STR_XML_ISFROMCARTRIDGE = "ISFROMCARTRIDGE"; 
    public static final String STR_XML_ISHTML = "ISHTML"; 
    public static final String STR_XML_ISNEWLINELITERAL = "ISNEWLINELITERAL"; 
    public static final String STR_XML_ISTHREADLOCKED = "ISTHREADLOCKED"; 
    public static final String STR_XML_MESSAGE = "MESSAGE"; 
    public static final String STR_XML_MESSAGETEXT = "MESSAGETEXT"; 
    /**
     * MSG, not MESSAGE, is the root element name the persister uses for each message.
     */
    public static final String STR_XML_MSG = "MSG"; 
    public static final String STR_XML_POSTEDEMAIL = "POSTEDEMAIL"; 
    public static final String STR_XML_POSTEDNAME = "POSTEDNAME";
	public static final String STR_XML_TEXT = "TEXT";
	public static final String STR_XML_TITLE = "TITLE";

	// Attributes
	public static final String STR_XML_ATTR_SOURCE = "source";
	/**
	 * Both attributes are set on the IMAGE element: source holds the bare file name, and style is
	 * given the value "link".
	 */
	public static final String STR_XML_ATTR_STYLE = "style";

}
