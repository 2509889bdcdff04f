/*
 * Holds one brand association record (a hostname, an availability flag, a portal branding Id and a
 * portal role Id) as named entries in the inherited _bbAttributes store. The constructor seeds
 * every key so each getter reads a defined starting value, and each getter/setter pair must use
 * the same key string. DATA_TYPE is built once, during class initialization, from the class object
 * that loadClass resolves.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Brand Association schema for the <code>BrandAssociation</code> type.
 * 
 * @see blackboard.portal.data.PortalBranding
 * @see blackboard.data.role.PortalRole
 */
public class BrandAssociation extends BbObject
{

  /** Data type */
  public static final DataType DATA_TYPE = new DataType(
      BrandAssociation.brandAssociationClass == null ? BrandAssociation.brandAssociationClass = loadClass("blackboard.portal.data.BrandAssociation")
          : BrandAssociation.brandAssociationClass);

  /**
   * Filled by the DATA_TYPE initializer above; it has no initializer of its own, so that
   * assignment is not reset to null when static initialization reaches this line.
   */
  static Class brandAssociationClass;

  /** Default hostname */
  public static final String DEFAULT_HOSTNAME = "DEFAULT";

  /** ctor */
  public BrandAssociation()
  {
    _bbAttributes.setString("Hostname", null);
    // New associations start as available (true) until setIsAvailable changes them.
    _bbAttributes.setBoolean("AvailableInd",true);
    // Both Ids start as null, not as an unset Id, so callers must allow for a null result from the
    // Id getters until they are set.
    _bbAttributes.setId("PortalBranding", null);
    _bbAttributes.setId("PortalRole", null);
  }

  public String getHostName()
  {
    return _bbAttributes.getSafeString("Hostname");
  }

  public void setHostName(String hostName)
  {
    _bbAttributes.setString("Hostname", hostName);
  }

  public Boolean getIsAvailable()
  {
    Boolean isAvailable = _bbAttributes.getBoolean("AvailableInd");
    return isAvailable;
  }

  public void setIsAvailable(Boolean isAvailable)
  {
    _bbAttributes.setBoolean("AvailableInd", isAvailable);
  }

  public Id getPortalBrandingId()
  {
    return _bbAttributes.getId("PortalBranding");
  }

  public void setPortalBrandingId(Id brandingId)
  {
    _bbAttributes.setId("PortalBranding", brandingId);
  }

  public Id getPortalRoleId()
  {
    return _bbAttributes.getId("PortalRole");
  }

  public void setPortalRoleId(Id roleId)
  {
    _bbAttributes.setId("PortalRole", roleId);
  }

  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the static
   * DATA_TYPE initializer can call it without a try block.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
