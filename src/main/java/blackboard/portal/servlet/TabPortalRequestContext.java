package blackboard.portal.servlet;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.navigation.Tab;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.portal.data.Layout;
import blackboard.portal.data.LayoutFamily;
import blackboard.portal.data.LayoutUIStyle;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.data.PortalViewer;
import blackboard.portal.persist.LayoutDbLoader;
import blackboard.portal.persist.LayoutDbPersister;

public class TabPortalRequestContext extends PortalRequestContext
{
  protected Tab _tab;
  protected BbList _userPortalRoles;
  protected ModuleLayout _loginModuleLayout;

  public TabPortalRequestContext(Layout layout,
                                 LayoutFamily lf,
                                 LayoutUIStyle layoutUIStyle,
                                 LayoutUIStyle menuUIStyle,
                                 PortalViewer portalViewer,
                                 boolean customizableInd,
                                 Tab tab,
                                 BbList userPortalRoles,
                                 ModuleLayout loginModuleLayout)
  {
    super(layout, lf, layoutUIStyle, menuUIStyle, portalViewer, customizableInd);
    _tab = tab;
    _userPortalRoles = userPortalRoles;
    _loginModuleLayout = loginModuleLayout;
  }

  /**
   * Determines the portal customizable layout for the current tab.
   * @return the current layout
   */
  public Layout getCustomizableLayout()
    throws PersistenceException, ValidationException
  {
    if (!getUserHasPermissionToCustomize())
    {
        throw new RuntimeException("You do not have the ability to customize the contents" +
          " of this tab.  You are either logged in as guest" +
          " or the system has this tab set as not customizable.");
    }

    Id tabId = _tab.getId();
    Layout layout = getLayout();

    // If this user has the default layout, then we should create a new customized layout.
    if (layout.getDefaultInd())
    {
      LayoutDbPersister.Default.getInstance().createUserTabLayout(getPortalViewer().getUserId(),
                                                                  tabId);

      // reload the layout, so that any new ModuleLayout objects will be loaded.
      layout = LayoutDbLoader.Default.getInstance().heavyLoadByUserIdAndTabId(getPortalViewer().getUserId(),
                                                                              tabId);
      setLayout(layout);
    }

    return layout;
  }

  /**
   * Constructs and returns a URL given a root relative URL. A root relative URL is
   * a URL that is expressed from the point of view of a User - links start with
   * "/webapps/..." rather than with a server name.
   * @param relUrl the root relative url
   * @return the complete URL that represents relUrl
   */
  public String getRootRelativeUrl(String relUrl)
  {
    return "/webapps/portal/tab/" + _tab.getId().toExternalString() + "/" + relUrl;
  }

  /**
   * Retrieves the <code>Tab</code> to which this <code>PortalRequestContext</code> refers.
   * @return the current tab
   */
  public Tab getTab()
  {
    return _tab;
  }

  /**
   * Retrieves all portal roles for the user.
   * @return list of portal roles for the user referred to by this request context.
   */
  public BbList getPortalRolesForUser()
  {
    return _userPortalRoles;
  }

  /**
   * Retrieves the module layout of the customizable login module, if one exists
   * on the layout of this request.
   */
  public ModuleLayout getLoginModuleLayout() {
    return _loginModuleLayout;
  }
}
