/*
 * Connects the whiteboard drawing surface and its control panel to the classroom, based on the
 * entitlements of the local user's role. init builds both views, registers for access and
 * user-list events, and applies the current entitlements once. Whenever entitlements or user
 * active status change, the tool shows either its controls or a not-permitted panel if it is the
 * selected tool. In every such case it also enables or disables drawing. dispose removes the two
 * listeners that init added.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard;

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
import blackboard.plugins.virtualclassroom.GroupActivityTool;
import blackboard.plugins.virtualclassroom.tools.ToolNotPermittedPanel;
import blackboard.plugins.virtualclassroom.tools.whiteboard.gui.Whiteboard;
import blackboard.plugins.virtualclassroom.tools.whiteboard.gui.WhiteboardPanel;

/**
 * The Whiteboard tool. This tool allows a user to draw on the screen.
 *
 */
public class WhiteboardTool implements GroupActivityTool, AccessComponentListener, UserListComponentListener
{

	private ClassroomToolMetaData _metaData;
	private ClassroomToolContext _context;

	private Whiteboard _whiteboard;
	private WhiteboardPanel _wbPanel;
    
	private AccessComponent _accessComponent;

	public void WhiteboardTool()
	{

	}

	/**
	 * Order matters: the panel needs the whiteboard, and the last call reads the context,
	 * whiteboard, access component and metadata, so it must run after they are all set.
	 */
	public void init(ClassroomToolMetaData metaData, ClassroomToolContext context)
	{
		_metaData = metaData;
		_context = context;

		_whiteboard = new Whiteboard(context);
		_wbPanel = new WhiteboardPanel(this, _whiteboard, _context);

		// Components are looked up by string key from the session manager and cast to their
		// interfaces.
		_accessComponent = (AccessComponent)_context.getSessionManager().getComponent("access");
		_accessComponent.addAccessComponentListener(this);
		UserListComponent userListComponent = 
				(UserListComponent)_context.getSessionManager().getComponent("userList");
		userListComponent.addUserListComponentListener(this);
		// updates the current panel
		studentEntitlementsUpdated(_accessComponent.getEntitlementsMap());
	}

	public ClassroomToolMetaData getMetaData()
	{
		return _metaData 

		;
	}

	// notification accessors
	public void selected()
	{
		// Permission is checked by the tool's entitlement key against the local user's role.
		if (_accessComponent.isEntitlementAllowed(
				_metaData.getEntitlementKey(),
				_context.getSessionManager().getLocalUserRole()))
		{
			_context.showControlsPanel(this, _wbPanel);
			//
			// if we are the current activity, put cursor on draw tab
			//
			if (_context.getCurrentActivity() == this) 
				_wbPanel.setSelectedTab(WhiteboardPanel.TOOLS);
			else
				_wbPanel.setSelectedTab(WhiteboardPanel.CONTROLS);
		}
		else
			_context.showControlsPanel(this, new ToolNotPermittedPanel());
	}
	public void deselected() {}
	/**
	 * Removes the listeners registered in init; the user list component is looked up again by the
	 * same key.
	 */
	public void dispose()
	{
		_accessComponent.removeAccessComponentListener(this);
		UserListComponent userListComponent = 
				(UserListComponent)_context.getSessionManager().getComponent("userList");
		userListComponent.removeUserListComponentListener(this);
	}

	public void lostClassroomFocus() {}
	/**
	 * The whiteboard is notified first; the drawing tab is selected only if the caller asks for
	 * it, and then the whiteboard is shown in the browser area.
	 */
	public void givenClassroomFocus(boolean shouldUpdateControlPanel)
	{
		_whiteboard.notifyGivenClassroomFocus();

		// put cursor on draw tab
		if (shouldUpdateControlPanel)
			_wbPanel.setSelectedTab(WhiteboardPanel.TOOLS);

		_context.showPanelInBrowser(this, _whiteboard);
	}

	/**
	 * The permission is read again from the access component instead of from the map argument, and
	 * the whiteboard's enabled state is updated whether or not this tool is selected.
	 */
	public void studentEntitlementsUpdated(CollabRoleEntitlementsMap map)
	{
		// make the current label, panel visible
		if (_context.getSelectedTool() == this)
			selected();

		_whiteboard.setWhiteboardEnabled(
				_accessComponent.isEntitlementAllowed(
						_metaData.getEntitlementKey(),
						_context.getSessionManager().getLocalUserRole()));
	}
    
	public void makeClassroomActivity()
	{
		_context.setCurrentActivity(this);
	}
	// Event updates
	public void userActiveStatusUpdated(UserAddress[] users, boolean makeUsersActive)
	{
		// Same refresh as for an entitlement change: redraw the panel if this tool is selected,
		// then set whether drawing is enabled.
		if (_context.getSelectedTool() == this)
		{
			selected();
			System.out.println("IN WhiteboardTool.userActiveStatusUpdated()");
		}

		_whiteboard.setWhiteboardEnabled(
				_accessComponent.isEntitlementAllowed(
						_metaData.getEntitlementKey(),
						_context.getSessionManager().getLocalUserRole()));
	}

	/**
	 * The remaining listener callbacks need no action from this tool.
	 */
	public void userAdded(CollabUser user) {}
	public void userRemoved(CollabUser user, CollabEnum.Reason reason) {}
	public void privateMsgAccessUpdated(UserAddress from, CollabEnum.Access access) {}
	public void studentHandStatusUpdated(UserAddress[] users) {}
	public void sessionControlStatusUpdated(UserAddress moderatorAddress, boolean makeSessionControlled) {}
	public void sessionEnded(CollabUser from) {}

}
