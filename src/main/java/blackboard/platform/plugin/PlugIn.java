package blackboard.platform.plugin;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.PermissionParser;

import java.security.Permissions;
import java.util.Vector;

/**
 * PlugIn defines the data object that represents an external plugin package
 * registered with the plugin framework. A PlugIn holds the settings for a
 * specific plugin package.
 * 
 * @see PlugInDbLoader 
 * @see PlugInDbPersister 
 * @see PlugInManager
 */
public class PlugIn extends BbObject
{
  /**
   * Defaults to 0 until setRowStatus is called.
   */
  int _rowStatus;
  /**
   * Starts empty rather than null, so getPermissions returns a non-null set until setPermissions
   * replaces it.
   */
  Permissions _permissions = new Permissions();
  /**
   * Shared by validate and getValidationWarnings. validate only appends, so calling it twice
   * without clearValidationWarnings lists each warning twice.
   */
  Vector _warnings = new Vector();
  
  static RuntimePermission _managePluginPerm = new RuntimePermission("plugIn.manage");
  
  /**
   * Defines a status enum for the PlugIn. The status determines if the plugin 
   * related functionality is available and/or accessible on the server/system.
   */
  public static class Status extends BbEnum
  {
    public static final Status AVAILABLE = new Status("Y");
    public static final Status UNAVAILABLE = new Status("N");
    public static final Status INACTIVE = new Status("I");
    /**
     * New plugins start as INACTIVE, because the constructor applies this default.
     */
    public static final Status DEFAULT = (Status)defineDefault(INACTIVE);
    
    private Status(String dbString)
    {
      super(dbString);
    }

    public static Status[] getValues()
    {
      // The class is looked up once and cached in statusClass. The cache is not synchronized, but
      // a race only repeats the lookup, since Class.forName returns the same Class for the same
      // loader.
      return (Status[])BbEnum.getValues((statusClass == null) ? (statusClass = classForName("blackboard.platform.plugin.PlugIn$Status")) : statusClass);
    }
  
    /**
     * Throws IllegalArgumentException for a string that matches no Status.
     */
    public static Status fromExternalString(String external) throws IllegalArgumentException
    {
      return (Status)BbEnum.fromExternalString(external, (statusClass == null) ? (statusClass = classForName("blackboard.platform.plugin.PlugIn$Status")) : statusClass);
    }

  }//class
   
  /**
   * The deployType is an enum that indicates the technology (e.g. JAVA/.NET)
   * that is used to provide the webapp.  
   */
  public static class DeployType extends BbEnum
  {
    public static final DeployType JAVA_WEBAPP = new DeployType("JAVA");
    public static final DeployType NET_WEBAPP = new DeployType("NET");
 
    /**
     * the default deploy type is JAVA
     */
    public static final DeployType DEFAULT = (DeployType)defineDefault(JAVA_WEBAPP);
    
    private DeployType(String dbString)
    {
      super(dbString);
    }

    public static DeployType[] getValues()
    {
      return (DeployType[])BbEnum.getValues((deployTypeClass == null) ? (deployTypeClass = classForName("blackboard.platform.plugin.PlugIn$DeployType")) : deployTypeClass);
    }
  
    public static DeployType fromExternalString(String external) throws IllegalArgumentException
    {
      return (DeployType)BbEnum.fromExternalString(external, (deployTypeClass == null) ? (deployTypeClass = classForName("blackboard.platform.plugin.PlugIn$DeployType")) : deployTypeClass);
    }
  
  }//end class   
   
