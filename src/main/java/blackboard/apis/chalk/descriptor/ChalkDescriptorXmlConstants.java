/*
 * Names the elements and attributes of the chalk descriptor XML. The descriptor handler compares
 * element names against each qualified name and reads attributes through Attributes.getValue.
 * Because the comparison uses the qualified name, an element written with a namespace prefix does
 * not match.
 */
package blackboard.apis.chalk.descriptor;

public interface ChalkDescriptorXmlConstants
{

  /**
   * The only root element accepted; any other root aborts the parse.
   */
  public static final String CHALK_TITLE = "chalk-title";
  public static final String PROVIDER = "provider";
  public static final String VIEW = "view";
  public static final String ALLOW = "allow";
  public static final String HOST = "host";
  public static final String PROPERTY_LIST = "property-list";
  public static final String PROPERTY = "property";
  public static final String RESOURCE_LIST = "resource-list";
  public static final String PLUGIN_LIST = "plugin-list";
  public static final String PLUGIN = "plugin";
  public static final String DESCRIPTION = "description";
  public static final String RESOURCE = "resource";
  public static final String TOOL_LIST = "tool-list";
  public static final String TOOL = "tool";
  public static final String VERSION = "version";
  public static final String EXPIRES = "expires";
  public static final String UID = "uid";
  public static final String CODE = "code";
  public static final String NAME = "name";
  public static final String VALUE = "value";
  public static final String HREF = "href";
  public static final String REQUIRES = "requires";
  /**
   * A value of the requires attribute, not an element name: a resource whose requires equals it is
   * marked protected.
   */
  public static final String DEFAULT = "default";
  public static final String URL = "url";
  public static final String LOCATION = "location";
  public static final String RESOURCEREF = "resourceref";
  public static final String ICON = "icon";

}
