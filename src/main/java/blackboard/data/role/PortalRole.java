/*
 * Holds an institution role as a BbObject whose values all live in the inherited _bbAttributes map
 * under string keys, so each getter and setter pair must use the same key. The constructor seeds
 * every key with a default and the setters overwrite them. getLabel turns the stored RoleName into
 * display text by using it as a key in the institution_roles bundle. DATA_TYPE is built once when
 * the class initializes, from the class that loadClass loads by name and caches in
 * portalRoleClass.
 */
package blackboard.data.role;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

public class PortalRole extends BbObject
{

  /** Datatype for portal roles. */
  public static final DataType DATA_TYPE = new DataType(PortalRole.portalRoleClass == null ? (PortalRole.portalRoleClass = loadClass("blackboard.data.role.PortalRole")) : PortalRole.portalRoleClass);

  /** Resource bundle for the institution role data name. */
  public static final String RESOURCE_BUNDLE = "institution_roles";
  
  /**
   * A new role is removable, not a guest and not self-selectable, has no data source (Id.UNSET_ID)
   * and has RowStatus 0 until setters change these values.
   */
  public PortalRole()
  {
    _bbAttributes.setString("RoleName", null);
    _bbAttributes.setId("DataSourceId", Id.UNSET_ID);
    _bbAttributes.setString("RoleID", null);
    _bbAttributes.setString("Description", null);
    _bbAttributes.setBoolean("IsGuest", false);
    _bbAttributes.setBoolean("IsRemovable", true);
    _bbAttributes.setBoolean("IsSelfSelectable", false);
    _bbAttributes.setInteger("RowStatus", 0);
  }

  public String getPersistentLabel()
  {
    return _bbAttributes.getSafeString("RoleName");
  }

  /**
   * getPersistentLabel gives the stored key, while this returns the result of looking that key up
   * in the bundle.
   */
  public String getLabel()
  {
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentLabel());
  }

  public void setLabel(String name)
  {
    _bbAttributes.setString("RoleName", name);
  }

  public String getRoleID()
  {
    return _bbAttributes.getSafeString("RoleID");
  }

  public void setRoleID(String roleId)
  {
    _bbAttributes.setString("RoleID", roleId);
  }

  public String getDescription()
  {
    return _bbAttributes.getSafeString("Description");
  }

  public void setDescription(String desc)
  {
    _bbAttributes.setString("Description", desc);
  }

  public Id getDataSourceId()
  {
    return _bbAttributes.getSafeId("DataSourceId");
  }

  public void setDataSourceId(Id dataSourceId)
  {
    _bbAttributes.setId("DataSourceId", dataSourceId);
  }

  public boolean isSelfSelectable()
  {
    return _bbAttributes.getSafeBoolean("IsSelfSelectable");
  }

  public void setIsSelfSelectable(boolean isSelfSelect)
  {
    _bbAttributes.setBoolean("IsSelfSelectable", isSelfSelect);
  }

  public boolean isRemovable()
  {
    return _bbAttributes.getSafeBoolean("IsRemovable");
  }

  public void setIsRemovable(boolean isRemovable)
  {
    _bbAttributes.setBoolean("IsRemovable", isRemovable);
  }


  public boolean isGuest()
  {
    return _bbAttributes.getSafeBoolean("IsGuest");
  }

  public void setIsGuest(boolean isGuest)
  {
    _bbAttributes.setBoolean("IsGuest", isGuest);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Used internally to load the classes so they can be referenced as field in this class.
   * 
   * @return The class.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Static initializers cannot throw checked exceptions, so a missing class becomes an error
      // raised while DATA_TYPE is being built.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Left without an initializer so that the value assigned earlier by DATA_TYPE's initializer
   * stays; an explicit = null here would run afterwards and clear it.
   */
  static Class portalRoleClass;

}