  public PlugIn()
  {
    super();
    // Every string attribute starts as "" so a fresh, unloaded PlugIn already has a value for each
    // field.
    _bbAttributes.setString(PlugInDef.NAME, "");
    _bbAttributes.setString(PlugInDef.HANDLE, "");
    _bbAttributes.setString(PlugInDef.VENDOR_ID, "");
    _bbAttributes.setString(PlugInDef.VENDOR_NAME, "");
    _bbAttributes.setString(PlugInDef.VENDOR_URL, "");
    _bbAttributes.setString(PlugInDef.VENDOR_DESCRIPTION, "");
    _bbAttributes.setString(PlugInDef.DESCRIPTION, "");
    _bbAttributes.setString(PlugInDef.HTTP_ACTION_CONFIG, "");
    _bbAttributes.setString(PlugInDef.HTTP_ACTION_REMOVE, "");
    // AVAILABLE and STATUS are stored separately. Nothing in this class keeps them consistent.
    _bbAttributes.setBoolean(PlugInDef.AVAILABLE, Boolean.FALSE);
    // 0.0.0 gives version sorting and toString a value before a real version is set.
    _bbAttributes.setObject(PlugInDef.VERSION, new Version(0,0,0));
    // Because this starts as "" and not null, setPermissions will not write a serialized string
    // unless this attribute is first set to null.
    _bbAttributes.setString(PlugInDef.PERMISSIONS_STRING, "");
    _bbAttributes.setBbEnum(PlugInDef.STATUS, Status.DEFAULT);
    _bbAttributes.setBbEnum(PlugInDef.DEPLOY_TYPE, DeployType.DEFAULT);
  }

  
  /**
   * gets the name of the PlugIn
   * @return name of the PlugIn
   */
  public String getName()
  {
    return _bbAttributes.getSafeString(PlugInDef.NAME);  
  }

  /**
   * sets the name of the PlugIn
   * @param name name of the PlugIn
   */
  public void setName(String name)
  {
    _bbAttributes.setString(PlugInDef.NAME, name);
  }
 
  /**
   * gets the handle of the PlugIn. The handle is used to uniquely identify 
   * plugins from a given vendor.
   * @return the handle of the PlugIn
   */
  public String getHandle()
  {
    return _bbAttributes.getSafeString(PlugInDef.HANDLE);  
  }
 
  /**
   * sets the handle of the PlugIn. The handle is used to uniquely identify 
   * plugins from a given vendor.
   * @param handle the handle of the PlugIn
   */
  public void setHandle(String handle)
  {
    _bbAttributes.setString(PlugInDef.HANDLE, handle);
  }
 
  /**
   * gets the vendor id for the PlugIn. The vendor id is used in combination with the plugin
   * handle to uniquely identify a plugin.
   * 
   * @return the vendor id, up to 4 characters
   */
  public String getVendorId()
  {
    return _bbAttributes.getSafeString(PlugInDef.VENDOR_ID);  
  }

  /**
   * sets the vendor id for the PlugIn. The vendor id is used in combination with the plugin
   * handle to uniquely identify a plugin.
   * 
   * @param vid up to 4 character string that identifies the vendor
   */ 
  public void setVendorId(String vid)
  {
    _bbAttributes.setString(PlugInDef.VENDOR_ID, vid);
  }
 
  /**
   * gets the name of the PlugIn Vendor
   * @return the name of the PlugIn Vendor
   */
  public String getVendorName()
  {
    return _bbAttributes.getSafeString(PlugInDef.VENDOR_NAME);  
  }

  /**
   * sets the name of the PlugIn Vendor
   * @param vendorName name of the PlugIn Vendor
   */
  public void setVendorName(String vendorName)
  {
    _bbAttributes.setString(PlugInDef.VENDOR_NAME, vendorName);
  }
 
  /**
   * gets the URL for the PlugIn Vendor
   * @return the URL for the PlugIn Vendor
   */
  public String getVendorURL()
  {
    return _bbAttributes.getSafeString(PlugInDef.VENDOR_URL);  
  }

  /**
   * sets the URL for the PlugIn Vendor
   * @param url for the PlugIn Vendor
   */
  public void setVendorURL(String url)
  {
    _bbAttributes.setString(PlugInDef.VENDOR_URL, url);
  }
 
  /**
   * gets a description for the PlugIn Vendor
   * @return a description for the PlugIn Vendor
   */
  public String getVendorDescription()
  {
    return _bbAttributes.getSafeString(PlugInDef.VENDOR_DESCRIPTION);  
  }

  /**
   * sets a description for the PlugIn Vendor
   * @param dscr for the PlugIn Vendor
   */
  public void setVendorDescription(String dscr)
  {
    _bbAttributes.setString(PlugInDef.VENDOR_DESCRIPTION, dscr);
  }
 
  /**
   * gets the description of the PlugIn
   * @return the description of the PlugIn
   */
  public String getDescription()
  {
    return _bbAttributes.getSafeString(PlugInDef.DESCRIPTION);  
  }
 
  /**
   * sets the description of the PlugIn
   * @param dscr the description of the PlugIn
   */
  public void setDescription(String dscr)
  {
    _bbAttributes.setString(PlugInDef.DESCRIPTION, dscr);
  }
 
