/*
 * Provides the shared base for the user-list button panels. It holds the private-message and
 * user-info buttons, hooks itself to a session's user-list and access components, and keeps the
 * private-message button's enabled state in step with access and selection events. joinSession
 * must run before any event handler, because the handlers read the components and session manager
 * it stores. Subclasses create the buttons and add their own listeners through initListeners and
 * removeListeners. Clicks on the shared buttons act on the rows currently selected in the parent
 * UserList.
 */
package blackboard.collab.client.ui.userlist;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.BbButtonPanel;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.event.AccessComponentListener;
import blackboard.collab.lang.components.event.UserListComponentListener;

import java.awt.AWTEvent;

import javax.swing.JButton;

/**
 * Various panels within UserList interface extend this class.
 */
public abstract
   class UserButtonPanel
   extends BbButtonPanel
   implements ClientSessionListener,
              UserListComponentListener,
              AccessComponentListener
{
   /**
    * Neither button is created here. A subclass must assign _privateMsgBtn before the first access
    * or user-list event arrives, since the handlers below call setEnabled on it.
    */
   protected JButton _userInfoBtn;
   protected JButton _privateMsgBtn;

   protected UserList _parent;
   protected UserListComponent _userListComponent;
   protected AccessComponent _accessComponent;
   protected ClientSessionManager _sessionMgr;

   public
   UserButtonPanel(UserList parent) { _parent = parent; }

   /**
    * Subclasses set the button states for zero, one or several selected users.
    */
   public abstract void setBtnsForNoSelection();
   public abstract void setBtnsForSingleSelection();
   public abstract void setBtnsForMultipleSelection();

   protected abstract void initListeners();
   protected abstract void removeListeners();

   protected abstract
   void handleButtonClicked(AWTEvent evt);

   protected
   void handlePrivateMsgBtnClicked()
   {
      CollabUser[] recipients = _parent.getSelectedUsers();
      // Nothing is composed when the parent reports no selected users.
      if (recipients.length > 0)
         _parent.composePrivateMessage(recipients);
   }

   protected
   void handleUserInfoBtnClicked()
   {
      CollabUser[] recipients = _parent.getSelectedUsers();
      // Only the first selected user is shown, even when several rows are selected.
      if (recipients != null && recipients.length > 0)
         _parent.displayUserInfo(recipients[0]);
   }

   public
   void joinSession(ClientSessionManager sessionMgr)
   {
      _sessionMgr = sessionMgr;
      // Both components are looked up by name and cast. The panel registers with each one before
      // initListeners runs, so subclass listeners are added after the shared ones.
      _userListComponent = (UserListComponent)_sessionMgr.getComponent("userList");
      _userListComponent.addUserListComponentListener(this);
      _accessComponent = (AccessComponent)_sessionMgr.getComponent("access");
      _accessComponent.addAccessComponentListener(this);
      initListeners();
   }
   
   public
   void leaveSession(ClientSessionManager sessionMgr)
   {
      // The null checks let leaveSession run even when joinSession never stored the components.
      if (_accessComponent != null)
         _accessComponent.removeAccessComponentListener(this);
      if (_userListComponent != null)
         _userListComponent.removeUserListComponentListener(this);
      removeListeners();
   }

   public
   void connectionLost(ClientSessionManager sessionMgr)
   {
      // Only the subclass listeners are dropped here; the registrations made in joinSession stay
      // in place.
      removeListeners();
   }

   public
   void joinSessionFailed(ClientSessionManager sessionMgr, String failureErrMsg)
   {
      removeListeners();
   }

   public
   void studentEntitlementsUpdated(CollabRoleEntitlementsMap studentEntlsMap)
   {
      _privateMsgBtn.setEnabled(_accessComponent.isPrivateMsgAllowed(_sessionMgr.getLocalUserRole()));
   }

   public void userAdded(CollabUser user) {}
   public void userRemoved(CollabUser user, CollabEnum.Reason reason) {}

   public void studentHandStatusUpdated(UserAddress[] userAddresses) {}

   public
   void userActiveStatusUpdated(UserAddress[] userAddresses, boolean makeUsersActive)
   {
      // The button is enabled only when the parent table reports a selected row (anything but -1)
      // and the local user's role may send private messages. For example, access allowed with
      // nothing selected gives a disabled button.
      _privateMsgBtn.setEnabled(_parent.getTable().getSelectedRow() != -1
                                && _accessComponent.isPrivateMsgAllowed(_sessionMgr.getLocalUserRole()));
   }

   public
   void sessionControlStatusUpdated(UserAddress userMaking,
                                    boolean makeSessionControlled)
   {
      // With a selected row this only ever enables the button. With no selection it leaves the
      // state as it was.
      if (_parent.getTable().getSelectedRow() != -1)
      {
         _privateMsgBtn.setEnabled(true);
      }
   }

   public
   void privateMsgAccessUpdated(UserAddress userMaking, CollabEnum.Access privateMsgAccess)
   {
      // MODERATOR_ONLY disables the button whatever the local role is. Any other access value
      // leaves the button unchanged.
      if (privateMsgAccess.equals(CollabEnum.Access.ALLOWED))
         _privateMsgBtn.setEnabled(true);
      else if (privateMsgAccess.equals(CollabEnum.Access.NOT_ALLOWED))
         _privateMsgBtn.setEnabled(false);
      else if (privateMsgAccess.equals(CollabEnum.Access.MODERATOR_ONLY))
         _privateMsgBtn.setEnabled(false);
   }

   public void sessionEnded(CollabUser user) { }
}
