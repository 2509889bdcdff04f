package blackboard.data.navigation;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

/**
 * A navigation application record. Its fields are kept in _bbAttributes under the keys listed in
 * NavigationApplicationDef.
 */
public class NavigationApplication extends BbObject {

  /**
   * The DataType for persistence.
   */
  public static final DataType DATA_TYPE = new DataType(NavigationApplication.navigationApplicationClass == null ? (NavigationApplication.navigationApplicationClass = classForName("blackboard.data.navigation.NavigationApplication")) : NavigationApplication.navigationApplicationClass);

  /**
   * Bundle used by getDescription, getLabel and getName. The stored text is passed as the lookup
   * key into this bundle.
   */
  public static final String RESOURCE_BUNDLE = "application";
  static Class navigationApplicationClass;
  static Class navigationApplicationTypeClass;

  /*
   * Instantiates a blank NavigationApplication.
   */
  public NavigationApplication() {
    // Each instance gets its own Mask objects, and each starts at 0, so no bit is on until one is
    // set. Type starts at SHARED and PlugInId at Id.UNSET_ID.
    _bbAttributes.setObject("AllowGuestMask", new Mask());
    _bbAttributes.setObject("AllowObserverMask", new Mask());
    _bbAttributes.setString("Application", null);
    _bbAttributes.setBoolean("CanAllowGuest", false);
    _bbAttributes.setBoolean("CanAllowObserver", false);
    _bbAttributes.setBoolean("CanRelabel", false);
    _bbAttributes.setBoolean("CanConfigure", false);
    _bbAttributes.setString("ConfigureUrl", null);
    _bbAttributes.setString("Description", null);
    _bbAttributes.setObject("IsEnabledMask", new Mask());
    _bbAttributes.setBoolean("IsRelabeled", false);
    _bbAttributes.setString("Label", null);
    _bbAttributes.setString("LargeIcon", null);
    _bbAttributes.setString("Name", null);
    _bbAttributes.setId("PlugInId", Id.UNSET_ID);
    _bbAttributes.setString("SmallIcon", null);
    _bbAttributes.setBbEnum("Type", Type.DEFAULT);
    _bbAttributes.setBoolean("UseSsl", false);
  }

  /*
   * Returns the allowed to guest mask.
   *
   * @see blackboard.data.navigation.Mask
   *
   * @return the allowed to guest mask
   */
  public Mask getAllowGuestMask() {
    return(Mask) _bbAttributes.getObject("AllowGuestMask");
  }

  /*
   * Sets the allowed to guest mask.
   *
   * @see blackboard.data.navigation.Mask
   *
   * @param allowGuestMask allowed to guest mask
   */
  public void setAllowGuestMask( Mask allowGuestMask) {
    // The given Mask replaces the stored one under "AllowGuestMask".
    _bbAttributes.setObject("AllowGuestMask", allowGuestMask);
  }

  /*
   * Returns the allowed to observer mask.
   *
   * @see blackboard.data.navigation.Mask
   *
   * @return the allowed to observer mask
   */
  public Mask getAllowObserverMask() {
    return(Mask) _bbAttributes.getObject("AllowObserverMask");
  }

  /*
   * Sets the allowed to observer mask.
   *
   * @see blackboard.data.navigation.Mask
   *
   * @param allowObserverMask allowed to observer mask
   */
  public void setAllowObserverMask( Mask allowObserverMask) {
    // The given Mask replaces the stored one under "AllowObserverMask".
    _bbAttributes.setObject("AllowObserverMask", allowObserverMask);
  }

  /*
   * Returns the internal name of the application to which this record corresponds.
   *
   * @return the internal name of the application to which this record corresponds
   */
  public String getApplication() {
    return _bbAttributes.getSafeString("Application");
  }

  /*
   * Sets the internal name of the application to which this record corresponds.
   *
   * @param application the internal name of the application to which this record corresponds
   */
  public void setApplication( String application) {
    _bbAttributes.setString("Application", application);
  }

  /*
   * True if allowing guests access to the application may be configured.
   *
   * @return true if allowing guests access to the application may be configured
   */
  public boolean getCanAllowGuest() {
    return _bbAttributes.getSafeBoolean("CanAllowGuest");
  }

  /*
   * True if allowing guests access to the application may be configured.
   *
   * @param canAllowGuest true if allowing guests access to the application may be configured
   */
  public void setCanAllowGuest( boolean canAllowGuest) {
    _bbAttributes.setBoolean("CanAllowGuest", canAllowGuest);
  }