  /**
   * gets the HTTP Action to invoke for post-install configuration of the plugin.
   * 
   * @return an HTTP Action string to perform configuration of the plugin
   */
  public String getHttpActionConfig()
  {
    return _bbAttributes.getSafeString(PlugInDef.HTTP_ACTION_CONFIG);  
  }

  /**
   * gets the HTTP Action to perform cleanup when a plugin is removed from service.
   * @return an HTTP Action string for removing the plugin
   */
  public String getHttpActionRemove()
  {
    return _bbAttributes.getSafeString(PlugInDef.HTTP_ACTION_REMOVE);  
  }
 
  /**
   * sets the HTTP Action to invoke to perform post-install configuration
   * @param actn request to perform application configuration of a plugin
   */
  public void setHttpActionConfig(String actn)
  {
    _bbAttributes.setString(PlugInDef.HTTP_ACTION_CONFIG, actn);
  }

  /**
   * sets the HTTP Action to invoke to perform pre-removal configuration
   * @param actn request to perform removal cleanup of a plugin
   */
  public void setHttpActionRemove(String actn)
  {
    _bbAttributes.setString(PlugInDef.HTTP_ACTION_REMOVE, actn);
  }
 
  /**
   * gets the availability of the PlugIn. When available, the underlying plugin
   * services are available for use.
   * @return true if the plugin is available, false otherwise
   * @see PlugIn#getStatus()
   */
  public boolean isAvailable()
  {
    return _bbAttributes.getSafeBoolean(PlugInDef.AVAILABLE);
  }

  /**
   * sets the availability of the PlugIn. When available, the underlying plugin
   * services are available for use.
   * @param avail true for active, false otherwise
   * @see PlugIn#setStatus(blackboard.platform.plugin.PlugIn.Status)
   */
  public void isAvailable(boolean avail)
  {
    // This setter shares the getter's name and differs only by its boolean parameter. It leaves
    // STATUS unchanged.
    _bbAttributes.setBoolean(PlugInDef.AVAILABLE, avail);
  }
 
  /**
   * gets the Status of the PlugIn. When available, the underlying plugin
   * services are available for use.
   * @return the Status of the plugin
   */
  public Status getStatus()
  {
    return (Status)_bbAttributes.getBbEnum(PlugInDef.STATUS);
  }

  /**
   * sets the status of the PlugIn. See PlugIn.Status
   * @param status status to be applied to a plugin. 
   */
  public void setStatus(Status status)
  {
    _bbAttributes.setBbEnum(PlugInDef.STATUS, status);
  }
 
  
  /**
   * gets the DeployType of the webApp represented by the PlugIn.
   * @return the DeployType of the webApp
   */
  public DeployType getDeployType()
  {
    return (DeployType)_bbAttributes.getBbEnum(PlugInDef.DEPLOY_TYPE);
  }

  /**
   * sets the DeployType of the webApp. See PlugIn.DeployType
   * @param deployType the DeployType of the webApp represented by the plugin
   */
  public void setDeployType(DeployType deployType)
  {
    _bbAttributes.setBbEnum(PlugInDef.DEPLOY_TYPE, deployType);
  }
 
  /**
   * gets the Version of the PlugIn.
   * 
   * @return the Version of the PlugIn.
   */
  public Version getVersion()
  {
    // May return null if setVersion(null) was called. PlugInComparator's version mode calls
    // compare on this value.
    return (Version)_bbAttributes.getObject(PlugInDef.VERSION);
  }

  /**
   * sets the version of the PlugIn.
   * 
   * @param v the version of the PlugIn.
   */
  public void setVersion(Version v)
  {
    _bbAttributes.setObject(PlugInDef.VERSION, v);
  }
    
  /**
   * provides this objects row status in the database. 
   * @return the rowStatus
   */
  public int getRowStatus()
  {
    return _rowStatus;
  }
  /**
   * sets this objects row status in the database.
   * 
   * @param rs the row status for this object. 
   */
  public void setRowStatus(int rs)
  { 
    this._rowStatus = rs;
  }
  
 /**
  * Returns the DataType associated with this PlugIn 
  * @return DataType for this object
  */
  public DataType getDataType()
  {
    return PlugIn.DATA_TYPE;
  }

