/*
 * Implements a classroom group-activity tool for shared web pages. init builds the controls panel,
 * registers a session listener, then subscribes the tool to the session's "access", "userList" and
 * "browser" components. URLs received from the browser component are shown in the context's
 * browser view, and on gaining focus the component's initial URL is shown. selected shows the
 * controls only when the local user's role holds the tool's entitlement key, and it is rerun when
 * active status or student entitlements change while this tool is selected. Leaving the session
 * removes all three subscriptions.
 */
package blackboard.plugins.virtualclassroom.tools.groupbrowser;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.lang.ClassroomToolMetaData;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.event.AccessComponentListener;
import blackboard.collab.lang.components.event.UserListComponentListener;
import blackboard.collab.lang.components.event.virtualclassroom.BrowserComponentListener;
import blackboard.collab.lang.components.virtualclassroom.BrowserComponent;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.GroupActivityTool;
import blackboard.plugins.virtualclassroom.tools.ToolNotPermittedPanel;

import java.net.MalformedURLException;

public class GroupBrowserTool implements GroupActivityTool, BrowserComponentListener,
      AccessComponentListener, UserListComponentListener
{
   /**
    * Supplies the entitlement key that selected checks.
    */
   private ClassroomToolMetaData _metaData;
   private ClassroomToolContext _context;
   private BrowserControlsPanel _controls;
   private AccessComponent _accessComponent;
   private BrowserComponent _browserComponent;
   private UserListComponent _userListComponent;

   public void init(ClassroomToolMetaData metaData, ClassroomToolContext context)
   {
      _metaData = metaData;
      _context = context;
      // Built once here and reused each time the tool is selected or given focus.
      _controls = new BrowserControlsPanel(this, _context);

      // Of the four callbacks, only leaveSession does anything. It relies on the component fields
      // that are assigned later in this method.
      _context.getSessionManager().registerSessionListener(new ClientSessionListener()
      {
         public void joinSession(ClientSessionManager mgr)
         {
         }

         public void leaveSession(ClientSessionManager mgr)
         {
            // GroupBrowserTool.this names the outer tool; a plain this would be the anonymous
            // listener, which was never registered.
            _browserComponent.removeBrowserComponentListener(GroupBrowserTool.this);
            _accessComponent.removeAccessComponentListener(GroupBrowserTool.this);
            _userListComponent.removeUserListComponentListener(GroupBrowserTool.this);
         }

         public void connectionLost(ClientSessionManager mgr)
         {
         }

         public void joinSessionFailed(ClientSessionManager mgr, String reason)
         {
         }
      });

      // Each component is fetched by name from the session manager and cast to its expected
      // interface.
      _accessComponent = (AccessComponent)_context.getSessionManager().getComponent(
            "access");
      _accessComponent.addAccessComponentListener(this);

      _userListComponent = (UserListComponent)_context.getSessionManager().getComponent(
            "userList");
      _userListComponent.addUserListComponentListener(this);

      _browserComponent = (BrowserComponent)_context.getSessionManager().getComponent(
            "browser");
      _browserComponent.addBrowserComponentListener(this);
   }

   public ClassroomToolMetaData getMetaData()
   {
      return _metaData;
   }

   public void selected()
   {
      // The tool's entitlement key is checked against the local user's role. A denied role gets a
      // new ToolNotPermittedPanel on each call.
      if (_accessComponent.isEntitlementAllowed(_metaData.getEntitlementKey(), _context
            .getSessionManager().getLocalUserRole()))
      {
         _context.showControlsPanel(this, _controls);
      }
      else
      {
         _context.showControlsPanel(this, new ToolNotPermittedPanel());
      }
   }

   public void deselected()
   {
   }

   public void dispose()
   {
   }

   public void lostClassroomFocus()
   {
   }

   public void givenClassroomFocus(boolean shouldUpdateControlPanel)
   {
      // The controls panel is replaced only on request, but the initial URL below is always
      // attempted.
      if (shouldUpdateControlPanel)
      {
         _context.showControlsPanel(this, _controls);
      }

      String url = _browserComponent.getInitialUrl();
      // A null initial URL means there is nothing to show, and the browser view is left as it is.
      if (url != null)
      {
         try
         {
            _context.showPageInBrowser(this, url);
         }
         catch (MalformedURLException e)
         {
            // A malformed initial URL is only printed, and focus handling still completes.
            e.printStackTrace();
         }
      }
   }

   /**
    * The sender's address is not used; every received URL goes straight to the browser view.
    */
   public void urlReceived(UserAddress from, String url)
   {
      try
      {
         _context.showPageInBrowser(this, url);
      }
      catch (MalformedURLException e)
      {
         e.printStackTrace();
      }
   }

   // -----------------------------------
   // Not used.
   public void privateMsgAccessUpdated(UserAddress from, CollabEnum.Access access)
   {
   }

   public void userAdded(CollabUser user)
   {
   }

   public void userRemoved(CollabUser user, CollabEnum.Reason reason)
   {
   }

   public void studentHandStatusUpdated(UserAddress[] users)
   {
   }

   public void sessionControlStatusUpdated(UserAddress moderatorAddress, boolean makeSessionControlled)
   {
   }

   public void sessionEnded(CollabUser from)
   {
   }

   public void userActiveStatusUpdated(UserAddress[] users, boolean makeUsersActive)
   {
      // The user list is ignored. Rerunning selected lets the panel switch between the controls
      // and the not-permitted view, but only while this tool is selected.
      if (_context.getSelectedTool() == this)
      {
         selected();
      }
   }

   public void studentEntitlementsUpdated(CollabRoleEntitlementsMap roleEntitlements)
   {
      // Entitlements may have changed, so selected reruns to recheck the local role against the
      // entitlement key.
      if (_context.getSelectedTool() == this)
      {
         selected();
      }
   }
}
