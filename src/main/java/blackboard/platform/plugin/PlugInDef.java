package blackboard.platform.plugin;

import blackboard.data.BbObjectDef;

/**
 * Defines the attribute names of <code>PlugIn</code> objects, e.g.:
 * <pre>
 * PlugInDef.NAME == 'blah'
 * PlugInDef.HANDLE == 'blah'
 *  </pre>
 * 
 * @see blackboard.platform.plugin.PlugIn
 */
public interface PlugInDef
  extends BbObjectDef
{
    /**
     * Name of plugin 
     * @see blackboard.platform.plugin.PlugIn#getName()
     */
	public static final String NAME = "Name";
	
    /**
     * Unique handle for the plugin, with respect to its VID 
     * @see blackboard.platform.plugin.PlugIn#getHandle()
     */
	public static final String HANDLE = "Handle";
	
    /**
     * Vendor name for the given plugin 
     * @see blackboard.platform.plugin.PlugIn#getVendorName() 
     */
	public static final String VENDOR_NAME = "VendorName";
	
    /**
     * Vendor Id for the given plugin 
     * @see blackboard.platform.plugin.PlugIn#getVendorId()
     */
	public static final String VENDOR_ID = "VendorId";
	
    /**
     * Vendor URL for the given plugin 
     * @see blackboard.platform.plugin.PlugIn#getVendorURL()
     */
	public static final String VENDOR_URL = "VendorURL";
	
    /**
     * Vendor description for the given plugin 
     * @see blackboard.platform.plugin.PlugIn#getVendorDescription()
     */
	public static final String VENDOR_DESCRIPTION = "VendorDescription";
	
    /**
     * Description for the given plugin 
     * @see blackboard.platform.plugin.PlugIn#getDescription()
     **/
	public static final String DESCRIPTION = "Description";
	
    /**
     * HTTP Action that is used to perform application specific configuration.
     * 
     * @see blackboard.platform.plugin.PlugIn#getHttpActionConfig()
     **/
	public static final String HTTP_ACTION_CONFIG = "HttpActionConfig";
	
    /**
     * HTTP Action that is used to clean up when the plugin is removed.
     * 
     * @see blackboard.platform.plugin.PlugIn#getHttpActionRemove()
     */
	public static final String HTTP_ACTION_REMOVE = "HttpActionRemove";
	
    /**
     * Active/Inactive property of a plugin 
     * @see blackboard.platform.plugin.PlugIn#isAvailable()
     */
	public static final String AVAILABLE = "Available";
	
    /**
     * Version of the plugin 
     * @see blackboard.platform.plugin.PlugIn#getVersion()
     */
	public static final String VERSION = "Version";
     
	/**
	 * Status of the plugin
	 * 
	 * @see blackboard.platform.plugin.PlugIn#getStatus()
	 */
	public static final String STATUS = "Status";

  /**
   * External String holding PlugIn permissions data
   * @see blackboard.platform.plugin.PlugIn#getPermissions()
   */
  public static final String PERMISSIONS_STRING = "PermissionsString";   

  /**
   * Defines the technology used to develop the WebApp service. Examples are
   * JAVA or .NET
   * 
   * @see blackboard.platform.plugin.PlugIn#getDeployType()
   */
  public static final String DEPLOY_TYPE = "DeployType";
}
