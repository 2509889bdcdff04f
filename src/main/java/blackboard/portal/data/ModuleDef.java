package blackboard.portal.data;

import blackboard.data.BbObjectDef;

/**
 * Attribute names for Module. HIDE_TITLE_IND maps to "DisplayTitleInd", the key both hide-title
 * accessors in Module use, so renaming either side alone breaks the lookup.
 */
public interface ModuleDef extends BbObjectDef {

  /**
   * PlugInId field def.
   */
  public static final String PLUG_IN_ID = "PlugInId";

  /**
   * UserAddableInd field def.
   */
  public static final String USER_ADDABLE_IND = "UserAddableInd";

  /**
   * DeletableInd field def.
   */
  public static final String DELETABLE_IND = "DeletableInd";

  /**
   * InstallAvailable field def.
   */
  public static final String INSTALL_AVAILABLE = "InstallAvailable";

  /**
   * AdminInd field def.
   */
  public static final String ADMIN_IND = "AdminInd";

  /**
   * Title field def.
   */
  public static final String TITLE = "Title";

  /**
   * Description field def.
   */
  public static final String DESCRIPTION = "Description";

  /**
   * ExtRef field def.
   */
  public static final String EXT_REF = "ExtRef";

  /**
   * ModuleTypeExtRef field def.
   */
  public static final String MODULE_TYPE_EXT_REF = "ModuleTypeExtRef";

  /**
   * EnabledInd field def.
   */
  public static final String ENABLED_IND = "EnabledInd";

  /**
   * DetachableInd field def.
   */
  public static final String DETACHABLE_IND = "DetachableInd";

  /**
   * SortPriority field def.
   */
  public static final String SORT_PRIORITY = "SortPriority";

  /**
   * HideTitleInd field def.
   */
  public static final String HIDE_TITLE_IND = "DisplayTitleInd";

  /**
   * AllowPersonalization field def.
   */
  public static final String ALLOW_PERSONALIZATION =
    "AllowPersonalization";

  /**
   * PortalExtraInfo field def.
   */
  public static final String PORTAL_EXTRA_INFO = "PortalExtraInfo";
}
