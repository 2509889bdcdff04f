/*
 * Element names for exported group data; GroupXMLPersister uses them for the root element, the
 * title and description children and three of the flag children.
 */
package com.melnofen.course;

import com.melnofen.content.CommonXMLDef;

public interface GroupXMLDef extends CommonXMLDef
{
    /*
     * The tags of the collected Group information
     */
    final public static String STR_XML_GROUP      = "GROUP";
    final public static String STR_XML_TITLE      = "TITLE";
    final public static String STR_XML_DESC       = "DESCRIPTION";
    final public static String STR_XML_HASCHAT    = "HASCHATROOM";
    final public static String STR_XML_HASDBOARD  = "HASDISCUSSIONBOARD";
    final public static String STR_XML_HASXFER    = "HASTRANSFERAREA";
}
