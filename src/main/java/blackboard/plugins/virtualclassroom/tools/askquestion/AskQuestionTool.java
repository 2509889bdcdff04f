/*
 * Local classroom tool that puts the question-asking panel in the controls area, or a
 * not-permitted panel when the user's role lacks the tool's entitlement. init must run first: it
 * builds the panel, registers a session listener, and subscribes to access and user-list events,
 * which dispose later removes. Entitlement and active-status updates re-run selected while this
 * tool is the selected one, so the shown panel follows permission changes.
 */
package blackboard.plugins.virtualclassroom.tools.askquestion;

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
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.LocalTool;
import blackboard.plugins.virtualclassroom.tools.ToolNotPermittedPanel;

public class AskQuestionTool implements LocalTool,
                                        AccessComponentListener,
                                        UserListComponentListener
{
    private ClassroomToolMetaData _metaData;
    private ClassroomToolContext _context;
    private AskQuestionPanel _askQuestionPanel;
    private AccessComponent _accessComponent;

    public void AskQuestionTool() {}

    public void init(
            ClassroomToolMetaData metaData,
            ClassroomToolContext context)
    {
        _metaData = metaData;
        _context = context;
        // Built once here and reused on each selection that passes the entitlement check.
        _askQuestionPanel = new AskQuestionPanel(_context, this);

        // Every callback of this listener is empty, so session events have no effect on the tool.
        _context.getSessionManager().registerSessionListener(new ClientSessionListener()
        {
            public void joinSession(ClientSessionManager s) {}
            public void leaveSession(ClientSessionManager leaveSession) {}
            public void connectionLost(ClientSessionManager s) {}
            public void joinSessionFailed(ClientSessionManager s, String msg) {}
        });

        // Kept because selected checks entitlements on it and dispose removes this listener from
        // it.
        _accessComponent = (AccessComponent)_context.getSessionManager().getComponent("access");
        _accessComponent.addAccessComponentListener(this);

        UserListComponent userListComponent = (UserListComponent)_context.getSessionManager()
                .getComponent("userList");

        userListComponent.addUserListComponentListener(this);
    }

    public void selected()
    {
        // Checks the metadata's entitlement key against the local user's role on every selection,
        // so the result is never cached.
        if (_accessComponent.isEntitlementAllowed
                (_metaData.getEntitlementKey(),
                    _context.getSessionManager().getLocalUserRole()))
        {
            _context.showControlsPanel(this, _askQuestionPanel);
            _askQuestionPanel.setInputFocus();
        }
        else
        {
            // A new denial panel is built on each denied selection.
            _context.showControlsPanel(this, new ToolNotPermittedPanel());
        }
    }

    public void deselected()
    {
    }

    public ClassroomToolMetaData getMetaData()
    {
        return _metaData;
    }

    public void dispose()
    {
        // The user-list component is looked up again by name, since no reference to it was kept
        // after init.
        _accessComponent.removeAccessComponentListener(this);
        ((UserListComponent)_context.getSessionManager().getComponent("userList"))
                .removeUserListComponentListener(this);
    }

    public void studentEntitlementsUpdated(CollabRoleEntitlementsMap map)
    {
        // Identity comparison: refreshes only when this instance is the selected tool, so a tool
        // that is not shown picks up changes on its next selection.
        if (_context.getSelectedTool() == this)
            selected();
    }

    public void userActiveStatusUpdated(UserAddress[] users, boolean makeUsersActive)
    {
        if (_context.getSelectedTool() == this)
            selected();
    }

    // - Irrelevant events
    public void userAdded(CollabUser user) {
    }
    public void userRemoved(CollabUser user, CollabEnum.Reason reason) {
    }
    public void privateMsgAccessUpdated(UserAddress from, CollabEnum.Access access) {
    }
    public void studentHandStatusUpdated(UserAddress[] users) {
    }
    public void sessionControlStatusUpdated(UserAddress moderatorAddress, boolean makeSessionControlled) {
    }
    public void sessionEnded(CollabUser from) {
    }
}
