/*
 * A persistent navigation tab whose fields are kept as named entries in the inherited
 * _bbAttributes map, keyed by the constants in TabDef. The constructor seeds every key with a
 * default, each getter reads one entry and each setter overwrites one. Labels come in pairs: the
 * getPersistent form returns the stored value, while the plain form passes it through
 * LocalizationUtil with the "tab" bundle. The nested Type enumerates APPLICATION, HREF and MODULES
 * with HREF as the default, and the static DATA_TYPE binds the class to the persistence framework.
 */
package blackboard.data.navigation;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.platform.intl.LocalizationUtil;

public class Tab
  extends BbObject
{
  /**
    * The DataType associated with instances of this class. This value should be
    * used in all calls to a persistence framework.
    */
  public static final DataType DATA_TYPE;

  /**
   * Bundle name passed to LocalizationUtil by every localized label getter below.
   */
  public static final String RESOURCE_BUNDLE = "tab";

  static Class tabClass;
  /**
   * Also read and filled by the nested Type class, so both share one cached Class object.
   */
  static Class tabTypeClass;

  public Tab()
  {
    super();
    // Defaults for a new tab: enabled, deletable, disablable, not restricted to roles, type HREF,
    // tools, links and sponsors shown, search hidden, and every label, URL, handle and position
    // left null.
    _bbAttributes.setBoolean(TabDef.IS_ENABLED, true);
    _bbAttributes.setString(TabDef.LABEL, null);
    _bbAttributes.setString(TabDef.NAVIGATION_ITEM_HANDLE, null);
    _bbAttributes.setInteger(TabDef.POSITION, null);
    _bbAttributes.setBbEnum(TabDef.TYPE, Type.DEFAULT);
    _bbAttributes.setString(TabDef.URL, null);
    _bbAttributes.setBoolean(TabDef.RESTRICT_TO_ROLES, false);
    _bbAttributes.setBoolean(TabDef.ALLOW_DELETE, true);
    _bbAttributes.setBoolean(TabDef.ALLOW_DISABLE, true);
    _bbAttributes.setBoolean(TabDef.IS_TOOLS_AVAILABLE, true);
    _bbAttributes.setBoolean(TabDef.IS_SEARCH_AVAILABLE, false);
    _bbAttributes.setBoolean(TabDef.IS_LINKS_AVAILABLE, true);
    _bbAttributes.setBoolean(TabDef.IS_SPONSORS_AVAILABLE, true);
    _bbAttributes.setString(TabDef.TOOLS_LABEL, null);
    _bbAttributes.setString(TabDef.SEARCH_LABEL, null);
    _bbAttributes.setString(TabDef.LINKS_LABEL, null);
    _bbAttributes.setString(TabDef.SPONSORS_LABEL, null);
  }

  public boolean getIsEnabled()
  {
    return _bbAttributes.getSafeBoolean(TabDef.IS_ENABLED);
  }

  public void setIsEnabled(boolean enabled)
  {
    _bbAttributes.setBoolean(TabDef.IS_ENABLED, enabled);
  }

  public String getPersistentLabel()
  {
    return _bbAttributes.getSafeString(TabDef.LABEL);
  }

  public String getLabel()
  {
    // Returns what LocalizationUtil derives from the stored label and the tab bundle, while
    // setLabel stores its argument unchanged, so getLabel and getPersistentLabel can differ.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentLabel());
  }

  public void setLabel(String label)
  {
    _bbAttributes.setString(TabDef.LABEL, label);
  }

  public boolean getAllowDelete()
  {
    return _bbAttributes.getSafeBoolean(TabDef.ALLOW_DELETE);
  }

  public void setAllowDelete(boolean allowDelete)
  {
    _bbAttributes.setBoolean(TabDef.ALLOW_DELETE, allowDelete);
  }

  public boolean getAllowDisable()
  {
    return _bbAttributes.getSafeBoolean(TabDef.ALLOW_DISABLE);
  }

  public void setAllowDisable(boolean allowDisable)
  {
    _bbAttributes.setBoolean(TabDef.ALLOW_DISABLE, allowDisable);
  }

  public String getNavigationItemHandle()
  {
    return _bbAttributes.getSafeString(TabDef.NAVIGATION_ITEM_HANDLE);
  }

  public void setNavigationItemHandle(String navigationItemHandle)
  {
    _bbAttributes.setString(TabDef.NAVIGATION_ITEM_HANDLE, navigationItemHandle);
  }

  /**
   * Position is stored as an Integer that the constructor leaves null, and is read back through
   * getSafeInteger.
   */
  public int getPosition()
  {
    return _bbAttributes.getSafeInteger(TabDef.POSITION);
  }

  public void setPosition(int position)
  {
    _bbAttributes.setInteger(TabDef.POSITION, position);
  }

  public Type getType()
  {
    // The cast holds because the constructor and setType store only Type values under this key.
    return (Type)_bbAttributes.getBbEnum(TabDef.TYPE);
  }

  public void setType(Type type)
  {
    _bbAttributes.setBbEnum(TabDef.TYPE, type);
  }

  public String getUrl()
  {
    return _bbAttributes.getSafeString(TabDef.URL);
  }

  public void setUrl(String url)
  {
    _bbAttributes.setString(TabDef.URL, url);
  }

  public boolean getRestrictToRoles()
  {
    return _bbAttributes.getSafeBoolean(TabDef.RESTRICT_TO_ROLES);
  }

  public void setRestrictToRoles(boolean restrictToRoles)
  {
    _bbAttributes.setBoolean(TabDef.RESTRICT_TO_ROLES, restrictToRoles);
  }

  /**
   * Tools, links, search and sponsors each have an availability flag and a label pair following
   * the same pattern as the tab label.
   */
  public boolean getIsToolsAvailable()
  {
    return _bbAttributes.getSafeBoolean(TabDef.IS_TOOLS_AVAILABLE);
  }

  public void setIsToolsAvailable(boolean available)
  {
    _bbAttributes.setBoolean(TabDef.IS_TOOLS_AVAILABLE, available);
  }

  public String getPersistentToolsLabel()
  {
    return _bbAttributes.getSafeString(TabDef.TOOLS_LABEL);
  }

  public String getToolsLabel()
  {
    // Localized form of the tools label, looked up in the same tab bundle as the main label.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentToolsLabel());
  }

  public void setToolsLabel(String toolsLabel)
  {
    _bbAttributes.setString(TabDef.TOOLS_LABEL, toolsLabel);
  }

  public boolean getIsLinksAvailable()
  {
    return _bbAttributes.getSafeBoolean(TabDef.IS_LINKS_AVAILABLE);
  }

  public void setIsLinksAvailable(boolean available)
  {
    _bbAttributes.setBoolean(TabDef.IS_LINKS_AVAILABLE, available);
  }

  public String getPersistentLinksLabel()
  {
    return _bbAttributes.getSafeString(TabDef.LINKS_LABEL);
  }

  public String getLinksLabel()
  {
    // Localized form of the links label, derived as getLabel does.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentLinksLabel());
  }

  public void setLinksLabel(String linksLabel)
  {
    _bbAttributes.setString(TabDef.LINKS_LABEL, linksLabel);
  }

  public boolean getIsSearchAvailable()
  {
    return _bbAttributes.getSafeBoolean(TabDef.IS_SEARCH_AVAILABLE);
  }

  public void setIsSearchAvailable(boolean available)
  {
    _bbAttributes.setBoolean(TabDef.IS_SEARCH_AVAILABLE, available);
  }

  public String getPersistentSearchLabel()
  {
    return _bbAttributes.getSafeString(TabDef.SEARCH_LABEL);
  }

  public String getSearchLabel()
  {
    // Localized form of the search label, derived as getLabel does.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentSearchLabel());
  }

  public void setSearchLabel(String searchLabel)
  {
    _bbAttributes.setString(TabDef.SEARCH_LABEL, searchLabel);
  }

  public boolean getIsSponsorsAvailable()
  {
    return _bbAttributes.getSafeBoolean(TabDef.IS_SPONSORS_AVAILABLE);
  }

  public void setIsSponsorsAvailable(boolean available)
  {
    _bbAttributes.setBoolean(TabDef.IS_SPONSORS_AVAILABLE, available);
  }

  public String getPersistentSponsorsLabel()
  {
    return _bbAttributes.getSafeString(TabDef.SPONSORS_LABEL);
  }

  public String getSponsorsLabel()
  {
    // Localized form of the sponsors label, derived as getLabel does.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentSponsorsLabel());
  }

  public void setSponsorsLabel(String sponsorsLabel)
  {
    _bbAttributes.setString(TabDef.SPONSORS_LABEL, sponsorsLabel);
  }

  public DataType getDataType()
  {
    // All instances share the one DATA_TYPE built in the static block, so persistence calls see
    // the same type for every tab.
    return DATA_TYPE;
  }

  static
  {
    // Runs once when the class is initialized; the Tab class is loaded by name through loadClass
    // and cached in tabClass before being wrapped in a DataType.
    DATA_TYPE = new DataType(tabClass == null ? tabClass = loadClass("blackboard.data.navigation.Tab") : tabClass);
  }

  public static final class Type
    extends BbEnum
  {
    /**
     * Each constant is created once when Type is initialized.
     */
    public static final Type APPLICATION = new Type("APPLICATION");
    public static final Type HREF = new Type("HREF");
    public static final Type MODULES = new Type("MODULES");
    /**
     * defineDefault marks HREF as the default, and DEFAULT refers to that same HREF instance,
     * which the Tab constructor assigns.
     */
    public static final Type DEFAULT = (Type)defineDefault(HREF);

    private Type(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static Type[] getValues()
    {
      // Passes the Type class, loaded by its binary name with the dollar sign and cached in
      // Tab.tabTypeClass, so BbEnum can return all of its constants.
      return (Type[])BbEnum.getValues(Tab.tabTypeClass == null ? Tab.tabTypeClass = loadClass("blackboard.data.navigation.Tab$Type") : Tab.tabTypeClass);
    }

    public static Type fromExternalString(String externalString)
      throws IllegalArgumentException
    {
      // Resolves an external string to one of the Type constants through BbEnum, using the same
      // lazily cached class; the method declares IllegalArgumentException.
      return (Type)BbEnum.fromExternalString(externalString,
        Tab.tabTypeClass == null
        ? Tab.tabTypeClass = loadClass("blackboard.data.navigation.Tab$Type")
        : Tab.tabTypeClass);
    }

  }

  /**
   * Loads a class by name. Throws NoClassDefFoundError if the class is not found.
   * 
   * @param className fully qualified name of the class to be loaded.
   * @return Class instance
   */
  static Class loadClass(String className)
  {
    try
    {
      // Wraps ClassNotFoundException in an unchecked NoClassDefFoundError, so the static
      // initializer above can call this without a try block.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