  /**
   * generates a unique identifier for a PlugIn given the {VID} and {handle}.
   * 
   * @param vid the vendor id up to 4 characters
   * @param hndl the handle for the PlugIn
   * @return the concatenated value of the vid and handle with a dash: {vid}-{handle}.
   */
  public static String getUniqueHandle(String vid, String hndl)
  {
    // Example: vid "abc" and handle "tool" give "abc-tool". StringBuffer appends a null argument
    // as the text "null".
    return (new StringBuffer().append(vid).append("-").append(hndl)).toString();
  }

  /**
   * generates a unique identifier for this PlugIn from its vendor id and handle.
   * @return a unique handle for the PlugIn
   */
  public String getUniqueHandle()
  {
    // With the constructor defaults, both parts are "", so this returns "-".
    return getUniqueHandle(this.getVendorId(), this.getHandle());
  }
  
  
  /**
   * returns the Java permissions associated with a plugin.
   * @return the permissions for a PlugIn
   */
  public Permissions getPermissions()
  {
    return _permissions;
  }
 
  /**
   * sets the Java permissions for this plugin.
   * @param perms the Java permissions to assign to this plugin
   */
  void setPermissions(Permissions perms)
  {
    // Stores the given object itself, so later changes to perms are seen through getPermissions.
    _permissions = perms;
    
    //if the permissionString is null, update
    if(_bbAttributes.getString(PlugInDef.PERMISSIONS_STRING) == null)
    {
      String permString = PermissionParser.serializePermissions(perms);
      _bbAttributes.setString(PlugInDef.PERMISSIONS_STRING, permString);
    }
  }

  /**
   * Resolves the base URL from the plugin vid and handle. Absolute http/https
   * URLs are returned unchanged.
   * @param rel the URL relative to the plugin install directory
   * @return the plugin URL
   */
  protected String getPlugInURL(String rel)
  {
    String strTemp;
    if(rel.startsWith("http://") || rel.startsWith("https://"))
    {
      strTemp = rel;
    }
    else
    {
      // Example: vid "abc", handle "tool" and rel "admin/config.jsp" give
      // "/webapps/abc-tool/admin/config.jsp". The rel "/x.jsp" gives "/webapps/abc-tool/x.jsp",
      // and "" gives "/webapps/abc-tool/".
      strTemp = "/webapps/" + this.getUniqueHandle();
      
      if(!rel.startsWith("/"))
        strTemp += "/";

      strTemp += rel;
    }
          
    return strTemp;
  }
  
  /**
   * PlugIn validation checker for required data.
   * @return the validation messages; empty if no validation warnings reported.
   */
  public String getValidationMessage()
  {
    // Builds fixed English text, not bundle text. Unlike validate, it also requires both HTTP
    // actions and does not check the vendor id length.
    StringBuffer strMessage = new StringBuffer("");
    String strLineSep = System.getProperty("line.separator");

    // The name goes into every line, even the one reporting it missing, which then reads "PlugIn
    // '' missing name.".
    String strWarningStub = (new StringBuffer("PlugIn '").append(this.getName()).append("' ")).toString();

    if( stringIsEmpty( getName() ) ) 
      strMessage.append( strWarningStub ).append( "missing name." ).append( strLineSep );

    if( stringIsEmpty( getHandle() ) ) 
      strMessage.append( strWarningStub ).append( "missing handle." ).append( strLineSep );

    if( stringIsEmpty( getVendorId() ) ) 
      strMessage.append( strWarningStub ).append( "missing vendor id." ).append( strLineSep );

    if( stringIsEmpty( getVendorName() ) ) 
      strMessage.append( strWarningStub ).append( "missing vendor name." ).append( strLineSep );

    if( stringIsEmpty( getHttpActionConfig() ) ) 
      strMessage.append( strWarningStub ).append( "missing http-action CONFIG." ).append( strLineSep );

    if( stringIsEmpty( getHttpActionRemove() ) ) 
      strMessage.append( strWarningStub ).append( "missing http-action REMOVE." ).append( strLineSep );

    // Returns "" when every check passes, with one line per failed check otherwise.
    return strMessage.toString();
  } 

  
  /**
   * Returns a vector of ValidationWarning objects indicating any potential
   * problems with the PlugIn object's attribute's validity
   * @see blackboard.data.ValidationWarning
   * @return a vector of ValidationWarning objects
   */
  public Vector getValidationWarnings()
  {
    return this._warnings;
  }
  

