/*
 * Attribute key names under which Tab stores each of its fields in its attribute map; each Tab
 * getter and setter reads or writes the entry under one of these keys. It extends BbObjectDef, so
 * the base object keys apply as well.
 */
package blackboard.data.navigation;

import blackboard.data.BbObjectDef;

public interface TabDef
  extends BbObjectDef
{
  public static final String ALLOW_DELETE = "AllowDelete";

  public static final String ALLOW_DISABLE = "AllowDisable";

  public static final String IS_ENABLED = "IsEnabled";

  public static final String IS_LINKS_AVAILABLE = "IsLinksAvailable";

  public static final String IS_SEARCH_AVAILABLE = "IsSearchAvailable";

  public static final String IS_SPONSORS_AVAILABLE = "IsSponsorsAvailable";

  public static final String IS_TOOLS_AVAILABLE = "IsToolsAvailable";

  public static final String LABEL = "Label";

  public static final String LINKS_LABEL = "LinksLabel";

  /**
   * When the stored handle is empty, the control classes create no navigation item control for the
   * tab.
   */
  public static final String NAVIGATION_ITEM_HANDLE = "NavigationItemHandle";

  public static final String POSITION = "Position";

  /**
   * When true, the role checks in TabControl require a matching role link before the tab is shown.
   */
  public static final String RESTRICT_TO_ROLES = "RestrictToRoles";

  public static final String SEARCH_LABEL = "SearchLabel";

  public static final String SPONSORS_LABEL = "SponsorsLabel";

  public static final String TOOLS_LABEL = "ToolsLabel";

  public static final String TYPE = "Type";

  public static final String URL = "Url";
}
