package blackboard.apps.cx.manifest;

/**
 *  Constants used for IMS Manifest files.
 */
public class ManifestParser
	 {
	
	// string object constants
	/** Name of the package manifest. */
	public static final String STR_MANIFEST_FILE_NAME = "imsmanifest.xml";
	
	/** QName for the base element */
	public static final String STR_XML_BASE = "base";
	/** QName for the baseurl element */
	public static final String STR_XML_BASEURL = "baseurl";
	/** QName for the default attribute */
	public static final String STR_XML_DEFAULT = "default";
	/** QName for the file element */
	public static final String STR_XML_FILE = "file";
	/** QName for the href attribute */
	public static final String STR_XML_HREF = "href";
	/** QName for the identifier attribute */
	public static final String STR_XML_IDENTIFIER = "identifier";
	/** QName for the identifierref attribute */
	public static final String STR_XML_IDENTIFIERREF = "identifierref";
	/** QName for the item element */
	public static final String STR_XML_ITEM = "item";
	/** QName for the manifest element */
	public static final String STR_XML_MANIFEST = "manifest";
	/** QName for the organization element */
	public static final String STR_XML_ORGANIZATION = "organization";
	/** QName for the organizations element */
	public static final String STR_XML_ORGANIZATIONS = "organizations";
	/** QName for the resource element */
	public static final String STR_XML_RESOURCE = "resource";
	/** QName for the resourceref element */
	public static final String STR_XML_RESOURCEREF = "resourceref";
	/** QName for the resources element */
	public static final String STR_XML_RESOURCES = "resources";
	/** QName for the tableofcontents element */
	public static final String STR_XML_TABLEOFCONTENTS = "tableofcontents";
	/** QName for the title element */
	public static final String STR_XML_TITLE = "title";
	/** QName for the type attribute */
	public static final String STR_XML_TYPE = "type";
	/**Name For the dependency Tag*/
	public static final String STR_XML_DEPENDENCY = "dependency";
	
	
	/** Defines whether Base64 encoding will be used for this package. */
	public static final boolean SHOULD_BASE64_ENCODE = true;
	
	/** <i>XML</i> <b>URI</b> */
	public static final String STR_XML_XML_URI = "http://www.w3.org/XML/1998/namespace";
	/** <i>XML</i> <b>namespace URI</b> */
	public static final String STR_XML_NAMESPACE_URI = "http://www.w3.org/2000/xmlns/";
	
	/** <i>IMS</i> <b>namespace URI</b> */
	public static final String STR_XML_IMS_NAMESPACE_URI = "http://www.imsproject.org/content-packaging/";
	/** <i>IMS</i> <b>namespace prefix</b> */
	public static final String STR_XML_IMS_NAMESPACE_PRE = "ims";
	
	/** <i>Blackboard</i> <b>namespace URI</b> */
	public static final String STR_XML_BB_NAMESPACE_URI = "http://www.melnofen.com/content-packaging/";

	/** <i>Blackboard</i> <b>namespace prefix</b> */
	public static final String STR_XML_BB_NAMESPACE_PRE = "bb";
	
	
}