  /*
   * True if allowing observers access to the application may be configured.
   *
   * @return true if allowing observers access to the application may be configured
   */
  public boolean getCanAllowObserver() {
    return _bbAttributes.getSafeBoolean("CanAllowObserver");
  }

  /*
   * True if allowing observers access to the application may be configured.
   *
   * @param canAllowObserver true if allowing observers access to the application may be configured
   */
  public void setCanAllowObserver( boolean canAllowObserver) {
    _bbAttributes.setBoolean("CanAllowObserver", canAllowObserver);
  }

  /*
   * True if relabeling the application may be allowed.
   *
   * @return true if relabeling the application may be allowed
   */
  public boolean getCanRelabel() {
    return _bbAttributes.getSafeBoolean("CanRelabel");
  }

  /*
   * True if relabeling the application may be allowed.
   *
   * @param canRelabel true if relabeling the application may be allowed
   */
  public void setCanRelabel( boolean canRelabel) {
    _bbAttributes.setBoolean("CanRelabel", canRelabel);
  }

  /*
   * A description of the application. This is intended primarily as a human-readable reminder of what the application
   * does. This version is not modified; it is the actual stored copy.
   *
   * @return the untranslated description of the application
   */
  public String getPersistentDescription() {
    return _bbAttributes.getSafeString("Description");
  }

  /*
   * A description of the application. This is intended primarily as a human-readable reminder of what the application
   * does. This version returns a translated version of the stored copy.
   *
   * @return the translated description of the application
   */
  public String getDescription() {
    // The stored description is the key looked up in the "application" bundle. Use
    // getPersistentDescription for the raw stored text.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentDescription());
  }

  /*
   * A description of the application. This is intended primarily as a human-readable reminder of what the application
   * does.
   *
   * @param description the description to store
   */
  public void setDescription( String description) {
    _bbAttributes.setString("Description", description);
  }

  /*
   * Returns the is enabled mask.
   *
   * @see blackboard.data.navigation.Mask
   *
   * @return the is enabled mask
   */
  public Mask getIsEnabledMask() {
    return(Mask) _bbAttributes.getObject("IsEnabledMask");
  }

  /*
   * Sets the is enabled mask.
   *
   * @see blackboard.data.navigation.Mask
   *
   * @param isEnabledMask is enabled mask
   */
  public void setIsEnabledMask( Mask isEnabledMask) {
    // The given Mask replaces the stored one under "IsEnabledMask".
    _bbAttributes.setObject("IsEnabledMask", isEnabledMask);
  }

  /*
   * True if the application has been relabeled.
   *
   * @return whether the application has been relabeled
   */
  public boolean getIsRelabeled() {
    return _bbAttributes.getSafeBoolean("IsRelabeled");
  }

  /*
   * Sets whether the application has been relabeled.
   *
   * @param isRelabeled the value to set
   */
  public void setIsRelabeled( boolean isRelabeled) {
    _bbAttributes.setBoolean("IsRelabeled", isRelabeled);
  }

  /*
   * The label of the application. This version is not modified; it is the actual stored copy.
   *
   * @return the untranslated label
   */
  public String getPersistentLabel() {
    return _bbAttributes.getSafeString("Label");
  }

  /*
   * The label of the application. This version returns a translated version of the stored copy.
   *
   * @return the translated label
   */
  public String getLabel() {
    // The stored label is the key looked up in the "application" bundle. Use getPersistentLabel
    // for the raw text.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentLabel());
  }

  /*
   * The label of the application.
   *
   * @param label the label to store
   */
  public void setLabel( String label) {
    _bbAttributes.setString("Label", label);
  }

  /*
   * The relative path to the large application icon.
   *
   * @return the relative path to the large application icon
   */
  public String getLargeIcon() {
    return _bbAttributes.getSafeString("LargeIcon");
  }

  /*
   * The relative path to the large application icon.
   *
   * @param largeIcon the relative path to the large application icon
   */
  public void setLargeIcon( String largeIcon) {
    _bbAttributes.setString("LargeIcon", largeIcon);
  }

  /*
   * The descriptive name of the application. This version is not modified; it is the actual stored copy.
   *
   * @return the untranslated application name
   */
  public String getPersistentName() {
    return _bbAttributes.getSafeString("Name");
  }

  /*
   * The descriptive name of the application. This version returns a translated version of the stored copy.
   *
   * @return the translated application name
   */
  public String getName() {
    // The stored name is the key looked up in the "application" bundle. Use getPersistentName for
    // the raw text.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentName());
  }

  /*
   * The descriptive name of the application.
   *
   * @param name the descriptive name to store
   */
  public void setName( String name) {
    _bbAttributes.setString("Name", name);
  }

