package blackboard.data.role;

import blackboard.data.BbObject;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.platform.intl.LocalizationUtil;

/**
 * System role data defines the user friendly names of the system roles.
 */
public class SystemRoleData extends BbObject
{

  /** Data type for system role data object. */
  public static final DataType DATA_TYPE = new DataType(SystemRoleData.systemRoleDataClass == null ? (SystemRoleData.systemRoleDataClass = loadClass("blackboard.data.role.SystemRoleData")) : SystemRoleData.systemRoleDataClass);

  /** Resource bundle for the system role data name. */
  public static final String RESOURCE_BUNDLE = "system_roles";

  /**
   * Constructor
   */
  public SystemRoleData()
  {
    // Name, default name and role all start null until a loader or setter fills them.
    _bbAttributes.setString(SystemRoleDataDef.NAME, null);
    _bbAttributes.setString(SystemRoleDataDef.DEFAULT_NAME, null);
    _bbAttributes.setBbEnum(SystemRoleDataDef.SYSTEM_ROLE, null);
  }

  /**
   * Get the system role name.
   * 
   * @return The name of the system role.
   */
  public String getPersistentName()
  {
    return _bbAttributes.getSafeString(SystemRoleDataDef.NAME);
  }

  /**
   * Get the system role name.
   * 
   * @return The name of the system role.
   */
  public String getName()
  {
    // The stored name is used as a key into the system_roles bundle; getPersistentName returns it
    // unlocalized.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentName());
  }

  /**
   * Set the system role name.
   * 
   * @param name
   *          The name of the system role.
   */
  public void setName(String name)
  {
    _bbAttributes.setString(SystemRoleDataDef.NAME, name);
  }

  /**
   * Get the default system role name.
   * 
   * @return The default name of the system role.
   */
  public String getPersistentDefaultName()
  {
    return _bbAttributes.getSafeString(SystemRoleDataDef.DEFAULT_NAME);
  }

  /**
   * Get the default system role name.
   * 
   * @return The default name of the system role.
   */
  public String getDefaultName()
  {
    // Same bundle lookup for the default name, which is kept apart from the current name.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentDefaultName());
  }

  /**
   * Set the default system role name.
   * 
   * @param defname
   *          The default name of the system role.
   */
  public void setDefaultName(String defname)
  {
    _bbAttributes.setString(SystemRoleDataDef.DEFAULT_NAME, defname);
  }

  /**
   * Get the system role that this object describes.
   * 
   * @return The system role that this object describes.
   */
  public User.SystemRole getSystemRole()
  {
    // setSystemRole accepts only a User.SystemRole; on a fresh object this returns null, which the
    // cast passes through.
    return (User.SystemRole)_bbAttributes.getBbEnum(SystemRoleDataDef.SYSTEM_ROLE);
  }

  /**
   * Set the system role that this object describes.
   * 
   * @param sysrole
   *          The system role that this object describes.
   */
  public void setSystemRole(User.SystemRole sysrole)
  {
    _bbAttributes.setBbEnum(SystemRoleDataDef.SYSTEM_ROLE, sysrole);
  }

  /**
   * {@inheritDoc}
   */
  @Override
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
      // Called from the DATA_TYPE initializer, which cannot throw a checked exception, so a
      // missing class is rethrown as NoClassDefFoundError.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** Cached value for the system role data class. */
  static Class systemRoleDataClass;

}
