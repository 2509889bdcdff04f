package blackboard.plugins.virtualclassroom.tools.questioninbox;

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

/**
 * This class implements the QuestionInbox "tab".
 * It keeps track of when users or entitlements are added or removed and let's
 * the QuestionInboxPanel know such that it can make the appropriate actions.
 * 
 */
public class QuestionInboxTool
	implements LocalTool, AccessComponentListener, UserListComponentListener {

	/**
	 * This method does nothing.
	 */
	public void QuestionInboxTool() {
	}

	/**
	 * The tool's actions metadata.
	 */
	private ClassroomToolMetaData _metaData;

	/**
	 * The reference to the tool context.
	 */
	private ClassroomToolContext _context;

	/**
	 * The reference to the QuestionInboxPanel.
	 */
	private QuestionInboxPanel _inboxPanel;

	/**
	 * The reference to the access component.
	 */
	private AccessComponent _accessComponent;

	/**
	 * The number of unanswered questions in the inbox.
	 */
	private int _questionCount = 0;
	
	/**
	 * This method is called when the question inbox tool is initialized.
	 * Once this method is called, the QuestionInboxPanel is created and
	 * registered as a ClientSessionListener. A listener for access component 
	 * events is added and the question inbox tool's panel is enabled or
	 * disabled depending on the entitlement for this tool.
	 */
	public void init(ClassroomToolMetaData metaData, ClassroomToolContext context) {
		// Metadata must be set before the panel is used, because the panel's selection listener
		// reads the entitlement key from getMetaData.
		_metaData = metaData;
		_context = context;

		_inboxPanel = new QuestionInboxPanel(_context, this);
		// Registering the panel is what later delivers joinSession to it, which loads the
		// questions and hooks the question listener.
		_context.getSessionManager().registerSessionListener(_inboxPanel);

		_accessComponent =
			(AccessComponent) (_context.getSessionManager().getComponent("access"));
		// Entitlement changes arrive through studentEntitlementsUpdated, which re-runs the check
		// below.
		_accessComponent.addAccessComponentListener(this);

		UserListComponent userListComponent =
			(UserListComponent) (_context.getSessionManager().getComponent("userList"));
		// Needed so userActiveStatusUpdated is called. The other user list callbacks do nothing.
		userListComponent.addUserListComponentListener(this);

		// Sets the initial button state from whether the local user's role holds this tool's
		// entitlement key.
		_inboxPanel.setActionsEnabled(
			_accessComponent.isEntitlementAllowed(
				_metaData.getEntitlementKey(),
				_context.getSessionManager().getLocalUserRole()));
	}

	/**
	 * This method is called by the tool framework when the tool is "selected".
	 */
	public void selected() {
		// The inbox panel is shown in the controls area each time this tab is selected.
		_context.showControlsPanel(this, _inboxPanel);
	}

	/**
	 * This method is called by the tool framework when the tool is
	 * "deselected".
	 */
	public void deselected() {
	}

	/**
	 * This method returns the metadata for this question inbox tool.
	 * @return ClassroomToolMetaData The metadata for this tool.
	 */
	public ClassroomToolMetaData getMetaData() {
		return _metaData;
	}

	/**
	 * This method will be called by the tool framework when the tool is
	 * being disposed of (the user is leaving the session).
	 */
	public void dispose() {
		_accessComponent.removeAccessComponentListener(this);
		((UserListComponent) (_context.getSessionManager().getComponent("userList")))
			.removeUserListComponentListener(this);
	}

	/**
	 * This method updates the question count, makes a call to update the tool
	 * title in the UI.
	 * @param count The current number of unanswered questions in the inbox.
	 */
	public void setQuestionCount(int count) {
		// The count is stored before updateTool, so getQuestionCount already returns the new value
		// when the tool is refreshed.
		_questionCount = count;
		_context.updateTool(this);
	}

	/**
	 * Get the number of unanswered questions.
	 */
	public int getQuestionCount() {
		return _questionCount;
	}

	/**
	 * This method is called when the student's entitlements change. 
	 * The inbox panel is then updated.
	 */
	public void studentEntitlementsUpdated(CollabRoleEntitlementsMap map) {
		// The map argument is not used. The check is re-run against the access component for the
		// local user's current role.
		_inboxPanel.setActionsEnabled(
			_accessComponent.isEntitlementAllowed(
				_metaData.getEntitlementKey(),
				_context.getSessionManager().getLocalUserRole()));
	}

	/**
	 * This method is called when the user active status is modified.
	 * The inbox panel is then updated.
	 */
	public void userActiveStatusUpdated(
		UserAddress[] users,
		boolean makeUsersActive) {
		// The user list and the active flag are ignored. Any status change re-runs the same
		// entitlement check for the local user.
		_inboxPanel.setActionsEnabled(
			_accessComponent.isEntitlementAllowed(
				_metaData.getEntitlementKey(),
				_context.getSessionManager().getLocalUserRole()));
	}

	/**
	 * Currently, we do nothing when a new user joins the session.
	 */
	public void userAdded(CollabUser user) {
	}

	/**
	 * Currently, we do nothing when a user leaves the session.
	 */
	public void userRemoved(CollabUser user, CollabEnum.Reason reason) {
	}

	/**
	 * Currently, we do nothing when the private message access is updated for 
	 * this user.
	 */
	public void privateMsgAccessUpdated(
		UserAddress from,
		CollabEnum.Access access) {
	}

	/**
	 * Currently, we do nothing when a student raises their hand.
	 */
	public void studentHandStatusUpdated(UserAddress[] users) {
	}

	/**
	 * Currently, we do nothing when a moderator ends the session.
	 */
	public void sessionEnded(CollabUser from) {
	}

	/**
	 * Currently, we do nothing when the session controlled status is updated.
	 */
	public void sessionControlStatusUpdated(
		UserAddress moderatorAddress,
		boolean makeSessionControlled) {
	}
}