  /*
   * The plug-in's Id. Defaults to Id#UNSET_ID.
   *
   * @return the plug-in's Id
   */
  public Id getPlugInId() {
    // Returns Id.UNSET_ID until a plug-in Id has been set.
    return _bbAttributes.getSafeId("PlugInId");
  }

  /*
   * The plug-in's Id.
   *
   * @param plugInId the plug-in's Id
   */
  public void setPlugInId( Id plugInId) {
    _bbAttributes.setId("PlugInId", plugInId);
  }

  /*
   * The relative path to the small application icon.
   *
   * @return the relative path to the small application icon.
   */
  public String getSmallIcon() {
    return _bbAttributes.getSafeString("SmallIcon");
  }

  /*
   * The relative path to the small application icon.
   *
   * @param smallIcon the relative path to the small application icon
   */
  public void setSmallIcon( String smallIcon) {
    _bbAttributes.setString("SmallIcon", smallIcon);
  }

  /*
   * The type of this navigation item.
   *
   * @see blackboard.data.navigation.NavigationApplication.Type
   *
   * @return the type of this navigation item
   */
  public Type getType() {
    // The stored value is cast to Type, so it must have been set through setType or the
    // constructor.
    return(Type) _bbAttributes.getBbEnum("Type");
  }

  /*
   * The type of this navigation item.
   *
   * @see blackboard.data.navigation.NavigationApplication.Type
   *
   * @param type the type of this navigation item
   */
  public void setType( Type type) {
    _bbAttributes.setBbEnum("Type", type);
  }

  /*
   * Returns whether the application uses SSL.
   *
   * @return whether the application uses SSL
   */
  public boolean getUseSsl() {
    return _bbAttributes.getSafeBoolean("UseSsl");
  }

  /*
   * Sets whether the application uses SSL.
   *
   * @param useSsl whether the application uses SSL
   */
  public void setUseSsl( boolean useSsl) {
    _bbAttributes.setBoolean("UseSsl", useSsl);
  }

  /*
   * Returns value whether application can be configured
   *
   * @return value whether application is configurable
   */
  public boolean getCanConfigure() {
    return _bbAttributes.getSafeBoolean("CanConfigure");
  }

  /*
   * Sets value if application can be configured
   *
   * @param canConfigure whether application can be configured
   */
  public void setCanConfigure( boolean canConfigure) {
    _bbAttributes.setBoolean("CanConfigure", canConfigure);
  }

  /*
   * Returns URL for application configuration
   *
   * @return URL for configuration page
   */
  public String getConfigureUrl() {
    return _bbAttributes.getSafeString("ConfigureUrl");
  }

  /*
   * Sets URL for application configuration
   *
   * @param configureUrl configuration page URL
   */
  public void setConfigureUrl( String configureUrl) {
    _bbAttributes.setString("ConfigureUrl", configureUrl);
  }

  /*
   * The DataType for persistence.
   *
   * @return The DataType for persistence.
   */
  public DataType getDataType() {
    return DATA_TYPE;
  }

  /**
   * This turns ClassNotFoundException into NoClassDefFoundError, so the static initializers above
   * can call it.
   */
  static Class classForName( String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /*
   * The navigation item types that this record can reference.
   */
  public static final class Type extends BbEnum {

    public static final Type DISABLED = new Type("DISABLED");

    public static final Type COURSE = new Type("COURSE");

    public static final Type SHARED = new Type("SHARED");

    public static final Type SYSTEM = new Type("SYSTEM");

    /**
     * This must stay below SHARED, because defineDefault receives the SHARED instance.
     */
    public static final Type DEFAULT = (Type) defineDefault(Type.SHARED);

    private Type(String enumFieldName) {
      super(enumFieldName);
    }

    public static Type[] getValues() {
      // The Class is cached in the outer class's navigationApplicationTypeClass field on first
      // use.
      return(Type[])
      BbEnum.getValues(navigationApplicationTypeClass == null ? (navigationApplicationTypeClass = classForName("blackboard.data.navigation.NavigationApplication$Type")) : navigationApplicationTypeClass);
    }

    /**
     * Declares IllegalArgumentException for a string that names no Type.
     */
    public static Type fromExternalString(String externalString) throws IllegalArgumentException {
      return(Type) BbEnum.fromExternalString(externalString, navigationApplicationTypeClass == null ? (navigationApplicationTypeClass = classForName("blackboard.data.navigation.NavigationApplication$Type")) : navigationApplicationTypeClass);
    }

  }

}
