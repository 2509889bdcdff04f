package com.melnofen.content;

/**
 *  This class defines common element labels for elements that
 * several different resource types use.
 *
 */

public interface CommonXMLDef {

    public static final String STR_XML_ATTR_ID          = "id";
    public static final String STR_XML_FLAGS      = "FLAGS";
    public static final String STR_XML_ISAVAILABLE      = "ISAVAILABLE";
    public static final String STR_XML_DATES      = "DATES";
    public static final String STR_XML_CREATED    = "CREATED";
    /**
     * STR_XML_MODIFIED is written as the element UPDATED, not MODIFIED.
     */
    public static final String STR_XML_MODIFIED   = "UPDATED";

}
