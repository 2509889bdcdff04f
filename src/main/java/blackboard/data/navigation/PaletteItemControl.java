/*
 * Wraps one palette item with an optional navigation item control and answers the label, URL,
 * icon, availability and access questions a page needs to show it. Items of type APPLICATION take
 * their URL, availability, access and icons from the navigation control; other items use their own
 * stored values and a fixed default icon. createInstance builds the navigation control only when
 * the item's handle is non-empty, and the list factories apply it to every item of a list. The two
 * family helpers accept only "tools" and "hot_links" and throw for any other family.
 */
package blackboard.data.navigation;

import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import javax.servlet.http.HttpServletRequest;

public class PaletteItemControl {

  private PaletteItem _pi;
  /**
   * Set by createInstance only when the item's navigation handle is non-empty; APPLICATION
   * branches below read it without a null check.
   */
  private NavigationItemControl _nic;

  /**
   * Lazily loaded Class objects shared by all instances; each stays null until its first use below
   * and is then reused.
   */
  static Class paletteItemControlClass;
  static Class bundleManagerClass;

  private PaletteItemControl(PaletteItem item, NavigationItemControl nic) {
    _pi = item;
    _nic = nic;
  }

  public PaletteItem getPaletteItem() {
    return _pi;
  }

  public String getLabel() {
    return _pi.getLabel();
  }

  /**
   * getUrl() - returns the application url or the item's own url
   * 
   */
  public String getUrl() {
    if (_pi.getType() == PaletteItem.Type.APPLICATION)
      return _nic.getUrl();
    return _pi.getUrl();
  }

  /**
   * getFullUrl() - returns the application url including the host, or the item's own url
   * 
   */
  public String getFullUrl(String host) {
    if (_pi.getType() == PaletteItem.Type.APPLICATION)
      return _nic.getFullUrl(host);
    return _pi.getUrl();
  }

  public boolean isAvailable() {
    boolean value = _pi.getIsEnabled();
    // Availability is the item's enabled flag ANDed with the navigation control's answer for
    // argument 1, so a disabled item is never available; example: enabled true but control
    // unavailable gives false.
    if (_pi.getType() == PaletteItem.Type.APPLICATION)
      value &= _nic.isAvailable(1);
    return value;
  }

  public boolean userHasAccess(HttpServletRequest req) {
    boolean value = _pi.getIsEnabled();
    // Same shape as isAvailable, but asks the navigation control for user access instead of
    // availability.
    if (_pi.getType() == PaletteItem.Type.APPLICATION)
      value &= _nic.userHasAccess();
    return value;
  }

  public static PaletteItemControl createInstance(PaletteItem pi)
      throws PersistenceException, KeyNotFoundException {
    NavigationItemControl nic = null;
    // An empty handle leaves nic null, so the wrapper carries only the palette item.
    if (!pi.getNavigationItemHandle().equals(""))
      nic = NavigationItemControl.createInstance(pi.getNavigationItemHandle());

    return new PaletteItemControl(pi, nic);
  }

  public static BbList createList(BbList piList) throws PersistenceException,
      KeyNotFoundException {
    if (null == paletteItemControlClass)
      paletteItemControlClass = loadClass("blackboard.data.navigation.PaletteItemControl");
    BbList picList = new BbList(paletteItemControlClass);

    // One wrapper per item, in input order; an exception from createInstance aborts the whole list
    // rather than skipping the item.
    for (int i = 0; i < piList.size(); i++) {
      PaletteItem pi = (PaletteItem)piList.get(i);
      PaletteItemControl pic = PaletteItemControl.createInstance(pi);
      picList.add(pic);
    }

    return picList;
  }

  public static BbList createAvailableList(BbList piList) throws PersistenceException,
      KeyNotFoundException {
    if (null == paletteItemControlClass)
      paletteItemControlClass = loadClass("blackboard.data.navigation.PaletteItemControl");
    BbList picList = new BbList(paletteItemControlClass);

    for (int i = 0; i < piList.size(); i++) {
      PaletteItem pi = (PaletteItem)piList.get(i);
      PaletteItemControl pic = PaletteItemControl.createInstance(pi);
      // Only wrappers passing isAvailable are kept, so the result may be shorter than the input or
      // empty.
      if (pic.isAvailable()) {
        picList.add(pic);
      }
    }

    return picList;
  }

  public static String getPaletteFamilyLabel(String family) {
    if (null == bundleManagerClass)
      bundleManagerClass = loadClass("blackboard.platform.intl.BundleManager");
    BundleManager bundleMgr =
        (BundleManager)BbServiceManager.safeLookupService(bundleManagerClass);
    // The navigation bundle supplies both the family labels and the error message text.
    BbResourceBundle bundle = bundleMgr.getBundle("navigation");

    // Family names are matched case-sensitively, so "Tools" falls through to the error branch.
    if (family.equals("tools")) {
      return bundle.getString("palette.tools");
    }
    else if (family.equals("hot_links")) {
      return bundle.getString("palette.hotlink");
    }
    else {
      // Any other family throws an unchecked exception whose message is the palette.error string
      // formatted with the family.
      throw new RuntimeException(bundle.getString("palette.error", new String[] {family}));
    }
  }

  public static String getNavigationItemHandle(String family) {
    if (null == bundleManagerClass)
      bundleManagerClass = loadClass("blackboard.platform.intl.BundleManager");
    BundleManager bundleMgr =
        (BundleManager)BbServiceManager.safeLookupService(bundleManagerClass);
    // The bundle is loaded here only to build the error message for an unknown family.
    BbResourceBundle bundle = bundleMgr.getBundle("navigation");

    if (family.equals("tools")) {
      return "pa_manage_toolbar";
    }
    else if (family.equals("hot_links")) {
      return "pa_manage_hot_links";
    }
    else {
      throw new RuntimeException(bundle.getString("palette.error", new String[] {family}));
    }
  }

  public String getSmallIcon()
  {
    // Fallback icon for non-application items and for applications whose control returns null or
    // an empty string; getLargeIcon uses the same rule and path.
    String icon = "/images/ci/icons/bookopen_li.gif";
    if (_pi.getType() == PaletteItem.Type.APPLICATION)
    {
      String nicIcon = _nic.getSmallIcon();
      if (null != nicIcon && !nicIcon.equals(""))
        icon = nicIcon;
    }
    return icon;
  }

  public String getLargeIcon()
  {
    String icon = "/images/ci/icons/bookopen_li.gif";
    if (_pi.getType() == PaletteItem.Type.APPLICATION)
    {
      String nicIcon = _nic.getLargeIcon();
      if (null != nicIcon && !nicIcon.equals(""))
        icon = nicIcon;
    }
    return icon;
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
      // Converts the checked ClassNotFoundException into an unchecked error, so callers that cache
      // the result need not declare it.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
