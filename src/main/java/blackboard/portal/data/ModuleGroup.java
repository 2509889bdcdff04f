/*
 * Describes a module group that applies either to one institution role or to everyone, with its
 * title, type and portal role id kept in the inherited attribute map. The nested Type enumeration
 * holds the two kinds, INST_ROLE and EVERYONE, and each new group is given Type.DEFAULT.
 * Institution roles are not stored directly. setInstitutionRole converts a role to a portal role
 * id, while getInstitutionRole and getDefaultRole convert the stored id back through
 * User.InstRole. DEFAULT_ROLES is a static table from number strings to role names, filled when
 * the class loads.
 */
package blackboard.portal.data;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

import java.util.Hashtable;

public class ModuleGroup extends BbObject {

  static Class moduleGroupClass;

  public static final DataType DATA_TYPE = new DataType(
    moduleGroupClass == null ?
    (moduleGroupClass =
     classForName("blackboard.portal.data.ModuleGroup")) :
    moduleGroupClass);

  /**
   * Shared with the nested Type class, which fills it the first time getValues or
   * fromExternalString runs.
   */
  static Class moduleGroupTypeClass;

  /**
   * Filled by the static block below, which runs after this initializer because static
   * initializers execute in textual order.
   */
  public static final Hashtable DEFAULT_ROLES = new Hashtable();

  public static final String RESOURCE_BUNDLE = "module_group";

  /**
   * A new group has an unset portal role, the default type and an empty title.
   */
  public ModuleGroup() {
    _bbAttributes.setId("PortalRoleId", Id.UNSET_ID);
    _bbAttributes.setBbEnum("ModuleGroupType", Type.DEFAULT);
    _bbAttributes.setString("Title", "");
  }

  public String getPersistentTitle() {
    return _bbAttributes.getSafeString("Title");
  }

  public String getTitle() {
    return LocalizationUtil.getBundleString("module_group", getPersistentTitle());
  }

  public void setTitle(String strTitle) {
    _bbAttributes.setString("Title", strTitle);
  }

  public Type getModuleGroupType() {
    return (Type)_bbAttributes.getBbEnum("ModuleGroupType");
  }

  public void setModuleGroupType(Type moduleGroupType) {
    _bbAttributes.setBbEnum("ModuleGroupType", moduleGroupType);
  }

  /**
   * Derived entirely from the stored portal role id, so setPortalRoleId and setInstitutionRole
   * change the same value.
   */
  public User.InstRole getInstitutionRole() {
    return User.InstRole.mapToInstRole(getPortalRoleId());
  }

  public void setInstitutionRole(User.InstRole institutionRole) {
    setPortalRoleId(User.InstRole.mapToPortalRoleId(institutionRole));
  }

  public Id getPortalRoleId() {
    return _bbAttributes.getSafeId("PortalRoleId");
  }

  public void setPortalRoleId(Id iPortalRoleId) {
    _bbAttributes.setId("PortalRoleId", iPortalRoleId);
  }

  public DataType getDataType() {
    return DATA_TYPE;
  }

  /**
   * Maps the stored portal role id to an institution role and returns that role's display name,
   * not the group title.
   */
  public String getDefaultRole() {
    return (User.InstRole.mapToInstRole(getPortalRoleId())).getDisplayName();
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static {
    // Keys are strings, so a lookup must use "1" rather than the integer 1; entries "9" through
    // "20" carry generic names of the form "Role N".
    DEFAULT_ROLES.put("1", "Student");
    DEFAULT_ROLES.put("2", "Faculty");
    DEFAULT_ROLES.put("3", "Staff");
    DEFAULT_ROLES.put("4", "Alumni");
    DEFAULT_ROLES.put("5", "Prospective Student");
    DEFAULT_ROLES.put("6", "Guest");
    DEFAULT_ROLES.put("7", "Other");
    DEFAULT_ROLES.put("8", "Observer");
    DEFAULT_ROLES.put("9", "Role 9");
    DEFAULT_ROLES.put("10", "Role 10");
    DEFAULT_ROLES.put("11", "Role 11");
    DEFAULT_ROLES.put("12", "Role 12");
    DEFAULT_ROLES.put("13", "Role 13");
    DEFAULT_ROLES.put("14", "Role 14");
    DEFAULT_ROLES.put("15", "Role 15");
    DEFAULT_ROLES.put("16", "Role 16");
    DEFAULT_ROLES.put("17", "Role 17");
    DEFAULT_ROLES.put("18", "Role 18");
    DEFAULT_ROLES.put("19", "Role 19");
    DEFAULT_ROLES.put("20", "Role 20");
  }

  public static final class Type extends BbEnum {

    public static final Type INST_ROLE = new Type("INST_ROLE");

    public static final Type EVERYONE = new Type("EVERYONE");

    /**
     * Passes INST_ROLE to defineDefault; ModuleGroup's constructor assigns this DEFAULT value to
     * every new group.
     */
    public static final Type DEFAULT = (Type)defineDefault(INST_ROLE);

    private Type(String enumFieldName) {
      super(enumFieldName);
    }

    /**
     * Resolves the Type class by name on the first call and caches it in
     * ModuleGroup.moduleGroupTypeClass, then asks BbEnum for the values of that class.
     */
    public static Type[] getValues() {
      return (Type[])BbEnum.getValues((ModuleGroup.moduleGroupTypeClass ==
                                       null ?
                                       (ModuleGroup.moduleGroupTypeClass =
                                        ModuleGroup.classForName("blackboard.portal.data.ModuleGroup$Type")) :
                                       ModuleGroup.moduleGroupTypeClass));
    }

    /**
     * Resolves the enum class through the same cached lookup as getValues before converting the
     * string.
     */
    public static Type fromExternalString(String externalString) throws
      IllegalArgumentException {
      return (Type)BbEnum.fromExternalString(externalString,
                                             ModuleGroup.moduleGroupTypeClass ==
                                             null ?
                                             (ModuleGroup.moduleGroupTypeClass =
                                              ModuleGroup.classForName("blackboard.portal.data.ModuleGroup$Type")) :
                                             ModuleGroup.moduleGroupTypeClass);
    }

  }

}
