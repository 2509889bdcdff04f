/*
 * Models a portal module as a persistable BbObject whose settings live in the inherited attribute
 * map. These are flags for admin, personalization, deletion, detaching, title display, enabling,
 * install availability and user adding, plus a plug-in id, two external references, a sort
 * priority, a title, a description and a nested PortalExtraInfo object. Title and description are
 * stored raw and translated through the "module" bundle only by getTitle and getDescription. The
 * attribute names match the constants in ModuleDef, and getDataType gives persistence code the
 * shared DATA_TYPE.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

public class Module extends BbObject {

  static Class moduleClass;

  /**
   * Evaluated once at class initialization, while moduleClass is still null, so the name lookup
   * runs and its result is cached in moduleClass.
   */
  public static final DataType DATA_TYPE = new DataType(
    moduleClass == null ? (moduleClass =
                                                   classForName("blackboard.portal.data.Module")) : moduleClass);

  public static final String RESOURCE_BUNDLE = "module";

  /**
   * A new module starts disabled and not user-addable, but deletable, personalizable,
   * admin-flagged and available to install. Title and Description start empty while ExtRef and
   * ModuleTypeExtRef start null, and PortalExtraInfo is registered through the one-argument
   * setBbObject.
   */
  public Module() {
    _bbAttributes.setBoolean("AdminInd", true);
    _bbAttributes.setBoolean("AllowPersonalization", true);
    _bbAttributes.setBoolean("DeletableInd", true);
    _bbAttributes.setString("Description", "");
    _bbAttributes.setBoolean("DetachableInd", false);
    _bbAttributes.setBoolean("DisplayTitleInd", false);
    _bbAttributes.setBoolean("EnabledInd", false);
    _bbAttributes.setString("ExtRef", (String)null);
    _bbAttributes.setBoolean("InstallAvailable", true);
    _bbAttributes.setString("ModuleTypeExtRef", (String)null);
    _bbAttributes.setId("PlugInId", Id.UNSET_ID);
    _bbAttributes.setString("Title", "");
    _bbAttributes.setInteger("SortPriority", 0);
    _bbAttributes.setBoolean("UserAddableInd", false);
    _bbAttributes.setBbObject("PortalExtraInfo");
  }

  public Id getPlugInId() {
    return _bbAttributes.getSafeId("PlugInId");
  }

  public void setPlugInId(Id idPlugInId) {
    _bbAttributes.setId("PlugInId", idPlugInId);
  }

  public String getExtRef() {
    return _bbAttributes.getSafeString("ExtRef");
  }

  public void setExtRef(String sExtRef) {
    _bbAttributes.setString("ExtRef", sExtRef);
  }

  public String getModuleTypeExtRef() {
    return _bbAttributes.getSafeString("ModuleTypeExtRef");
  }

  public void setModuleTypeExtRef(String sModuleTypeExtRef) {
    _bbAttributes.setString("ModuleTypeExtRef", sModuleTypeExtRef);
  }

  /**
   * Casts whatever is stored under "PortalExtraInfo", so an object of another type there makes
   * this throw ClassCastException.
   */
  public PortalExtraInfo getPortalExtraInfo() {
    return (PortalExtraInfo)_bbAttributes.getBbObject("PortalExtraInfo");
  }

  public void setPortalExtraInfo(PortalExtraInfo portalextrainfo) {
    _bbAttributes.setBbObject("PortalExtraInfo", portalextrainfo);
  }

  public boolean getEnabledInd() {
    return _bbAttributes.getSafeBoolean("EnabledInd");
  }

  /**
   * The hide-title flag lives under the key "DisplayTitleInd", the key ModuleDef.HIDE_TITLE_IND
   * names, and setHideTitleInd writes the same key; it defaults to false.
   */
  public boolean getHideTitleInd() {
    return _bbAttributes.getSafeBoolean("DisplayTitleInd");
  }

  public void setEnabledInd(boolean bEnabledInd) {
    _bbAttributes.setBoolean("EnabledInd", bEnabledInd);
  }

  public boolean getUserAddableInd() {
    return _bbAttributes.getSafeBoolean("UserAddableInd");
  }

  public void setUserAddableInd(boolean bUserAddableInd) {
    _bbAttributes.setBoolean("UserAddableInd", bUserAddableInd);
  }

  public boolean getDeletableInd() {
    return _bbAttributes.getSafeBoolean("DeletableInd");
  }

  public void setDeletableInd(boolean bDeletableInd) {
    _bbAttributes.setBoolean("DeletableInd", bDeletableInd);
  }

  public boolean getDetachableInd() {
    return _bbAttributes.getSafeBoolean("DetachableInd");
  }

  public void setDetachableInd(boolean bDetachableInd) {
    _bbAttributes.setBoolean("DetachableInd", bDetachableInd);
  }

  public boolean getInstallAvailable() {
    return _bbAttributes.getSafeBoolean("InstallAvailable");
  }

  public void setInstallAvailable(boolean bInstallAvailable) {
    _bbAttributes.setBoolean("InstallAvailable", bInstallAvailable);
  }

  public boolean getAdminInd() {
    return _bbAttributes.getSafeBoolean("AdminInd");
  }

  public void setAdminInd(boolean bAdminInd) {
    _bbAttributes.setBoolean("AdminInd", bAdminInd);
  }

  public String getPersistentTitle() {
    return _bbAttributes.getSafeString("Title");
  }

  /**
   * Looks up the stored title as a key in the "module" bundle; getPersistentTitle returns the
   * untranslated value for saving.
   */
  public String getTitle() {
    return LocalizationUtil.getBundleString("module", getPersistentTitle());
  }

  public void setTitle(String strTitle) {
    _bbAttributes.setString("Title", strTitle);
  }

  public String getPersistentDescription() {
    return _bbAttributes.getSafeString("Description");
  }

  /**
   * Same bundle lookup as getTitle, applied to the stored description, which starts as the empty
   * string.
   */
  public String getDescription() {
    return LocalizationUtil.getBundleString("module", getPersistentDescription());
  }

  public void setDescription(String strDescription) {
    _bbAttributes.setString("Description", strDescription);
  }

  /**
   * Defaults to 0; any int is stored as given.
   */
  public int getSortPriority() {
    return _bbAttributes.getSafeInteger("SortPriority");
  }

  public void setSortPriority(int iSortPriority) {
    _bbAttributes.setInteger("SortPriority", iSortPriority);
  }

  public void setHideTitleInd(boolean hideTitleInd) {
    _bbAttributes.setBoolean("DisplayTitleInd", hideTitleInd);
  }

  public void setAllowPersonalization(boolean allowPersonalization) {
    _bbAttributes.setBoolean("AllowPersonalization", allowPersonalization);
  }

  public boolean getAllowPersonalization() {
    return _bbAttributes.getSafeBoolean("AllowPersonalization");
  }

  public DataType getDataType() {
    return DATA_TYPE;
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
