package blackboard.portal.servlet;

import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.portal.data.Layout;
import blackboard.portal.data.LayoutFamily;
import blackboard.portal.data.LayoutUIStyle;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.data.PortalViewer;

public abstract class PortalRequestContext
{
  private Layout _layout;                 //current layout displayed on portal page
  private LayoutFamily _layoutFamily; // current layout family associated with _layout above.
  private LayoutUIStyle _layoutUIStyle;   //current layout style
  private LayoutUIStyle _menuUIStyle;     //current menu style

  private PortalViewer _portalViewer;
  private String _strPathInfo;          //path information to determine associated layout and page stub.
  private String _strAreaName;         //The panel area that you are in (if in an interframe context)

  public PortalRequestContext(Layout layout, LayoutFamily lf, LayoutUIStyle layoutUIStyle, LayoutUIStyle menuUIStyle, PortalViewer pv, boolean customizableInd)
  {
    _layout = layout;
    _layoutFamily = lf;
    _layoutUIStyle = layoutUIStyle;
    _menuUIStyle = menuUIStyle;
    _portalViewer = pv;
    _customizableInd = customizableInd;
    _strAreaName = "";
    _isDelegatedAdmin = false;
  }

  public Id getPortalViewerId()
  {
    return _portalViewer.getId();
  }

  //A method used to retrieve the layout object associated with the portal page to be rendered.
  public Layout getLayout()
  {
    return _layout;
  }

  public LayoutFamily getLayoutFamily()
  {
    return _layoutFamily;
  }

  //A utility method used to change the layout within the same layout family
  protected void setLayout(Layout lyt)
  {
    if(_layout.getLayoutFamilyId().equals(lyt.getLayoutFamilyId()))
    {
      _layout = lyt;
    }
    else
    {
      throw new RuntimeException("Can't update the layout to a different layout family");
    }
  }

  //A method used to retrieve the associated LayoutUIStyle associated with the portal page to be rendered.
  public LayoutUIStyle getLayoutUIStyle()
  {
    return _layoutUIStyle;
  }

  //A method used to retrieve the associated LayoutUIStyle intended to render a menu associated with the portal page to be rendered.
  public LayoutUIStyle getMenuUIStyle()
  {
    return _menuUIStyle;
  }

  //A method used to retrieve the associated portal viewer with the portal page to be rendered.
  public PortalViewer getPortalViewer()
  {
    return _portalViewer;
  }

  /**
   * path information used to identify the module id to render when in an interframe context
   */
  public String getPathInfo()
  {
    return _strPathInfo;
  }

  /**
   * @param strPathInfo The path information
   */
  public void setPathInfo(String strPathInfo)
  {
    _strPathInfo = strPathInfo;
  }

  /**
   * Gets the identifier for the panel for which the module is being displayed.
   * Only applicable when in an interframe context
   */
  public String getAreaName()
  {
    return _strAreaName;
  }

  /**
   * Sets the identifier for the panel for which the module is being displayed.
   * Only applicable when in an interframe context
   */
  public void setAreaName(String strAreaName)
  {
    _strAreaName = strAreaName;
  }

  /**
   * Checks whether the Tab can be customized.
   * @return TRUE / FALSE
   */
  public boolean getCustomizableInd()
  {
    return getTabCustomizableInd() && getUserHasPermissionToCustomize();
  }

  /**
   * @return whether the actual tab can be customized
   */
  public boolean getTabCustomizableInd()
  {
    if (_layoutFamily != null)
      return _layoutFamily.getCustomizableInd();

    return false;
  }

  /**
   * @return whether the user who is accessing the tab has permission to customize the tab
   */
  public boolean getUserHasPermissionToCustomize()
  {
    return _customizableInd;
  }

  /**
   * Indicates whether this is a "delegated admin" session
   */
  public boolean getIsDelegatedAdmin()
  {
    return _isDelegatedAdmin;
  }

  /**
   * Sets whether this is a delegated admin session or not
   */
  public void setIsDelegatedAdmin(boolean val)
  {
    _isDelegatedAdmin = val;
  }

  public abstract Layout getCustomizableLayout() throws PersistenceException, ValidationException;
  public abstract String getRootRelativeUrl(String url);
  public abstract ModuleLayout getLoginModuleLayout();

  private boolean _customizableInd;
  private boolean _isDelegatedAdmin;

}
