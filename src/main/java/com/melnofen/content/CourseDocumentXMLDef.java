/*
 * Tag names for a CourseDocument's XML; inheriting CommonXMLDef adds the id attribute and the
 * FLAGS, DATES, CREATED and UPDATED tags that the persister mixes in.
 */
package com.melnofen.content;

/**
 * This interface defines element names and other XML-related constants
 * for the XML representation of CourseDocuments.
 *
 */

public interface CourseDocumentXMLDef extends CommonXMLDef {

    public static final String STR_XML_TITLE        = "TITLE";
    public static final String STR_XML_CONTENTTYPE  = "CONTENTTYPE";
    public static final String STR_XML_IDENTIFIER   = "IDENTIFIER";
    public static final String STR_XML_NAME         = "NAME";
    public static final String STR_XML_PATH         = "PATH";

    /**
     * ISHTML and ISNEWLINELITERAL are written under the nested FLAGS inside MAINDATA, while
     * ISTRACKED, ISFOLDER, ISFROMCARTRIDGE and ISDESCRIBED go in the top-level FLAGS.
     */
    public static final String STR_XML_ISHTML               = "ISHTML";
    public static final String STR_XML_ISNEWLINELITERAL     = "ISNEWLINELITERAL";
    public static final String STR_XML_ISTRACKED            = "ISTRACKED";
    public static final String STR_XML_ISFOLDER             = "ISFOLDER";
    public static final String STR_XML_ISFROMCARTRIDGE      = "ISFROMCARTRIDGE";
    public static final String STR_XML_ISDESCRIBED          = "ISDESCRIBED";
    public static final String STR_XML_TEXTCOLOR            = "TEXTCOLOR";

    /**
     * CONTENT is the root element name; NAME and PATH appear only inside OFFLINE.
     */
    public static final String STR_XML_CONTENT      = "CONTENT";
    public static final String STR_XML_MAINDATA     = "MAINDATA";
    public static final String STR_XML_FILES        = "FILES";
    public static final String STR_XML_TEXT         = "TEXT";
    public static final String STR_XML_OFFLINE      = "OFFLINE";

}
