/*
 * Runs the course map activity in the virtual classroom: it creates the ContentBrowserPanel,
 * registers it for session events, and keeps the panel's actions enabled only while the local
 * user's role holds the tool's entitlement. init must run before the other methods, since it sets
 * the context, the panel and the access and user-list components they use. The entitlement check
 * is repeated on init, on student entitlement updates and on user active-status changes. selected
 * shows either the panel or a not-permitted panel, and gaining classroom focus opens the
 * component's initial URL in the browser.
 */
package blackboard.plugins.virtualclassroom.tools.coursemap;

import blackboard.collab.lang.ClassroomToolMetaData;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.event.AccessComponentListener;
import blackboard.collab.lang.components.event.UserListComponentListener;
import blackboard.collab.lang.components.virtualclassroom.CourseMapComponent;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.GroupActivityTool;
import blackboard.plugins.virtualclassroom.tools.ToolNotPermittedPanel;

import java.net.MalformedURLException;

public class CourseMapTool implements GroupActivityTool, AccessComponentListener,
    UserListComponentListener
{
  private ClassroomToolMetaData _metaData;
  private ClassroomToolContext _context;
  private ContentBrowserPanel _courseMap;
  private AccessComponent _accessComponent;
  private UserListComponent _userListComponent;

  public CourseMapTool()
  {
  }

  // ControlsTool methods
  public void init(ClassroomToolMetaData metaData, ClassroomToolContext context)
  {
    _metaData = metaData;
    _context = context;
    _courseMap = new ContentBrowserPanel(this, _context);
    
    // Registering the panel as a session listener is what lets it fill its tree when the session
    // is joined.
    _context.getSessionManager().registerSessionListener(_courseMap);
    _accessComponent = (AccessComponent)_context.getSessionManager().
      getComponent("access");
    // Both component listeners added here are removed again in dispose.
    _accessComponent.addAccessComponentListener(this);

    _userListComponent = (UserListComponent)_context.getSessionManager().
      getComponent("userList");
    _userListComponent.addUserListComponentListener(this);

    // Sets the starting state of the panel's controls from the local user's role and this tool's
    // entitlement key.
    _courseMap.setActionsEnabled(_accessComponent.isEntitlementAllowed(_metaData.getEntitlementKey(), 
      _context.getSessionManager().getLocalUserRole()));
  }

  public ClassroomToolMetaData getMetaData()
  {
    return _metaData;
  }

  // GroupActivityTool methods
  public void selected()
  {
    // check access
    if (_accessComponent.isEntitlementAllowed(_metaData.getEntitlementKey(), 
      _context.getSessionManager().getLocalUserRole()))
      _context.showControlsPanel(this, _courseMap);
    else
      _context.showControlsPanel(this, new ToolNotPermittedPanel());
  }

  public void deselected()
  {
    // noop
  }

  public void dispose()
  {
    _accessComponent.removeAccessComponentListener(this);
    _userListComponent.removeUserListComponentListener(this);
  }

  public void lostClassroomFocus()
  {
    // noop
  } 

  /**
   * Optionally shows the panel first, then opens the component's initial document so a user who
   * has just gained focus sees the same page.
   */
  public void givenClassroomFocus(boolean shouldUpdateControlPanel)
  {
    if (shouldUpdateControlPanel)
      _context.showControlsPanel(this, _courseMap);

    // new course map just got focus, send them the same doc
    // to which the course map tree is positioned
    CourseMapComponent courseMapComponent = (CourseMapComponent)_context.getSessionManager().
      getComponent("coursemap");
    // A null URL means there is no document to show. Otherwise it is relative and is prefixed with
    // the return base URL.
    String url = courseMapComponent.getInitialUrl();

    if (url != null)
    {
      String fullUrl = 
        _context.getSessionManager().getApplicationContext().getReturnBaseUrl() + url;

      try
      {
        _context.showPageInBrowser(this, fullUrl);
      }
      catch (MalformedURLException e)
      {
        // A malformed URL is only printed, and the browser is left unchanged.
        e.printStackTrace();
      }
    }
  }

  // AccessComponentListener methods
  public void studentEntitlementsUpdated(CollabRoleEntitlementsMap rolesMap) 
  {
    // The rolesMap argument is not read; the access component is queried again for the current
    // role.
    _courseMap.setActionsEnabled(_accessComponent.isEntitlementAllowed(_metaData.getEntitlementKey(), 
      _context.getSessionManager().getLocalUserRole()));
  }

  public void studentHandStatusUpdated(UserAddress[] userAddresses) {}

  public void privateMsgAccessUpdated(UserAddress userAddress, CollabEnum.Access access) {}

  public void sessionEnded(CollabUser moderator) {}

  public void sessionControlStatusUpdated(UserAddress moderator, boolean status) {}

  // UserListComponentListener methods
  public void userAdded(CollabUser user) {}

  public void userRemoved(CollabUser user, CollabEnum.Reason reason) {}

  public void userActiveStatusUpdated(UserAddress[] userAddress, boolean active)
  {
    // Runs the same entitlement check when users' active status changes; the addresses and the
    // flag are not read.
    _courseMap.setActionsEnabled(_accessComponent.isEntitlementAllowed(_metaData.getEntitlementKey(), 
      _context.getSessionManager().getLocalUserRole()));
  }
}
