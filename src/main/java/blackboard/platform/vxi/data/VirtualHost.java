package blackboard.platform.vxi.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * A VirtualHost used for routing a hostname to a specific
 * VirtualInstallation.
 *
 * @see blackboard.platform.vxi.data.VirtualInstallation
 */
public class VirtualHost
  extends BbObject
{
  /**
   * The cache field is referenced by its qualified name, which Java allows before its declaration.
   * The field has no initializer of its own, so the class stored here is not reset when
   * initialization reaches its declaration.
   */
  public static final DataType DATA_TYPE = new DataType(VirtualHost.virtualHostClass == null ? (VirtualHost.virtualHostClass = loadClass("blackboard.platform.vxi.data.VirtualHost")) : VirtualHost.virtualHostClass);
  static Class virtualHostClass;

 /**
   * Creates a new VirtualHost object.
   */
  public VirtualHost()
  {
    super();
    // Attributes start as null strings and false flags, and VirtualInstallationId starts as
    // Id.UNSET_ID rather than null.
    _bbAttributes.setString("Description", null);
    _bbAttributes.setString("HostName", null);
    _bbAttributes.setId("VirtualInstallationId", Id.UNSET_ID);
    _bbAttributes.setBoolean("OnlineInd", false);
    _bbAttributes.setBoolean("DefaultInd",false);
 }

  /**
   * @return true if it is currently online
   */
  public boolean getOnlineIndicator()
  {
    return _bbAttributes.getSafeBoolean("OnlineInd");
  }

  /**
   * 
   * @param val true if online, false if offline
   */
  public void setOnlineIndicator(boolean val)
  {
    _bbAttributes.setBoolean("OnlineInd",val);
  }

  /**
   * Is the current default VirtualHost
   *
   * @return true if it is default VirtualHost
   */
  public boolean getIsDefault()
  {
    return _bbAttributes.getSafeBoolean("DefaultInd");
  }

  /**
   * Set the default VirtualHost.
   *
   * @param val true if this is the default VirtualHost
   */
  public void setIsDefault(boolean val)
  {
    _bbAttributes.setBoolean("DefaultInd",val);
  }

  /**
   * @return holds hostname(s) this VirtualHost is mapped to
   */
  public String getHostname()
  {
    // A single string may carry more than one hostname.
    return _bbAttributes.getSafeString("HostName");
  }

  /**
   * Sets the hostname(s) for the VirtualHost.
   *
   * @param vhost the hostname(s) this VirtualHost is mapped to
   */
  public void setHostname(String vhost)
  {
    _bbAttributes.setString("HostName", vhost);
  }

  /**
   * @return the id of the VirtualInstallation this host routes to
   */
  public Id getVirtualInstallationId()
  {
    return _bbAttributes.getId("VirtualInstallationId");
  }

  /**
   * @param virtualInstallationId the id of the VirtualInstallation to set
   */
  public void setVirtualInstallationId(Id virtualInstallationId)
  {
    _bbAttributes.setId("VirtualInstallationId", virtualInstallationId);
  }

  /**
   * @return the description of the VirtualHost
   */
  public String getDescription()
  {
    return _bbAttributes.getSafeString("Description");
  }

  /**
   * @param desc the description of the VirtualHost
   */
  public void setDescription(String desc)
  {
    _bbAttributes.setString("Description", desc);
  }

  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  @Override
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

 /**
  * Converts a missing class into NoClassDefFoundError, an unchecked Error, so the DATA_TYPE
  * initializer can call it. The class then fails to initialize instead of ending up with a null
  * DataType.
  */
 static Class loadClass(String class_name)
 {
 try
 {
 return Class.forName(class_name);

 } catch (ClassNotFoundException x) {
 throw new NoClassDefFoundError(x.getMessage());
 }
 }

}
