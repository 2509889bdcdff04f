/*
 * Constant element, attribute and value names for the plug-in package manifest XML. Code reading
 * or writing the manifest matches tags through these constants instead of literals, so a name
 * change made here applies everywhere. Interface fields are implicitly public, static and final.
 */
package blackboard.platform.plugin;

/**
 * Definitions for tags values and attributes used by the Blackboard
 * Plug-In Package XML format.
 */

public interface PackageXmlDef
{

    /**
     * "manifest" and "plugin" are the outer element names of the document.
     */
    public static final String STR_XML_MANIFEST         = "manifest";
    public static final String STR_XML_PLUGIN           = "plugin";
    public static final String STR_XML_VENDOR           = "vendor";
    public static final String STR_XML_ID               = "id";
    public static final String STR_XML_NAME             = "name";
    public static final String STR_XML_HANDLE           = "handle";
    public static final String STR_XML_URL              = "url";
    public static final String STR_XML_DESCRIPTION      = "description";
    public static final String STR_XML_VERSION          = "version";
    /**
     * Names used for version requirements: the requires element, the platform and content-system
     * version tags, and the ifMissing attribute.
     */
    public static final String STR_XML_REQUIRES         = "requires";
    public static final String STR_XML_BBVERSION        = "bbversion";
    public static final String STR_XML_CSVERSION        = "csversion";
    public static final String STR_XML_IFMISSING        = "ifMissing";
    /**
     * The ifMissing values are lowercase, unlike the uppercase names of
     * PackageDef.MissingRequirementAction.
     */
    public static final String STR_XML_FAIL             = "fail";
    public static final String STR_XML_WARN             = "warn";
    public static final String STR_XML_WEBAPP_TYPE      = "webapp-type";
    /**
     * "http-actions" and the names below it cover configuration and removal actions, plus the
     * create, modify and can-copy flags.
     */
    public static final String STR_XML_HTTP_ACTIONS     = "http-actions";
    public static final String STR_XML_CONFIG           = "config";
    public static final String STR_XML_REMOVE           = "remove";
    public static final String STR_XML_CREATE           = "create";
    public static final String STR_XML_MODIFY           = "modify";
    public static final String STR_XML_CAN_COPY         = "can-copy";
    /**
     * Names for content-handler definitions and their listitem and toolbar icons.
     */
    public static final String STR_XML_CONTENTHANDLERS  = "content-handlers";
    public static final String STR_XML_CONTENTHANDLER   = "content-handler";
    public static final String STR_XML_ICONS            = "icons";
    public static final String STR_XML_LISTITEM         = "listitem";
    public static final String STR_XML_TOOLBAR          = "toolbar";
    public static final String STR_XML_LINKS            = "links";
    public static final String STR_XML_LINK             = "link";
    public static final String STR_XML_TYPE             = "type";
    /**
     * Names for application definitions, module definitions, RSS channels and permissions.
     */
    public static final String STR_XML_APPLICATIONS     = "application-defs";
    public static final String STR_XML_APPLICATION      = "application";
    public static final String STR_XML_MODULEDEFS       = "module-defs";
    public static final String STR_XML_MODULE           = "module";
    public static final String STR_XML_RSSCHANNEL       = "rss-channel";
    public static final String STR_XML_PERMISSIONS      = "permissions";
}
