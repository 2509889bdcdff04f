/*
 * Element names for serializing attachment file references; extending CommonXMLDef lets
 * AttachmentXMLPersister use these and the common names unqualified.
 */
package com.melnofen.content;

/**
 * This interface defines the element names and other constants for
 * serializing file references in XML.
 *
 */

public interface AttachmentXMLDef extends CommonXMLDef {

    public static final String STR_XML_FILEREF          = "FILEREF";
    public static final String STR_XML_FILEACTION       = "FILEACTION";
    /**
     * Holds the attachment's file name even though the tag text is RELFILE; each child file of a
     * package also writes its own name under this tag.
     */
    public static final String STR_XML_FILENAME         = "RELFILE";
    public static final String STR_XML_LINKNAME         = "LINKNAME";
    public static final String STR_XML_PACKAGEPARENT    = "PACKAGEPARENT";
    public static final String STR_XML_CONTENTID    	= "CONTENTID";
    public static final String STR_XML_FILESIZE         = "FILESIZE";
    public static final String STR_XML_REGISTRY         = "REGISTRY";
    public static final String STR_XML_REFTEXT          = "REFTEXT";

}
