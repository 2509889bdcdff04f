/*
 * Tag names for an ExternalLink's XML; TITLE, TEXT, ISHTML, ISNEWLINELITERAL, ISTRACKED, ISFOLDER
 * and TEXTCOLOR carry the same strings as in CourseDocumentXMLDef, and the shared id, FLAGS and
 * DATES names come from CommonXMLDef.
 */
package com.melnofen.content;

/**
 * This interface defines element names and other XML-related constants for
 * the XML representation of ExternalLink objects.
 */
public interface ExternalLinkXMLDef extends CommonXMLDef
{
    public static final String STR_XML_EXTERNALLINK         = "EXTERNALLINK";
    public static final String STR_XML_TITLE                = "TITLE";
    public static final String STR_XML_DESCRIPTION          = "DESCRIPTION";
    public static final String STR_XML_TEXT                 = "TEXT";
    public static final String STR_XML_ISHTML               = "ISHTML";
    public static final String STR_XML_ISNEWLINELITERAL     = "ISNEWLINELITERAL";
    /**
     * Written from getShouldLaunchInNewWindow in the top-level FLAGS element.
     */
    public static final String STR_XML_LAUNCHINNEWWINDOW    = "LAUNCHINNEWWINDOW";
    public static final String STR_XML_ISTRACKED            = "ISTRACKED";
    public static final String STR_XML_ISFOLDER             = "ISFOLDER";
    public static final String STR_XML_URL                  = "URL";
    public static final String STR_XML_TEXTCOLOR            = "TEXTCOLOR";
}