  /**
   * Provides the ability to clear any validation warnings from the object
   */
  public void clearValidationWarnings()
  {
    _warnings.clear();
  }

  /**
   * Provides a basic validation of the Plugin's attributes. Generates a series
   * of ValidationWarning objects that may be retrieved using
   * <b>getValidationWarnings()</b>
   * 
   * Current validation checks:
   * <pre>  - NAME exists
   *   - HANDLE exists
   *   - VENDOR_ID exists
   *   - VENDOR_NAME exists
   *   - VENDOR_ID length <= 4 characters
   *       </pre>
   * 
   */
  public void validate()
  {
    // The bundle is fetched on every call, so this needs the service manager to be running.
    BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("plugin");

    if(stringIsEmpty(this.getName()))
      _warnings.add(new ValidationWarning(_bundle.getString("plugin.warning.invalid.plugin"), _bundle.getString("plugin.warning.name")));

    if(stringIsEmpty(this.getHandle()))
      _warnings.add(new ValidationWarning(_bundle.getString("plugin.warning.invalid.plugin"), _bundle.getString("plugin.warning.handle")));

    String vId = this.getVendorId();

    if(!stringIsEmpty(vId))
    {
      // An over-long vendor id gets a different warning title from the missing-field warnings.
      if(vId.length() > 4)
        _warnings.add(new ValidationWarning(_bundle.getString("plugin.warning.invalid.plugin.def"), _bundle.getString("plugin.warning.vendor.exceed")));
    }
    else
      _warnings.add(new ValidationWarning(_bundle.getString("plugin.warning.invalid.plugin"), _bundle.getString("plugin.warning.vendor.id")));
      
    if(stringIsEmpty(this.getVendorName()))
      _warnings.add(new ValidationWarning(_bundle.getString("plugin.warning.invalid.plugin"), _bundle.getString("plugin.warning.vendor.name")));
  }


/**
 * Utility method for validating fields
 * @param str the string to test
 * @return true if the string is null or zero length, false otherwise
 */
  public static boolean stringIsEmpty(String str)
  {
    // Only null and "" count as empty. A string of spaces passes.
    return (str == null || str.equals(""));
  }


  /**
   * Prompt for object output
   * @return String containing object value attributes
   */
  public String toString()
  {
    // Lists only the descriptive fields. Status, deploy type, permissions and row status are left
    // out.
    StringBuffer strMessage = new StringBuffer("");
    String strLineSep = System.getProperty("line.separator");

    strMessage.append("Id: ").append(this.getId()).append(strLineSep);
    strMessage.append("Name: ").append(this.getName()).append(strLineSep);
    strMessage.append("Description: ").append(this.getDescription()).append(strLineSep);
    strMessage.append("Handle: ").append(this.getHandle()).append(strLineSep);
    strMessage.append("Vendor Id: ").append(this.getVendorId()).append(strLineSep);
    strMessage.append("Vendor Name: ").append(this.getVendorName()).append(strLineSep);
    strMessage.append("Vendor URL: ").append(this.getVendorURL()).append(strLineSep);
    strMessage.append("Vendor Description: ").append(this.getVendorDescription()).append(strLineSep);
    strMessage.append("Version: ").append(this.getVersion()).append(strLineSep);
    strMessage.append("HTTP Action Config: ").append(this.getHttpActionConfig()).append(strLineSep);
    strMessage.append("HTTP Action Remove: ").append(this.getHttpActionRemove()).append(strLineSep);
    strMessage.append("Available: ").append(this.isAvailable()).append(strLineSep);


    return strMessage.toString();
  }
  
  //loads a class by name, turning a missing class into NoClassDefFoundError
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className); 
    }
    catch(ClassNotFoundException ex)
    {
      // Rethrown as an Error, so the callers in field initialisers and enum lookups need no
      // checked exception handling.
      throw new NoClassDefFoundError(ex.getMessage());
    }
        
  }
  

  /**
   * Runs before plugInClass's declaration is reached, so plugInClass is still null here and
   * classForName fills it. plugInClass has no initializer, so that value is kept.
   */
  public static final DataType DATA_TYPE = new DataType((PlugIn.plugInClass == null) ? (plugInClass=classForName("blackboard.platform.plugin.PlugIn")) : PlugIn.plugInClass);
  static Class plugInClass;
  static Class statusClass;
  static Class deployTypeClass;

  
}
